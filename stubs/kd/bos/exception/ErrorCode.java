// Stand-in for the host platform's ErrorCode (kd.bos): a code with its message pattern ({0} filled
// from an exception's arguments).
package kd.bos.exception;

public class ErrorCode {
    private final String code;
    private final String message;

    public ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /** "code: message" with {0}, {1}... filled from the arguments. */
    public String format(Object... args) {
        return code + ": " + java.text.MessageFormat.format(message, args);
    }
}
