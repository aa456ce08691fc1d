// Part of the host stand-in (not the platform's code): the model of an open form (an IDataModel over
// one row). setValue converts by the field type, marks the field changed and tells every plugin of
// the form synchronously (not between beginInit and endInit, not when the value stays equal).
package stub.host;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.mvc.form.FormView;

public final class DataModel implements IDataModel {
    private final FormView view;
    private DynamicObject data;
    private int initDepth;
    private boolean changed;
    private final Map<String, Integer> currentRows = new HashMap<>();

    public DataModel(FormView view, DynamicObject data) {
        this.view = view;
        this.data = data;
    }

    /** Host: the row the form shows now; it starts unchanged. */
    public void setData(DynamicObject data) {
        this.data = data;
        setDataChanged(false);
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        // The includeEntry argument is ignored in this stub: the same row comes back either way,
        // with its entry rows, whereas the platform's flag decides whether entry data is included
        // in the returned data entity.
        return data;
    }

    @Override
    public Object getValue(String key) {
        return data.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        DynamicObject owner = data;
        String name = key.trim().toLowerCase(Locale.ROOT);
        int dot = name.lastIndexOf('.');
        if (dot > 0 && !data.getDynamicObjectType().getProperties().containsKey(name)) {
            Object head = data.get(name.substring(0, dot));
            if (!(head instanceof DynamicObject)) {
                return;
            }
            owner = (DynamicObject) head;
            name = name.substring(dot + 1);
        }
        DynamicObjectType type = owner.getDynamicObjectType();
        if (name.endsWith("_id") && !type.getProperties().containsKey(name) && type.getProperties().containsKey(name.substring(0, name.length() - 3))) {
            name = name.substring(0, name.length() - 3);
        }
        Object old = owner.get(name);
        owner.set(name, value);
        Object now = owner.get(name);
        if (same(old, now)) {
            return;
        }
        DynamicProperty property = type.getProperty(name);
        if (property == null) {
            property = new DynamicProperty(name, DynamicProperty.Kind.OBJECT, null, null, null);
        } else {
            owner.getDataEntityState().setBizChanged(property.getOrdinal(), true);
        }
        changed = true;
        if (initDepth == 0) {
            PropertyChangedArgs args = new PropertyChangedArgs(property, new ChangeData[] {new ChangeData(old, now)});
            Forms.fireAll(view, plugin -> plugin.propertyChanged(args));
        }
    }

    /** Equal values: references by id, numbers by value, "" and null alike. */
    private static boolean same(Object a, Object b) {
        if (a instanceof DynamicObjectCollection || b instanceof DynamicObjectCollection) {
            return ids(a).equals(ids(b));
        }
        if (a instanceof DynamicObject || b instanceof DynamicObject) {
            return a != null && b != null && Values.toLong(a) == Values.toLong(b);
        }
        if (a instanceof BigDecimal && b instanceof BigDecimal) {
            return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
        }
        return Objects.equals(blankToNull(a), blankToNull(b));
    }

    private static Object blankToNull(Object value) {
        return "".equals(value) ? null : value;
    }

    private static List<Long> ids(Object rows) {
        return Values.asList(rows).stream()
                .map(row -> row instanceof DynamicObject && ((DynamicObject) row).containsProperty("fbasedataid")
                        ? Values.toLong(((DynamicObject) row).get("fbasedataid")) : Values.toLong(row))
                .collect(Collectors.toList());
    }

    @Override
    public IDataEntityProperty getProperty(String key) {
        IDataEntityProperty property = data.getDynamicObjectType().getProperties().get(key);
        return property != null ? property : data.getDynamicObjectType().getAllFields().get(key.toLowerCase(Locale.ROOT));
    }

    @Override
    public MainEntityType getDataEntityType() {
        DynamicObjectType type = data.getDynamicObjectType();
        return type instanceof MainEntityType ? (MainEntityType) type : Schema.entity(type.getName());
    }

    @Override
    public boolean getDataChanged() {
        if (changed || data.getDataEntityState().hasChanged()) {
            return true;
        }
        return entries().anyMatch(row -> row.getDataEntityState().hasChanged());
    }

    @Override
    public void setDataChanged(boolean dataChanged) {
        changed = dataChanged;
        if (!dataChanged) {
            data.getDataEntityState().clearChanged();
            entries().forEach(row -> row.getDataEntityState().clearChanged());
        }
    }

    private java.util.stream.Stream<DynamicObject> entries() {
        return data.values().values().stream().filter(DynamicObjectCollection.class::isInstance)
                .flatMap(rows -> ((DynamicObjectCollection) rows).stream());
    }

    @Override
    public void beginInit() {
        initDepth++;
    }

    @Override
    public void endInit() {
        initDepth = Math.max(0, initDepth - 1);
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return data.getDynamicObjectCollection(entryKey);
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int row) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    /** The row selected in the entry's grid (default the first row; -1 when empty). */
    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        Integer row = currentRows.get(entryKey.toLowerCase(Locale.ROOT));
        return row != null ? row : getEntryEntity(entryKey).isEmpty() ? -1 : 0;
    }

    /** Host: the user selected an entry row. */
    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey.toLowerCase(Locale.ROOT), row);
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
        changed = true;
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int count) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        int[] indexes = new int[count];
        for (int i = 0; i < count; i++) {
            rows.addNew();
            indexes[i] = rows.size() - 1;
        }
        changed = changed || count > 0;
        return indexes;
    }
}
