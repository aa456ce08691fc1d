/*
 * Replays the blacklist scenario once per class and checks its transcript. Confirming the dialog
 * adds one hrpi_blacklist row and one hrpi_blacklistlog row and reports success to the parent
 * view. An employee who is already listed is refused. Closing with changes first asks for
 * confirmation.
 */
package kd.hr.htm.formplugin.blacklist;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stub.host.Runner;

class BlackListPluginTest {

    private static List<String> lines;

    @BeforeAll
    static void run() throws Exception {
        lines = Runner.run(Paths.get("src/test/resources/scenarios/basedata/blacklist.json"));
    }

    @Test
    void confirmSavesTheBlacklistRowAndTellsTheParent() {
        assertTrue(lines.contains("[htm_quitguideview] success: 加入黑名单成功。"), lines::toString);
        // A single added line must carry all the listed fields: employee, reason, detail and data
        // source.
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("+ hrpi_blacklist#") && l.contains("employee=张三#3000000001")
                && l.contains("toreason=严重违纪#7000000001") && l.contains("reasondetail=多次旷工") && l.contains("datasource=1")));
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("+ hrpi_blacklistlog#") && l.contains("optype=1")));
    }

    @Test
    void anEmployeeAlreadyListedIsRefused() {
        assertTrue(lines.contains("[htm_addblacklistreason] error: 该人员已经存在黑名单中。"));
        // No blacklist row is ever added for the refused employee.
        assertTrue(lines.stream().noneMatch(l -> l.startsWith("+ hrpi_blacklist#") && l.contains("王五")));
    }

    @Test
    void closingWithChangesAsksAndOnlyYesCloses() {
        int no = lines.indexOf("[htm_addblacklistreason] answer btncancel: No");
        int yes = lines.indexOf("[htm_addblacklistreason] answer btncancel: Yes");
        // indexOf returns -1 when a line is missing, so no > 0 also proves the No answer exists,
        // and the Yes answer must come after it.
        assertTrue(no > 0 && yes > no);
        assertTrue(lines.get(no - 1).startsWith("[htm_addblacklistreason] confirm btncancel:"));
        assertTrue(lines.get(yes + 1).equals("[htm_addblacklistreason] closed"));
        // subList(no, yes) excludes the Yes line itself, so the dialog must not close anywhere
        // between the two answers.
        assertTrue(lines.subList(no, yes).stream().noneMatch("[htm_addblacklistreason] closed"::equals));
    }
}
