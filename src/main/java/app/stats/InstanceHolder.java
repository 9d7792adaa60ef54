/*
 * Creates the AnalyticsImpl that getInstance returns, built once on first class initialization.
 */
package app.stats;

class InstanceHolder {
	static final AnalyticsImpl INSTANCE = new AnalyticsImpl(null);
}
