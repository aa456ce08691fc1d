/*
 * Quit application services: the personal card parameters of a bill and the HR organisation of an
 * administrative organisation.
 */
package kd.hr.htm.business.domain.service.impl.apply;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.htm.business.domain.service.apply.IQuitApplyService;
import kd.hrmp.hrpi.business.application.service.IEmpSupRelApplicationService;
import kd.hrmp.hrpi.business.domain.assigment.service.IEmpSupRelDomainService;

/**
 * 离职申请服务实现
 */
public class QuitApplyServiceImpl implements IQuitApplyService {

    /**
     * Single shared instance; the class keeps only constants, so callers reuse this object.
     */
    public static final QuitApplyServiceImpl INSTANCE = new QuitApplyServiceImpl();

    /**
     * 人员卡片所需的离职申请字段
     */
    public static final String SELECT_FIELD = "id,billno,bb_em_tid,bb_em_tid.id,bb_em_tid.name,bb_em_tid.empnumber,"
            + "bb_em_tid.headsculpture,bb_em_tid.gender,bb_po_tid,bb_po_tid.posttype,bb_po_adminorg,bb_po_position,bb_po_job,"
            + "cmphis,bb_e_laborrelstatus,bb_e_laborreltype";

    /**
     * Card parameter and the bill field whose text it shows.
     */
    private static final Map<String, String> CARD_FIELDS = ImmutableMap.<String, String>builder()
            .put("name", "bb_em_tid.name").put("employeeno", "bb_em_tid.empnumber").put("gender", "bb_em_tid.gender.name")
            .put("department", "bb_po_adminorg.name").put("company", "cmphis.name").put("position", "bb_po_position.name")
            .put("job", "bb_po_job.name").put("posttype", "bb_po_tid.posttype.name")
            .put("laborrelstatus", "bb_e_laborrelstatus.name").put("laborreltype", "bb_e_laborreltype.name").build();

    /**
     * The person's texts, avatar URL, and as JSON {headsculpture, name} his direct superior
     * (superior) and the first two persons in charge of his department (orgleader, orgleader2).
     */
    @Override
    public Map<String, Object> buildPersonCardParams(DynamicObject quitApply) {
        Map<String, Object> params = new HashMap<>(16);
        // Each card parameter takes the text of its mapped bill field; for example, department
        // gets bb_po_adminorg.name, so those paths must be loaded on the bill passed in.
        CARD_FIELDS.forEach((key, field) -> params.put(key, quitApply.getString(field)));
        // The stored head sculpture path is turned into a full image URL for the avatar.
        params.put("avatar", HRImageUrlUtil.getImageFullUrl(quitApply.getString("bb_em_tid.headsculpture")));
        // The bill's bb_po_tid id keys both lookups below; their results are maps keyed by this
        // id, so getOrDefault yields an empty list when nothing comes back for it.
        long relationId = quitApply.getLong("bb_po_tid.id");
        List<Long> relationIds = Collections.singletonList(relationId);
        // Superiors are taken as of the current moment; only the first one returned is shown.
        List<Map<String, Object>> superiors = IEmpSupRelDomainService.getInstance()
                .queryDirectSuperiorByEmpPosOrgRelId(relationIds, new Date()).getOrDefault(relationId, Collections.emptyList());
        if (!superiors.isEmpty()) {
            params.put("superior", person(superiors.get(0).get("employee.headsculpture"), superiors.get(0).get("employee.name")));
        }
        List<Map<String, Object>> leaders = IEmpSupRelApplicationService.getInstance()
                .queryChargePersonByEmpPosId(relationIds, new Date()).getOrDefault(relationId, Collections.emptyList());
        // At most two department leaders are written: index 0 goes to orgleader, index 1 to
        // orgleader2. With one leader, orgleader2 is absent; with none, both keys are absent.
        for (int i = 0; i < Math.min(2, leaders.size()); i++) {
            params.put(i == 0 ? "orgleader" : "orgleader2", person(leaders.get(i).get("headsculpture"), leaders.get(i).get("name")));
        }
        return params;
    }

    /**
     * Serialises the two values into a JSON object string with keys headsculpture and name, the
     * form stored under superior and orgleader.
     */
    private static String person(Object headSculpture, Object name) {
        Map<String, Object> person = new HashMap<>(2);
        person.put("headsculpture", headSculpture);
        person.put("name", name);
        return JSON.toJSONString(person);
    }

    /**
     * The HR organisation (org) recorded on the administrative organisation, or null.
     */
    @Override
    public Long getOrgByAdminOrg(long adminOrgId) {
        // Loads only the org field of the administrative organisation with this id.
        DynamicObject adminOrg = new HRBaseServiceHelper("haos_adminorghr").loadOne("org", new QFilter("id", "=", adminOrgId));
        // Both a missing administrative organisation and an org id of 0 (none set) return null;
        // otherwise the org id is returned.
        return adminOrg == null || adminOrg.getLong("org.id") == 0L ? null : adminOrg.getLong("org.id");
    }
}
