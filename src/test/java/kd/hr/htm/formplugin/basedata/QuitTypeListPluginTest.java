/*
 * Replays the quit type scenario and checks the list plugin. The group tree and the group F7
 * pickers offer only the quit-type groups, the new, edit and delete buttons stay hidden, and the
 * list's show parameter uses Modal. Each test replays the scenario afresh through run.
 */
package kd.hr.htm.formplugin.basedata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.form.ShowType;
import kd.bos.mvc.list.ListView;
import stub.host.Host;
import stub.host.Runner;

class QuitTypeListPluginTest {

    /**
     * Path relative to the module root; returns the replay's transcript lines.
     */
    private List<String> run() throws Exception {
        return Runner.run(Paths.get("src/test/resources/scenarios/basedata/quittype.json"));
    }

    @Test
    void treeAndGroupPickerShowOnlyQuitTypeGroupAndButtonsStayHidden() throws Exception {
        List<String> lines = run();
        // lines::toString is a message supplier, so the whole transcript is printed only when the
        // assertion fails.
        assertTrue(lines.contains("[htm_quittype] tree: 主动离职类#7200000011, 被动离职类#7200000012"), lines::toString);
        assertTrue(lines.contains("[htm_quittype] filter f7 group.name rows: 主动离职类#7200000011, 被动离职类#7200000012"));
        // hidden on bind and again after the opened bill closes
        assertEquals(2, lines.stream().filter("[htm_quittype] visible false: btnnew, btnedit, btndel"::equals).count());
    }

    @Test
    void groupPickerOfTheBillIsNarrowedAndCaptioned() throws Exception {
        List<String> lines = run();
        // The bill's group picker gets a caption and a filter on group.number, and must not be
        // cancelled.
        assertTrue(lines.contains("[htm_quittype] f7 group: caption=离职类型分组 filters=[group.number = [quitTypeGroup]] cancelled=false"));
        assertTrue(lines.contains("[htm_quittype] f7 group rows: 主动离职类#7200000011, 被动离职类#7200000012"));
    }

    @Test
    void viewModifyAndNewSetTheListParameterModal() throws Exception {
        run();
        // Takes the first ListView the host holds; findFirst().get() throws if there is none.
        ListView list = (ListView) Host.views().stream().filter(v -> v instanceof ListView).findFirst().get();
        assertEquals(ShowType.Modal, list.getFormShowParameter().getOpenStyle().getShowType());
    }
}
