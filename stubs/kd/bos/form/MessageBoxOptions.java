// Stand-in for the host platform's MessageBoxOptions (kd.bos): the buttons of a message box.
package kd.bos.form;

public enum MessageBoxOptions {
    OKCancel, YesNo
}
