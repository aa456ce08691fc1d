package kd.hr.htm.formplugin.worktable;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.util.List;

import stub.host.Runner;

/** Plays a worktable scenario and finds transcript lines in order. */
public final class Scenario {
    private final List<String> lines;
    private int at = -1;

    public Scenario(String name) {
        try {
            lines = Runner.run(Paths.get("src/test/resources/scenarios/worktable", name + ".json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Asserts that each text shows on a line after the previous match (from the start: call from(0)). */
    public Scenario then(String... texts) {
        for (String text : texts) {
            int found = -1;
            for (int i = at + 1; i < lines.size() && found < 0; i++) {
                found = lines.get(i).contains(text) ? i : -1;
            }
            assertTrue(found >= 0, "no line '" + text + "' after line " + at + " in\n" + String.join("\n", lines));
            at = found;
        }
        return this;
    }

    public Scenario from(int line) {
        at = line - 1;
        return this;
    }

    public boolean has(String text) {
        return line(text) != null;
    }

    /** The first line holding the text, or null. */
    public String line(String text) {
        return lines.stream().filter(line -> line.contains(text)).findFirst().orElse(null);
    }
}
