// Stand-in for the host platform's BosErrorCode (kd.bos): the platform's error codes the callers
// use.
package kd.bos.exception;

public class BosErrorCode {
    public static final ErrorCode systemError = new ErrorCode("bos.systemError", "系统错误: {0}");

    private BosErrorCode() {
    }
}
