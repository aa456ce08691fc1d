/*
 * List plugin for interviews the current user handles. The query is limited to the user's own
 * activity instances. Opened bills get a "source" parameter and a caption with the employee's
 * name. Subclasses override getSource and addFilter to change the audience.
 */
package kd.hr.htm.formplugin.interview;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.htm.business.domain.repository.InterviewRepository;
import kd.hr.htm.business.domain.service.interview.IInterviewHandleService;
import kd.hr.htm.formplugin.activity.ActivityListPlugin;
import kd.sdk.hr.htm.common.enums.ActivityTypeEnum;

/**
 * @Description: 访谈办理列表插件
 */
public class InterviewHandleListPlugin extends ActivityListPlugin {

    @Override
    public void beforeShowBill(BeforeShowBillFormEvent evt) {
        BillShowParameter parameter = evt.getParameter();

        // The "source" value comes from getSource, so a subclass overriding it changes what the
        // opened bill receives without touching this method.
        HashMap<String, Object> customs = new HashMap<>(16);
        customs.put("source", this.getSource());
        parameter.setCustomParams(customs);
        // One extra query per open loads the focused row's employee name. For an employee named Li
        // the caption reads "离职访谈 - Li".
        DynamicObject dy = InterviewRepository.getInstance().queryOne("id,quitapply.bb_em_tid.name", getFocusRowPkId());
        parameter.setCaption(MessageFormat.format(ResManager.loadKDString("离职访谈 - {0}", "InterviewHandleListPlugin_0", "hr-htm-formplugin"), dy.getString("quitapply.bb_em_tid.name")));
    }

    @Override
    protected void addFilter(List<QFilter> qFilters) {
        // The null argument is passed on to the service unchanged, and only interviews whose
        // activity instance is in the returned set are listed.
        qFilters.add(new QFilter("activityins", "in", IInterviewHandleService.getInstance().getActivityInsOfUser(null)));
    }

    @Override
    protected String getSource() {
        return "handle";
    }

    @Override
    protected String getActivityType() {
        return ActivityTypeEnum.INTERVIEW.getType();
    }

    @Override
    protected String getStatusName() {
        return ResManager.loadKDString("处理状态","InterviewHandleListPlugin_1", "hr-htm-formplugin");
    }

    @Override
    protected DynamicObject[] getSelectedData(Object[] ids) {
        // Loads the selected rows with the quit application, employee, status and activity fields
        // the parent list logic reads.
        return InterviewRepository.getInstance()
                .query("id,quitapply.contractenddate,person,quitapply.bb_em_tid.empnumber,quitapply.bb_em_tid.name,quitapply.quitstatus,activity,interviewstatus,activityins",
            new QFilter[]{new QFilter("id", "in", ids)});
    }
}
