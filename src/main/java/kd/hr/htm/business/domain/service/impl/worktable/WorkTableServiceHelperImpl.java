/*
 * Worktable helpers: the organisation restriction chosen on the worktable, and id lists kept as
 * text.
 */
package kd.hr.htm.business.domain.service.impl.worktable;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.htm.business.domain.service.worktable.IWorkTableServiceHelper;

/**
 * 工作台服务实现
 */
public class WorkTableServiceHelperImpl implements IWorkTableServiceHelper {

    public static final WorkTableServiceHelperImpl INSTANCE = new WorkTableServiceHelperImpl();

    @Override
    public QFilter getOrgFilter(IFormView view, String adminOrgField, String orgField) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public List<Long> getMulBaseDataIdListByStr(String ids) {
        List<Long> result = new ArrayList<>();
        for (String id : (ids == null ? "" : ids.replace("[", "").replace("]", "")).split(",")) {
            if (!id.trim().isEmpty()) {
                result.add(Long.valueOf(id.trim()));
            }
        }
        return result;
    }
}
