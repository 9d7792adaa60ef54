/*
 * Static entry point that passes a send policy to the shared StatsAgent.
 */
package app.stats;

public class AnalyticsFacade {
    /**
     * 设置发送策略
     *
     * @param policy
     *            上传/发送策略
     */
    public static void setSendPolicy(SendPolicy policy) {
        StatsAgent.getInstance().setSendPolicy(policy);
    }
}
