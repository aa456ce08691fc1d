// Stand-in for the host platform's IOperateInfo (kd.bos): a message of an operation about one row.
package kd.bos.entity.operate.result;

public interface IOperateInfo {
    Object getPkValue();

    String getMessage();
}
