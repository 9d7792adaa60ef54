// Stand-in for the analytics SDK (Umeng, not served here); records nothing remote. See the class comment.
package app.stats;

/**
 * Stand-in for the analytics SDK's agent (the Umeng SDK is not served here): it keeps the send
 * policy the app sets; there is nothing to send.
 */
public final class StatsAgent {
    private SendPolicy sendPolicy = SendPolicy.AUTO;

    StatsAgent(EmptyMarker marker) {
    }

    public static StatsAgent getInstance() {
        return AgentHolder.instance;
    }

    public void setSendPolicy(SendPolicy policy) {
        this.sendPolicy = policy;
    }
}
