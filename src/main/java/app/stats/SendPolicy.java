/*
 * Lists four send policy modes accepted by AnalyticsFacade.setSendPolicy.
 */
package app.stats;

public enum SendPolicy {
    AUTO,
    MANUAL,
    LEGACY_AUTO,
    LEGACY_MANUAL,
}
