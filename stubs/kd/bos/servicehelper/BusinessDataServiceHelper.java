// Stand-in for the host platform's BusinessDataServiceHelper (kd.bos): the stand-in keeps no data
// cache apart from the store, so removing an entity's cache has nothing to drop.
package kd.bos.servicehelper;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class BusinessDataServiceHelper {
    public static void removeCache(DynamicObjectType entityType) {
        // every read goes to the store, so nothing is cached
    }
}
