// Stand-in for the host platform's QFilter (kd.bos): a condition on a property path, joined with
// others by and/or (which change the filter in place), evaluated for real on stored rows.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import stub.host.Values;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp == null ? "=" : cp.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
        this.value = value;
    }

    public static QFilter isNotNull(String property) {
        return new QFilter(property, QCP.is_notnull, null);
    }

    public static QFilter isNull(String property) {
        return new QFilter(property, QCP.is_null, null);
    }

    public QFilter and(QFilter filter) {
        if (filter != null) {
            nests.add(new Object[] {"and", filter});
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        if (filter != null) {
            nests.add(new Object[] {"or", filter});
        }
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    /** Whether a row meets this filter and the ones joined to it, joined left to right. */
    public boolean test(DynamicObject row) {
        boolean result = testOwn(row);
        for (Object[] nest : nests) {
            boolean other = ((QFilter) nest[1]).test(row);
            result = "and".equals(nest[0]) ? result && other : result || other;
        }
        return result;
    }

    private boolean testOwn(DynamicObject row) {
        List<Object> found = Values.resolve(row, property);
        switch (cp) {
            case "is null":
                return found.stream().allMatch(QFilter::blank);
            case "is not null":
                return found.stream().anyMatch(v -> !blank(v));
            case "!=":
            case "<>":
                return found.stream().noneMatch(v -> Values.same(v, value));
            case "in":
                return found.stream().anyMatch(v -> Values.asList(value).stream().anyMatch(w -> Values.same(v, w)));
            case "not in":
                return found.stream().noneMatch(v -> Values.asList(value).stream().anyMatch(w -> Values.same(v, w)));
            case "like":
                return found.stream().anyMatch(v -> like(v, value));
            case "not like":
                return found.stream().noneMatch(v -> like(v, value));
            default:
                return found.stream().anyMatch(v -> compares(Values.compare(v, value)));
        }
    }

    private boolean compares(Integer order) {
        if (order == null) {
            return false;
        }
        switch (cp) {
            case "=":
                return order == 0;
            case ">":
                return order > 0;
            case "<":
                return order < 0;
            case ">=":
                return order >= 0;
            case "<=":
                return order <= 0;
            default:
                // An operator outside the cases above throws in this stub, while the platform's
                // QFilter accepts more compare operators.
                throw new IllegalArgumentException("operator not supported: " + cp);
        }
    }

    private static boolean blank(Object value) {
        return value == null || "".equals(Values.toText(value));
    }

    private static boolean like(Object value, Object pattern) {
        if (value == null || pattern == null) {
            return false;
        }
        StringBuilder regex = new StringBuilder();
        for (char c : Values.toText(pattern).toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(Values.toText(value)).matches();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(property + " " + cp + (value == null ? "" : " " + Values.asList(value)));
        for (Object[] nest : nests) {
            text.append(' ').append(nest[0]).append(" (").append(nest[1]).append(')');
        }
        return text.toString();
    }
}
