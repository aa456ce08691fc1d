/*
 * Checks batch termination from the quit list. The list's terminate action opens the
 * htm_termquitapplybatch dialog, which reports fit and unfit counts, can export the unfit reasons
 * as a workbook, and returns the chosen reason to the list. The list then runs the terminate
 * operation on the fit bills. run and has are imported statically from QuitApplyListPluginTest.
 * Later tests open the dialog or call the operation directly after open.json has set up the data.
 */
package kd.hr.htm.formplugin.apply;

import static kd.hr.htm.formplugin.apply.QuitApplyListPluginTest.has;
import static kd.hr.htm.formplugin.apply.QuitApplyListPluginTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ShowType;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import stub.host.Host;
import stub.host.Store;
import stub.host.Transcript;

/** Batch terminate from the list, its confirm dialog and the terminate rules. */
class QuitTerminatinFormServiceTest {

    @Test
    void terminatesTheFitBills() throws IOException {
        List<String> lines = run("terminate.json");
        assertTrue(has(lines, "open htm_termquitapplybatch Modal status=ADDNEW pk=null caption=终止离职流程"));
        // The counts are consistent: 3 selected equals 2 fit plus 1 not fit.
        assertTrue(has(lines, "\"lbl_allnum\":\"共选择3条数据，其中：\",\"lbl_fit\":\"条符合条件，可操作终止，\",\"lbl_fitnum\":\"2\","
                + "\"lbl_nofit\":\"条不符合条件，将为你跳过\",\"lbl_nofitnum\":\"1\"} callback=terminate"));
        // The two has calls can match different lines; each fragment only has to appear somewhere.
        assertTrue(has(lines, "{\"billno\":\"Q001\",\"failreason\":\"") && has(lines, "不能终止"));
        assertTrue(has(lines, "\"ifallowdelete\":\"否\",\"name\":\"张三\"}"));
        assertTrue(has(lines, "[htm_quitapply] success: 终止成功"));
        // Both fit bills get the same three changes, taken from the reason and detail returned by
        // the dialog.
        for (String bill : new String[] {"4000000003", "4000000005"}) {
            assertTrue(lines.contains("~ htm_quitapply#" + bill + " quitstatus: 1 -> 2"));
            assertTrue(lines.contains("~ htm_quitapply#" + bill + " terminationreason: null -> 员工撤回离职#7000000001"));
            assertTrue(lines.contains("~ htm_quitapply#" + bill + " terminationdetail: null -> 员工决定留任"));
        }
        // The unfit bill 4000000001 appears in no line at all, so nothing about it changes.
        assertFalse(has(lines, "htm_quitapply#4000000001"));
    }

    @Test
    void laysOutTheDialog() throws IOException {
        List<String> lines = run("terminate.json");
        assertTrue(lines.contains("[htm_termquitapplybatch] metadata lbl_allnum: 共选择3条数据，其中："));
        assertTrue(lines.contains("[htm_termquitapplybatch] metadata lbl_nofitnum: 1"));
        assertFalse(has(lines, "[htm_termquitapplybatch] visible false"));
        // Opening the confirm page directly with lbl_fitnum "0" hides both the confirm and the
        // exportexcel buttons.
        Host.open("htm_batchconfirm", null, null, Map.of("lbl_final", "已完成", "lbl_fitnum", "0"), ShowType.Modal);
        assertTrue(Transcript.contains("[htm_batchconfirm] metadata lbl_final: 已完成"));
        assertTrue(Transcript.contains("[htm_batchconfirm] visible false: confirm"));
        assertTrue(Transcript.contains("[htm_batchconfirm] visible false: exportexcel"));
    }

