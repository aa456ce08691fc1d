// Part of the host stand-in (not the platform's code): opens and closes forms. Opening runs the
// lifecycle: plugins made from the form metadata, setView, initialize, registerListener, preOpenForm
// (may cancel or change the form id), then the data (loaded by pk or new) with afterLoadData or
// afterCreateNewData, beforeBindData, afterBindData and the bill lists inside the form; lists run
// the list lifecycle (stub.host.Lists).
package stub.host;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.MutexHelper;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BillClosedCallBackEvent;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.mvc.list.TreeListView;

public final class Forms {
    private Forms() {
    }

    /** Opens the form of the parameter with opener as parent; null when preOpenForm cancelled it. */
    public static FormView show(FormView opener, FormShowParameter parameter) {
        boolean list = parameter instanceof ListShowParameter && ((ListShowParameter) parameter).getBillFormId() != null;
        String formId = list ? ((ListShowParameter) parameter).getBillFormId() : parameter.getFormId();
        parameter.setCustomParams(JSON.parseObject(JSON.toJSONString(parameter.getCustomParams())));
        if (opener != null) {
            parameter.setParentPageId(opener.getPageId());
            parameter.setParentFormId(opener.getFormId());
        }
        Object pk = pk(parameter);
        if (!list && parameter.getStatus() == null) {
            parameter.setStatus(pk != null ? OperationStatus.VIEW : OperationStatus.ADDNEW);
        }
        Transcript.add(opener == null ? null : opener.getFormId(), openLine(formId, parameter, list));
        String caption = parameter.getCaption();
        OperationStatus status = parameter.getStatus();
        FormView view = create(formId, parameter, opener, list);
        PreOpenFormEventArgs args = new PreOpenFormEventArgs(parameter);
        fireAll(view, plugin -> plugin.preOpenForm(args));
        if (args.isCancel()) {
            Transcript.add(formId, "open cancelled: " + args.getCancelMessage());
            return null;
        }
        if (!Objects.equals(caption, parameter.getCaption())) {
            Transcript.add(formId, "caption " + parameter.getCaption());
        }
        if (status != parameter.getStatus()) {
            Transcript.add(formId, "status " + parameter.getStatus());
        }
        if (!Objects.equals(pk, pk(parameter))) {
            Transcript.add(formId, "pk " + pk(parameter));
        }
        if (!list && !formId.equalsIgnoreCase(parameter.getFormId())) {
            Transcript.add(formId, "open as " + parameter.getFormId());
            view = create(parameter.getFormId(), parameter, opener, false);
        }
        parameter.bindView(view);
        Host.register(view);
        if (view instanceof ListView) {
            Lists.open((ListView) view);
        } else {
            newOrLoad(view);
            bind(view);
        }
        return view;
    }

    private static Object pk(FormShowParameter parameter) {
        Object pk = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
        return pk == null || "".equals(pk) || pk instanceof Number && ((Number) pk).longValue() == 0L ? null : pk;
    }

    private static String openLine(String formId, FormShowParameter parameter, boolean list) {
        StringBuilder line = new StringBuilder("open ").append(formId).append(' ').append(parameter.getOpenStyle().getShowType())
                .append(" status=").append(parameter.getStatus()).append(" pk=").append(pk(parameter))
                .append(" caption=").append(parameter.getCaption()).append(" params=").append(json(parameter.getCustomParams()));
        if (list) {
            ListShowParameter listParameter = (ListShowParameter) parameter;
            line.append(" list");
            ArrayList<Object> filters = new ArrayList<>(listParameter.getListFilterParameter().getQFilters());
            if (listParameter.getListFilterParameter().getFilter() != null) {
                filters.add(listParameter.getListFilterParameter().getFilter());
            }
            line.append(filters.isEmpty() ? "" : " filters=" + filters);
        }
        if (parameter.getOpenStyle().getTargetKey() != null) {
            line.append(" target=").append(parameter.getOpenStyle().getTargetKey());
        }
        if (parameter.getCloseCallBack() != null) {
            line.append(" callback=").append(parameter.getCloseCallBack().getActionId());
        }
        return line.toString();
    }

