/*
 * Provides the two helpers the mobile test classes share and checks the approval pages of the
 * mobile quit application. run replays a scenario named by its bare file name from the mobile
 * scenario folder and returns its transcript. has asserts that each expected line is present as an
 * exact whole line. Each test runs its scenario afresh, then checks exact positions relative to
 * operation lines or to the store-changes header.
 */
package kd.hr.htm.formplugin.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

import stub.host.Runner;

/** The approval pages of the mobile quit application. */
class MobileApprovalTest {

    /**
     * Package-private and static so MobileApplyTest and MobileFormsTest can import it statically;
     * "auditflow" becomes src/test/resources/scenarios/mobile/auditflow.json, resolved against the
     * working directory.
     */
    static List<String> run(String scenario) throws IOException {
        return Runner.run(Paths.get("src/test/resources/scenarios/mobile/" + scenario + ".json"));
    }

    /**
     * Presence only: order is not checked and a line expected twice is satisfied by one
     * occurrence.
     */
    static void has(List<String> lines, String... expected) {
        for (String line : expected) {
            // The message supplier builds the text only on failure, naming the missing line and
            // dumping the whole transcript.
            assertTrue(lines.contains(line), () -> line + " not in " + lines);
        }
    }

    @Test
    void auditPageFoldsTheTransferSectionAndTitlesTheWorkflowPage() throws IOException {
        List<String> lines = run("auditflow");
        // On opening, the audit page hides the transfer section, and the workflow page takes the
        // applicant's image and a title built from the name.
        has(lines, "[htm_quitapplyaudit_mob] visible false: aermanheadpane, aermanpane, bb_a_tid.persongroup, ermanpanelup",
                "[wf_approvalpage_mob] image applierimg = http://localhost/images/lisi.png",
                "[wf_approvalpage_mob] label billname = 李四的离职申请单",
                "[htm_quitapplyaudit_mob] label noattachment = 暂无附件");
        // Unfolding the transfer section must show exactly the four controls hidden at opening, on
        // the line right after the operation.
        int down = lines.indexOf("[htm_quitapplyaudit_mob] operation donothing_ermandown: success");
        assertEquals("[htm_quitapplyaudit_mob] visible true: aermanheadpane, aermanpane, bb_a_tid.persongroup, ermanpanelup",
                lines.get(down + 1));
        // Folding and unfolding the application section hide and then show the same four controls.
        int applyDown = lines.indexOf("[htm_quitapplyaudit_mob] operation donothing_applydown: success");
        assertEquals("[htm_quitapplyaudit_mob] visible false: delayreason, isviewflow, attachap, panelup", lines.get(applyDown + 1));
        int applyUp = lines.indexOf("[htm_quitapplyaudit_mob] operation donothing_applyup: success");
        assertEquals("[htm_quitapplyaudit_mob] visible true: delayreason, isviewflow, attachap, panelup", lines.get(applyUp + 1));
    }

    @Test
    void theWorkflowPageLosesItsWithdrawButton() throws IOException {
        List<String> lines = run("auditflow");
        // The withdraw button must be hidden exactly twice in this transcript.
        assertEquals(2, lines.stream().filter("[wf_approvalpage_mob] visible false: mtoolbarap_withdraw"::equals).count());
    }

    @Test
    void hrApprovalToHandlePastesOrgsLimitsActionsAndChecksDates() throws IOException {
        List<String> lines = run("hrapproval");
        has(lines, "[htm_quitapplyhr_mob] status EDIT", "[htm_quitapplyhr_mob] required true: bb_a_manageadminorg",
                "[htm_quitapplyhr_mob] required true: affaction", "[htm_quitapplyhr_mob] value bb_a_manageadminorgbo = 研发部#6100000001",
                "[htm_quitapplyhr_mob] value bb_a_manageadminorg = 研发部#7030000002",
                "[htm_quitapplyhr_mob] f7 affaction: caption=null filters=[id in [7100000001]] cancelled=false",
                "[htm_quitapplyhr_mob] f7 bb_a_org: caption=人事管理组织 filters=[] cancelled=false",
                "[htm_quitapplyhr_mob] value bb_a_org = 销售公司#7060000001", "[htm_quitapplyhr_mob] error: “离职日期”应晚于或等于“入职日期”。",
                "[htm_quitapplyhr_mob] value contractenddate = null", "[htm_quitapplyhr_mob] value lastworkdate = 2025-07-10");
        // Exactly three last-work-day errors are expected, so each date edit that breaks the rule
        // reports once.
        assertEquals(3, lines.stream().filter("[htm_quitapplyhr_mob] error: 最后工作日应早于或等于离职日期。"::equals).count());
    }

