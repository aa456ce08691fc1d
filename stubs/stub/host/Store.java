// Part of the host stand-in (not the platform's code): the one in-memory store behind every data
// service of the stand-ins. Entity number -> rows; references are held as nested rows and resolved
// against the referenced entity's current row on every read.
package stub.host;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty.Kind;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;

/**
 * Keeps every entity's rows in memory, keyed by lower-case table name and then by long id, behind
 * synchronized static methods that share these maps and the id counter. save stores deep copies of
 * the values it is given. Reads return copies in which each nested reference is swapped for the
 * referenced entity's current stored row, resolved to a fixed depth; past that depth a reference
 * keeps only its id. query filters, sorts, caps and projects the rows to selected field paths.
 * mark and changesSinceMark compare rendered snapshots to list inserted, changed and deleted rows.
 */
public final class Store {
    private static final long FIRST_ID = 1_000_000_000_000L;
    private static final int DEPTH = 4;
    private static final Map<String, Map<Long, DynamicObject>> TABLES = new LinkedHashMap<>();
    private static Map<String, Map<Long, Map<String, String>>> marked = new LinkedHashMap<>();
    private static long nextId = FIRST_ID;

    private Store() {
    }

    public static synchronized void reset() {
        TABLES.clear();
        marked = new LinkedHashMap<>();
        nextId = FIRST_ID;
    }

    /** A new id above Integer.MAX_VALUE that no row holds. */
    public static synchronized long newId() {
        // Skips every id already held in any table, since seeded or saved rows can carry their own
        // ids, so the id returned is never one a stored row holds.
        while (TABLES.values().stream().anyMatch(rows -> rows.containsKey(nextId))) {
            nextId++;
        }
        return nextId++;
    }

    private static Map<Long, DynamicObject> table(String entity) {
        return TABLES.computeIfAbsent(Schema.table(entity).toLowerCase(Locale.ROOT), k -> new LinkedHashMap<>());
    }

    /** An empty row of the entity's type (no id yet). */
    public static DynamicObject newRow(String entity) {
        return new DynamicObject(Schema.entity(entity));
    }

    /** The stored row as a full copy with its references resolved, or null. */
    public static synchronized DynamicObject load(String entity, Object pk) {
        DynamicObject stored = table(entity).get(Values.toLong(pk));
        return stored == null ? null : resolved(stored, DEPTH);
    }

    /** The stored row when there is one, else a reference holding only the id. */
    public static synchronized DynamicObject reference(String entity, long id) {
        DynamicObject stored = entity == null ? null : table(entity).get(id);
        if (stored != null) {
            return resolved(stored, DEPTH - 1);
        }
        DynamicObject ref = new DynamicObject(Schema.entity(entity));
        ref.values().put("id", id);
        return ref;
    }

    public static synchronized boolean exists(String entity, QFilter[] filters) {
        return count(entity, filters) > 0;
    }

    public static synchronized int count(String entity, QFilter[] filters) {
        return matching(entity, filters).size();
    }

