// Stand-in for the host platform's RichTextEditor (kd.bos): an editor whose text the user types.
package kd.bos.form.control;

public class RichTextEditor extends Control {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        print("text " + key + " = " + text);
    }
}
