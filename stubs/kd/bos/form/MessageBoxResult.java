// Stand-in for the host platform's MessageBoxResult (kd.bos): the answer to a message box. The host
// stand-in delivers an affirmative answer as Yes (also for OKCancel boxes), a negative one as No.
package kd.bos.form;

public enum MessageBoxResult {
    Yes, No, OK, Cancel
}
