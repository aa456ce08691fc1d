// Stand-in for the host platform's Label (kd.bos): a text control.
package kd.bos.form.control;

public class Label extends Control {
    public void setText(String text) {
        print("label " + key + " = " + text);
    }
}
