/*
 * Replays the guide scenario in each test and checks three things: the viewer shows the stored
 * HTML, an empty editor cancels save with an error, and the edited content is saved. A copy opened
 * last must not be marked as changed after its first bind.
 */
package kd.hr.htm.formplugin.config.guide;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

import stub.host.Host;
import stub.host.Runner;

class QuitGuidePluginTest {

    /**
     * Returns a fresh replay's transcript.
     */
    private List<String> run() throws Exception {
        return Runner.run(Paths.get("src/test/resources/scenarios/basedata/guide.json"));
    }

    @Test
    void theGuideShowsTheStoredText() throws Exception {
        assertTrue(run().contains("[htm_quitguideview] html htmlap = <p>请先交接工作</p>"));
    }

    @Test
    void anEmptyEditorBlocksTheOperationAndTheEditorTextIsSaved() throws Exception {
        List<String> lines = run();
        assertTrue(lines.contains("[htm_quitguide] error: 指引信息不能为空。"));
        assertTrue(lines.contains("[htm_quitguide] operation save: cancelled"));
        // The content_tag change line shows the old and new HTML, which proves the editor text
        // reached the saved record.
        assertTrue(lines.contains("~ htm_quitguide#7400000001 content_tag: <p>请先交接工作</p> -> <p>请先归还电脑</p>"));
    }

    @Test
    void aCopyIsUnchangedAfterItsFirstBind() throws Exception {
        run();
        // Host.lastView() is the most recently opened view, which this scenario takes to be the
        // copy.
        assertFalse(Host.lastView().getModel().getDataChanged());
    }
}
