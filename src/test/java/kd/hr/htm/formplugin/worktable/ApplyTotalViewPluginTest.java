package kd.hr.htm.formplugin.worktable;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.time.LocalDate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Quit applications counted per period and opened by status. */
class ApplyTotalViewPluginTest {
    private static Scenario scenario;

    @BeforeAll
    static void play() {
        scenario = new Scenario("applytotalview");
    }

    /** Pending bills fall on today, today-7, today+7 and 2020; the EMP draft and the other admin org's bill never count. */
    @Test
    void countsFollowThePeriodChosen() {
        LocalDate today = LocalDate.now();
        int month = 1 + (today.minusDays(7).getMonth() == today.getMonth() ? 1 : 0) + (today.plusDays(7).getMonth() == today.getMonth() ? 1 : 0);
        scenario.from(0).then("listbox listboxap items: 1=本周, 2=本月, 3=全部", "listbox listboxap active 2", "visible true: datarangedate",
                "label pendinglabel = " + month, "label resignedlabel = 1", "label terminatedlabel = 0",
                "label pendinglabel = 1", "label resignedlabel = 1", "label terminatedlabel = 0",
                "visible false: datarangedate", "label pendinglabel = 4", "label resignedlabel = 2", "label terminatedlabel = 1");
    }

    /** The list gets status and org choice as params, and the period (none for all) as filter; it holds the counted bills only (the unpermitted org's left out). */
    @Test
    void labelOpensTheListOfItsStatus() {
        scenario.from(0).then("label pendinglabel = 4", "open htm_quitapply MainNewTabPage status=null pk=null caption=null "
                + "params={\"bb_a_tid.adminorg\":\"[6100000001]\",\"org\":\"[6000000001, 6000000002]\",\"quitstatus\":\"1\"} list",
                "list rows: 4", "\"quitstatus\":\"3\"} list filters=[contractenddate >= [");
        assertFalse(scenario.has("#7000000010"));
        assertFalse(scenario.has("\"quitstatus\":\"1\"} list filters"));
    }
}