    /**
     * Rows meeting all filters (null ones skipped), in orderBy order ("a,b desc"), at most top (<= 0:
     * all), projected to the comma-separated fields plus id (null, "" or "*": whole rows).
     */
    public static synchronized DynamicObject[] query(String entity, String fields, QFilter[] filters, String orderBy, int top) {
        List<DynamicObject> rows = matching(entity, filters);
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            rows.sort(order(orderBy));
        }
        if (top > 0 && rows.size() > top) {
            rows = rows.subList(0, top);
        }
        Node select = select(fields);
        if (select == null) {
            return rows.toArray(new DynamicObject[0]);
        }
        Map<String, DynamicObjectType> types = new LinkedHashMap<>();
        return rows.stream().map(row -> project(row, select, "", types)).toArray(DynamicObject[]::new);
    }

    private static List<DynamicObject> matching(String entity, QFilter[] filters) {
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject stored : table(entity).values()) {
            DynamicObject row = resolved(stored, DEPTH);
            if (filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.test(row))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * The rows of an entity that reference the row through one of their fields, as a filter path
     * whose segment names that entity reads them; null when the row holds the name or none can.
     */
    public static synchronized List<DynamicObject> referencing(DynamicObject row, String entity) {
        String own = row.getDynamicObjectType().getName();
        if (own == null || row.getDynamicObjectType().getProperties().containsKey(entity)) {
            return null;
        }
        for (IDataEntityProperty field : Schema.entity(entity).getProperties()) {
            String target = field instanceof DynamicProperty ? ((DynamicProperty) field).getRefEntity() : null;
            if (target != null && Schema.table(target).equalsIgnoreCase(Schema.table(own))) {
                return matching(entity, new QFilter[] {new QFilter(field.getName(), "=", row.getPkValue())});
            }
        }
        return null;
    }

    private static Comparator<DynamicObject> order(String orderBy) {
        Comparator<DynamicObject> comparator = null;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            boolean desc = words.length > 1 && "desc".equalsIgnoreCase(words[1]);
            Comparator<DynamicObject> one = (a, b) -> {
                Object x = Values.resolve(a, words[0]).get(0);
                Object y = Values.resolve(b, words[0]).get(0);
                Integer result = Values.compare(x, y);
                // When Values.compare gives null, a null value sorts before a non-null one, and
                // two non-null values that cannot be compared give 1.
                return result != null ? result : x == null ? (y == null ? 0 : -1) : 1;
            };
            one = desc ? one.reversed() : one;
            comparator = comparator == null ? one : comparator.thenComparing(one);
        }
        return comparator == null ? (a, b) -> 0 : comparator;
    }

    /** Inserts rows without id (a new id is set on them) and merges the values rows carry into stored ones. */
    public static synchronized void save(DynamicObject... rows) {
        for (DynamicObject row : rows) {
            if (row == null) {
                continue;
            }
            String entity = row.getDynamicObjectType().getName();
            long id = Values.toLong(row.getPkValue());
            // An id of 0 marks a new row: it gets a fresh id, which is also written back onto the
            // caller's row.
            if (id == 0L) {
                id = newId();
                row.set("id", id);
            }
            Map<Long, DynamicObject> table = table(entity);
            DynamicObject stored = table.get(id);
            if (stored == null) {
                stored = new DynamicObject(Schema.entity(entity));
                table.put(id, stored);
            }
            // Only the keys the incoming row carries are overwritten; stored keys the row lacks
            // keep their old values.
            for (Map.Entry<String, Object> value : row.values().entrySet()) {
                stored.values().put(value.getKey(), copy(value.getValue(), 8));
            }
            stored.values().put("id", id);
        }
    }

    public static synchronized void delete(String entity, Object... pks) {
        for (Object pk : pks) {
            table(entity).remove(Values.toLong(pk));
        }
    }

    /** Adds rows given as JSON maps (see fromJson). */
    public static synchronized void seed(String entity, List<Map<String, Object>> rows) {
        for (Map<String, Object> row : rows) {
            save(fromJson(entity, row));
        }
    }

    /**
     * A row from a JSON map: nested maps are references (key "$entity" names the entity where the
     * schema does not), lists are entries or multi-select references, "yyyy-MM-dd[ HH:mm[:ss]]"
     * texts dates, whole numbers Long, unless the schema types the field otherwise.
     */
    public static DynamicObject fromJson(String entity, Map<String, Object> map) {
        Object named = map.get("$entity");
        return fromJson(Schema.entity(named == null ? entity : named.toString()), map);
    }

    private static DynamicObject fromJson(DynamicObjectType type, Map<String, Object> map) {
        DynamicObject row = new DynamicObject(type);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (key.startsWith("$")) {
                continue;
            }
            DynamicProperty property = type.getProperty(key);
            if (property != null && property.getKind() == Kind.ENTRY) {
                DynamicObjectCollection rows = row.getDynamicObjectCollection(key);
                for (Object item : Values.asList(value)) {
                    rows.add(fromJson(((EntryProp) property).getItemType(), Values.castMap(item)));
                }
            } else if (property != null && property.getKind() != Kind.OBJECT) {
                row.set(key, value instanceof Map ? fromJson(property.getRefEntity() == null ? key : property.getRefEntity(), Values.castMap(value)) : value);
            } else {
                row.set(key, untyped(key, value));
            }
        }
        return row;
    }

    private static Object untyped(String key, Object value) {
        if (value instanceof Map) {
            return fromJson(key, Values.castMap(value));
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            if (!list.isEmpty() && list.stream().allMatch(item -> item instanceof Map)) {
                DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(key), null);
                list.forEach(item -> rows.add(fromJson(rows.getDynamicObjectType(), Values.castMap(item))));
                return rows;
            }
            return new ArrayList<>(list);
        } else if (value instanceof Integer) {
            return ((Integer) value).longValue();
        } else if (value instanceof String && Values.isDateText((String) value)) {
            return Values.parseDate((String) value);
        }
        return value;
    }

    private static DynamicObject resolved(DynamicObject source, int depth) {
        DynamicObject copy = new DynamicObject(source.getDynamicObjectType());
        for (Map.Entry<String, Object> value : source.values().entrySet()) {
            DynamicProperty property = source.getDynamicObjectType().getProperty(value.getKey());
            copy.values().put(value.getKey(), resolvedValue(property, value.getValue(), depth));
        }
        return copy;
    }

    private static Object resolvedValue(DynamicProperty property, Object value, int depth) {
        if (value instanceof DynamicObject) {
            DynamicObject ref = (DynamicObject) value;
            if (depth <= 0) {
                DynamicObject idOnly = new DynamicObject(ref.getDynamicObjectType());
                idOnly.values().put("id", ref.getPkValue());
                return idOnly;
            }
            String entity = property != null && property.getRefEntity() != null ? property.getRefEntity() : ref.getDynamicObjectType().getName();
            DynamicObject stored = entity == null ? null : TABLES.getOrDefault(Schema.table(entity).toLowerCase(Locale.ROOT), Map.of()).get(Values.toLong(ref.getPkValue()));
            return resolved(stored != null && ref.getPkValue() != null ? stored : ref, depth - 1);
        } else if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = (DynamicObjectCollection) value;
            DynamicObjectCollection copy = new DynamicObjectCollection(rows.getDynamicObjectType(), null);
            rows.forEach(row -> copy.add(resolved(row, depth)));
            return copy;
        }
        return copy(value, 0);
    }

    private static Object copy(Object value, int depth) {
        if (value instanceof DynamicObject && depth > 0) {
            DynamicObject source = (DynamicObject) value;
            DynamicObject copy = new DynamicObject(source.getDynamicObjectType());
            source.values().forEach((k, v) -> copy.values().put(k, copy(v, depth - 1)));
            return copy;
        } else if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = (DynamicObjectCollection) value;
            DynamicObjectCollection copy = new DynamicObjectCollection(rows.getDynamicObjectType(), null);
            rows.forEach(row -> copy.add((DynamicObject) copy(row, Math.max(depth, 1))));
            return copy;
        } else if (value instanceof OrmLocaleValue) {
            OrmLocaleValue copy = new OrmLocaleValue();
            copy.putAll((OrmLocaleValue) value);
            return copy;
        } else if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        } else if (value instanceof List) {
            return new ArrayList<>((List<?>) value);
        }
        return value;
    }

    /** A selection tree: children by lower-case name; no children = the whole value. */
    private static final class Node {
        final Map<String, Node> children = new LinkedHashMap<>();
        boolean whole;
    }

    private static Node select(String fields) {
        if (fields == null || fields.trim().isEmpty() || "*".equals(fields.trim())) {
            return null;
        }
        Node root = new Node();
        for (String field : fields.split(",")) {
            String path = field.trim().toLowerCase(Locale.ROOT);
            if (path.isEmpty()) {
                continue;
            }
            Node node = root;
            for (String segment : path.split("\\.")) {
                node = node.children.computeIfAbsent(segment, k -> new Node());
            }
            node.whole = true;
        }
        return root;
    }

    private static DynamicObject project(DynamicObject row, Node node, String path, Map<String, DynamicObjectType> types) {
        DynamicObjectType source = row.getDynamicObjectType();
        DynamicObjectType type = types.computeIfAbsent(path, k -> {
            DynamicObjectType projected = new DynamicObjectType(source.getName());
            projected.addProperty(property(source, "id"));
            node.children.keySet().forEach(name -> projected.addProperty(property(source, idBase(source, name))));
            return projected;
        });
        DynamicObject out = new DynamicObject(type);
        out.values().put("id", row.getPkValue());
        for (Map.Entry<String, Node> child : node.children.entrySet()) {
            String name = idBase(source, child.getKey());
            // A child renamed by idBase ("x_id" becomes x) is projected through idNode, so the
            // reference comes out holding only its id.
            Node selected = name.equals(child.getKey()) ? child.getValue() : idNode();
            Object value = row.get(name);
            if (selected.whole || value == null) {
                out.values().put(name, value);
            } else if (value instanceof DynamicObject) {
                out.values().put(name, project((DynamicObject) value, selected, path + "." + name, types));
            } else if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) value;
                List<DynamicObject> items = rows.stream().map(item -> project(item, selected, path + "." + name, types)).collect(Collectors.toList());
                DynamicObjectType itemType = items.isEmpty() ? rows.getDynamicObjectType() : items.get(0).getDynamicObjectType();
                out.values().put(name, new DynamicObjectCollection(itemType, out, items));
            } else {
                out.values().put(name, value);
            }
        }
        return out;
    }

    /** "x_id" selects reference x (with its id) when x is a property and x_id is not. */
    private static String idBase(DynamicObjectType type, String name) {
        if (name.endsWith("_id") && !type.getProperties().containsKey(name) && type.getProperties().containsKey(name.substring(0, name.length() - 3))) {
            return name.substring(0, name.length() - 3);
        }
        return name;
    }

    private static Node idNode() {
        Node node = new Node();
        node.children.computeIfAbsent("id", k -> new Node()).whole = true;
        return node;
    }

    private static DynamicProperty property(DynamicObjectType type, String name) {
        DynamicProperty property = type.getProperty(name);
        return property != null ? property : new DynamicProperty(name, Kind.OBJECT, null, null, null);
    }

    /** Takes a snapshot; changesSinceMark() then tells what was inserted, changed or deleted. */
    public static synchronized void mark() {
        marked = snapshot();
    }

    public static synchronized List<String> changesSinceMark() {
        List<String> lines = new ArrayList<>();
        Map<String, Map<Long, Map<String, String>>> now = snapshot();
        for (Map.Entry<String, Map<Long, Map<String, String>>> table : now.entrySet()) {
            Map<Long, Map<String, String>> before = marked.getOrDefault(table.getKey(), Map.of());
            for (Map.Entry<Long, Map<String, String>> row : table.getValue().entrySet()) {
                Map<String, String> old = before.get(row.getKey());
                if (old == null) {
                    lines.add("+ " + table.getKey() + "#" + row.getKey() + " " + row.getValue());
                    continue;
                }
                Set<String> fields = new LinkedHashSet<>(old.keySet());
                fields.addAll(row.getValue().keySet());
                for (String field : fields) {
                    if (!Objects.equals(old.get(field), row.getValue().get(field))) {
                        lines.add("~ " + table.getKey() + "#" + row.getKey() + " " + field + ": " + old.get(field) + " -> " + row.getValue().get(field));
                    }
                }
            }
            before.keySet().stream().filter(id -> !table.getValue().containsKey(id))
                    .forEach(id -> lines.add("- " + table.getKey() + "#" + id));
        }
        return lines;
    }

    private static Map<String, Map<Long, Map<String, String>>> snapshot() {
        Map<String, Map<Long, Map<String, String>>> tables = new LinkedHashMap<>();
        TABLES.forEach((entity, rows) -> {
            Map<Long, Map<String, String>> copies = new LinkedHashMap<>();
            // Resolving one level makes a reference render by its current name and id, so renaming
            // a referenced row also shows up as a change in the rows that point to it.
            rows.forEach((id, row) -> copies.put(id, render(resolved(row, 1))));
            tables.put(entity, copies);
        });
        return tables;
    }

    private static Map<String, String> render(DynamicObject row) {
        Map<String, String> fields = new LinkedHashMap<>();
        row.values().forEach((key, value) -> {
            String text = text(value);
            // Dropping empty texts and "[]" means a field left unset and a field set to an empty
            // value render the same, so neither is reported as a change.
            if (!"id".equals(key) && text != null && !text.isEmpty() && !"[]".equals(text)) {
                fields.put(key, text);
            }
        });
        return fields;
    }

    /** Transcript form of a value: references by name (or number) and id, dates as yyyy-MM-dd[ HH:mm:ss]. */
    public static String text(Object value) {
        if (value instanceof DynamicObject) {
            DynamicObject ref = (DynamicObject) value;
            // A row carrying fbasedataid renders as the base data it points to.
            if (ref.values().containsKey("fbasedataid")) {
                return text(ref.values().get("fbasedataid"));
            }
            if (ref.getDynamicObjectType() instanceof kd.bos.entity.EntryType || !ref.values().containsKey("id")) {
                return render(ref).toString();
            }
            Object label = ref.values().containsKey("name") ? ref.values().get("name") : ref.values().get("number");
            return (label == null ? "" : Values.toText(label)) + "#" + ref.getPkValue();
        } else if (value instanceof DynamicObjectCollection) {
            return ((DynamicObjectCollection) value).stream().map(Store::text).collect(Collectors.toList()).toString();
        } else if (value instanceof BigDecimal) {
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        return Values.toText(value);
    }
}