    @Test
    void superiorApprovalToHandleFillsQuitInfoFromTheEmployeesOwn() throws IOException {
        // When opened from a to-do, the quit date becomes required and the quit info is filled
        // from the employee's own application values.
        List<String> lines = run("supapproval");
        has(lines, "[htm_quitapplysup_mob] status EDIT", "[htm_quitapplysup_mob] required true: contractenddate",
                "[htm_quitapplysup_mob] value contractenddate = 2025-09-30", "[htm_quitapplysup_mob] value lastworkdate = 2025-09-30",
                "[htm_quitapplysup_mob] value chgreason = 个人发展#7600000001", "[htm_quitapplysup_mob] value quitreasondetail = 家庭原因",
                "[htm_quitapplysup_mob] value whereabouts = 回老家", "[htm_quitapplysup_mob] error: 最后工作日应早于或等于离职日期。",
                "[htm_quitapplysup_mob] error: 最后工作日应晚于或等于入职日期。");
        // opened outside a to-do: no defaults, but edit status after binding
        int end = lines.indexOf("store changes:");
        assertEquals(List.of("[htm_quitapplysup_mob] status EDIT", "[htm_quitapplysup_mob] value contractenddate = null"),
                lines.subList(end - 2, end));
    }

    @Test
    void finalApprovalToHandleEditsWithRequiredDateAndCaptionedPickers() throws IOException {
        List<String> lines = run("superapproval");
        has(lines, "[htm_quitapplysuper_mob] status EDIT", "[htm_quitapplysuper_mob] required true: contractenddate",
                "[htm_quitapplysuper_mob] visible true: ermanpaneldown",
                "[htm_quitapplysuper_mob] label lbltitle = 李四的离职申请单",
                "[htm_quitapplysuper_mob] f7 bb_a_manageadminorg: caption=挂靠行政组织 filters=[] cancelled=false",
                "[htm_quitapplysuper_mob] f7 bb_a_org: caption=人事管理组织 filters=[] cancelled=false",
                "[htm_quitapplysuper_mob] f7 bb_a_empgroup: caption=人事人员组 filters=[] cancelled=false");
        // Unfolding on the final-approval page must show the same four transfer controls that the
        // audit page toggles.
        int up = lines.indexOf("[htm_quitapplysuper_mob] operation donothing_ermanup: success");
        assertEquals("[htm_quitapplysuper_mob] visible true: aermanheadpane, aermanpane, bb_a_tid.persongroup, ermanpanelup",
                lines.get(up + 1));
    }

    @Test
    void blacklistFlagShowsTypeAndReasonAndRecordsTheOperator() throws IOException {
        List<String> lines = run("blacklist");
        has(lines, "[htm_quitapplyhr_mob] required true: toblacklistid",
                "[htm_quitapplyhr_mob] value toblacklistoperator = 管理员#5000000001",
                "[htm_quitapplyhr_mob] value toblacklistreasondes = null");
        // The blacklist id is cleared on the line just before the reason description is cleared.
        int off = lines.indexOf("[htm_quitapplyhr_mob] value toblacklistreasondes = null");
        assertEquals("[htm_quitapplyhr_mob] value toblacklistid = null", lines.get(off - 1));
        // The last three lines before the store-changes header must hide both blacklist fields,
        // clear the operator and then set the id, in that order.
        int end = lines.indexOf("store changes:");
        assertEquals(List.of("[htm_quitapplyhr_mob] visible false: toblacklistid, toblacklistreasondes",
                "[htm_quitapplyhr_mob] value toblacklistoperator = null", "[htm_quitapplyhr_mob] value toblacklistid = 严重违纪#7400000001"),
                lines.subList(end - 3, end));
    }
}
