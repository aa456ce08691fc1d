/*
 * Replays JSON scenarios from the applylist folder through the stub host and checks the list
 * plugin for quit applications. Most tests assert on the transcript lines that Runner returns.
 * Others read the page caches and filter columns of the ListView instances the host opened, or the
 * bill records in Store. The last three tests start from a scenario or from Host.reset(), then
 * drive the host themselves. They select rows and click toolbar items, then query Transcript and
 * Store. Other test classes import run and has statically, so changing their signatures affects
 * them too.
 */
package kd.hr.htm.formplugin.apply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import stub.host.Host;
import stub.host.Runner;
import stub.host.Store;
import stub.host.Transcript;

/** The quit application list. */
class QuitApplyListPluginTest {

    /**
     * The path is relative to the working directory, so the tests must run from the module root.
     * The result is the transcript the runner produced for that scenario.
     */
    static List<String> run(String scenario) throws IOException {
        return Runner.run(Paths.get("src/test/resources/scenarios/applylist", scenario));
    }

    /**
     * Matches substrings, not whole lines. For example, has(lines, "billno=Q005") is true for the
     * line "row 0 #4000000005: billno=Q005". It is false for an empty list.
     */
    static boolean has(List<String> lines, String text) {
        return lines.stream().anyMatch(line -> line.contains(text));
    }

    /**
     * Keeps only ListView instances, in the order Host.views() yields them, and indexes into that
     * array. An index past the number of lists throws ArrayIndexOutOfBoundsException.
     */
    static ListView list(int index) {
        return (ListView) Host.views().stream().filter(ListView.class::isInstance).toArray()[index];
    }

    @Test
    void hidesEmployeeDrafts() throws IOException {
        List<String> lines = run("list.json");
        assertTrue(has(lines, "[htm_quitapply] list rows: 5"));
        // Q004 must be absent from every transcript line, not only from the row dump.
        assertFalse(has(lines, "Q004"));
        assertTrue(has(lines, "billno=Q005, bb_em_tid.name=李四, applytype=2, billstatus=D"));
    }

    @Test
    void cachesTheOnlyMainOrg() throws IOException {
        run("list.json");
        // The first list stores the single org id as a bracketed string. The second list has no
        // org_cache entry at all: get returns null, not an empty value.
        assertEquals("[6000000001]", list(0).getPageCache().get("org_cache"));
        assertEquals(null, list(1).getPageCache().get("org_cache"));
    }

    @Test
    void presetsFiltersFromTheOverview() throws IOException {
        List<String> lines = run("list.json");
        assertTrue(has(lines, "filter defaults: empmanageadminorg.name=[6100000001, 6100000009], quitstatus=[1]"));
        // The id preset as a default, 6100000009, must also be one of the combo items of the first
        // filter column, so the preset value can be chosen.
        CommonBaseDataFilterColumn column = (CommonBaseDataFilterColumn) list(1).getFilterColumns().get(0);
        assertTrue(column.getComboItems().stream().anyMatch(item -> "6100000009".equals(item.getValue())));
    }

    @Test
    void presetsFiltersFromTheCalendar() throws IOException {
        List<String> lines = run("list.json");
        assertTrue(has(lines, "filter defaults: billstatus=[D, B, C], contractenddate=[2024-06-15, 2024-06-15]"));
        assertTrue(has(lines, "row 0 #4000000005: billno=Q005"));
    }

    @Test
    void opensTheBillFromTheEmployeeName() throws IOException {
        List<String> lines = run("list.json");
        assertTrue(has(lines, "open htm_quitapply MainNewTabPage status=VIEW pk=4000000002 caption=代离职申请-李四"));
        assertTrue(has(lines, "open htm_quitapply MainNewTabPage status=VIEW pk=4000000005 caption=员工离职申请-李四"));
    }

    @Test
    void startsANewProxyApplication() throws IOException {
        List<String> lines = run("list.json");
        assertTrue(has(lines, "open htm_quitapply MainNewTabPage status=ADDNEW pk=null caption=新增代离职申请"));
    }

