// Stand-in for the host platform's DynamicObject (kd.bos): one row of an entity, an entry or a query,
// with case-insensitive property names, dotted paths through references and the "x_id" shortcut
// for a reference's id. Values set on a typed property are converted by stub.host.Values.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import stub.host.Values;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final DataEntityState state = new DataEntityState();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DataEntityState getDataEntityState() {
        return state;
    }

    /** The values held by this row, by lower-case name (the host's view; no defaults). */
    public Map<String, Object> values() {
        return values;
    }

    public Object get(String path) {
        if (path == null) {
            return null;
        }
        String key = path.trim().toLowerCase(Locale.ROOT);
        if (values.containsKey(key)) {
            return values.get(key);
        }
        int dot = key.indexOf('.');
        if (dot > 0) {
            Object head = get(key.substring(0, dot));
            return head instanceof DynamicObject ? ((DynamicObject) head).get(key.substring(dot + 1)) : null;
        }
        DynamicProperty property = type.getProperty(key);
        if (property != null) {
            Object value = Values.defaultValue(property);
            if (value instanceof DynamicObjectCollection || value instanceof OrmLocaleValue) {
                values.put(key, value);
            }
            return value;
        }
        if (key.endsWith("_id") && key.length() > 3) {
            String base = key.substring(0, key.length() - 3);
            if (values.containsKey(base) || type.getProperties().containsKey(base)) {
                Object ref = get(base);
                if (ref instanceof DynamicObject) {
                    return ((DynamicObject) ref).getPkValue();
                }
                return ref == null ? Long.valueOf(0L) : ref;
            }
        }
        // A name that is neither stored nor a property of the type gives null in this stub, unlike
        // the platform, which throws for a property the type does not have.
        return null;
    }

    public void set(String path, Object value) {
        String key = path.trim().toLowerCase(Locale.ROOT);
        int dot = key.indexOf('.');
        if (dot > 0 && !type.getProperties().containsKey(key)) {
            Object head = get(key.substring(0, dot));
            if (head instanceof DynamicObject) {
                ((DynamicObject) head).set(key.substring(dot + 1), value);
            }
            return;
        }
        DynamicProperty property = type.getProperty(key);
        if (property == null) {
            values.put(key, value);
            return;
        }
        values.put(key, Values.convert(property, value, this));
    }

    public String getString(String path) {
        return Values.toText(get(path));
    }

    public long getLong(String path) {
        return Values.toLong(get(path));
    }

    public BigDecimal getBigDecimal(String path) {
        return Values.toDecimal(get(path));
    }

    public boolean getBoolean(String path) {
        return Values.toBoolean(get(path));
    }

    public Date getDate(String path) {
        return Values.toDate(get(path));
    }

    public DynamicObject getDynamicObject(String path) {
        Object value = get(path);
        return value instanceof DynamicObject ? (DynamicObject) value : null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String path) {
        Object value = get(path);
        if (value instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) value;
        }
        DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(path), this);
        if (value == null && path.indexOf('.') < 0) {
            values.put(path.toLowerCase(Locale.ROOT), rows);
        }
        return rows;
    }

    public LocaleString getLocaleString(String path) {
        Object value = get(path);
        return value instanceof LocaleString ? (LocaleString) value : new LocaleString(Values.toText(value));
    }

    /**
     * The key is always read from the "id" property here, whereas the platform reads whichever
     * property its entity type marks as primary key.
     */
    public Object getPkValue() {
        return get("id");
    }

    public boolean containsProperty(String name) {
        return name != null && (type.getProperties().containsKey(name) || values.containsKey(name.toLowerCase(Locale.ROOT)));
    }

    @Override
    public String toString() {
        return type.getName() + "#" + getPkValue();
    }
}
