// Stand-in for the host platform's OperationStatus (kd.bos): the edit status of a form.
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT, VIEW
}
