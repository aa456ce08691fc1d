/*
 * Plays each named activity scenario file through Runner at most once while the class is loaded
 * and keeps its transcript lines, so many tests can assert on one run. assertShows then checks
 * that each given text occurs inside some line, in any order.
 */
package kd.hr.htm.formplugin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.host.Runner;

/**
 * The transcripts of the activity scenarios (src/test/resources/scenarios/activity), each played once.
 */
public final class ActivityScenarios {
    private static final Map<String, List<String>> PLAYED = new HashMap<>();

    private ActivityScenarios() {
    }

    /**
     * synchronized together with computeIfAbsent keeps two callers from playing one scenario
     * twice; when Runner throws an IOException no mapping is kept and it surfaces as an
     * UncheckedIOException.
     */
    public static synchronized List<String> play(String name) {
        return PLAYED.computeIfAbsent(name, key -> {
            try {
                return Runner.run(Paths.get("src/test/resources/scenarios/activity/" + key + ".json"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Each text is part of some line of the scenario's transcript. */
    public static void assertShows(String name, String... texts) {
        List<String> lines = play(name);
        for (String text : texts) {
            assertTrue(lines.stream().anyMatch(line -> line.contains(text)), () -> "missing: " + text + "\n" + String.join("\n", lines));
        }
    }
}
