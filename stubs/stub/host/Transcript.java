// Part of the host stand-in (not the platform's code): what a user would see, in order. The runner
// prints it; tests read it.
package stub.host;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IFormView;

public final class Transcript {
    private static final List<String> LINES = new ArrayList<>();

    private Transcript() {
    }

    /** Adds "[formId] text" for a view (or "[-] text" without one). */
    public static synchronized void add(IFormView view, String text) {
        String formId = view == null || view.getFormShowParameter() == null ? "-" : view.getFormShowParameter().getFormId();
        LINES.add("[" + formId + "] " + text);
    }

    public static synchronized void add(String text) {
        LINES.add(text);
    }

    public static synchronized List<String> lines() {
        return new ArrayList<>(LINES);
    }

    public static synchronized void clear() {
        LINES.clear();
    }

    /** Whether some line contains the text (tests use it). */
    public static synchronized boolean contains(String text) {
        return LINES.stream().anyMatch(line -> line.contains(text));
    }
}
