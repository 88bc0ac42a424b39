// Stand-in for the search SDK's service error.
package core;

public class ApiException extends Exception {
    public final int errorCode;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
