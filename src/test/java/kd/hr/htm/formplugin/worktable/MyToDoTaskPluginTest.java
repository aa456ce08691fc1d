package kd.hr.htm.formplugin.worktable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The current user's open coop and interview tasks. */
class MyToDoTaskPluginTest {
    private static Scenario scenario;

    @BeforeAll
    static void play() {
        scenario = new Scenario("mytodotask");
    }

    /**
     * Of the user's processing coop tasks on pending or resigned quits, two quit today, one of them was made in 2020;
     * a third quits and was made on the day after the range ends, which leaves it out. The interview count takes the
     * coop tasks' instances (left as the code has it), so the open interview counts 0.
     */
    @Test
    void countsByTheDateChosen() {
        scenario.from(0).then("label cooptasklabel = 2", "label interviewtasklabel = 0", "label cooptasklabel = 1",
                "visible true: daterange", "label cooptasklabel = 3", "visible false: daterange");
    }

    /** The counts open the handling lists with the worktable's org choice and the date filter. */
    @Test
    void countOpensTheHandlingList() {
        scenario.from(0).then("open htm_coophandle MainNewTabPage status=null pk=null caption=null params={} list filters=["
                + "quitapply.bb_a_tid.adminorg in [6100000001] and (quitapply.org in [6000000001]), quitapply.contractenddate >= [",
                "open htm_interviewhandle MainNewTabPage status=null pk=null caption=null params={} list filters=["
                + "quitapply.bb_a_tid.adminorg in [6100000001] and (quitapply.org in [6000000001])]");
    }
}
