// Stand-in for the host platform's KDBizException (kd.bos): a business error whose message is shown
// to the user as it is.
package kd.bos.exception;

public class KDBizException extends KDException {
    public KDBizException(String message) {
        super(message);
    }
}
