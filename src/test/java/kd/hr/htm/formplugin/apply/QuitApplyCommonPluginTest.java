/*
 * Asserts on the quit application bill through the transcripts of two scenarios, each run once
 * before all tests, and through bills opened directly on the host. The helpers at and has are
 * shared with the other apply tests. has looks for its texts in order, each search starting at the
 * line where the previous text was found, so one call states both that lines occur and in which
 * order.
 */
package kd.hr.htm.formplugin.apply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.form.FormView;
import stub.host.Host;
import stub.host.Runner;

/** The quit application bill (scenarios apply/apply.json, apply/emp.json). */
class QuitApplyCommonPluginTest {
    /**
     * Transcript lines of apply.json and emp.json, filled once by run and only read by the tests.
     */
    private static List<String> apply;
    private static List<String> emp;

    @BeforeAll
    static void run() throws IOException {
        emp = Runner.run(Paths.get("src/test/resources/scenarios/apply/emp.json"));
        apply = Runner.run(Paths.get("src/test/resources/scenarios/apply/apply.json"));
    }

    /** Index of the first line from {@code from} on that holds the text, -1 when none. */
    static int at(List<String> lines, String text, int from) {
        // Math.max turns a negative start into 0, so a caller that adds to a -1 result still
        // searches from the top.
        for (int i = Math.max(from, 0); i < lines.size(); i++) {
            if (lines.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index of a match is reused as the start of the next search, not the line after it, so
     * two texts held by one line both match there and a repeated text is met by the same line. For
     * texts a, b, a: find a, then b on that line or later, then a again at or after b. No texts
     * gives true.
     */
    static boolean has(List<String> lines, String... texts) {
        int i = 0;
        for (String text : texts) {
            i = at(lines, text, i);
            if (i < 0) {
                return false;
            }
        }
        return true;
    }

    @Test
    void defaultsANewProxyBillFromTheOpenersOrg() {
        // After the scenario check the host is reset and the test builds its own chain: a list
        // page whose page cache holds org_cache, and new bills opened with it as parent.
        assertTrue(has(apply, "[htm_quitapply] required true: bb_em_tid"));
        Host.reset();
        FormView list = Host.open("bos_list", null, null, null, null);
        list.getPageCache().put("org_cache", "[6000000001, 6000000002]");
        FormView bill = Host.open(Host.parameter("htm_quitapply", OperationStatus.ADDNEW, null, null, null), list);
        // The new bill takes the first id of the opener's cached org list as its org and sets the
        // page cache key first to "false".
        assertEquals(6000000001L, ((DynamicObject) bill.getModel().getValue("org")).getPkValue());
        assertEquals("false", bill.getPageCache().get("first"));
        // The same opening with sourceSSCMenu set to "true" leaves org empty.
        FormView ssc = Host.open(Host.parameter("htm_quitapply", OperationStatus.ADDNEW, null, Map.of("sourceSSCMenu", "true"), null), list);
        assertNull(ssc.getModel().getValue("org"));
    }

    @Test
    void fillsTheHeaderAndTheStatusTag() {
        assertTrue(has(apply, "label lblcreatoradd = 管理员", "label lblbillno = LZ", "label lblorg = 人力资源公司",
                "label lblaffaction = 主动离职", "metadata lblquitstatus: 待离职", "label lblquittype = 代离职申请"));
        assertTrue(has(apply, "metadata lblquitstatus: 已终止", "collapse panel_person true", "collapse attachmentpanel true"));
        assertFalse(apply.get(at(apply, "label lblcreatetimeadd", 0) + 1).contains("lblorg"));
    }

    @Test
    void setsDefaultsAndVisibility() {
        assertTrue(has(apply, "visible false: personwhereabouts", "required false: expectquitdate"));
        // Delay reason is shown and later hidden again in the same run, in that order.
        assertTrue(has(apply, "visible true: delayreason", "visible false: delayreason"));
        assertTrue(has(apply, "[wf_approvalbill] open htm_quitapply", "visible false: rightpanel", "visible false: titlepanel",
                "value b_effectivedate = 2024-07-01"));
        assertTrue(has(emp, "caption 员工离职申请", "visible false: contractenddate", "operation submit", "visible true: contractenddate"));
        assertTrue(has(emp, "[hssc_home] open htm_quitapplyemp", "visible false: istoblacklist"));
    }

    @Test
    void guardsThePickers() {
        assertTrue(has(apply, "error: 请先选择人事管理组织", "f7 bb_em_tid: caption=null filters=[] cancelled=true",
                "f7 bb_em_tid: caption=null filters=[hrpi_assignment.org = [6000000001]] cancelled=false",
                "error: 请先选择离职人员。", "f7 quitapplier: caption=null filters=[] cancelled=true"));
        // contains needs the whole line to match here, unlike has, so the picker rows must be
        // listed in exactly this order.
        assertTrue(apply.contains("[htm_quitapply] f7 bb_em_tid rows: 张三#3000000001, 李四#3000000002"));
    }

    @Test
    void refusesEachEditBeforeTheEmployee() {
        // The second search starts one past the first hit and must land on the very next line, so
        // the refusal appears on two consecutive lines.
        int refused = at(apply, "error: 请先选择离职人员。", 0);
        assertEquals(refused + 1, at(apply, "error: 请先选择离职人员。", refused + 1));
    }

    @Test
    void keepsTheActionAndReloadsTheLabourRelationType() {
        assertTrue(has(apply, "value affaction = 主动离职#7200000001", "value ba_e_laborreltype = 正式员工#3500000201"));
    }

    @Test
    void refillsThePersonFields() {
        // A duplicate employee is refused with the bill number that already holds him, and the
        // personal card opens later in the run.
        assertTrue(has(apply, "error: 所选人员“张三”已经存在于离职单据“LZ202401010001”中。", "open htm_personalcard"));
        assertTrue(has(apply, "value bb_e_entrydate = 2020-03-01", "value phone = 13800000001"));
        assertTrue(has(apply, "bb_po_adminorg=人事部#6100000012, bb_po_position=开发工程师#3300000001, bb_po_job=工程师#3300000002"));
    }

    @Test
    void checksTheQuitDate() {
        assertTrue(has(apply, "error: “离职日期”应晚于或等于“入职日期”。", "error: 最后工作日应晚于或等于入职日期。",
                "error: 最后工作日应早于或等于离职日期。", "error: 最后工作日应早于或等于离职日期。", "value b_effectivedate = 2024-07-01"));
        assertTrue(has(emp, "error: “预计离职日期”应晚于或等于“入职日期”。"));
        // Two separate has calls, so expectquitdate and contractenddate may sit on any lines in
        // either order.
        assertTrue(has(emp, "expectquitdate=2024-06-30") && has(emp, "contractenddate=2024-06-30"));
    }

    @Test
    void checksTheLastWorkDay() {
        assertTrue(has(apply, "error: 最后工作日应晚于或等于入职日期。", "error: 最后工作日应早于或等于离职日期。"));
        assertTrue(has(apply, "lastworkdate=2024-06-28"));
    }

    @Test
    void fillsLinkedOrgAndJobFields() {
        assertTrue(has(apply, "value bb_a_org = 人力资源公司#6000000001", "value cmphis = 人力资源公司#6000000001",
                "value jobhis = 工程师#3300000002"));
    }

    @Test
    void marksTheEmployeeForTheBlacklist() {
        assertTrue(has(apply, "visible true: toblacklistid, toblacklistreasondes", "required true: toblacklistid",
                "value toblacklistoperator = 管理员#5000000001", "visible false: toblacklistid, toblacklistreasondes",
                "required false: toblacklistid", "value toblacklistoperator = null"));
    }

    @Test
    void terminatesInTwoPasses() {
        // The first terminate pass only validates, opens the termination dialog with the bill id
        // under pkIds and is cancelled; after the dialog closes the operation runs for real, the
        // page refreshes and shows the terminated status. A later attempt on the same bill is
        // refused as it is no longer pending.
        assertTrue(has(apply, "operation terminate: success (validate only)",
                "open htm_termquitapply Modal status=ADDNEW pk=null caption=null params={\"pkIds\":[4000000001]} callback=terminate",
                "operation terminate: cancelled", "[htm_termquitapply] closed", "[htm_quitapply] operation terminate: success",
                "refresh", "metadata lblquitstatus: 已终止", "error: 单据“LZ202401010001”不是待离职状态，不能终止离职。", "refresh"));
        // Each contains matches one whole change line: ~ then entity#id, the field, and old -> new
        // value; here the quit status code moves from 1 to 2 and reason and detail are filled from
        // null.
        assertTrue(apply.contains("~ htm_quitapply#4000000001 quitstatus: 1 -> 2"));
        assertTrue(apply.contains("~ htm_quitapply#4000000001 terminationreason: null -> 员工撤回#7300000001"));
        assertTrue(apply.contains("~ htm_quitapply#4000000001 terminationdetail: null -> 员工留任"));
    }

    @Test
    void showsTheFlowchartOfTheMatchingEntity() {
        // A page whose bill belongs to the other entity shows that entity's flowchart and cancels
        // its own viewflowchart operation, while a bill of its own entity lets the operation
        // succeed.
        assertTrue(has(emp, "flowchart htm_quitapply 4000000003", "[htm_quitapplyemp] operation viewflowchart: cancelled",
                "[htm_quitapplyemp] operation viewflowchart: success", "flowchart htm_quitapplyemp 4000000002",
                "[htm_quitapply] operation viewflowchart: cancelled"));
    }

    @Test
    void followsUpSaveAndSubmit() {
        // Save switches the bill to view status and refreshes, submit refreshes again, and the new
        // tab opens the bill under the id shown in its insert line.
        assertTrue(has(apply, "operation save: success", "status VIEW", "refresh", "operation submit: success", "refresh",
                "open htm_quitapply MainNewTabPage status=VIEW pk=1000000000000", "operation modify: success"));
        assertTrue(has(apply, "+ htm_quitapply#1000000000000 {creator=管理员#5000000001", "billstatus=B"));
        // In the employee run no line from that insert on holds lastworkdate=, and bill 4000000005
        // gets its stored last work day set to null.
        assertFalse(has(emp, "+ htm_quitapply#1000000000000", "lastworkdate="));
        assertTrue(emp.contains("~ htm_quitapply#4000000005 lastworkdate: 2025-05-20 -> null"));
    }

    @Test
    void refreshesTheOpenerOnClose() {
        // Closing the bill refreshes the approval page that opened it; the employee bill opened
        // from hssc_home closes without refreshing its opener.
        assertTrue(has(apply, "[wf_approvalbill] refresh", "[htm_quitapply] closed"));
        assertTrue(has(emp, "[hssc_home] open htm_quitapplyemp", "[htm_quitapplyemp] closed"));
        assertFalse(has(emp, "[hssc_home] refresh"));
    }
}
