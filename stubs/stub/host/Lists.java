// Part of the host stand-in (not the platform's code): the list lifecycle. A list runs setFilter,
// filterContainerInit (first time), beforeCreateListDataProvider, then reads a page of rows and
// packs them (beforePackageData, packageData per row and column) before printing them. Bill lists
// inside a form run their beforeBindData and data provider listeners instead.
package stub.host;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeBindDataEvent;
import kd.bos.form.events.BeforeBindDataListener;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.CreateListDataProviderListener;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.list.BillList;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.mvc.list.ListView;
import kd.bos.mvc.list.TreeListModel;
import kd.bos.mvc.list.TreeListView;
import kd.bos.orm.query.QFilter;

/**
 * Drives a list view through its plugin events in a fixed order: open adds filter columns from the
 * form metadata, then load fires setFilter, filterContainerInit (on the first load only),
 * beforeCreateListDataProvider, then beforePackageData and packageData for each cell, printing
 * every row. load builds its filters from the passed show parameter, a main-org filter and the
 * column defaults. Bill lists inside a form are bound through their own beforeBindData and data
 * provider listeners, without the package events. openBill fires beforeShowBill before showing the
 * bill in a new tab.
 */
public final class Lists {
    private static final int PAGE_SIZE = 1000;

    private Lists() {
    }

    /** First load of an opened list, then beforeBindData and afterBindData. */
    static void open(ListView view) {
        JSONObject columns = view.getMeta() == null ? null : view.getMeta().getJSONObject("filterColumns");
        if (columns != null) {
            columns.forEach((field, spec) -> view.getFilterColumns().add(filterColumn(view, field, spec)));
        }
        load(view, true);
        EventObject event = new EventObject(view);
        Forms.fireAll(view, plugin -> plugin.beforeBindData(event));
        Forms.fireAll(view, plugin -> plugin.afterBindData(event));
    }

    /** A filter column from metadata: "basedata" columns get the referenced rows as combo items. */
    private static FilterColumn filterColumn(ListView view, String field, Object spec) {
        String type = spec instanceof JSONObject ? ((JSONObject) spec).getString("type") : String.valueOf(spec);
        FilterColumn column;
        if ("basedata".equals(type)) {
            CommonBaseDataFilterColumn baseData = new CommonBaseDataFilterColumn(field);
            String refEntity = refEntity(view, field);
            if (refEntity != null) {
                for (DynamicObject row : Store.query(refEntity, "id,name", null, null, 0)) {
                    ComboItem item = new ComboItem();
                    item.setValue(String.valueOf(row.getPkValue()));
                    item.setCaption(row.getLocaleString("name"));
                    baseData.getComboItems().add(item);
                }
            }
            column = baseData;
        } else {
            column = new FilterColumn(field);
        }
        Object defaults = spec instanceof JSONObject ? ((JSONObject) spec).get("default") : null;
        column.setDefaultValues(defaults == null ? null : Values.asList(defaults));
        return column;
    }

    /** The entity the reference of a filter field points to ("group.name": that of group), or null. */
    static String refEntity(ListView view, String field) {
        IDataEntityProperty property = Schema.entity(view.getEntityId()).getAllFields().get(refField(field));
        return property instanceof DynamicProperty ? ((DynamicProperty) property).getRefEntity() : null;
    }

    private static String refField(String field) {
        int dot = field.lastIndexOf('.');
        return (dot > 0 ? field.substring(0, dot) : field).toLowerCase(Locale.ROOT);
    }

    /** Queries the rows of the list with its filters and shows them. */
    public static void load(ListView view, boolean first) {
        ListShowParameter parameter = (ListShowParameter) view.getFormShowParameter();
        ListFilterParameter passed = parameter.getListFilterParameter();
        List<QFilter> qFilters = new ArrayList<>(passed.getQFilters());
        if (passed.getFilter() != null) {
            qFilters.add(passed.getFilter());
        }
        JSONObject meta = view.getMeta() == null ? new JSONObject() : view.getMeta();
        // main orgs given to the list, else the orgs the session permits where the entity has the field
        String mainOrgField = meta.getString("mainOrg") == null ? "org" : meta.getString("mainOrg");
        // Main orgs set on the view win. Otherwise the session's permitted orgs are used, but only
        // when the entity has the first path segment of the main-org field. Failing both, mainOrg
        // stays null and the filter list carries a null entry.
        List<Long> orgs = view.getMainOrgIds() != null ? view.getMainOrgIds()
                : Schema.entity(view.getEntityId()).getProperties().containsKey(mainOrgField.split("\\.")[0]) ? Session.permOrgs : null;
        QFilter mainOrg = orgs == null ? null : new QFilter(mainOrgField, "in", new ArrayList<>(orgs));
        SetFilterEvent setFilter = new SetFilterEvent(view, qFilters, mainOrg, meta.getString("orderBy"));
        Forms.fireByName(view, "setFilter", setFilter);
        if (first) {
            Forms.fireByName(view, "filterContainerInit", new FilterContainerInitArgs(view, view.getFilterColumns()));
            String defaults = view.getFilterColumns().stream().filter(column -> !column.getDefaultValues().isEmpty())
                    .map(column -> column.getFieldName() + "=" + column.getDefaultValues()).collect(Collectors.joining(", "));
            if (!defaults.isEmpty()) {
                view.print("filter defaults: " + defaults);
            }
        }
        List<QFilter> filters = new ArrayList<>(setFilter.getQFilters());
        filters.addAll(setFilter.getCustomQFilters());
        filters.add(mainOrg);
        view.getFilterColumns().forEach(column -> filters.add(defaultFilter(column)));
        if (view instanceof TreeListView) {
            showTree((TreeListView) view, meta);
        }
        BeforeCreateListDataProviderArgs providerArgs = new BeforeCreateListDataProviderArgs(view, new ListDataProvider());
        Forms.fireByName(view, "beforeCreateListDataProvider", providerArgs);
        List<String> columns = columns(view.getFormId());
        ListDataProvider provider = providerArgs.getListDataProvider();
        provider.setQuery(view.getEntityId(), String.join(",", columns), filters.toArray(new QFilter[0]), setFilter.getOrderBy());
        // Only the first PAGE_SIZE (1000) rows are read and packaged; this code asks for no later
        // page.
        DynamicObjectCollection rows = provider.getData(0, PAGE_SIZE);
        view.setRows(rows);
        Forms.fireByName(view, "beforePackageData", new BeforePackageDataEvent(view, rows));
        view.print("list rows: " + rows.size());
        for (int i = 0; i < rows.size(); i++) {
            DynamicObject row = rows.get(i);
            List<String> cells = new ArrayList<>();
            for (String column : columns) {
                PackageDataEvent cell = new PackageDataEvent(new AbstractColumnDesc(column), row, row.get(column));
                Forms.fireByName(view, "packageData", cell);
                cells.add(column + "=" + text(cell.getFormatValue()));
            }
            view.print("row " + i + " #" + row.getPkValue() + ": " + String.join(", ", cells));
        }
    }