    /** A new view of the form with its plugins made, set up, initialized and listening. */
    private static FormView create(String formId, FormShowParameter parameter, FormView opener, boolean list) {
        JSONObject meta = Schema.form(formId);
        FormView view;
        if (list) {
            ListShowParameter listParameter = (ListShowParameter) parameter;
            view = meta != null && meta.getBooleanValue("treeList") ? new TreeListView(formId, listParameter, opener, Host.nextPageId())
                    : new ListView(formId, listParameter, opener, Host.nextPageId());
        } else {
            view = new FormView(formId, parameter, opener, Host.nextPageId());
        }
        view.setModel(new DataModel(view, Store.newRow(view.getEntityId())));
        JSONArray names = meta == null ? null : meta.getJSONArray(list ? "listPlugins" : "plugins");
        for (Object name : names == null ? new JSONArray() : names) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(name.toString()).getDeclaredConstructor().newInstance();
                plugin.setView(view);
                view.getPlugins().add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("plugin " + name + " of " + formId, e);
            }
        }
        fireAll(view, AbstractFormPlugin::initialize);
        EventObject event = new EventObject(view);
        fireAll(view, plugin -> plugin.registerListener(event));
        return view;
    }

    /** Loads the bill of the show parameter's pk, or makes new data; then the load / new event. */
    static void newOrLoad(FormView view) {
        String model = model(view);
        boolean stored = "bill".equals(model) || "base".equals(model);
        Object pk = pk(view.getFormShowParameter());
        DynamicObject row = stored && pk != null ? Store.load(view.getEntityId(), pk) : null;
        if (stored && pk != null && row == null) {
            view.print("error: no " + view.getEntityId() + " row " + pk);
        }
        DataModel dataModel = (DataModel) view.getModel();
        EventObject event = new EventObject(view);
        boolean copy = Boolean.TRUE.equals(view.getFormShowParameter().getCustomParam("iscopy"));
        if (row != null && !copy) {
            dataModel.setData(row);
            fireAll(view, plugin -> plugin.afterLoadData(event));
            return;
        }
        DynamicObject source = row;
        row = Store.newRow(view.getEntityId());
        if (stored) {
            row.set("creator", Session.userId);
            row.set("createtime", new Date());
        }
        if ("bill".equals(model)) {
            row.set("billstatus", "A");
        }
        // the form's own defaults (forms over one entity may differ): metadata "defaults" {field: value}
        JSONObject defaults = view.getMeta() == null ? null : view.getMeta().getJSONObject("defaults");
        if (defaults != null) {
            defaults.forEach(row::set);
        }
        dataModel.setData(row);
        if (source != null) {
            // a copy (custom param iscopy with the source pk): a new bill holding the source's values
            source.values().forEach((key, value) -> {
                if (!"id".equals(key) && !"billstatus".equals(key)) {
                    dataModel.getDataEntity().set(key, value);
                }
            });
            dataModel.setDataChanged(true);
        }
        fireAll(view, plugin -> plugin.afterCreateNewData(event));
    }

    /** Loads the stored bill again (afterLoadData). */
    static void reload(FormView view, Object id) {
        DynamicObject row = Store.load(view.getEntityId(), id);
        if (row != null) {
            ((DataModel) view.getModel()).setData(row);
            EventObject event = new EventObject(view);
            fireAll(view, plugin -> plugin.afterLoadData(event));
        }
    }

    /** The form's model: bill, base or dynamic (default). */
    static String model(FormView view) {
        JSONObject meta = view.getMeta();
        return meta == null || meta.getString("model") == null ? "dynamic" : meta.getString("model");
    }

    /** beforeBindData, afterBindData, then the bill lists inside the form. */
    static void bind(FormView view) {
        EventObject event = new EventObject(view);
        fireAll(view, plugin -> plugin.beforeBindData(event));
        fireAll(view, plugin -> plugin.afterBindData(event));
        Lists.bindBillLists(view);
    }

    /** Closes a view unless a plugin cancels in beforeClosed; then the opener's close callback. */
    public static void close(FormView view) {
        if (view.isClosed()) {
            return;
        }
        BeforeClosedEvent before = new BeforeClosedEvent(view);
        fireAll(view, plugin -> plugin.beforeClosed(before));
        if (before.isCancel()) {
            return;
        }
        view.markClosed();
        MutexHelper.release(view);
        view.print("closed");
        CloseCallBack callBack = view.getFormShowParameter().getCloseCallBack();
        if (callBack != null) {
            FormView target = callBack.getPlugin() instanceof AbstractFormPlugin
                    ? (FormView) ((AbstractFormPlugin) callBack.getPlugin()).getView() : (FormView) view.getParentView();
            ClosedCallBackEvent event = new ClosedCallBackEvent(target, callBack.getActionId(), view.getReturnData());
            fireAll(target, plugin -> plugin.closedCallBack(event));
        }
        if (view.getParentView() instanceof ListView && !(view instanceof ListView)
                && view.getFormShowParameter() instanceof BillShowParameter) {
            ListView list = (ListView) view.getParentView();
            fireByName(list, "billClosedCallBack", new BillClosedCallBackEvent(list));
        }
    }

    /** Calls every plugin of the view (a copy of the list, so plugins may open forms meanwhile). */
    public static void fireAll(FormView view, Consumer<AbstractFormPlugin> event) {
        for (AbstractFormPlugin plugin : new ArrayList<>(view.getPlugins())) {
            event.accept(plugin);
        }
    }

    /** Calls the public one-argument method of that name on every plugin that has it. */
    public static void fireByName(FormView view, String name, Object argument) {
        for (AbstractFormPlugin plugin : new ArrayList<>(view.getPlugins())) {
            for (Method method : plugin.getClass().getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(argument)) {
                    invoke(method, plugin, argument);
                    break;
                }
            }
        }
    }

    private static void invoke(Method method, Object target, Object argument) {
        try {
            method.invoke(target, argument);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** JSON text for transcript lines (map keys sorted). */
    public static String json(Object value) {
        return JSON.toJSONString(sorted(JSON.toJSON(value)), SerializerFeature.WriteDateUseDateFormat);
    }

    private static Object sorted(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> map.put(String.valueOf(k), sorted(v)));
            return map;
        } else if (value instanceof List) {
            return ((List<?>) value).stream().map(Forms::sorted).collect(Collectors.toList());
        }
        return value;
    }
}
