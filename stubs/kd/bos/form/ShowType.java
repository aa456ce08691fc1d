// Stand-in for the host platform's ShowType (kd.bos): how a form is shown.
package kd.bos.form;

public enum ShowType {
    MainNewTabPage, Modal, InContainer, InCurrentForm, Floating
}
