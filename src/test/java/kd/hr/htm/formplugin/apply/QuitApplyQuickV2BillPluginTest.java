/*
 * Runs the quick quit scenario once per class in @BeforeAll and shares its transcript across the
 * tests. The tests check three things: the placeholder operation, the confirm and the effective
 * submit that follow it; the prepared bill's date limit and org; and the closing hand-off to the
 * employee file page. The has used here is the one imported from QuitApplyCommonPluginTest.
 */
package kd.hr.htm.formplugin.apply;

import static kd.hr.htm.formplugin.apply.QuitApplyCommonPluginTest.has;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stub.host.Runner;

/** The quick quit bill (scenario apply/quick.json). */
class QuitApplyQuickV2BillPluginTest {
    /**
     * Filled once by run; the tests only read it.
     */
    private static List<String> lines;

    @BeforeAll
    static void run() throws IOException {
        lines = Runner.run(Paths.get("src/test/resources/scenarios/apply/quick.json"));
    }

    @Test
    void chainsSubmitEffectAfterThePlaceholder() {
        assertTrue(has(lines, "operation donothing_submiteffect: success", "confirm callback_quit_confirm",
                "operation submiteffect: cancelled"));
    }

    @Test
    void preparesTheQuickBill() {
        // The expected maxdate is today's date, formatted as yyyy-MM-dd in the JVM's default time
        // zone when the assertion runs.
        assertTrue(has(lines, "maxdate contractenddate = " + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertTrue(has(lines, "+ htm_quitapply#", "org=人力资源公司#6000000001"));
    }

    @Test
    void confirmsSubmitsAndReturnsToTheRoster() {
        assertTrue(has(lines, "confirm callback_quit_confirm: 确认提交离职信息？ 确定后将直接生效，请核实信息无误。",
                "answer callback_quit_confirm: Yes", "operation submiteffect: success", "[htm_quitapply_quick] closed",
                "open hspm_ermanfile MainNewTabPage status=VIEW pk=3000000002"));
        assertTrue(has(lines, "+ htm_quitapply#", "billstatus=C, applytype=3, quitstatus=3, initdatasource=quickchange"));
        // No line anywhere in the transcript may mention a save failure.
        assertFalse(has(lines, "保存失败"));
    }
}
