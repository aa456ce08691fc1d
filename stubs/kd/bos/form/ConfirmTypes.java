// Stand-in for the host platform's ConfirmTypes (kd.bos): the look of a confirm box.
package kd.bos.form;

public enum ConfirmTypes {
    Default
}
