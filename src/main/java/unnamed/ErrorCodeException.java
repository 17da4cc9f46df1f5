/*
 * Checked exception that carries an integer code alongside the usual message and cause; each of
 * the four constructors sets the code, getCode returns it unchanged, and the one-argument form
 * leaves message and cause null.
 */
package unnamed;

public class ErrorCodeException extends Exception {
    private static final long serialVersionUID = 3731842424390998726L;
    private final int code;

    public ErrorCodeException(int errorCode) {
        code = errorCode;
    }

    public int getCode() {
        return code;
    }

    public ErrorCodeException(int errorCode, String detailMessage) {
        super(detailMessage);
        code = errorCode;
    }

    public ErrorCodeException(int errorCode, Throwable throwable) {
        super(throwable);
        this.code = errorCode;
    }

    public ErrorCodeException(int errorCode, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.code = errorCode;
    }
}
