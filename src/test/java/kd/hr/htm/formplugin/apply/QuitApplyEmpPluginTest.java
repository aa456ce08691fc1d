/*
 * Asserts on the employee's own quit bill and on the audit pages, reading the transcripts of
 * audit.json and emp.json with the ordered search has from QuitApplyCommonPluginTest. One test
 * also opens the bill directly for a user with no linked employee and checks that the opening is
 * cancelled.
 */
package kd.hr.htm.formplugin.apply;

import static kd.hr.htm.formplugin.apply.QuitApplyCommonPluginTest.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import stub.host.Host;
import stub.host.Runner;
import stub.host.Session;
import stub.host.Transcript;

/** The employee bill and the audit pages: scenarios apply/emp.json, apply/audit.json. */
class QuitApplyEmpPluginTest {
    private static List<String> emp;
    private static List<String> audit;

    @BeforeAll
    static void run() throws IOException {
        audit = Runner.run(Paths.get("src/test/resources/scenarios/apply/audit.json"));
        emp = Runner.run(Paths.get("src/test/resources/scenarios/apply/emp.json"));
    }

    @Test
    void checksTheEmployeeOpeningHisBill() {
        assertTrue(has(emp, "[-] open htm_quitapplyemp MainNewTabPage status=ADDNEW", "caption 员工离职申请", "required true: bb_em_tid"));
        assertTrue(has(emp, "status=VIEW pk=4000000002 caption=null params={\"type\":\"id\"}", "label lblbillno = LZ202401020001"));
        assertTrue(has(emp, "[hssc_home] open htm_quitapplyemp", "caption 员工离职申请", "status VIEW", "pk 1000000000000"));
        // The parameter is opened for the hssc app as user 5000000001; the refusal writes formName
        // into this same parameter object, which is why it is read back from it.
        FormShowParameter parameter = Host.parameter("htm_quitapplyemp", null, null, null, null);
        parameter.setAppId("hssc");
        Session.userId = 5000000001L;
        Host.open(parameter, null);
        assertTrue(Transcript.contains("[htm_quitapplyemp] open cancelled: 当前用户未关联员工，不能发起离职申请。"));
        assertEquals("操作失败", parameter.getCustomParam("formName"));
    }

    @Test
    void fillsANewEmployeeBill() {
        // The new employee bill is stored with the employee's own user as creator, applytype 2 and
        // the flow view flag on.
        assertTrue(has(emp, "+ htm_quitapply#1000000000000 {creator=张三#5000000002", "applytype=2",
                "org=人力资源公司#6000000001, bb_em_tid=张三#3000000001", "billno=LZ", "isviewflow=true"));
        // The last opened view carries the employee id as its custom param bb_em_tid.
        assertEquals(3000000001L, (Long) Host.lastView().getFormShowParameter().getCustomParam("bb_em_tid"));
    }

    @Test
    void laysOutTheEmployeeBill() {
        // A workflow audit page opened with SOURCE WF and a current node locks the attachment
        // panel, expands the person and quit info panels and hides the right panel; the bill after
        // it shows the panel with its manage orgs and org filled.
        assertTrue(has(audit, "params={\"CURNODE\":\"AuditTask1\",\"SOURCE\":\"WF\"}", "enable false: attachmentpanel",
                "collapse panel_person false", "collapse panel_quitinfo false", "visible false: rightpanel"));
        assertTrue(has(audit, "pk=4000000005", "visible true: rightpanel", "value bb_a_manageadminorgbo = 研发部#6100000001",
                "value bb_a_manageadminorg = 研发部#6100000011", "value bb_a_org = 人力资源公司#6000000001"));
        // Bill 4000000003 hides termination and shows, then hides, the right panel; bill
        // 4000000004 hides the flowchart button and, as the assertFalse checks from its pk line
        // on, never shows the right panel.
        assertTrue(has(emp, "pk=4000000003", "visible false: bar_termination", "visible true: rightpanel", "visible false: rightpanel"));
        assertTrue(has(emp, "pk=4000000004", "visible false: bar_viewflowchart", "visible false: rightpanel", "flowchart"));
        assertFalse(has(emp, "pk=4000000004", "visible true: rightpanel"));
    }

    @Test
    void showsTheActivitiesOfASavedBill() {
        // Activity panels open inside handle_panel containers numbered by position, the activity
        // with status 40 in the first and the one without status in handle_panel3; the employee
        // scenario opens none.
        assertTrue(has(audit, "metadata handle_panel", "open htm_activitypanel InContainer", "\"name\":\"竞业限制\",\"status\":\"40\"",
                "target=handle_panel0", "\"name\":\"离职结算\"}} target=handle_panel3"));
        assertFalse(has(emp, "handle_panel"));
    }

    @Test
    void restrictsThePersonalReasonPicker() {
        // The personal reason picker keeps only reasons whose change category has event 1070 or
        // that have no category.
        assertTrue(has(emp, "f7 personreason: caption=null filters=[chgcategory.fbasedataid.chgevent.id = [1070] or (chgcategory.fbasedataid is null)]"));
    }

    @Test
    void guardsEditAndWithdraws() {
        assertTrue(has(emp, "operation submit: success", "operation unsubmit: success", "operation donothing_unsubmit: success",
                "operation modify: success", "status EDIT"));
        // Edit on bill 4000000002 is cancelled after a refresh, and the new employee bill is
        // stored with billstatus A.
        assertTrue(has(emp, "pk=4000000002", "refresh", "operation edit: cancelled"));
        assertTrue(has(emp, "+ htm_quitapply#1000000000000 {creator=张三#5000000002, createtime=", "billstatus=A"));
    }

    @Test
    void preparesTheHrAuditPage() {
        // The HR audit page marks contract end date, org, manage admin org and action as required,
        // then checks the last work day against the quit and entry dates.
        assertTrue(has(audit, "pk=4000000005", "required true: contractenddate", "required true: bb_a_org",
                "required true: bb_a_manageadminorg", "required true: affaction"));
        assertTrue(has(audit, "value bb_a_org", "error: 最后工作日应早于或等于离职日期。", "error: 最后工作日应晚于或等于入职日期。"));
    }

    @Test
    void preparesTheSuperiorAuditPage() {
        // The superior audit page fills its fields from the bill and still refuses a quit date
        // before the entry date.
        assertTrue(has(audit, "[-] open htm_supauditev2_ly", "required true: contractenddate", "value contractenddate = 2024-06-30",
                "value lastworkdate = 2024-06-30", "value chgreason = 家庭原因#7800000001", "value quitreasondetail = 照顾家人",
                "value whereabouts = 回老家", "error: “离职日期”应晚于或等于“入职日期”。"));
    }

    @Test
    void preparesTheFinalAuditPage() {
        assertTrue(has(audit, "[-] open htm_superauditev2_ly", "required true: contractenddate", "required true: affaction"));
    }
}
