// Part of the host stand-in (not the platform's code): what a user would see, in order. The runner
// prints it; tests read it.
package stub.host;

import java.util.ArrayList;
import java.util.List;

public final class Transcript {
    private static final List<String> LINES = new ArrayList<>();

    private Transcript() {
    }

    /** Adds "[formId] text" for a line about a form (formId null: "[-] text"). */
    public static synchronized void add(String formId, String text) {
        LINES.add("[" + (formId == null ? "-" : formId) + "] " + text);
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
