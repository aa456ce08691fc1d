// Stand-in for the HR personnel file service's BlacklistUtils (kd.hr.hpfs): builds, saves and logs
// blacklist entries (entity hrpi_blacklist: employee, name, number and the caller's fields; log
// entity hrpi_blacklistlog: blacklist, employee, optype, operator, optime, remark).
package kd.hr.hpfs.business.domain.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class BlacklistUtils {
    private static final String BLACKLIST = "hrpi_blacklist";

    private BlacklistUtils() {
    }

    /**
     * The blacklist fields of each employee row (null rows skipped), keyed by employee id as text:
     * maps with employee (id), name and number (the employee number).
     */
    public static Map<String, Object> queryOutEmpInfoByEmpId(List<DynamicObject> employees) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (DynamicObject employee : employees) {
            if (employee == null || employee.getLong("id") == 0L) {
                continue;
            }
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("employee", employee.getLong("id"));
            fields.put("name", employee.getString("name"));
            fields.put("number", employee.getString("empnumber"));
            result.put(String.valueOf(employee.getLong("id")), fields);
        }
        return result;
    }

    /** New hrpi_blacklist rows (not saved), one per field map. */
    public static List<DynamicObject> assembleBlackListDy(List<Map<String, Object>> fieldMaps) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(BLACKLIST);
        List<DynamicObject> rows = new ArrayList<>(fieldMaps.size());
        for (Map<String, Object> fields : fieldMaps) {
            DynamicObject row = helper.generateEmptyDynamicObject();
            fields.forEach(row::set);
            rows.add(row);
        }
        return rows;
    }

    public static void saveBlackList(DynamicObject[] rows) {
        new HRBaseServiceHelper(BLACKLIST).save(rows);
    }

    /** Writes one log row for a saved entry; "success" false (with "message") when it is not saved. */
    public static Map<String, Object> saveBlacklistOperationLog(String opType, DynamicObject blacklist, Object remark) {
        Map<String, Object> result = new LinkedHashMap<>();
        if (blacklist == null || blacklist.getLong("id") == 0L) {
            result.put("success", Boolean.FALSE);
            result.put("message", "blacklist entry not saved");
            return result;
        }
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrpi_blacklistlog");
        DynamicObject log = helper.generateEmptyDynamicObject();
        log.set("blacklist", blacklist.getLong("id"));
        log.set("employee", blacklist.getLong("employee.id"));
        log.set("optype", opType);
        log.set("operator", RequestContext.get().getCurrUserId());
        log.set("optime", new Date());
        if (remark != null) {
            log.set("remark", String.valueOf(remark));
        }
        helper.save(new DynamicObject[] {log});
        result.put("success", Boolean.TRUE);
        return result;
    }
}
