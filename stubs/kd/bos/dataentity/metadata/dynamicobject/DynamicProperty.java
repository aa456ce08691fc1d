// Stand-in for the host platform's DynamicProperty (kd.bos): a typed field of a DynamicObjectType,
// with its kind, display name, default value and, for references, the referenced entity.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty {
    /** Kinds of field the stand-in knows. */
    public enum Kind { TEXT, MULLANGTEXT, INTEGER, LONG, DECIMAL, DATE, BOOLEAN, COMBO, BASEDATA, MULBASEDATA, ENTRY, OBJECT }

    private final String name;
    private final Kind kind;
    private final LocaleString displayName;
    private final Object defaultValue;
    private final String refEntity;
    int ordinal = -1;

    public DynamicProperty(String name, Kind kind, String displayName, Object defaultValue, String refEntity) {
        this.name = name;
        this.kind = kind;
        this.displayName = new LocaleString(displayName == null ? name : displayName);
        this.defaultValue = defaultValue;
        this.refEntity = refEntity;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public LocaleString getDisplayName() {
        return displayName;
    }

    @Override
    public int getOrdinal() {
        return ordinal;
    }

    public Kind getKind() {
        return kind;
    }

    public String getRefEntity() {
        return refEntity;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return name;
    }
}
