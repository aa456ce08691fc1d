/*
 * Worktable helpers: the organisation restriction chosen on the worktable, and id lists kept as
 * text. The worktable page keeps its choice in its page cache: the administrative organisations
 * under "baffiliateadminorg" and the HR organisations under "org.id", each as an id list text
 * ("[1, 2]" or "1,2"). The cards sit two views below that page.
 */
package kd.hr.htm.business.domain.service.impl.worktable;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.htm.business.domain.service.worktable.IWorkTableServiceHelper;

/**
 * 工作台服务实现
 */
public class WorkTableServiceHelperImpl implements IWorkTableServiceHelper {

    public static final WorkTableServiceHelperImpl INSTANCE = new WorkTableServiceHelperImpl();

    /**
     * The chosen administrative organisations matched on adminOrgField and the chosen HR
     * organisations on orgField; null (no restriction) when the worktable holds no choice.
     */
    @Override
    public QFilter getOrgFilter(IFormView view, String adminOrgField, String orgField) {
        IFormView parent = view.getParentView();
        IFormView worktable = parent == null ? null : parent.getParentView();
        if (worktable == null) {
            return null;
        }
        IPageCache cache = worktable.getPageCache();
        QFilter filter = idFilter(adminOrgField, cache.get("baffiliateadminorg"));
        QFilter orgFilter = idFilter(orgField, cache.get("org.id"));
        return filter == null ? orgFilter : filter.and(orgFilter);
    }

    private QFilter idFilter(String field, String ids) {
        List<Long> idList = getMulBaseDataIdListByStr(ids);
        return idList.isEmpty() ? null : new QFilter(field, "in", idList);
    }

    @Override
    public List<Long> getMulBaseDataIdListByStr(String ids) {
        List<Long> idList = new ArrayList<>();
        if (HRStringUtils.isBlank(ids)) {
            return idList;
        }
        for (String id : ids.replace("[", "").replace("]", "").split(",")) {
            if (!id.trim().isEmpty()) {
                idList.add(Long.valueOf(id.trim()));
            }
        }
        return idList;
    }
}
