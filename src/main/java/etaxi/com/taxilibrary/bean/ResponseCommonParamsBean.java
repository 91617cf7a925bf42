/*
 * HttpService builds one per reply from its code and errorStr and passes it to onResponse or
 * onErrorResponse; code 0 marks success.
 */
package etaxi.com.taxilibrary.bean;

/**
 * The common part of every reply of the server: its code and, for an error, its text.
 */
public class ResponseCommonParamsBean {
    private int code;
    private String errorStr;

    public ResponseCommonParamsBean(int code, String errorStr) {
        this.code = code;
        this.errorStr = errorStr;
    }

    public int getCode() {
        return code;
    }

    public String getErrorStr() {
        return errorStr;
    }
}
