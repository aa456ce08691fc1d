// Stand-in for the host platform's Html (kd.bos): a control showing HTML content.
package kd.bos.form.control;

public class Html extends Control {
    public void setConent(String content) {
        print("html " + key + " = " + content);
    }
}
