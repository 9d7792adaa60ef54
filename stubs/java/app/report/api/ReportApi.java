// Stand-in for the analytics SDK (Umeng, not served here); records nothing remote. See the class comment.
package app.report.api;

import org.json.JSONObject;

/**
 * Stand-in for the analytics SDK's report side (the Umeng SDK is not served here).
 */
public interface ReportApi {
    JSONObject readData(long time);

    void flush();
}
