package retrofit2;

/**
 * Errors a call reports when it gets no answer from the server.
 */
public enum ErrorMsg {
    NETWORK_ERROR(-1, "network error");

    private final int code;
    private final String message;

    ErrorMsg(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
