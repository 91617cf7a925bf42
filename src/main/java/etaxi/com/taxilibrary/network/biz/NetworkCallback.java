/*
 * HttpService calls one of these per request. When a data class is given, obj is that class read
 * by Gson, and on success the response holds code 0.
 */
package etaxi.com.taxilibrary.network.biz;

import etaxi.com.taxilibrary.bean.ResponseCommonParamsBean;

/**
 * The three ends of a request to the server, each called on the main thread. Used raw, obj is
 * the reply's data as JSON text.
 */
public interface NetworkCallback<T> {
    void onResponse(T obj, ResponseCommonParamsBean response);

    /** The server answered with a code other than success. */
    void onErrorResponse(ResponseCommonParamsBean response);

    /** The server could not be reached or its reply could not be read. */
    void onErrorNetwork(String failureMessage);
}
