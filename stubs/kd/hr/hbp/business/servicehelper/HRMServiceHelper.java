// Stand-in for the HR base platform's HRMServiceHelper (kd.hr.hbp): calls to other HR apps' micro
// services, answered from the store: the operation records of activity instances
// (hrcs_activityoprecord) and the employees linked to users (hrpi_peruserrel).
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.api.HrApiResponse;

public class HRMServiceHelper {

    private HRMServiceHelper() {
    }

    public static Object invokeHRMPService(String app, String service, String method, Object[] args) {
        String call = app + "/" + service + "/" + method;
        switch (call) {
            case "hrcs/IHRCSActivityService/getActivityInsOPRecColl":
                return activityOperationRecords((String) args[0], args[1], (String) args[2], ((Number) args[3]).intValue());
            case "hrpi/IHRPIEmployeeService/queryEmployeeByUserIds":
                return employeeOfUsers((List<?>) args[0], (String) args[1]);
            default:
                throw new IllegalArgumentException("no stand-in for HR service " + call);
        }
    }

    /** Operation records meeting the filter (a QFilter or QFilter[]), ordered, at most top. */
    private static DynamicObjectCollection activityOperationRecords(String fields, Object filter, String orderBy, int top) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrcs_activityoprecord");
        QFilter[] filters = filter instanceof QFilter ? new QFilter[] {(QFilter) filter} : (QFilter[]) filter;
        DynamicObject[] rows = helper.query(fields, filters, orderBy, top);
        return new DynamicObjectCollection(rows.length == 0 ? helper.generateEmptyDynamicObject().getDynamicObjectType()
                : rows[0].getDynamicObjectType(), null, Arrays.asList(rows));
    }

    /** The first user-employee relation of the users as a map of the fields (references as ids); data null when none. */
    private static HrApiResponse employeeOfUsers(List<?> userIds, String fields) {
        HrApiResponse response = new HrApiResponse();
        DynamicObject relation = new HRBaseServiceHelper("hrpi_peruserrel").loadOne(fields,
                new QFilter[] {new QFilter("user", "in", userIds), QFilter.isNotNull("employee")});
        if (relation != null) {
            Map<String, Object> data = new LinkedHashMap<>();
            for (String field : fields.split(",")) {
                Object value = relation.get(field.trim());
                data.put(field.trim(), value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
            response.setData(data);
        }
        return response;
    }
}
