// Stand-in for the HR master-data platform's implementation of IEmpSupRelApplicationService
// (kd.hrmp): the persons in charge are the other hrpi_empposorgrel rows of the same adminorg with
// isincharge true, valid on the date (startdate/enddate, empty = open).
package kd.hrmp.hrpi.business.application.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class EmpSupRelApplicationServiceImpl implements IEmpSupRelApplicationService {
    static final EmpSupRelApplicationServiceImpl INSTANCE = new EmpSupRelApplicationServiceImpl();

    @Override
    public Map<Long, List<Map<String, Object>>> queryChargePersonByEmpPosId(List<Long> empPosOrgRelIds, Date date) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrpi_empposorgrel");
        Map<Long, List<Map<String, Object>>> result = new LinkedHashMap<>();
        for (DynamicObject relation : helper.query("adminorg", new QFilter[] {new QFilter("id", "in", empPosOrgRelIds)})) {
            List<Map<String, Object>> persons = new ArrayList<>();
            for (DynamicObject charge : helper.query("employee", new QFilter[] {
                    new QFilter("adminorg", "=", relation.getLong("adminorg.id")), new QFilter("isincharge", "=", Boolean.TRUE),
                    new QFilter("id", "!=", relation.getPkValue()), new QFilter("startdate", "<=", date).or(QFilter.isNull("startdate")),
                    new QFilter("enddate", ">=", date).or(QFilter.isNull("enddate"))})) {
                Map<String, Object> person = new LinkedHashMap<>();
                person.put("employee", charge.getLong("employee.id"));
                person.put("empposrel", charge.getPkValue());
                person.put("name", charge.getString("employee.name"));
                person.put("number", charge.getString("employee.empnumber"));
                person.put("headsculpture", charge.getString("employee.headsculpture"));
                persons.add(person);
            }
            result.put((Long) relation.getPkValue(), persons);
        }
        return result;
    }
}
