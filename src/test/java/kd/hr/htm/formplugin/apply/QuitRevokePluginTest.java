/*
 * Replays the revoke scenario once per class and checks the shared transcript. The checks cover
 * the validate-only rollback pass, the real rollback and its data changes, and the discard prompt
 * of the revoke dialog. It asserts on the order of lines as well as their presence: indexOf finds
 * a line by exact text, and the test then inspects the line that follows it.
 */
package kd.hr.htm.formplugin.apply;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stub.host.Runner;

/** The revoke dialog and the rollback it runs (scenario handle/revoke.json: the dialog opened directly). */
class QuitRevokePluginTest {
    private static List<String> lines;

    @BeforeAll
    static void run() throws IOException {
        lines = Runner.run(Path.of("src/test/resources/scenarios/handle/revoke.json"));
    }

    /**
     * Substring match over all transcript lines.
     */
    private static boolean has(String text) {
        return lines.stream().anyMatch(line -> line.contains(text));
    }

    @Test
    void rollbackChecksOnlyPendingBills() {
        // The validate-only pass logs both outcomes: QA002 fails and the other bill succeeds.
        assertTrue(has("[htm_quithandle] operation rollback: failed 单据“QA002”不是“待离职”状态，不允许“撤回”。 (validate only)"));
        assertTrue(has("[htm_quithandle] operation rollback: success (validate only)"));
    }

    @Test
    void revokeTerminatesTheQuitAndItsOpenProof() {
        assertTrue(has("[htm_quithandle] operation rollback: success"));
        assertTrue(has("[htm_quithandle] open hpfs_blackinfotip Modal status=ADDNEW pk=null caption=null params={\"pkIds\":[3800000001]}"));
        assertTrue(has("[htm_quithandle] success: 撤销成功"));
        assertTrue(has("quitstatus=2, coopsumstatus"));
        // The bill's quitstatus, termination reason and termination detail all change. Its linked
        // hrom_resignproofapply record is deleted, and the htm_certify proofapplyid that pointed
        // to it is set to 0.
        assertTrue(has("~ htm_quitapply#3700000001 quitstatus: 1 -> 2"));
        assertTrue(has("~ htm_quitapply#3700000001 terminationreason: null -> 个人原因#3810000001"));
        assertTrue(has("~ htm_quitapply#3700000001 terminationdetail: null -> 员工撤回离职"));
        assertTrue(has("- hrom_resignproofapply#3720000001"));
        assertTrue(has("~ htm_certify#3710000001 proofapplyid: 3720000001 -> 0"));
        // indexOf needs the exact whole line. The line right after the failed result must be the
        // revoke dialog's cancel confirm.
        int failed = lines.indexOf("[htm_quithandle] operation result: failed 单据“QA002”不是“待离职”状态，不允许“撤回”。");
        assertTrue(lines.get(failed + 1).startsWith("[htm_revokequitapply] confirm cancel"));
    }

    @Test
    void discardAsksFirst() {
        assertTrue(has("[htm_revokequitapply] confirm cancel: 检测到您有更改内容，是否不保存直接退出？"));
        // After answering No, the dialog runs donothing_confirm next. After answering Yes, the
        // next line must be exactly the dialog closing.
        int no = lines.indexOf("[htm_revokequitapply] answer cancel: No");
        assertTrue(lines.get(no + 1).startsWith("[htm_revokequitapply] operation donothing_confirm"));
        int yes = lines.indexOf("[htm_revokequitapply] answer cancel: Yes");
        assertTrue(lines.get(yes + 1).equals("[htm_revokequitapply] closed"));
    }
}
