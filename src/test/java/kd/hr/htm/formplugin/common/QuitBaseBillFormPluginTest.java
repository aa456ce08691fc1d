/*
 * Replays the route scenario once and checks how the base bill plugin sends htm_quitapply to its
 * detail version page and places the personal card there. The transcript lines are joined with
 * newlines into one string, so a check can require lines to be adjacent or in order.
 */
package kd.hr.htm.formplugin.common;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stub.host.Runner;

/** Routing to the version page and the personal card on the bill: scenario apply/route.json. */
class QuitBaseBillFormPluginTest {
    private static String transcript;

    @BeforeAll
    static void run() throws IOException {
        List<String> lines = Runner.run(Paths.get("src/test/resources/scenarios/apply/route.json"));
        // Each line ends with "\n" in the joined text, except the last.
        transcript = String.join("\n", lines);
    }

    @Test
    void routesToTheActiveVersionPageOfTheSameEntity() {
        // The open line must be immediately followed by the redirect line, for both the new bill
        // and the bill opened for viewing.
        assertTrue(transcript.contains("[-] open htm_quitapply MainNewTabPage status=ADDNEW pk=null caption=null params={}\n"
                + "[htm_quitapply] open as htm_quitapply_detail\n"));
        assertTrue(transcript.contains("[-] open htm_quitapply MainNewTabPage status=VIEW pk=4000000006 caption=null params={}\n"
                + "[htm_quitapply] open as htm_quitapply_detail\n"));
        assertFalse(transcript.contains("[htm_quitapplyemp] open as"));
    }

    @Test
    void showsThePersonalCard() {
        assertTrue(transcript.contains("[htm_quitapply_detail] visible false: personcardapadd\n"));
        // (?s) lets "." match newlines. The card opens in personcardapadd with the employee's
        // name, and later that container becomes visible.
        assertTrue(transcript.matches("(?s).*open htm_personalcard InContainer [^\n]*\"name\":\"李四\"[^\n]*target=personcardapadd\n"
                + "(.*\n)*\\[htm_quitapply_detail\\] visible true: personcardapadd\n.*"));
        assertTrue(transcript.matches("(?s).*pk=4000000006.*target=personcardap\n.*"));
        // For the viewed bill 4000000006 the card targets personcardap, and personcardapadd is
        // never hidden after that bill's line.
        assertFalse(transcript.matches("(?s).*pk=4000000006.*visible false: personcardapadd.*"));
    }
}
