// Part of the host stand-in (not the platform's code): the host's state (open views, pending confirm
// boxes) and one method per user action, for the scenario runner and for tests.
package stub.host;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.ext.form.control.Listbox;
import kd.bos.filter.FilterContainer;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Image;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.control.events.AfterShowTipsEvent;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.control.events.TipsListener;
import kd.bos.form.control.events.BeforeShowTipsEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;
import kd.bos.form.operate.MutexHelper;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;

public final class Host {
    private static final List<FormView> VIEWS = new ArrayList<>();
    private static final List<Object[]> CONFIRMS = new ArrayList<>();
    private static int pages;
    private static List<Long> nextMainOrgIds;

    private Host() {
    }

    /** Empties the store, session, transcript, views, confirm boxes and locks. */
    public static void reset() {
        Store.reset();
        Session.reset();
        Transcript.clear();
        VIEWS.clear();
        CONFIRMS.clear();
        MutexHelper.reset();
        pages = 0;
        nextMainOrgIds = null;
    }

    public static String nextPageId() {
        return "page" + ++pages;
    }

    static void register(FormView view) {
        VIEWS.add(view);
        if (view instanceof ListView) {
            ((ListView) view).setMainOrgIds(nextMainOrgIds);
            nextMainOrgIds = null;
        }
    }

    public static List<FormView> views() {
        return new ArrayList<>(VIEWS);
    }

    /** The last opened view still open (not one embedded in another: those are part of it). */
    public static FormView lastView() {
        for (int i = VIEWS.size() - 1; i >= 0; i--) {
            if (!VIEWS.get(i).isClosed() && VIEWS.get(i).getFormShowParameter().getOpenStyle().getShowType() != ShowType.InContainer) {
                return VIEWS.get(i);
            }
        }
        return null;
    }

    /** The last opened view of the form still open (else the last one of it). */
    public static FormView view(String formId) {
        FormView found = null;
        for (FormView view : VIEWS) {
            if (view.getFormId().equalsIgnoreCase(formId) && (found == null || found.isClosed() || !view.isClosed())) {
                found = view;
            }
        }
        return found;
    }

    public static FormView viewByPageId(String pageId) {
        return VIEWS.stream().filter(view -> view.getPageId().equals(pageId)).findFirst().orElse(null);
    }

    /** A confirm box is waiting for its answer. */
    public static void pendConfirm(FormView view, ConfirmCallBackListener listener) {
        CONFIRMS.add(new Object[] {view, listener});
    }

    /** Opens a form at the top. */
    public static FormView open(String formId, OperationStatus status, Object pkId, Map<String, Object> params, ShowType showType) {
        return open(parameter(formId, status, pkId, params, showType), null);
    }

    /** The show parameter to open a form with (bill and base forms get a bill show parameter). */
    public static FormShowParameter parameter(String formId, OperationStatus status, Object pkId, Map<String, Object> params, ShowType showType) {
        String model = Schema.form(formId) == null ? null : Schema.form(formId).getString("model");
        FormShowParameter parameter = "base".equals(model) ? new BaseShowParameter()
                : "bill".equals(model) || pkId != null ? new BillShowParameter() : new FormShowParameter();
        parameter.setFormId(formId);
        if (parameter instanceof BillShowParameter) {
            ((BillShowParameter) parameter).setPkId(pkId);
        }
        parameter.setStatus(status);
        if (params != null) {
            parameter.setCustomParams(params);
        }
        if (showType != null) {
            parameter.getOpenStyle().setShowType(showType);
        }
        return parameter;
    }

    /** Opens a form as the opener's showForm would (opener null: at the top). */
    public static FormView open(FormShowParameter parameter, FormView opener) {
        return Forms.show(opener, parameter);
    }

