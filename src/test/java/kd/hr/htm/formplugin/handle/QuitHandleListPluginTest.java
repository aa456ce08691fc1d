/*
 * Checks the handling list for quit bills. The @BeforeAll replay of handle_list.json supplies the
 * row summaries, the certificate handling and the refused withdraw. A second scenario then calls
 * the private rollbackValidate by reflection, so the withdraw's revoke dialog, blacklist prompt
 * and error path can be reached past the licence prompt. Shared lines come only from the first
 * replay. The last test's checks use Transcript.
 */
package kd.hr.htm.formplugin.handle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import stub.host.Host;
import stub.host.Runner;
import stub.host.Transcript;

/** The handling list (scenario handle/handle_list.json); the withdraw also behind the licence check. */
class QuitHandleListPluginTest {
    /**
     * Transcript of handle_list.json, read by every test except the reflective one.
     */
    private static List<String> lines;

    @BeforeAll
    static void run() throws IOException {
        lines = Runner.run(Path.of("src/test/resources/scenarios/handle/handle_list.json"));
    }

    /**
     * Substring match over the shared lines.
     */
    private static boolean has(String text) {
        return lines.stream().anyMatch(line -> line.contains(text));
    }

    @Test
    void summaryStatusesPerRow() {
        assertTrue(has("#3700000001: billno=QA001, bb_em_tid.name=张三, billstatus=C, quitstatus=1, coopsumstatus=处理中 1/3, interviewsumstatus=已完成"));
        // The row whose quitstatus is 3 shows empty cooperation and interview summaries.
        assertTrue(has("#3700000002: billno=QA002, bb_em_tid.name=李四, billstatus=C, quitstatus=3, coopsumstatus=, interviewsumstatus="));
    }

    @Test
    void draftsHidden() {
        assertTrue(has("[htm_quithandle] list rows: 2"));
        assertFalse(has("QA003"));
    }

    @Test
    void certificateReopenedOrPrefilled() {
        // Selecting more than one row for the certificate is refused.
        assertTrue(has("[htm_quithandle] error: 每次只能处理一条数据。"));
        // An existing certificate reopens in EDIT and its workflow task's businesskey is set to
        // that record. Without one, a new certificate opens prefilled through returnData.
        assertTrue(has("open hrom_resignproofapply_htm MainNewTabPage status=EDIT pk=3720000001 caption=离职证明-张三 params={}"));
        assertTrue(has("~ wf_task#3780000001 businesskey: 0 -> 3720000001"));
        assertTrue(has("status=ADDNEW pk=null caption=离职证明-李四 params={\"returnData\":{"));
        assertTrue(has("\"bizbillnumber\":\"htm_quitapply\",\"certificateissuecompany\":6000000001"));
    }

    @Test
    void withdrawStopsAtTheLicencePrompt() {
        assertTrue(has("[htm_quithandle] error: 为防止误操作，不支持批量操作“撤回”。"));
        assertTrue(has("[htm_quithandle] open hbp_certprompt Modal"));
        // Exactly two withdraw attempts stop at the placeholder operation being cancelled, and the
        // revoke dialog never opens.
        assertEquals(2, lines.stream().filter(line -> line.equals("[htm_quithandle] operation rollback_donothing: cancelled")).count());
        assertFalse(has("htm_revokequitapply"));
    }

    @Test
    void behindTheCheckOpensTheRevokeDialogOrShowsTheErrors() throws Exception {
        Runner.run(Path.of("src/test/resources/scenarios/handle/withdraw.json"));
        ListView list = (ListView) Host.view("htm_quithandle");
        // getDeclaredMethod finds the private method and setAccessible allows the call. It runs on
        // the list's first plugin, skipping the licence prompt.
        Method rollbackValidate = QuitHandleListPlugin.class.getDeclaredMethod("rollbackValidate");
        rollbackValidate.setAccessible(true);
        rollbackValidate.invoke(list.getPlugins().get(0));
        assertTrue(Transcript.contains("open htm_revokequitapply Modal status=ADDNEW pk=null caption=null params={\"pkIds\":[3700000001]} callback=confirmremove"));
        FormView revoke = Host.view("htm_revokequitapply");
        // Confirming the revoke dialog opens the blacklist prompt. Closing that prompt with
        // "rmconfirm" lets the list report the removal as successful.
        Host.invoke(revoke, "donothing_confirm", null);
        assertTrue(Transcript.contains("open hpfs_blackinfotip Modal status=ADDNEW pk=null caption=null params={\"pkIds\":[3800000001]} callback=confirmremove"));
        Host.close(Host.view("hpfs_blackinfotip"), "rmconfirm");
        assertTrue(Transcript.contains("[htm_quithandle] success: 移除成功。"));
        // Row 1 is QA002, which is not pending, so validation shows the error instead of opening
        // the dialog.
        list.select(1);
        rollbackValidate.invoke(list.getPlugins().get(0));
        assertTrue(Transcript.contains("[htm_quithandle] error: 单据“QA002”不是“待离职”状态，不允许“撤回”。"));
    }

    @Test
    void confirmQuitOnlyForPendingThenRefresh() {
        assertTrue(has("operation confirmquit: failed 单据“QA002”不是“待离职”状态，不允许“确认离职”。"));
        int success = lines.indexOf("[htm_quithandle] operation confirmquit: success");
        // The line right after the successful confirm must be the list refresh.
        assertEquals("[htm_quithandle] refresh", lines.get(success + 1));
        assertTrue(has("~ htm_quitapply#3700000001 quitstatus: 1 -> 3"));
    }

    @Test
    void employeeNameOpensTheHandlingBill() {
        assertTrue(has("open htm_quithandle MainNewTabPage status=VIEW pk=3700000002 caption=离职办理单-李四"));
        assertTrue(has("[htm_quithandle] visible true: nointerviewpane"));
    }
}
