/*
 * Data of the personnel change rules: the default values that the rule mapping of a change action
 * gives a field. The mapping rows (entity hpfs_chgrulemap, see stubs/entities) name the action and
 * hold one base-data field per field key; every distinct value found is a candidate.
 */
package kd.hr.htm.business.infrastructure.client.hpfs.impl;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.htm.business.infrastructure.client.hpfs.IHpfsDataService;

/**
 * 人事变动数据服务实现
 */
public class HpfsDataServiceImpl implements IHpfsDataService {

    public static final HpfsDataServiceImpl INSTANCE = new HpfsDataServiceImpl();

    private static final String RULE_MAP = "hpfs_chgrulemap";

    /**
     * The candidate default values of the field (base-data rows), in mapping order, each once;
     * empty when the action maps none.
     */
    @Override
    public DynamicObjectCollection getNewChgRuleMapDefaultValues(long actionId, String fieldKey) {
        DynamicObject[] rows = new HRBaseServiceHelper(RULE_MAP).query(fieldKey,
                new QFilter[] {new QFilter("chgaction", "=", actionId), QFilter.isNotNull(fieldKey)});
        Map<Object, DynamicObject> values = new LinkedHashMap<>();
        for (DynamicObject row : rows) {
            DynamicObject value = row.getDynamicObject(fieldKey);
            if (value != null) {
                values.putIfAbsent(value.getPkValue(), value);
            }
        }
        DynamicProperty field = EntityMetadataCache.getDataEntityType(RULE_MAP).getProperty(fieldKey);
        return new DynamicObjectCollection(EntityMetadataCache.getDataEntityType(field.getRefEntity()), null, values.values());
    }
}
