// Stand-in for the host platform's IDataModel (kd.bos): the data of an open form.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;

public interface IDataModel {
    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntry);

    /** Value of a field; dotted paths and "x_id" work. */
    Object getValue(String key);

    /** Sets a field (converted by its type) and tells every plugin of the form, unless initializing. */
    void setValue(String key, Object value);

    IDataEntityProperty getProperty(String key);

    MainEntityType getDataEntityType();

    boolean getDataChanged();

    void setDataChanged(boolean changed);

    void beginInit();

    void endInit();

    DynamicObjectCollection getEntryEntity(String entryKey);

    DynamicObject getEntryRowEntity(String entryKey, int row);

    int getEntryCurrentRowIndex(String entryKey);

    void deleteEntryData(String entryKey);

    int[] batchCreateNewEntryRow(String entryKey, int count);
}
