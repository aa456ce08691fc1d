// Stand-in for the host platform's DynamicObjectType (kd.bos): the name of an entity (or entry, or
// projection of a query) and its properties.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType {
    private final String name;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    @SuppressWarnings("unchecked")
    public <T extends IDataEntityProperty> T getProperty(String propertyName) {
        return (T) properties.get(propertyName);
    }

    /** Adds a property; a name already present is kept as it is. */
    public void addProperty(IDataEntityProperty property) {
        if (properties.add(property) && property instanceof DynamicProperty) {
            DynamicProperty dynamicProperty = (DynamicProperty) property;
            if (dynamicProperty.ordinal < 0) {
                dynamicProperty.ordinal = properties.size() - 1;
            }
        }
    }

    /** Every field by lower-case name, entry fields included. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        for (IDataEntityProperty property : properties) {
            fields.put(property.getName().toLowerCase(Locale.ROOT), property);
        }
        for (IDataEntityProperty property : properties) {
            if (property instanceof kd.bos.entity.property.EntryProp) {
                ((kd.bos.entity.property.EntryProp) property).getItemType().getAllFields().forEach(fields::putIfAbsent);
            }
        }
        return fields;
    }

    @Override
    public String toString() {
        return name;
    }
}
