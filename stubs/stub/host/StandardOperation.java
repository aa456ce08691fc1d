// Part of the host stand-in (not the platform's code): the standard bill operations. save stores the
// bill; submit (billstatus A or G -> B), unsubmit (B -> A) and audit (B -> C) check the status first;
// delete removes the bill.
package stub.host;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;

final class StandardOperation extends AbstractOperationServicePlugIn {
    private static final Map<String, String> FROM = Map.of("submit", "AG", "unsubmit", "B", "audit", "B");
    private static final Map<String, String> TO = Map.of("submit", "B", "unsubmit", "A", "audit", "C");
    private static final Map<String, String> NAMES = Map.of("submit", "提交", "unsubmit", "撤销", "audit", "审核");
    private final String type;
    private final String entity;

    StandardOperation(String type, String entity) {
        this.type = type;
        this.entity = entity;
    }

    @Override
    public void validate(DynamicObject bill) {
        String status = bill.getString("billstatus");
        if (FROM.containsKey(type) && (status == null || status.isEmpty() || !FROM.get(type).contains(status))) {
            addError(bill, "单据“" + bill.getString("billno") + "”的状态为“" + status + "”，不能" + NAMES.get(type) + "。");
        }
    }

    @Override
    public void execute(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            if ("delete".equals(type)) {
                Store.delete(entity, bill.getPkValue());
                continue;
            }
            if (TO.containsKey(type)) {
                bill.set("billstatus", TO.get(type));
            }
            Store.save(bill);
        }
    }
}
