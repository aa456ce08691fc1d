/*
 * Checks the employee's mobile quit application and the person card, using MobileApprovalTest's
 * run and has helpers. There is no shared setup: each test replays its own scenario, so a scenario
 * such as layout, handling or operations is played again for every test that needs it. has
 * requires exact whole lines. The lambdas here use startsWith, endsWith or contains where parts of
 * a line vary. Positions such as the last line, or the lines just before "store changes:", pin
 * down the order of events.
 */
package kd.hr.htm.formplugin.mobile;

import static kd.hr.htm.formplugin.mobile.MobileApprovalTest.has;
import static kd.hr.htm.formplugin.mobile.MobileApprovalTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

import stub.host.Host;

/** The employee's mobile quit application. */
class MobileApplyTest {

    @Test
    void selfServiceOpensANewBillWithDefaultsThenTheLiveOne() throws IOException {
        List<String> lines = run("selfservice");
        has(lines, "[htm_quitapplyemp_mob] caption 员工离职申请", "[htm_quitapplyemp_mob] label lbltitle = 张三的离职申请单",
                "[htm_quitapplyemp_mob] status VIEW", "[htm_quitapplyemp_mob] pk 1000000000000");
        // The new bill's insert must be the very last transcript line; fields are checked with
        // contains because the row's field order and its other fields are not fixed, and the row
        // itself is the failure message.
        String row = lines.get(lines.size() - 1);
        assertTrue(row.startsWith("+ htm_quitapply#1000000000000 {") && row.contains("org=人力资源公司#6000000001")
                && row.contains("bb_em_tid=张三#3000000001") && row.contains("isviewflow=true") && row.contains("applytype=2")
                && row.contains("billno=LZ"), row);
    }

    @Test
    void customAppIdFallbackReachesTheCheckAndTheVersionPageReplacesTheForm() throws IOException {
        List<String> lines = run("route");
        // The first open is cancelled for a user with no linked employee, and a later one is
        // replaced by the detail form.
        has(lines, "[htm_quitapplyemp_mob] open cancelled: 当前用户未关联员工，不能发起离职申请。",
                "[htm_quitapplyemp_mob] open as htm_quitapply_detail_mob");
        // The detail view, read from the stub host after the replay, must carry the hssc app id as
        // the checkRightAppId custom param.
        assertEquals("hssc", Host.view("htm_quitapply_detail_mob").getFormShowParameter().getCustomParam("checkRightAppId"));
    }

    @Test
    void viewShowsHeaderDerivedDatesAndAttachmentPlaceholder() throws IOException {
        List<String> lines = run("layout");
        has(lines, "[htm_quitapplyemp_mob] visible true: flex_apply", "[htm_quitapplyemp_mob] label lbltitle = 张三的离职申请单",
                "[htm_quitapplyemp_mob] label lblbillno = QA001", "[htm_quitapplyemp_mob] label lblexpectquitdate = 2025-06-30",
                "[htm_quitapplyemp_mob] metadata lblbillstatus: 暂存", "[htm_quitapplyemp_mob] label personno = E001",
                "[htm_quitapplyemp_mob] image attachmentdefaultimage = /images/mobile/emotion/hr_wsjcard_112_64.png",
                "[htm_quitapplyemp_mob] label noattachment = 暂无附件", "[htm_quitapplyemp_mob] visible true: defaultflex",
                "[htm_quitapplyemp_mob] value b_effectivedate = 2025-07-01", "[htm_quitapplyemp_mob] value bb_a_startdate = 2025-07-01",
                "[htm_quitapplyemp_mob] visible false: defaultflex", "[htm_quitapplyemp_mob] visible true: attachmentpanel");
        // Nothing follows the store-changes header, so viewing the bill in this scenario must
        // leave the store untouched.
        assertEquals("store changes:", lines.get(lines.size() - 1));
    }

    @Test
    void workflowHrPageShowsAttachmentsReadOnly() throws IOException {
        List<String> lines = run("layout");
        // The two lines just before the store-changes header belong to the workflow HR page: the
        // attachment panel is shown, then disabled, in that order.
        int end = lines.indexOf("store changes:");
        assertEquals(List.of("[htm_hrauditev2_ly_mob] visible true: attachmentpanel", "[htm_hrauditev2_ly_mob] enable false: attachmentpanel"),
                lines.subList(end - 2, end));
    }

