/*
 * Maps each named server error to its numeric code, so callers compare a reply's code with
 * getCode().
 */
package etaxi.com.taxilibrary.network;

/**
 * Error codes of the server's replies.
 */
public enum AppErrorEnums {
    /** The login token sent with the request is not one the server knows. */
    APP_TOKEN_INVALID(1001);

    private final int code;

    AppErrorEnums(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