    @Test
    void submitsAfterTheValidationPass() throws IOException {
        List<String> lines = run("submit.json");
        assertTrue(has(lines, "open htm_mulcommitconfirm Modal"));
        // The three JSON fragments must add up: sumlabel 3 equals coincidentlabel 2 plus
        // incongruentlabel 1.
        assertTrue(has(lines, "\"coincidentlabel\":2,"));
        assertTrue(has(lines, "\"filename\":\"提交确认数据\""));
        assertTrue(has(lines, "\"incongruentlabel\":1,\"sumlabel\":3}"));
        assertTrue(has(lines, "\"islegal\":\"否\",\"name\":\"王五\""));
        assertTrue(has(lines, "[htm_quitapply] success: 提交成功"));
        // lines.contains compares whole lines exactly, unlike has.
        assertTrue(lines.contains("~ htm_quitapply#4000000001 billstatus: A -> B"));
        assertTrue(lines.contains("~ htm_quitapply#4000000002 billstatus: A -> B"));
    }

    @Test
    void revokesSubmission() throws IOException {
        List<String> lines = run("submit.json");
        assertTrue(has(lines, "confirm callback_unsubmit: 选中的数据撤销后，将终止全部离职流程或回到“暂存”状态，是否继续？"));
        assertTrue(has(lines, "[htm_quitapply] success: 撤销成功"));
        assertTrue(lines.contains("~ htm_quitapply#4000000003 billstatus: B -> A"));
        assertTrue(has(lines, "open htm_muluncommitconfirm Modal"));
        assertTrue(has(lines, "\"coincidentlabel\":2,"));
        assertTrue(has(lines, "\"filename\":\"撤销确认数据\""));
        assertTrue(has(lines, "\"incongruentlabel\":1,\"sumlabel\":3}"));
        // The revoke both succeeds for some bills and reports Q005 as an error, so one selection
        // can give both outcomes.
        assertTrue(has(lines, "[htm_quitapply] error: 单据“Q005”的状态为“D”，不能撤销。"));
    }

    @Test
    void oneBillIsSubmittedAtOnceOrShowsItsError() throws IOException {
        run("open.json");
        FormView list = Host.view("htm_quitapply");
        Host.select(list, null, 2);
        Host.itemClick(list, "donoting_submitlist");
        // Row 2 of the opened list is bill Q003, which is refused because of its status.
        assertTrue(Transcript.contains("error: 单据“Q003”的状态为“B”，不能提交。"));
        Host.select(list, null, 5);
        Host.itemClick(list, "donoting_submitlist");
        // Row 5 holds a single fit bill, which submits without the callback_submit confirm. Store
        // then shows status B for 4000000007.
        assertFalse(Transcript.contains("confirm callback_submit"));
        assertTrue(Transcript.contains("success: 提交成功"));
        assertEquals("B", Store.load("htm_quitapply", 4000000007L).getString("billstatus"));
    }

    @Test
    void revokeTakesAtMostOneHundredBills() {
        // Starts from an empty host instead of a scenario, so the seeded rows below are the list's
        // data.
        Host.reset();
        List<Map<String, Object>> rows = new ArrayList<>();
        // range(0, 101) builds 101 rows, Q0 to Q100, all with status B. That is one more than the
        // limit of 100 named in the error. Each Map.of is wrapped in a HashMap because Map.of maps
        // are immutable.
        IntStream.range(0, 101).forEach(i -> rows.add(new HashMap<>(Map.of("billno", "Q" + i, "billstatus", "B"))));
        Store.seed("htm_quitapply", rows);
        ListView list = Host.openList("htm_quitapply", null, null);
        list.select(IntStream.range(0, 101).toArray());
        Host.itemClick(list, "donothing_unsubmitlist");
        assertTrue(Transcript.contains("error: 单据撤销最多可选100条。"));
        // No unsubmit operation is logged, so the count check stops the action before the
        // operation runs.
        assertFalse(Transcript.contains("operation unsubmit"));
    }
}
