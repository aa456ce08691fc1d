// Stand-in for the host platform's KDException (kd.bos): an unchecked platform error with an error
// code; its message is the code's pattern filled with the arguments (the cause's message when there
// are none).
package kd.bos.exception;

public class KDException extends RuntimeException {
    public KDException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(message(cause, errorCode, args), cause);
    }

    protected KDException(String message) {
        super(message);
    }

    private static String message(Throwable cause, ErrorCode errorCode, Object... args) {
        Object[] values = args == null || args.length == 0 ? new Object[] {cause == null ? "" : cause.getMessage()} : args;
        return errorCode == null ? String.valueOf(values[0]) : errorCode.format(values);
    }
}
