// Part of the host stand-in (not the platform's code): value conversion, defaults and comparison
// for DynamicObject properties, QFilter evaluation and the transcript.
package stub.host;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.EntryProp;

/**
 * Converts raw values to the kind of a typed DynamicProperty. defaultValue gives what an unset
 * property reads as, and convert coerces a value being set: text becomes locale values, numbers
 * and dates are parsed, and ids or maps become references loaded through Store. Lists become
 * multi-select rows, whose row type is built by mulItemType. The to* helpers call each other
 * through toText, and null or blank text reads as zero, false or empty. Dates parse from fixed
 * patterns or a "today" offset, so "today-2" is two days before midnight today. compare and same
 * first reduce references to their primary key and locale text to a string, then compare as
 * boolean, date, decimal or text, in that order; compare gives null when either reduced side is
 * null. resolve walks a dotted path from a row, flattening collections at each step and asking
 * Store for referencing rows when a segment reads null; when nothing is reached, it returns a list
 * holding one null.
 */
public final class Values {
    private Values() {
    }

    /** The value an unset property reads as. */
    public static Object defaultValue(DynamicProperty property) {
        Object given = property.getDefaultValue();
        switch (property.getKind()) {
            case TEXT:
            case COMBO:
                return given == null ? "" : given.toString();
            case MULLANGTEXT:
                return new OrmLocaleValue();
            case LONG:
                return given == null ? Long.valueOf(0L) : toLong(given);
            case INTEGER:
                return given == null ? Integer.valueOf(0) : (int) toLong(given);
            case DECIMAL:
                return given == null ? BigDecimal.ZERO : toDecimal(given);
            case BOOLEAN:
                return given != null && toBoolean(given);
            case ENTRY:
                return new DynamicObjectCollection(((EntryProp) property).getItemType(), null);
            case MULBASEDATA:
                return new DynamicObjectCollection(mulItemType(property), null);
            default:
                return given;
        }
    }

    /** Row type of a multi-select reference: id and fbasedataid. */
    public static DynamicObjectType mulItemType(DynamicProperty property) {
        DynamicObjectType type = new DynamicObjectType(property.getName());
        type.addProperty(new DynamicProperty("id", DynamicProperty.Kind.LONG, null, null, null));
        type.addProperty(new DynamicProperty("fbasedataid", DynamicProperty.Kind.BASEDATA, null, null, property.getRefEntity()));
        return type;
    }

    /** Converts a value set on a typed property; references given by id are loaded from the store. */
    public static Object convert(DynamicProperty property, Object value, DynamicObject owner) {
        if (value == null) {
            return null;
        }
        switch (property.getKind()) {
            case TEXT:
            case COMBO:
                return value instanceof String ? value : toText(value);
            case MULLANGTEXT:
                if (value instanceof OrmLocaleValue) {
                    return value;
                }
                return new OrmLocaleValue(toText(value));
            case LONG:
                return toLong(value);
            case INTEGER:
                return (int) toLong(value);
            case DECIMAL:
                return toDecimal(value);
            case BOOLEAN:
                return toBoolean(value);
            case DATE:
                return toDate(value);
            case BASEDATA:
                return toReference(property.getRefEntity(), value);
            case MULBASEDATA:
                return toMulReference(property, value);
            default:
                return value;
        }
    }

    private static Object toReference(String entity, Object value) {
        if (value instanceof DynamicObject) {
            return value;
        }
        if (value instanceof Map) {
            return Store.fromJson(entity, castMap(value));
        }
        long id = toLong(value);
        return id == 0L ? null : Store.reference(entity, id);
    }

