package com.lb.library.http;

import java.net.HttpURLConnection;

/**
 * One HTTP request for RingtoneUtil.fetchHttpData: where to, how to set up the connection, and how
 * to read the answer.
 */
public interface HttpRequest {
    String getUrl();

    void prepare(HttpURLConnection connection) throws Exception;

    Object parseResponse(HttpURLConnection connection) throws Exception;
}
