// Stand-in for the analytics SDK (Umeng, not served here); records nothing remote. See the class comment.
package app.report.api;

/**
 * Stand-in for the analytics SDK's event intake (the Umeng SDK is not served here).
 */
public interface AnalyticsApi {
    void prepare();

    void addEvent(Object event, int delayTime);

    void addEvent(Object event);
}
