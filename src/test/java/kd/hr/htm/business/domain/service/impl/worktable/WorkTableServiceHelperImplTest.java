/*
 * Checks how the worktable helper reads id list texts and when getOrgFilter limits a view to the
 * orgs chosen on the worktable.
 */
package kd.hr.htm.business.domain.service.impl.worktable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.mvc.form.FormView;
import kd.hr.htm.business.domain.service.worktable.IWorkTableServiceHelper;
import stub.host.Host;

/** The worktable's org choice and id list texts. */
class WorkTableServiceHelperImplTest {
    private final IWorkTableServiceHelper helper = IWorkTableServiceHelper.getInstance();

    @Test
    void readsIdListTexts() {
        // A bracketed list and a plain comma list give the same kind of result.
        assertEquals(Arrays.asList(1L, 2L), helper.getMulBaseDataIdListByStr("[1, 2]"));
        assertEquals(Arrays.asList(3L, 4L), helper.getMulBaseDataIdListByStr("3,4"));
        // A blank text gives an empty list.
        assertEquals(Collections.emptyList(), helper.getMulBaseDataIdListByStr(" "));
    }

    /** No restriction without a worktable two views up or without a choice there; only the orgs chosen otherwise. */
    @Test
    void restrictsToTheChoiceTwoViewsUp() {
        // Clears the views opened by earlier tests.
        Host.reset();
        // Each later view is opened with the one before as its parent, so the card is two views
        // below the worktable.
        FormView worktable = Host.open("htm_worktable", null, null, null, null);
        FormView panel = Host.open(Host.parameter("htm_worktablepanel", null, null, null, null), worktable);
        FormView card = Host.open(Host.parameter("htm_card", null, null, null, null), panel);
        // The panel is only one view below the worktable, so it gets no filter.
        assertNull(helper.getOrgFilter(panel, "adminorg", "org"));
        // The card is two views below, but no org is chosen yet.
        assertNull(helper.getOrgFilter(card, "adminorg", "org"));
        // The choice lives in the worktable's page cache under org.id as a bracketed id list; the
        // third argument names the filtered field.
        worktable.getPageCache().put("org.id", "[6000000001]");
        assertEquals("org in [6000000001]", helper.getOrgFilter(card, "adminorg", "org").toString());
    }
}
