// Stand-in for the host platform's PermissionService (kd.bos): the data-permission filter of a
// user on an entity (ServiceFactory gives the implementation).
package kd.bos.permission.api;

import java.util.Map;

import kd.bos.orm.query.QFilter;

public interface PermissionService {
    /** A filter on the entity's main org field "org" limiting rows to the user's orgs; null: no limit. */
    QFilter getDataPermWithOrg(long userId, String appId, String entity, Map<String, Object> params);
}
