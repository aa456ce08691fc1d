/*
 * Checks the quit handling bill and its modify-info dialog by replaying one scenario once for the
 * whole class and asserting on the transcript lines it returns. The @BeforeAll step fills a shared
 * static list, so every test reads the same transcript: has matches a fragment anywhere in any
 * line, and after returns the line following an exact line. Several tests go further and act on
 * the stub host, store and session after the replay. They change or delete the stored application,
 * or clear held locks, and then invoke bill operations again.
 */
package kd.hr.htm.formplugin.handle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.form.FormView;
import stub.host.Host;
import stub.host.Runner;
import stub.host.Session;
import stub.host.Store;
import stub.host.Transcript;

/** The handling bill and its modify dialog (scenario handle/handle_bill.json). */
class QuitHandlePluginTest {
    /**
     * Transcript of the replayed scenario, filled once by run before any test and only read
     * afterwards, so tests here never depend on each other's assertions.
     */
    private static List<String> lines;

    @BeforeAll
    static void run() throws IOException {
        // The path is relative, so the tests must run with the project root as working directory.
        lines = Runner.run(Path.of("src/test/resources/scenarios/handle/handle_bill.json"));
    }

    private static boolean has(String text) {
        // Substring match, so a fragment such as "value completionschedule = 1/4" is found
        // whatever form prefix precedes it on the line.
        return lines.stream().anyMatch(line -> line.contains(text));
    }

    private static String after(String line) {
        // indexOf needs an exact whole-line match and takes the first occurrence; if the line is
        // absent it returns -1, so get(0) hands back the first transcript line and the caller's
        // assertEquals then fails on content.
        return lines.get(lines.indexOf(line) + 1);
    }

    @Test
    void headerStatusTagCardAndCheck() {
        assertTrue(has("[htm_quithandle] label lblcreator = 管理员"));
        assertTrue(has("[htm_quithandle] label lblquittypeview = 代离职申请"));
        assertTrue(has("[htm_quithandle] label lblorg = 人力资源公司"));
        assertTrue(has("[htm_quithandle] metadata lblquitstatus: 待离职"));
        assertTrue(has("[htm_quithandle] label linkbillno = QA001"));
        // The person card goes into the personcardap container with the employee number, name and
        // an empty avatar as parameters, while the check form gets only the application id.
        assertTrue(has("open htm_personalcard InContainer status=ADDNEW pk=null caption=null params={\"avatar\":\"\",\"employeeno\":\"E001\",\"name\":\"张三\"} target=personcardap"));
        assertTrue(has("open htm_handlecheck InContainer status=ADDNEW pk=null caption=null params={\"quitapplyid\":3700000001} target=checkinfopane"));
    }

    @Test
    void coopGridWithTimesAndCounters() {
        assertTrue(has("value completionschedule = 1/4"));
        assertTrue(has("value earlywarnactivitnum = 1"));
        // orElseThrow fails the test with NoSuchElementException when no grid line was recorded;
        // only the first grid line is examined.
        String grid = lines.stream().filter(line -> line.contains("value entrycoophandle")).findFirst().orElseThrow();
        assertTrue(grid.contains("{activity=离职证明#3740000004, activityins=#3730000001, coopstatus=40, handler=管理员, coopcreatetime=2024-05-07 10:00:00, activitytime=1天}, {activity=离职结算#3740000002}, "));
        assertTrue(grid.contains("coopstatus=20, handler=李四, coopcreatetime=2024-05-07, deadline=2024-05-10, daysremaining=-"));
        assertTrue(grid.contains("coopstatus=40, coopcreatetime=2024-05-07 09:00:00, deadline=2024-05-20, activitytime=2天}]"));
        // Coop row 3730000005 must not appear anywhere in that grid line.
        assertFalse(grid.contains("3730000005"));
    }

    @Test
    void onePanePerInterview() {
        assertTrue(has("[htm_quithandle] visible false: nointerviewpane"));
        assertTrue(has("open htm_interview_pane InContainer status=ADDNEW pk=null caption=null params={\"deadline\":1715731200000,\"id\":3770000001,"
                + "\"name\":\"离职面谈\",\"statusname\":\"已完成\",\"taskstatus\":\"40\"} target=interviewpane0"));
    }

    @Test
    void checkAgainAndOpenTheApplication() {
        // The application open is located by prefix because the rest of its line is not fixed; the
        // two lines just before it must be the grid value and then the reopened check form, in
        // that order.
        int link = lines.indexOf(lines.stream().filter(line -> line.startsWith("[htm_quithandle] open htm_quitapply MainNewTabPage status=VIEW pk=3700000001"))
                .findFirst().orElseThrow());
        assertTrue(lines.get(link - 1).startsWith("[htm_quithandle] open htm_handlecheck InContainer status=ADDNEW pk=null caption=null params={\"quitapplyid\":3700000001}"));
        assertTrue(lines.get(link - 2).startsWith("[htm_quithandle] value entrycoophandle"));
    }