    @Test
    void handlingAreaListsActivitiesByStatusAndEstimates() throws IOException {
        List<String> lines = run("handling");
        // Targets are indexed per tab: three panels under all, two under pending and one under
        // finished.
        for (String target : new String[] {"panel_all_show0", "panel_all_other1", "panel_all_other2", "panel_pending_show0",
            "panel_pending_other1", "panel_finish_show0"}) {
            assertTrue(lines.stream().anyMatch(l -> l.startsWith("[htm_quitapplyemp_mob] open htm_activitypanelmob InContainer")
                    && l.endsWith("target=" + target)), target);
        }
        // Exactly six panel opens, so no activity gets a panel outside the six targets above;
        // estimated activities appear only as name lists in the estimate metadata.
        assertEquals(6, lines.stream().filter(l -> l.contains("open htm_activitypanelmob")).count());
        has(lines, "[htm_quitapplyemp_mob] metadata panel_estimate_show: 竞业限制, 离职证明",
                "[htm_quitapplyemp_mob] metadata panel_estimate_other: 离职面谈");
    }

    @Test
    void tabsShowTheFoldControlForMoreThanOneActivityAndFoldingFlips() throws IOException {
        List<String> lines = run("handling");
        // Starts at the line after barunsubmit is hidden; the next three lines must toggle the
        // fold control shown, hidden, shown.
        int tabs = lines.indexOf("[htm_quitapplyemp_mob] visible false: barunsubmit") + 1;
        assertEquals(List.of("[htm_quitapplyemp_mob] visible true: panel_handle_control", "[htm_quitapplyemp_mob] visible false: panel_handle_control",
                "[htm_quitapplyemp_mob] visible true: panel_handle_control"), lines.subList(tabs, tabs + 3));
        // Unfolding shows the estimate task and the other panels of every tab, while folding hides
        // them together with the gap panel, each as one line directly after its operation.
        assertEquals("[htm_quitapplyemp_mob] visible true: task_estimate, panel_all_other, panel_finish_other, panel_pending_other, panel_handleup",
                lines.get(lines.indexOf("[htm_quitapplyemp_mob] operation donothing_handleup: success") + 1));
        assertEquals("[htm_quitapplyemp_mob] visible false: panel_gap, panel_all_other, panel_finish_other, panel_pending_other, panel_handleup",
                lines.get(lines.indexOf("[htm_quitapplyemp_mob] operation donothing_handledown: success") + 1));
    }

    @Test
    void foldingWithoutActivitiesOrEstimatesHidesTheirBlocks() throws IOException {
        List<String> lines = run("operations");
        // With no activities or estimates, folding hides the estimate and all-activities blocks
        // and the gap, instead of showing empty ones.
        has(lines, "[htm_quitapplyemp_mob] visible false: panel_estimate_other", "[htm_quitapplyemp_mob] visible false: panel_all",
                "[htm_quitapplyemp_mob] visible false: panel_gap, task_estimate");
    }

