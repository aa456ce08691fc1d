package kd.hr.htm.formplugin.worktable;

import org.junit.jupiter.api.Test;

/** The calendar card's own params. */
class QuitCalendarPluginTest {

    /** The user's primary assignment calendar and the app always; the worktable's org choice only below one. */
    @Test
    void passesCalendarAndOrgChoice() {
        new Scenario("quitcalendar").then("param wpId = 3700000001", "param app = \"htm\"", "param params = null",
                "param wpId = 3700000001", "param params = {\"bb_a_tid.adminorg\":\"[6100000001]\",\"org\":\"[6000000001]\"}");
    }
}
