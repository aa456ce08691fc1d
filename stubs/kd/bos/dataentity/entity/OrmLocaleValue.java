// Stand-in for the host platform's OrmLocaleValue (kd.bos): a multilingual text, language -> text.
package kd.bos.dataentity.entity;

import java.util.HashMap;

public class OrmLocaleValue extends HashMap<String, String> {
    private static final long serialVersionUID = 1L;
    static final String LANG = "zh_CN";

    public OrmLocaleValue() {
    }

    public OrmLocaleValue(String text) {
        put(LANG, text);
    }

    public String getLocaleValue() {
        // This stub always reads the zh_CN text and, when that is absent, falls back to whichever
        // stored text comes first, whereas the platform picks the text for the current request's
        // language.
        String text = get(LANG);
        return text != null || isEmpty() ? text : values().iterator().next();
    }

    @Override
    public String toString() {
        return getLocaleValue();
    }
}