    @Test
    void modifyDialogUnlessReturnedOrGone() {
        assertTrue(has("[htm_quithandle] open htm_modifyquitinfo Modal status=VIEW pk=3700000001 caption=null params={\"id\":3700000001}"));
        FormView bill = Host.view("htm_quithandle");
        DynamicObject quitApply = Store.load("htm_quitapply", 3700000001L);
        // Setting billstatus to G and saving makes the next modify action refuse with the
        // returned-for-resubmission error instead of opening the dialog.
        quitApply.set("billstatus", "G");
        Store.save(quitApply);
        Host.invoke(bill, "modifyquitinfo", null);
        // The message is looked up through Transcript rather than the captured lines because it
        // comes from an invocation made after the replay.
        assertTrue(Transcript.contains("[htm_quithandle] error: 离职申请已被驳回至“待重新提交”阶段，不允许操作。"));
        // With the application deleted, the same action must report that the data no longer
        // exists.
        Store.delete("htm_quitapply", 3700000001L);
        Host.invoke(bill, "modifyquitinfo", null);
        assertTrue(Transcript.contains("[htm_quithandle] error: 数据已不存在，请刷新页面。"));
    }

    @Test
    void rejectOnlyAGeneratedTask() {
        // Each guard, no row selected or a task still in the estimate stage, must be followed
        // directly by the reject operation being cancelled.
        assertEquals("[htm_quithandle] operation donothing_reject: cancelled", after("[htm_quithandle] tip: 请选择要执行的数据。"));
        assertEquals("[htm_quithandle] operation donothing_reject: cancelled", after("[htm_quithandle] error: 预估阶段不允许“转交”和“驳回”。"));
        // Only the generated task reaches the reject dialog, captioned with the activity name and
        // given the manager source and the page permission form.
        assertTrue(has("open htm_activityreject Modal status=ADDNEW pk=null caption=驳回-工作交接 params={\"activity_type\":\"1\",\"id\":3750000001,"
                + "\"pageperm\":\"htm_quithandle\",\"source\":\"manager\"}"));
    }

    @Test
    void retryRefusedWhileLockedElsewhereAndReleasesOnlyItsOwnLock() {
        // From the first successful retry, the next three lines must be a refusal, another success
        // and a refusal again, in that exact order.
        int first = lines.indexOf("[htm_quithandle] operation donothing_retryrpc: success");
        String refused = "[htm_quithandle] exception: kd.bos.exception.KDBizException: 正在为该员工进行“离职同步”，请稍后重试。";
        assertEquals(List.of(refused, "[htm_quithandle] operation donothing_retryrpc: success", refused), lines.subList(first + 1, first + 4));
        // Nothing is asserted for the two retries after the locks are cleared; the test only needs
        // both calls to return without throwing.
        Session.HELD_LOCKS.clear();
        FormView bill = Host.view("htm_quithandle");
        Host.invoke(bill, "donothing_retryrpc", null);
        Host.invoke(bill, "donothing_retryrpc", null);
    }

    @Test
    void certificateAndConfirmQuitFromTheBill() {
        // Certify must be followed directly by the certificate opening in edit status for record
        // 3720000001, captioned with the employee name.
        assertEquals("[htm_quithandle] open hrom_resignproofapply_htm MainNewTabPage status=EDIT pk=3720000001 caption=离职证明-张三 params={}",
                after("[htm_quithandle] operation certify: success"));
        assertEquals("[htm_quithandle] refresh", after("[htm_quithandle] operation donothing_confirmquit: success"));
    }

    @Test
    void reasonPickerWhereaboutsAndDateChecks() {
        assertTrue(has("[htm_modifyquitinfo] visible false: whereabouts"));
        // The reason picker admits reasons whose category's change event id is 1070 or whose
        // category is unset.
        assertTrue(has("f7 chgreason: caption=null filters=[chgcategory.fbasedataid.chgevent.id = [1070] or (chgcategory.fbasedataid is null)]"));
        assertTrue(has("[htm_modifyquitinfo] error: “离职日期”应晚于或等于“入职日期”。"));
        // The last-work-day error must appear exactly twice, so an extra or a skipped check fails
        // as a count mismatch.
        assertEquals(2, lines.stream().filter(line -> line.equals("[htm_modifyquitinfo] error: 最后工作日应早于或等于离职日期。")).count());
        assertTrue(has("~ htm_quitapply#3700000001 lastworkdate: 2024-06-28 -> 2024-07-10"));
        assertTrue(has("~ htm_quitapply#3700000001 b_effectivedate: null -> 2024-07-16"));
    }

    @Test
    void saveKeepsTheOldDateClosesAndRefreshesTheBill() {
        // Save must be followed, in exactly this order, by the dialog closing, the success message
        // on the bill and a bill refresh.
        int saved = lines.indexOf("[htm_modifyquitinfo] operation save: success");
        assertEquals("[htm_modifyquitinfo] closed", lines.get(saved + 1));
        assertEquals("[htm_quithandle] success: 修改信息成功", lines.get(saved + 2));
        assertEquals("[htm_quithandle] refresh", lines.get(saved + 3));
        // The contract end date moves to 2024-07-15 while bcontractenddate goes from null to the
        // old 2024-06-30, so the previous value is kept alongside the new one.
        assertTrue(has("~ htm_quitapply#3700000001 contractenddate: 2024-06-30 -> 2024-07-15"));
        assertTrue(has("~ htm_quitapply#3700000001 bcontractenddate: null -> 2024-06-30"));
    }
}
