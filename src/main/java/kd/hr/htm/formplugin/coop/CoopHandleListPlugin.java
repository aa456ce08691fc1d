/*
 * Lists coop tasks and opens a clicked row as its own form, taking the place of the default
 * handling. The parent ActivityListPlugin calls the overridden hooks for the filter, source,
 * activity type, status column name and selected-row data. CoopManageListPlugin reuses all of this
 * with its own filter and source.
 */
package kd.hr.htm.formplugin.coop;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.htm.business.domain.repository.CoopHandleRepository;
import kd.hr.htm.business.domain.service.coop.ICoopHandleService;
import kd.hr.htm.formplugin.activity.ActivityListPlugin;
import kd.hr.htm.formplugin.common.QuitPageUtils;
import kd.sdk.hr.htm.common.enums.ActivityTypeEnum;

public class CoopHandleListPlugin extends ActivityListPlugin {
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        // A cancel from the parent is respected, so the detail page opens only when the parent let
        // the click through.
        if(args.isCancel()){
            return;
        }
        // 取消打开列表界面，改为打开卡片
        args.setCancel(true);
        //打开详情页
        DynamicObject dy = CoopHandleRepository.getInstance().queryOne(String.join(",", new String[]{
                "activity.name", "quitapply.bb_em_tid.name", "activityins", "activity.bizobj.number"}), getFocusRowPkId());
        Map<String, Object> customs = Maps.newHashMap();
        // 添加办理来源参数
        customs.put("source", getSource());
        String activityName = dy.getString("activity.name");
        QuitPageUtils.showPageWithoutStatus(getView(),
                getFormId(dy), getFocusRowPkId(), getCaption(activityName, dy.getString("quitapply.bb_em_tid.name")), customs);
    }

    @Override
    protected void addFilter(List<QFilter> qFilters) {
        // Lists only rows whose activity instance is among those ICoopHandleService returns when
        // passed a null argument.
        qFilters.add(new QFilter("activityins", "in", ICoopHandleService.getInstance().getActivityInsOfUser(null)));
    }

    @Override
    protected String getSource() {
        return "handle";
    }

    @Override
    protected String getActivityType() {
        return ActivityTypeEnum.COOP.getType();
    }

    @Override
    protected String getStatusName() {
        return ResManager.loadKDString("处理状态", "CoopHandleListPlugin_0", "hr-htm-formplugin", new Object[0]);
    }

    @Override
    protected DynamicObject[] getSelectedData(Object[] ids) {
        // Loads the listed fields for all given ids in one query.
        return CoopHandleRepository.getInstance().query(String.join(",", new String[]{
                        "id", "quitapply.contractenddate", "person", "quitapply.bb_em_tid.empnumber", "quitapply.bb_em_tid.name",
                        "quitapply.quitstatus", "activity", "activityins.bindbizkey", "coopstatus", "activityins"}),
                new QFilter[]{new QFilter("id", "in", ids)});
    }

    // 打开页面的标题为 活动名-员工
    private String getCaption(String activityName, String personName) {

        return activityName +
                "-" +
                personName ;
    }
    private String getFormId(DynamicObject dy) {
        return dy.getString("activity.bizobj.number");
    }

}
