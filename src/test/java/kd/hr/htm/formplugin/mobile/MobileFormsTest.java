/*
 * Checks the mobile activity card and the success page by replaying the activitycard and success
 * scenarios through the shared run and has helpers, asserting on shown values and on the order of
 * closes and opens.
 */
package kd.hr.htm.formplugin.mobile;

import static kd.hr.htm.formplugin.mobile.MobileApprovalTest.has;
import static kd.hr.htm.formplugin.mobile.MobileApprovalTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The activity card and the success page. */
class MobileFormsTest {

    @Test
    void activityCardShowsStatusDateCaptionAndHandlers() throws IOException {
        List<String> lines = run("activitycard");
        has(lines, "[htm_activitypanelmob] metadata lbl_status: 已完成", "[htm_activitypanelmob] label title_time = 处理日期：",
                "[htm_activitypanelmob] visible true: vector_finish", "[htm_activitypanelmob] metadata panel_handler: 李四, 王五",
                "[htm_activitypanelmob] metadata lbl_status: 处理中", "[htm_activitypanelmob] visible true: vector_pending",
                "[htm_activitypanelmob] visible false: panel_handler");
        // The handling-date caption must be set on exactly one line in the whole transcript.
        assertEquals(1, lines.stream().filter(l -> l.contains("title_time")).count());
    }

    @Test
    void successPageShowsItsTextAndOpensTheApplicationUntilItCloses() throws IOException {
        List<String> lines = run("success");
        has(lines, "[htm_operatesuccess] caption 我要离职", "[htm_operatesuccess] label lbl_content = 您的离职申请已成功提交。",
                "[htm_operatesuccess] image img = images/mobile/emotion/gyl_success_3336_192.png",
                "[htm_operatesuccess] visible false: btnnewbill", "[htm_operatesuccess] visible false: btnviewbill, panel_tip");
        // Closing the application form must be followed directly by the success page closing.
        int closed = lines.indexOf("[htm_quitapplyemp_mob] closed");
        assertEquals("[htm_operatesuccess] closed", lines.get(closed + 1));
        // The success page must open the application as a floating form with the close callback
        // exactly twice, with no pk and no params.
        assertEquals(2, lines.stream().filter(l -> l.equals("[htm_operatesuccess] open htm_quitapplyemp_mob Floating status=VIEW pk=null"
                + " caption=null params={} callback=CLOSE_PAGE_QUIT_APPLY_EMP_MOB")).count());
    }
}
