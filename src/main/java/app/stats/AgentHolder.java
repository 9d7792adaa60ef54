/*
 * Creates one StatsAgent, passing null, when this class is first initialized.
 */
package app.stats;

class AgentHolder {
    static final StatsAgent instance = new StatsAgent(null);

}
