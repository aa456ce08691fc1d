// Stand-in for the host platform's DataEntityPropertyCollection (kd.bos): the ordered properties of
// a type, found by name without regard to case.
package kd.bos.dataentity.metadata.clr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DataEntityPropertyCollection extends ArrayList<IDataEntityProperty> {
    private static final long serialVersionUID = 1L;
    private final Map<String, IDataEntityProperty> byName = new HashMap<>();

    public boolean containsKey(String name) {
        return name != null && byName.containsKey(name.toLowerCase(Locale.ROOT));
    }

    public IDataEntityProperty get(String name) {
        return name == null ? null : byName.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public boolean add(IDataEntityProperty property) {
        String key = property.getName().toLowerCase(Locale.ROOT);
        if (byName.containsKey(key)) {
            return false;
        }
        byName.put(key, property);
        return super.add(property);
    }
}
