package kd.hr.htm.formplugin.handle.sihc;

import static kd.hr.htm.formplugin.ActivityScenarios.assertShows;

import org.junit.jupiter.api.Test;

class ActivityAllocationPartPluginTest {

    /** The leaving employee's users; none for an unknown bill, an employee without user or no key. */
    @Test
    void namesTheLeavingEmployeesUsers() {
        assertShows("participant", "participants of 7200000001: [5000000002]", "participants of 7299999999: []",
                "participants of 7200000002: []", "participants of : []");
    }
}
