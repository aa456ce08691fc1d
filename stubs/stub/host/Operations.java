// Part of the host stand-in (not the platform's code): runs operations. From a view: beforeDoOperation
// (may cancel), the operation by the type its form metadata "operations" gives, then
// afterDoOperation; without a view (service calls) only the operation. Bill operations (standard
// save, submit, unsubmit, audit, delete, or a class extending AbstractOperationServicePlugIn) check
// every bill, then run on those that passed unless onlyvalidate=true.
package stub.host;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.DefaultEntityOperate;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.MutexHelper;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;

public final class Operations {
    private static final Set<String> STANDARD = Set.of("save", "submit", "unsubmit", "audit", "delete", "refresh",
            "close", "new", "modify", "view", "donothing");
    private static final Set<String> BILL_TYPES = Set.of("save", "submit", "unsubmit", "audit", "delete");

    private Operations() {
    }

    /** Runs an operation from a view; null when a plugin cancelled it in beforeDoOperation. */
    public static OperationResult invoke(FormView view, String key, OperateOption given) {
        OperateOption option = given != null ? given : OperateOption.create();
        Object spec = spec(view.getMeta(), key);
        String type = type(key, spec);
        DefaultEntityOperate operate = new DefaultEntityOperate(key, name(key, spec), option, view);
        ListSelectedRowCollection selected = new ListSelectedRowCollection();
        if (view instanceof ListView) {
            selected.addAll(((ListView) view).getSelectedRows());
        }
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate, selected);
        Forms.fireAll(view, plugin -> plugin.beforeDoOperation(before));
        if (before.isCancel()) {
            view.print("operation " + key + ": cancelled");
            return null;
        }
        OperationResult result = run(view, key, type, option, selected);
        view.print("operation " + key + ": " + result + suffix(option));
        boolean success = result.isSuccess();
        String message = result.getMessage();
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(key, result, operate);
        Forms.fireAll(view, plugin -> plugin.afterDoOperation(after));
        if (!result.isSuccess() && result.isShowMessage() && (success || !Objects.equals(message, result.getMessage()))) {
            view.print("operation " + key + ": " + result);
        }
        return result;
    }

    /** Runs an operation without a view on the bills of the pks (types from the form or entity named). */
    public static OperationResult invokeService(String key, String entityOrFormId, Object[] pks, OperateOption given) {
        OperateOption option = given != null ? given : OperateOption.create();
        Object spec = spec(Schema.form(entityOrFormId), key);
        for (String formId : Schema.formIds()) {
            if (spec == null && entityOrFormId.equalsIgnoreCase(Schema.entityOf(formId))) {
                spec = spec(Schema.form(formId), key);
            }
        }
        String type = type(key, spec);
        String entity = Schema.entityOf(entityOrFormId);
        OperationResult result = BILL_TYPES.contains(type) || !STANDARD.contains(type)
                ? runBills(entity, key, type, option, load(entity, pks)) : new OperationResult();
        Transcript.add(entityOrFormId, "operation " + key + ": " + result + suffix(option));
        return result;
    }

    private static String suffix(OperateOption option) {
        return isTrue(option, "onlyvalidate") ? " (validate only)" : "";
    }

    private static Object spec(JSONObject meta, String key) {
        JSONObject operations = meta == null ? null : meta.getJSONObject("operations");
        if (operations != null && key != null) {
            for (String name : operations.keySet()) {
                if (name.equalsIgnoreCase(key)) {
                    return operations.get(name);
                }
            }
        }
        return null;
    }

    /** The declared type; undeclared: donothing* and unknown keys do nothing, edit is modify. */
    private static String type(String key, Object spec) {
        if (spec instanceof JSONObject) {
            return ((JSONObject) spec).getString("type");
        } else if (spec != null) {
            return spec.toString();
        } else if ("edit".equals(key)) {
            return "modify";
        }
        return STANDARD.contains(key) ? key : "donothing";
    }

    private static String name(String key, Object spec) {
        String name = spec instanceof JSONObject ? ((JSONObject) spec).getString("name") : null;
        return name != null ? name : key;
    }

    private static OperationResult run(FormView view, String key, String type, OperateOption option, ListSelectedRowCollection selected) {
        OperationResult result = new OperationResult();
        ListView list = view instanceof ListView ? (ListView) view : null;
        switch (type) {
            case "donothing":
                return result;
            case "refresh":
                refresh(view);
                return result;
            case "close":
                view.close();
                return result;
            case "new":
                if (list != null) {
                    Lists.openBill(list, null, OperationStatus.ADDNEW);
                } else {
                    if (view.getFormShowParameter() instanceof BillShowParameter) {
                        ((BillShowParameter) view.getFormShowParameter()).setPkId(null);
                    }
                    view.getFormShowParameter().setStatus(OperationStatus.ADDNEW);
                    Forms.newOrLoad(view);
                    Forms.bind(view);
                }
                return result;
            case "view":
            case "modify":
                if (list != null) {
                    Lists.openBill(list, list.getFocusRowPkId(), "view".equals(type) ? OperationStatus.VIEW : OperationStatus.EDIT);
                } else if ("modify".equals(type) && !MutexHelper.require(view, view.getEntityId(), view.getModel().getValue("id"))) {
                    result.setSuccess(false);
                    result.setMessage("数据正被他人修改，请稍后再试。");
                }
                return result;
            default:
                break;
        }
        boolean dynamic = list == null && "dynamic".equals(Forms.model(view));
        if (dynamic && BILL_TYPES.contains(type)) {
            return result;
        }
        List<DynamicObject> bills = list != null ? load(view.getEntityId(), selected.getPrimaryKeyValues())
                : List.of(view.getModel().getDataEntity());
        result = runBills(view.getEntityId(), key, type, option, bills);
        if (list == null && BILL_TYPES.contains(type) && result.isSuccess() && !isTrue(option, "onlyvalidate")) {
            if (view.getFormShowParameter() instanceof BillShowParameter && !"delete".equals(type)) {
                ((BillShowParameter) view.getFormShowParameter()).setPkId(view.getModel().getValue("id"));
            }
            view.getModel().setDataChanged(false);
        }
        return result;
    }

    /** Reloads a bill from the store (or queries a list again) and binds it again. */
    static void refresh(FormView view) {
        if (view instanceof ListView) {
            ((ListView) view).refresh();
            return;
        }
        view.print("refresh");
        Object id = view.getModel().getValue("id");
        if (!"dynamic".equals(Forms.model(view)) && Values.toLong(id) != 0L) {
            Forms.reload(view, id);
        }
        Forms.bind(view);
    }

    private static List<DynamicObject> load(String entity, Object[] pks) {
        List<DynamicObject> bills = new ArrayList<>();
        for (Object pk : pks == null ? new Object[0] : pks) {
            DynamicObject bill = Store.load(entity, pk);
            if (bill == null) {
                bill = Store.newRow(entity);
                bill.set("id", pk);
            }
            bills.add(bill);
        }
        return bills;
    }

    private static OperationResult runBills(String entity, String key, String type, OperateOption option, List<DynamicObject> bills) {
        List<ValidationErrorInfo> messages = new ArrayList<>();
        AbstractOperationServicePlugIn operation = operation(type, entity);
        operation.prepare(key, option, messages);
        OperationResult result = new OperationResult();
        result.setBillCount(bills.size());
        if (bills.isEmpty()) {
            result.setSuccess(false);
            result.setMessage("请选择要执行的数据。");
            return result;
        }
        for (DynamicObject bill : bills) {
            if (Store.load(entity, bill.getPkValue()) == null && Values.toLong(bill.getPkValue()) != 0L) {
                messages.add(new ValidationErrorInfo(bill.getPkValue(), "Error", "数据不存在（" + entity + "#" + bill.getPkValue() + "）。"));
            } else {
                operation.validate(bill);
            }
        }
        boolean ignoreWarn = isTrue(option, "ignorewarn");
        List<Long> blocked = new ArrayList<>();
        for (ValidationErrorInfo message : messages) {
            result.getValidateResult().addErrorInfo(message);
            if (!"Warning".equals(message.getErrorLevel()) || !ignoreWarn) {
                blocked.add(Values.toLong(message.getPkValue()));
            }
        }
        result.setSuccess(blocked.isEmpty());
        List<DynamicObject> passed = new ArrayList<>();
        bills.stream().filter(bill -> !blocked.contains(Values.toLong(bill.getPkValue()))).forEach(passed::add);
        if (!isTrue(option, "onlyvalidate") && !passed.isEmpty()) {
            operation.execute(passed.toArray(new DynamicObject[0]));
        }
        return result;
    }

    private static AbstractOperationServicePlugIn operation(String type, String entity) {
        if (BILL_TYPES.contains(type)) {
            return new StandardOperation(type, entity);
        }
        try {
            return (AbstractOperationServicePlugIn) Class.forName(type).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("operation class " + type, e);
        }
    }

    static boolean isTrue(OperateOption option, String name) {
        return "true".equalsIgnoreCase(option.getVariableValue(name, "false"));
    }
}