    @Test
    void exportsAWorkbook(@TempDir Path dir) throws IOException {
        // Points the export at the JUnit temp directory. The property is cleared in finally, even
        // if the run throws, so later tests do not inherit it.
        System.setProperty("host.export.dir", dir.toString());
        try {
            run("terminate.json");
        } finally {
            System.clearProperty("host.export.dir");
        }
        // The workbook is written under a fixed name in that directory, and the dialog logs a
        // download action with the same path.
        Path file = dir.resolve("终止操作确认数据.xlsx");
        assertTrue(Transcript.contains("[htm_termquitapplybatch] client action download: " + file));
        // try-with-resources closes both the stream and the workbook. Row 0 holds the headers, and
        // cell 2 there must be the allow-termination header. Cell 3 of row 1 carries the failure
        // reason.
        try (InputStream in = Files.newInputStream(file); XSSFWorkbook book = new XSSFWorkbook(in)) {
            Sheet sheet = book.getSheetAt(0);
            assertEquals("是否允许终止", sheet.getRow(0).getCell(2).getStringCellValue());
            assertTrue(sheet.getRow(1).getCell(3).getStringCellValue().contains("不能终止"));
        }
    }

    @Test
    void returnsTheConfirmation() throws IOException {
        List<String> lines = run("terminate.json");
        assertTrue(has(lines, "[htm_termquitapplybatch] return to parent: {\"isconfirm\":true,\"terminationdetail\":\"员工决定留任\""));
        assertTrue(has(lines, "\"terminationreason.id\":7000000001}"));
        assertTrue(lines.contains("[htm_termquitapplybatch] closed"));
    }

    @Test
    void noFitBillLocksTheDialogAndClosingChangesNothing() throws IOException {
        run("open.json");
        FormView list = Host.view("htm_quitapply");
        // Rows 0 and 4 are both unfit, so the fit count is 0. The dialog then hides confirm and
        // its panel and disables the reason fields.
        Host.select(list, null, 0, 4);
        Host.itemClick(list, "terminate");
        assertTrue(Transcript.contains("\"lbl_fitnum\":\"0\""));
        assertTrue(Transcript.contains("[htm_termquitapplybatch] visible false: confirm"));
        assertTrue(Transcript.contains("[htm_termquitapplybatch] visible false: flexpanelap4"));
        assertTrue(Transcript.contains("[htm_termquitapplybatch] enable false: terminationreason, terminationdetail"));
        assertTrue(Transcript.contains("[htm_termquitapplybatch] metadata btn_cancel"));
        // Closing the dialog with null returns nothing, so no terminate operation succeeds.
        Host.close(Host.view("htm_termquitapplybatch"), null);
        assertNull(list.getPageCache().get("org_cache"));
        assertFalse(Transcript.contains("operation terminate: success"));
    }

    @Test
    void allFitBillsHideTheNoFitPanel() throws IOException {
        run("open.json");
        FormView list = Host.view("htm_quitapply");
        // Rows 2 and 5 are both fit, so the unfit panel flexpanelap5 is hidden and confirm stays
        // visible.
        Host.select(list, null, 2, 5);
        Host.itemClick(list, "terminate");
        assertTrue(Transcript.contains("\"lbl_fitnum\":\"2\""));
        assertTrue(Transcript.contains("[htm_termquitapplybatch] visible false: flexpanelap5"));
        assertFalse(Transcript.contains("visible false: confirm"));
    }

    @Test
    void onlyPendingBillsInApprovalOrReturnedAreTerminated() throws IOException {
        run("open.json");
        // Bypasses the dialog. The confirm flag and the returnData JSON are supplied as option
        // variables and passed straight to the terminate operation.
        OperateOption option = OperateOption.create();
        option.setVariableValue("confirm", "1");
        option.setVariableValue("returnData", "{\"terminationdetail\":\"撤回\"}");
        OperationResult result = OperationServiceHelper.executeOperate("terminate", "htm_quitapply",
                new Object[] {4000000006L, 4000000007L}, option);
        // Exactly one error comes back, for 4000000006, mentioning the pending status, and that
        // bill's quitstatus is 3 afterwards. The other bill moves to 2 and takes its detail from
        // returnData.
        assertTrue(result.getAllErrorOrValidateInfo().get(0).getMessage().contains("待离职"));
        assertEquals(1, result.getAllErrorOrValidateInfo().size());
        assertEquals("3", Store.load("htm_quitapply", 4000000006L).getString("quitstatus"));
        assertEquals("2", Store.load("htm_quitapply", 4000000007L).getString("quitstatus"));
        assertEquals("撤回", Store.load("htm_quitapply", 4000000007L).getString("terminationdetail"));
    }
}