    private static Object toMulReference(DynamicProperty property, Object value) {
        DynamicObjectType itemType = mulItemType(property);
        DynamicObjectCollection rows = new DynamicObjectCollection(itemType, null);
        for (Object item : asList(value)) {
            if (item instanceof DynamicObject && ((DynamicObject) item).containsProperty("fbasedataid")) {
                rows.add((DynamicObject) item);
                continue;
            }
            Object ref = toReference(property.getRefEntity(), item);
            if (ref != null) {
                DynamicObject row = new DynamicObject(itemType);
                row.set("fbasedataid", ref);
                rows.add(row);
            }
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object value) {
        return (Map<String, Object>) value;
    }

    /** An array, collection or single value as a list. */
    public static List<Object> asList(Object value) {
        List<Object> list = new ArrayList<>();
        if (value == null) {
            return list;
        }
        if (value instanceof Collection) {
            list.addAll((Collection<?>) value);
        } else if (value instanceof Object[]) {
            list.addAll(Arrays.asList((Object[]) value));
        } else if (value.getClass().isArray()) {
            int length = java.lang.reflect.Array.getLength(value);
            for (int i = 0; i < length; i++) {
                list.add(java.lang.reflect.Array.get(value, i));
            }
        } else {
            list.add(value);
        }
        return list;
    }

    public static String toText(Object value) {
        if (value == null) {
            return null;
        } else if (value instanceof String) {
            return (String) value;
        } else if (value instanceof OrmLocaleValue) {
            return ((OrmLocaleValue) value).getLocaleValue();
        } else if (value instanceof LocaleString) {
            return ((LocaleString) value).getLocaleValue();
        } else if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        } else if (value instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) value).getPkValue());
        } else if (value instanceof Date) {
            return format((Date) value);
        }
        return value.toString();
    }

    public static long toLong(Object value) {
        if (value == null) {
            return 0L;
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else if (value instanceof DynamicObject) {
            return toLong(((DynamicObject) value).getPkValue());
        } else if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        String text = toText(value).trim();
        return text.isEmpty() ? 0L : new BigDecimal(text).longValue();
    }

    public static BigDecimal toDecimal(Object value) {
        if (value == null) {
            return BigDecimal.ZERO;
        } else if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        } else if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        String text = toText(value).trim();
        return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }

    public static boolean toBoolean(Object value) {
        if (value == null) {
            return false;
        } else if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        String text = toText(value).trim();
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    public static Date toDate(Object value) {
        if (value == null || value instanceof Date) {
            return (Date) value;
        } else if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        return parseDate(toText(value));
    }

    /** Parses "yyyy-MM-dd", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss" or "today[+-days]"; null when it is none. */
    public static Date parseDate(String text) {
        if (text == null || !isDateText(text)) {
            return null;
        }
        if (text.trim().startsWith("today")) {
            Calendar day = Calendar.getInstance();
            day.setTime(parseDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
            day.add(Calendar.DATE, text.trim().length() > 5 ? Integer.parseInt(text.trim().substring(5).replace("+", "")) : 0);
            return day.getTime();
        }
        String pattern = text.length() <= 10 ? "yyyy-MM-dd" : text.length() <= 16 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss";
        try {
            return new SimpleDateFormat(pattern).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isDateText(String text) {
        return text.trim().matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}(:\\d{2})?)?|today([+-]\\d+)?");
    }

    /** A date as "yyyy-MM-dd", with the time when it is not midnight. */
    public static String format(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        boolean midnight = calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0
                && calendar.get(Calendar.SECOND) == 0;
        return new SimpleDateFormat(midnight ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").format(date);
    }

    /** Plain form of a value for comparing: references become their id, characters text. */
    private static Object plain(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        } else if (value instanceof Character || value instanceof LocaleString || value instanceof OrmLocaleValue) {
            return toText(value);
        }
        return value;
    }

    /** Loose equality: '1' equals "1" and 1, a reference equals its id, true equals "1". */
    public static boolean same(Object left, Object right) {
        Integer order = compare(left, right);
        return order != null && order == 0;
    }

    /** Order of two values, or null when they cannot be compared (a null among them). */
    public static Integer compare(Object left, Object right) {
        Object a = plain(left);
        Object b = plain(right);
        if (a == null || b == null) {
            return null;
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(toBoolean(a), toBoolean(b));
        }
        if (a instanceof Date || b instanceof Date) {
            Date x = toDate(a);
            Date y = toDate(b);
            return x == null || y == null ? toText(a).compareTo(toText(b)) : x.compareTo(y);
        }
        if (a instanceof Number || b instanceof Number) {
            try {
                return toDecimal(a).compareTo(toDecimal(b));
            } catch (NumberFormatException e) {
                return toText(a).compareTo(toText(b));
            }
        }
        return toText(a).compareTo(toText(b));
    }

    /**
     * The values a dotted path reaches from a row: references are followed, collections (entries,
     * multi-select references) give one value per row, "x_id" is the id of reference x, and a
     * segment naming another entity gives its rows that reference the row.
     */
    public static List<Object> resolve(DynamicObject row, String path) {
        List<Object> current = new ArrayList<>();
        current.add(row);
        for (String segment : path.trim().split("\\.")) {
            List<Object> next = new ArrayList<>();
            for (Object item : current) {
                if (!(item instanceof DynamicObject)) {
                    continue;
                }
                Object value = ((DynamicObject) item).get(segment);
                if (value == null) {
                    value = Store.referencing((DynamicObject) item, segment);
                }
                if (value instanceof Collection) {
                    next.addAll((Collection<?>) value);
                } else {
                    next.add(value);
                }
            }
            current = next;
        }
        if (current.isEmpty()) {
            current.add(null);
        }
        return current;
    }
}
