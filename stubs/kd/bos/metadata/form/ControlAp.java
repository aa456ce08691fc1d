// Stand-in for the host platform's common base of control metadata (kd.bos): a control's key, text
// and layout values, turned by createControl() into the map that view.updateControlMetadata takes:
// "type", "key", "name" (the text, when set), the layout values by setter name, "style" (padding
// and border) and, for containers, "items" (the children's maps).
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

public abstract class ControlAp {
    private final String type;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private String key;

    protected ControlAp(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(LocaleString name) {
        put("name", name == null ? null : name.getLocaleValue());
    }

    /** Sets a layout value under its setter's name (e.g. "foreColor"). */
    protected void put(String name, Object value) {
        values.put(name, value);
    }

    public Map<String, Object> createControl() {
        Map<String, Object> control = new LinkedHashMap<>();
        control.put("type", type);
        control.put("key", key);
        values.forEach((name, value) -> control.put(name, value instanceof Style ? ((Style) value).toMap() : value));
        return control;
    }
}
