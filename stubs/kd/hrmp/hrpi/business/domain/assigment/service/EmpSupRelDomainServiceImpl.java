// Stand-in for the HR master-data platform's implementation of IEmpSupRelDomainService (kd.hrmp):
// reads hrpi_empsuprel rows (empposorgrel = the subordinate's relation, superior = the superior's
// hrpi_empposorgrel, startdate/enddate, empty = open) from the store.
package kd.hrmp.hrpi.business.domain.assigment.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class EmpSupRelDomainServiceImpl implements IEmpSupRelDomainService {
    static final EmpSupRelDomainServiceImpl INSTANCE = new EmpSupRelDomainServiceImpl();

    @Override
    public Map<Long, List<Map<String, Object>>> queryDirectSuperiorByEmpPosOrgRelId(List<Long> empPosOrgRelIds, Date date) {
        Map<Long, List<Map<String, Object>>> result = new LinkedHashMap<>();
        for (DynamicObject row : new HRBaseServiceHelper("hrpi_empsuprel").query("empposorgrel,superior.employee",
                new QFilter[] {new QFilter("empposorgrel", "in", empPosOrgRelIds),
                        new QFilter("startdate", "<=", date).or(QFilter.isNull("startdate")),
                        new QFilter("enddate", ">=", date).or(QFilter.isNull("enddate"))})) {
            Map<String, Object> superior = new LinkedHashMap<>();
            superior.put("employee.name", row.getString("superior.employee.name"));
            superior.put("employee.number", row.getString("superior.employee.empnumber"));
            superior.put("employee.headsculpture", row.getString("superior.employee.headsculpture"));
            superior.put("empposorgrel.id", row.getLong("superior.id"));
            result.computeIfAbsent(row.getLong("empposorgrel.id"), k -> new ArrayList<>()).add(superior);
        }
        return result;
    }
}
