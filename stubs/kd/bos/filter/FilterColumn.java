// Stand-in for the host platform's FilterColumn (kd.bos): a common filter column of a list, with its
// default values (a live list).
package kd.bos.filter;

import java.util.ArrayList;
import java.util.List;

public class FilterColumn {
    private final String fieldName;
    private final List<Object> defaultValues = new ArrayList<>();

    public FilterColumn(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    /** One default value; null clears the defaults. */
    public void setDefaultValue(String value) {
        defaultValues.clear();
        if (value != null) {
            defaultValues.add(value);
        }
    }

    public List<Object> getDefaultValues() {
        return defaultValues;
    }

    public void setDefaultValues(List<Object> values) {
        defaultValues.clear();
        if (values != null) {
            defaultValues.addAll(values);
        }
    }
}
