// Stand-in for the host platform's DynamicSimpleProperty (kd.bos): a plain value property that
// plugins add to a row type at run time.
package kd.bos.dataentity.metadata.dynamicobject;

import java.math.BigDecimal;
import java.util.Date;

public class DynamicSimpleProperty extends DynamicProperty {
    public DynamicSimpleProperty(String name, Class<?> type, Object defaultValue) {
        super(name, kindOf(type), null, defaultValue, null);
    }

    private static Kind kindOf(Class<?> type) {
        if (type == null || String.class.equals(type)) {
            return Kind.TEXT;
        } else if (Integer.class.equals(type) || int.class.equals(type)) {
            return Kind.INTEGER;
        } else if (Long.class.equals(type) || long.class.equals(type)) {
            return Kind.LONG;
        } else if (BigDecimal.class.equals(type)) {
            return Kind.DECIMAL;
        } else if (Date.class.isAssignableFrom(type)) {
            return Kind.DATE;
        } else if (Boolean.class.equals(type) || boolean.class.equals(type)) {
            return Kind.BOOLEAN;
        }
        return Kind.OBJECT;
    }
}