    @Test
    void personCardShowsSuperiorLeaderAndFlags() throws IOException {
        // In the self-service card the superior and the org leader are the same person, the second
        // leader slot is hidden and a missing job grade shows "-".
        has(run("selfservice"), "[htm_personinfo] image superiorimg = http://localhost/images/lisi.png",
                "[htm_personinfo] label superiorname = 李四", "[htm_personinfo] label orgleadername = 李四",
                "[htm_personinfo] visible false: orgleaderimg2, orgleadername2", "[htm_personinfo] label jobgrade = -",
                "[htm_personinfo] label joblevel = 高级");
        // The audit page opens the card as a modal and passes values such as company length 3.3
        // and grade P6 as parameters.
        List<String> lines = run("auditflow");
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("[htm_quitapplyaudit_mob] open htm_personinfo Modal ")
                && l.contains("\"companylen\":3.3") && l.contains("\"jobgrade\":\"P6\"")));
        // Without a superior the name shows "-" and its image is hidden, while the leader and
        // management-type flags are shown.
        has(lines, "[htm_personinfo] image avatar = http://localhost/images/lisi.png", "[htm_personinfo] label superiorname = -",
                "[htm_personinfo] visible false: superiorimg", "[htm_personinfo] label joblevel = 高级",
                "[htm_personinfo] visible true: isleader", "[htm_personinfo] visible true: ismanagetype");
    }

    @Test
    void editsCheckDatesAndRefillLinkedFields() throws IOException {
        List<String> lines = run("edits");
        has(lines, "[htm_quitapplyemp_mob] label lblexpectquitdate = 2025-08-31",
                "[htm_quitapplyemp_mob] error: 最后工作日应早于或等于离职日期。",
                "[htm_quitapplyemp_mob] error: 最后工作日应早于或等于预计离职日期。",
                "[htm_quitapplyemp_mob] error: “预计离职日期”应晚于或等于“入职日期”。",
                "[htm_quitapplyemp_mob] value lastworkdate = 2025-08-20", "[htm_quitapplyemp_mob] value expectquitdate = null",
                "[htm_quitapplyemp_mob] value cmphis = 人力资源公司#6000000001", "[htm_quitapplyemp_mob] value jobhis = #3300000002",
                "[htm_quitapplyemp_mob] error: 所选人员“李四”已经存在于离职单据“QA002”中。", "[htm_quitapplyemp_mob] value phone = 13800000002");
        // Clearing lastworkdate must be the third line from the end of the transcript.
        assertEquals("[htm_quitapplyemp_mob] value lastworkdate = null", lines.get(lines.size() - 3));
    }

    @Test
    void operationsSwitchModeCloseWithdrawAndGuardTerminatedBills() throws IOException {
        List<String> lines = run("operations");
        has(lines, "[htm_quitapplyemp_mob] status EDIT", "[htm_quitapplyemp_mob] closed", "- htm_quitapply#7000000001",
                "[htm_quitapplyemp_mob] operation unsubmit: success", "[htm_quitapplyemp_mob] metadata lblbillstatus: 已提交");
        // Unsubmit must be followed directly by a refresh of the form.
        int unsubmit = lines.indexOf("[htm_quitapplyemp_mob] operation unsubmit: success");
        assertEquals("[htm_quitapplyemp_mob] refresh", lines.get(unsubmit + 1));
        // The two lines before the store-changes header show that refresh succeeds but edit is
        // then cancelled.
        assertEquals(List.of("[htm_quitapplyemp_mob] operation refresh: success", "[htm_quitapplyemp_mob] operation edit: cancelled"),
                lines.subList(lines.indexOf("store changes:") - 2, lines.indexOf("store changes:")));
        has(lines, "~ htm_quitapply#7000000004 billstatus: B -> A");
    }

    @Test
    void reasonPickersOfferOnlyQuitReasons() throws IOException {
        // The picker filter keeps a single reason id, and the only row offered is that reason.
        has(run("save_submit"), "[htm_quitapplyemp_mob] f7 personreason: caption=null filters=[id in [7600000001]] cancelled=false",
                "[htm_quitapplyemp_mob] f7 chgreason rows: 个人发展#7600000001");
    }

    @Test
    void saveTakesTheSingleDefaultLabourStatusAndSubmitShowsTheSuccessPage() throws IOException {
        List<String> lines = run("save_submit");
        has(lines, "[htm_quitapplyemp_mob] status VIEW", "[htm_quitapplyemp_mob] refresh",
                "~ htm_quitapply#7000000001 ba_e_laborrelstatus: null -> 离职#7200000001",
                "~ htm_quitapply#7000000001 billstatus: A -> B", "[htm_operatesuccess] label lbl_content = 您的离职申请已成功提交。");
        // After submit the success page replaces the application in the current form, getting view
        // type and the bill id as parameters.
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("[htm_quitapplyemp_mob] open htm_operatesuccess InCurrentForm ")
                && l.contains("\"type\":\"view\"") && l.contains("\"id\":7000000001") && l.endsWith("target=htm_quitapplyemp_mob")));
        // two candidate statuses for the action: none is taken
        assertEquals("[htm_quitapplyemp_mob] value ba_e_laborrelstatus = null", lines.get(lines.indexOf("store changes:") - 1));
    }
}
