/*
 * Seeds six quit application bills into the stub store before each test. It runs the terminate and
 * submiteffect operations through OperationServiceHelper with the confirm variable set to 1. It
 * then checks the validation messages, joined with "|", and the status each bill is left in.
 * Host.reset runs before Store.seed, so every test starts from the same six bills.
 */
package kd.hr.htm.formplugin.apply;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import stub.host.Host;
import stub.host.Store;

/** Status guards of the terminate and submit-effect operations of the quit application. */
class QuitApplyRulesTest {

    @BeforeEach
    void seed() {
        Host.reset();
        // Each bill is given as id, billstatus, quitstatus and contractenddate; bill 4 is the only
        // one seeded without a date.
        Store.seed("htm_quitapply", List.of(bill(1, "B", "1", "2024-06-30"), bill(2, "D", "1", "2024-06-30"),
                bill(3, "G", "1", "2999-06-30"), bill(4, "A", "1", null), bill(5, "C", "3", "2024-06-30"),
                bill(6, "A", "1", "2024-06-30")));
    }

    private static Map<String, Object> bill(long id, String billStatus, String quitStatus, String date) {
        // The Map.of result is copied into a HashMap because Map.of maps are immutable, and the
        // put below needs a mutable map.
        Map<String, Object> bill = new HashMap<>(Map.of("id", id, "billno", "Q" + id, "billstatus", billStatus,
                "quitstatus", quitStatus, "bb_em_tid", Map.of("id", 3000000001L)));
        // A null date leaves the contractenddate key absent rather than stored as null; bill 4
        // relies on this to draw the "请填写“离职日期”" message from submiteffect.
        if (date != null) {
            bill.put("contractenddate", date);
        }
        return bill;
    }

    /** Runs the operation on the bills (confirm=1); its messages joined with "|". */
    private static String run(String key, Object... ids) {
        OperateOption option = OperateOption.create();
        option.setVariableValue("confirm", "1");
        return OperationServiceHelper.executeOperate(key, "htm_quitapply", ids, option).getAllErrorOrValidateInfo()
                .stream().map(IOperateInfo::getMessage).collect(Collectors.joining("|"));
    }

    private static String status(String field) {
        // Concatenates one field of bills 1 to 6 in id order, so character n of the result is bill
        // n's value.
        return LongStream.rangeClosed(1, 6).mapToObj(id -> Store.load("htm_quitapply", id).getString(field)).collect(Collectors.joining());
    }

    @Test
    void onlyAPendingQuitInProcessIsTerminated() {
        assertEquals("单据“Q4”不是已提交、审批中或待重新提交状态，不能终止离职。|单据“Q5”不是待离职状态，不能终止离职。",
                run("terminate", 1L, 2L, 3L, 4L, 5L));
        // Tracing "222131": bills 1, 2 and 3 (billstatus B, D, G) go from 1 to 2; bill 4
        // (billstatus A) is refused and stays 1; bill 5 is refused and stays 3; bill 6 was not
        // passed and stays 1.
        assertEquals("222131", status("quitstatus"));
    }

    @Test
    void submitEffectTakesASavedOrReturnedBillWithEmployeeAndDate() {
        assertEquals("只有暂存或待重新提交的单据才能提交生效。|请填写“离职日期”。", run("submiteffect", 1L, 4L));
        assertEquals("", run("submiteffect", 3L, 6L));
        // Bills 3 and 6 both become C. Only bill 6 (contract end 2024) moves to quitstatus 3,
        // while bill 3 (contract end 2999) keeps 1. Bills 1 and 4 were refused and are unchanged.
        assertEquals("BDCACC", status("billstatus"));
        assertEquals("111133", status("quitstatus"));
    }
}
