package kd.hr.htm.formplugin.mobile;

import static kd.hr.htm.formplugin.mobile.MobileApprovalTest.has;
import static kd.hr.htm.formplugin.mobile.MobileApprovalTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The employee's mobile quit application (E1 to E4, E6 to E10). */
class MobileApplyTest {

    @Test
    void viewShowsHeaderDerivedDatesAndAttachmentPlaceholder() throws IOException {
        List<String> lines = run("E2_layout");
        has(lines, "[htm_quitapplyemp_mob] visible true: flex_apply", "[htm_quitapplyemp_mob] label lbltitle = 张三的离职申请单",
                "[htm_quitapplyemp_mob] label lblbillno = QA001", "[htm_quitapplyemp_mob] label lblexpectquitdate = 2025-06-30",
                "[htm_quitapplyemp_mob] metadata lblbillstatus: 暂存", "[htm_quitapplyemp_mob] label personno = E001",
                "[htm_quitapplyemp_mob] image attachmentdefaultimage = /images/mobile/emotion/hr_wsjcard_112_64.png",
                "[htm_quitapplyemp_mob] label noattachment = 暂无附件", "[htm_quitapplyemp_mob] visible true: defaultflex",
                "[htm_quitapplyemp_mob] value b_effectivedate = 2025-07-01", "[htm_quitapplyemp_mob] value bb_a_startdate = 2025-07-01");
        assertEquals("store changes:", lines.get(lines.size() - 1));
    }

    @Test
    void reasonPickersOfferOnlyQuitReasons() throws IOException {
        has(run("E9_save_submit"), "[htm_quitapplyemp_mob] f7 personreason: caption=null filters=[id in [7600000001]] cancelled=false",
                "[htm_quitapplyemp_mob] f7 chgreason rows: 个人发展#7600000001");
    }

    @Test
    void saveTakesTheSingleDefaultLabourStatusAndSubmitShowsTheSuccessPage() throws IOException {
        List<String> lines = run("E9_save_submit");
        has(lines, "[htm_quitapplyemp_mob] status VIEW", "[htm_quitapplyemp_mob] refresh",
                "~ htm_quitapply#7000000001 ba_e_laborrelstatus: null -> 离职#7200000001",
                "~ htm_quitapply#7000000001 billstatus: A -> B", "[htm_operatesuccess] label lbl_content = 您的离职申请已成功提交。");
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("[htm_quitapplyemp_mob] open htm_operatesuccess InCurrentForm ")
                && l.contains("\"type\":\"view\"") && l.contains("\"id\":7000000001") && l.endsWith("target=htm_quitapplyemp_mob")));
        // two candidate statuses for the action: none is taken
        assertEquals("[htm_quitapplyemp_mob] value ba_e_laborrelstatus = null", lines.get(lines.indexOf("store changes:") - 1));
    }
}
