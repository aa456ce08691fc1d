package kd.hr.htm.business.domain.service.impl.worktable;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import kd.bos.mvc.form.FormView;
import kd.hr.htm.business.domain.service.worktable.IWorkTableServiceHelper;
import stub.host.Host;

/** The worktable's org choice (the chosen orgs are checked through MyToDoTaskPluginTest). */
class WorkTableServiceHelperImplTest {
    private final IWorkTableServiceHelper helper = IWorkTableServiceHelper.getInstance();

    /** No restriction without a worktable two views up or without a choice there. */
    @Test
    void noRestrictionWithoutAChoiceTwoViewsUp() {
        Host.reset();
        FormView worktable = Host.open("htm_worktable", null, null, null, null);
        FormView panel = Host.open(Host.parameter("htm_worktablepanel", null, null, null, null), worktable);
        FormView card = Host.open(Host.parameter("htm_card", null, null, null, null), panel);
        assertNull(helper.getOrgFilter(panel, "adminorg", "org"));
        assertNull(helper.getOrgFilter(card, "adminorg", "org"));
    }
}