    /** Opens the list of a bill form; mainOrgIds: the main orgs chosen (null: none). */
    public static ListView openList(String billFormId, Map<String, Object> params, List<Long> mainOrgIds) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(billFormId);
        if (params != null) {
            parameter.setCustomParams(params);
        }
        nextMainOrgIds = mainOrgIds;
        return (ListView) open(parameter, null);
    }

    /** The user enters a value (a rich text editor gets it as its text). */
    public static void set(FormView view, String field, Object value) {
        Object control = view.getModel().getProperty(field) == null ? view.getControl(field) : null;
        if (control instanceof RichTextEditor) {
            ((RichTextEditor) control).setText(value == null ? null : value.toString());
        } else {
            view.getModel().setValue(field, value);
        }
    }

    /** beforeClick (may cancel), then click, on the control's click listeners. */
    public static void click(FormView view, String key) {
        Control control = view.clickableControl(key);
        BeforeClickEvent before = new BeforeClickEvent(control);
        List<ClickListener> listeners = new ArrayList<>(control.getClickListeners());
        listeners.forEach(listener -> listener.beforeClick(before));
        if (!before.isCancel()) {
            EventObject event = new EventObject(control);
            listeners.forEach(listener -> listener.click(event));
        }
    }

    /** A toolbar item: runs the operation of the same key. */
    public static OperationResult itemClick(FormView view, String key) {
        return view.invokeOperation(key);
    }

    public static OperationResult invoke(FormView view, String key, Map<String, ?> option) {
        OperateOption operateOption = OperateOption.create();
        if (option != null) {
            option.forEach((name, value) -> operateOption.setVariableValue(name, value == null ? null : value.toString()));
        }
        return view.invokeOperation(key, operateOption);
    }

    /** Selects rows of the list (billList null) or of a bill list inside the form. */
    public static void select(FormView view, String billList, int... rows) {
        if (billList == null) {
            ((ListView) view).select(rows);
            return;
        }
        BillList list = view.getControl(billList);
        list.getSelectedRows().clear();
        for (int row : rows) {
            list.getSelectedRows().add(new ListSelectedRow(list.getRows().get(row).getPkValue()));
        }
        list.setCurrentSelectedRowInfo(list.getSelectedRows().isEmpty() ? null : list.getSelectedRows().get(0));
    }

    /** Selects rows of an entry grid; the first becomes the entry's current row. */
    public static void selectEntry(FormView view, String entryKey, int... rows) {
        EntryGrid grid = view.getControl(entryKey);
        grid.selectRows(rows);
        ((DataModel) view.getModel()).setEntryCurrentRowIndex(entryKey, rows.length == 0 ? -1 : rows[0]);
    }

    /**
     * Clicks a link cell. On a list: billListHyperLinkClick, and unless cancelled the row's bill opens
     * (VIEW, new tab, after beforeShowBill). On a bill list inside the form (billList named): its
     * hyperlink listeners.
     */
    public static void hyperlink(FormView view, String billList, String field, int row) {
        if (billList != null) {
            BillList list = view.getControl(billList);
            ListSelectedRow selected = new ListSelectedRow(list.getRows().get(row).getPkValue());
            list.setCurrentSelectedRowInfo(selected);
            HyperLinkClickEvent event = new HyperLinkClickEvent(list, field);
            for (HyperLinkClickListener listener : new ArrayList<>(list.getHyperClickListeners())) {
                listener.hyperLinkClick(event);
            }
            return;
        }
        ListView list = (ListView) view;
        list.focus(row);
        HyperLinkClickArgs args = new HyperLinkClickArgs(list, field);
        Forms.fireByName(list, "billListHyperLinkClick", args);
        if (!args.isCancel()) {
            Lists.openBill(list, list.getFocusRowPkId(), OperationStatus.VIEW);
        }
    }

    /** Opens the picker of a base-data field: beforeF7Select on its listeners; prints the outcome. */
    public static void f7(FormView view, String field) {
        Control control = view.getControl(field);
        if (!(control instanceof BasedataEdit)) {
            throw new IllegalArgumentException(field + " is no base-data field");
        }
        IDataEntityProperty property = view.getModel().getProperty(field);
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(((DynamicProperty) property).getRefEntity());
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(control, property, parameter);
        for (BeforeF7SelectListener listener : new ArrayList<>(((BasedataEdit) control).getBeforeF7SelectListeners())) {
            listener.beforeF7Select(event);
        }
        List<QFilter> filters = new ArrayList<>(event.getCustomQFilters());
        filters.addAll(parameter.getListFilterParameter().getQFilters());
        if (parameter.getListFilterParameter().getFilter() != null) {
            filters.add(parameter.getListFilterParameter().getFilter());
        }
        view.print("f7 " + field + ": caption=" + parameter.getCaption() + " filters=" + filters + " cancelled=" + event.isCancel());
        if (!event.isCancel()) {
            view.print("f7 " + field + " rows: " + rows(parameter.getBillFormId(), filters));
        }
    }

    private static String rows(String entity, List<QFilter> filters) {
        return java.util.Arrays.stream(Store.query(entity, null, filters.toArray(new QFilter[0]), null, 0))
                .map(Store::text).collect(Collectors.joining(", "));
    }

    /** Opens the picker of a list filter field: beforeF7Select on the filter container's listeners, then the rows it lists. */
    public static void filterF7(FormView view, String field) {
        List<QFilter> filters = new ArrayList<>();
        for (Control control : view.getControls()) {
            if (control instanceof FilterContainer) {
                BeforeFilterF7SelectEvent event = new BeforeFilterF7SelectEvent(control, field);
                for (BeforeFilterF7SelectListener listener : new ArrayList<>(((FilterContainer) control).getBeforeF7SelectListeners())) {
                    listener.beforeF7Select(event);
                }
                filters.addAll(event.getCustomQFilters());
            }
        }
        view.print("filter f7 " + field + ": filters=" + filters);
        String refEntity = view instanceof ListView ? Lists.refEntity((ListView) view, field) : null;
        if (refEntity != null) {
            view.print("filter f7 " + field + " rows: " + rows(refEntity, filters));
        }
    }

    /** Answers the last pending confirm box (of the view, when given): Yes or No. */
    public static void answer(FormView view, boolean yes) {
        Object[] confirm = null;
        for (int i = CONFIRMS.size() - 1; i >= 0 && confirm == null; i--) {
            if (view == null || CONFIRMS.get(i)[0] == view) {
                confirm = CONFIRMS.remove(i);
            }
        }
        if (confirm == null) {
            throw new IllegalStateException("no confirm box is open");
        }
        ConfirmCallBackListener listener = (ConfirmCallBackListener) confirm[1];
        FormView target = listener.getPlugin() instanceof AbstractFormPlugin
                ? (FormView) ((AbstractFormPlugin) listener.getPlugin()).getView() : (FormView) confirm[0];
        MessageBoxResult result = yes ? MessageBoxResult.Yes : MessageBoxResult.No;
        ((FormView) confirm[0]).print("answer " + listener.getCallBackId() + ": " + result);
        MessageBoxClosedEvent event = new MessageBoxClosedEvent(target, listener.getCallBackId(), result);
        Forms.fireAll(target, plugin -> plugin.confirmCallBack(event));
    }

    /** The user closes the view (returnData non-null: returned to the parent first). */
    public static void close(FormView view, Object returnData) {
        if (returnData != null) {
            view.returnDataToParent(returnData);
        }
        view.close();
    }

    /** Chooses a tab page of the tab control (null: the first tab control made). */
    public static void tab(FormView view, String tabControl, String tabKey) {
        Tab tab = tabControl != null ? view.getControl(tabControl)
                : (Tab) view.getControls().stream().filter(Tab.class::isInstance).findFirst().orElseThrow();
        TabSelectEvent event = new TabSelectEvent(tab, tabKey);
        for (TabSelectListener listener : new ArrayList<>(tab.getTabSelectListeners())) {
            listener.tabSelected(event);
        }
    }

    /** Clicks an item of a list box (control null: the first list box made). */
    public static void listbox(FormView view, String control, String itemId) {
        Listbox listbox = control != null ? view.getControl(control)
                : (Listbox) view.getControls().stream().filter(Listbox.class::isInstance).findFirst().orElseThrow();
        listbox.listboxClick(itemId);
    }

    /** Hovers over an image: beforeShowTips and afterShowTips; prints the tip's params. */
    public static void tips(FormView view, String key) {
        Image image = view.getControl(key);
        BeforeShowTipsEvent before = new BeforeShowTipsEvent(image, new FormShowParameter());
        List<TipsListener> listeners = new ArrayList<>(image.getTipsListeners());
        listeners.forEach(listener -> listener.beforeShowTips(before));
        FormShowParameter tip = before.getFormshowParameter();
        view.print("tips " + key + ": " + (tip == null ? null : tip.getFormId()) + " params=" + (tip == null ? null : Forms.json(tip.getCustomParams())));
        AfterShowTipsEvent after = new AfterShowTipsEvent(image);
        listeners.forEach(listener -> listener.afterShowTips(after));
    }

    /** Prints model values: "value <field> = <text>" ("param:<name>": "param <name> = <json>"). */
    public static void print(FormView view, String... fields) {
        for (String field : fields) {
            if (field.startsWith("param:")) {
                view.print("param " + field.substring(6) + " = " + Forms.json(view.getFormShowParameter().getCustomParam(field.substring(6))));
                continue;
            }
            view.print("value " + field + " = " + Store.text(view.getModel().getValue(field)));
        }
    }
}
