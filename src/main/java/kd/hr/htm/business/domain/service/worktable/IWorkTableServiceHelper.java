/*
 * Worktable helpers: the organisation restriction chosen on the worktable, and id lists kept as
 * text.
 */
package kd.hr.htm.business.domain.service.worktable;

import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.htm.business.domain.service.impl.worktable.WorkTableServiceHelperImpl;

/**
 * 工作台服务
 */
public interface IWorkTableServiceHelper {

    static IWorkTableServiceHelper getInstance() {
        return WorkTableServiceHelperImpl.INSTANCE;
    }

    QFilter getOrgFilter(IFormView view, String adminOrgField, String orgField);

    List<Long> getMulBaseDataIdListByStr(String ids);
}
