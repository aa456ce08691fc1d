/*
 * Checks the single-termination dialog htm_termquitapply. A scenario covers the bill checks that
 * come before the reason is returned. Then the test opens the dialog itself, with the list as
 * parent, to check the permission refusal and the case with no bills. When the dialog accepts, its
 * return to the parent carries the operation name, the detail and, if chosen, the reason id.
 */
package kd.hr.htm.formplugin.apply;

import static kd.hr.htm.formplugin.apply.QuitApplyListPluginTest.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.mvc.form.FormView;
import stub.host.Host;
import stub.host.Session;
import stub.host.Transcript;

/** Confirming one termination, and its permission and empty-selection rules. */
class QuitTerminatinPluginTest {

    @Test
    void checksTheBillsBeforeReturningTheReason() throws IOException {
        List<String> lines = run("termquitapply.json");
        // Both a quit-status change and a bill-status change are reported, and the reason is still
        // returned afterwards.
        assertTrue(lines.contains("[htm_termquitapply] error: 离职状态已变更，请退出后重新操作。"));
        assertTrue(lines.contains("[htm_termquitapply] error: 单据状态已变更，请退出后重新操作。"));
        assertTrue(lines.contains("[htm_termquitapply] return to parent: "
                + "{\"operation\":\"btnok\",\"terminationdetail\":\"员工决定留任\",\"terminationreason.id\":7000000001}"));
    }

    @Test
    void withoutTheRightNothingReturnsAndWithoutBillsAllPassesEvenWithoutAReason() throws IOException {
        run("open.json");
        // Denies the permission item before the dialog opens, so clicking btnok only shows the
        // permission error.
        Session.DENIED_PERM_ITEMS.add("HRQXX0038");
        FormView dialog = open(Map.of("pkIds", List.of(4000000003L)));
        Host.set(dialog, "terminationreason", 7000000001L);
        Host.click(dialog, "btnok");
        assertTrue(Transcript.contains("[htm_termquitapply] error: 您没有“终止离职“操作的功能权限。"));
        assertFalse(Transcript.contains("return to parent"));
        // With no pkIds there are no bills to check. btnok returns an empty detail and no
        // terminationreason.id, even though no reason was chosen.
        dialog = open(Map.of());
        Host.click(dialog, "btnok");
        assertTrue(Transcript.contains("[htm_termquitapply] return to parent: {\"operation\":\"btnok\",\"terminationdetail\":\"\"}"));
    }

    /**
     * Builds a modal show parameter and opens it with the htm_quitapply view as parent, so return
     * to parent goes to that list.
     */
    private static FormView open(Map<String, Object> params) {
        FormShowParameter parameter = Host.parameter("htm_termquitapply", null, null, params, ShowType.Modal);
        return Host.open(parameter, Host.view("htm_quitapply"));
    }
}