    /** The filter a column's defaults stand for: base data by id, two dates as a range, else "in". */
    private static QFilter defaultFilter(FilterColumn column) {
        List<Object> values = column.getDefaultValues();
        String field = column.getFieldName();
        if (values.isEmpty()) {
            return null;
        }
        if (column instanceof CommonBaseDataFilterColumn) {
            return new QFilter(refField(field) + ".id", "in", values.stream().map(Values::toLong).collect(Collectors.toList()));
        }
        // Two date defaults form a range, and one day is added to the second date so the whole of
        // the last day is included.
        if (values.size() == 2 && values.stream().allMatch(value -> Values.toDate(value) != null)) {
            Calendar end = Calendar.getInstance();
            end.setTime(Values.toDate(values.get(1)));
            end.add(Calendar.DAY_OF_MONTH, 1);
            return new QFilter(field, ">=", Values.toDate(values.get(0))).and(field, "<", end.getTime());
        }
        return new QFilter(field, "in", new ArrayList<>(values));
    }

    private static void showTree(TreeListView view, JSONObject meta) {
        String treeEntity = meta.getString("treeEntity");
        if (treeEntity != null) {
            List<QFilter> treeFilter = ((TreeListModel) view.getTreeModel()).getTreeFilter();
            DynamicObject[] nodes = Store.query(treeEntity, null, treeFilter.toArray(new QFilter[0]), null, 0);
            view.print("tree: " + java.util.Arrays.stream(nodes).map(Store::text).collect(Collectors.joining(", ")));
        }
    }

    /** The list columns of a bill form ("listColumns"), else its entity's plain fields. */
    static List<String> columns(String formId) {
        JSONObject meta = Schema.form(formId);
        JSONArray declared = meta == null ? null : meta.getJSONArray("listColumns");
        if (declared != null) {
            return declared.toJavaList(String.class);
        }
        List<String> columns = new ArrayList<>();
        for (IDataEntityProperty property : Schema.entity(Schema.entityOf(formId)).getProperties()) {
            if (property instanceof DynamicProperty && ((DynamicProperty) property).getKind() != DynamicProperty.Kind.ENTRY
                    && !"id".equals(property.getName())) {
                columns.add(property.getName());
            }
        }
        return columns;
    }

    private static String text(Object value) {
        String text = Store.text(value);
        return text == null ? "" : text;
    }

    /** Binds every bill list the form declares. */
    static void bindBillLists(FormView view) {
        JSONObject controls = view.getMeta() == null ? null : view.getMeta().getJSONObject("controls");
        if (controls == null) {
            return;
        }
        for (String key : controls.keySet()) {
            if ("BillList".equals(view.controlSpec(key).getString("type"))) {
                bind(view, view.getControl(key));
            }
        }
    }

    private static void bind(FormView view, BillList list) {
        BeforeBindDataEvent event = new BeforeBindDataEvent(list);
        for (BeforeBindDataListener listener : new ArrayList<>(list.getBeforeBindDataListeners())) {
            listener.beforeBindData(event);
        }
        BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs(list, new ListDataProvider());
        for (CreateListDataProviderListener listener : new ArrayList<>(list.getCreateListDataProviderListeners())) {
            listener.beforeCreateListDataProvider(args);
        }
        String formId = list.getEntityId();
        List<String> columns = columns(formId);
        QFilter filter = list.getQueryFilterParameter() == null ? null : list.getQueryFilterParameter().getFilter();
        ListDataProvider provider = args.getListDataProvider();
        provider.setQuery(Schema.entityOf(formId), String.join(",", columns), new QFilter[] {filter}, null);
        DynamicObjectCollection rows = provider.getData(0, PAGE_SIZE);
        list.setRows(rows);
        view.print("list " + list.getKey() + " rows: " + rows.size());
        for (int i = 0; i < rows.size(); i++) {
            DynamicObject row = rows.get(i);
            view.print("row " + i + " #" + row.getPkValue() + ": "
                    + columns.stream().map(column -> column + "=" + text(row.get(column))).collect(Collectors.joining(", ")));
        }
    }

    /** Opens the bill of a list row (pk null: a new bill) after beforeShowBill. */
    static void openBill(ListView view, Object pk, OperationStatus status) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(view.getBillFormId());
        parameter.setPkId(pk);
        parameter.setStatus(status);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        Forms.fireByName(view, "beforeShowBill", new BeforeShowBillFormEvent(view, parameter));
        Forms.show(view, parameter);
    }
}
