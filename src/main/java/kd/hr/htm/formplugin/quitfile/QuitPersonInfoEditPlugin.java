/*
 * Backs the detail form of a resigned employee. afterLoadData sets the caption from the employee
 * name, hides the content panel and, when JumpQuitPersonUtil builds a form for the record's
 * primary key, shows that form. Before the add-to-blacklist operation it checks the blacklist and
 * opens a modal reason form only for an employee who is not yet on it. After the certify operation
 * it reloads the matching htm_quitassignment row and passes it to the certification helper.
 */
package kd.hr.htm.formplugin.quitfile;

import com.google.common.collect.Maps;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.hpfs.business.domain.utils.JumpQuitPersonUtil;
import kd.hr.hpfs.business.infrastructure.client.hrpi.HRPIBlackListRepository;
import kd.hr.htm.business.domain.repository.CommonRepository;
import kd.hr.htm.formplugin.apply.helper.QuitApplyServicehelper;
import kd.hr.htm.formplugin.common.QuitPageUtils;

/**
 * @Deacription 此类为离职人员信息界面插件
 *              
 */
public final class QuitPersonInfoEditPlugin extends HRDataBaseEdit {
    //修改离职信息
    private static final String OPTKEY_MODIFYQUITINFO = "modifyquitinfo";
    //加入黑名单
    private static final String OPTKEY_ADDBLACKLIST = "addblacklist";
    private static final String OPT_CERTIFY = "certify";

     /**
     * 数据加载后，动态更改界面展现显示内容
     *
     * @param e 事件对象
     */
    @Override
    public void afterLoadData(EventObject e) {
        super.afterLoadData(e);
		String name = this.getModel().getDataEntity().getString("employee.name");
		String caption = ResManager.loadKDString("离职人员信息详情-%s","QuitPersonInfoEditPlugin_0",  "hr-htm-formplugin", name);
        this.getView().getFormShowParameter().setCaption(caption);
		getView().setVisible(false, "conentpanel");
        // The primary key is unboxed, so it must be non-null; it is used as the assignment id for
        // building the jump form.
        long assignmentId = (Long) this.getModel().getDataEntity().getPkValue();
        FormShowParameter formShowParameter = JumpQuitPersonUtil.buildFormShowParameter(assignmentId);
        // A null parameter means there is no form to jump to, and the detail page is shown alone.
        if (formShowParameter == null) {
            return;
        }
        this.getView().showForm(formShowParameter);
	
    }

	/**
	 * 执行操作之前
	 *
	 * @param args 事件对象
	 */
	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		FormOperate operate = (FormOperate) args.getSource();
		final String operateKey = operate.getOperateKey();
		if (OPTKEY_MODIFYQUITINFO.equals(operateKey)) {
		}
		if (OPTKEY_ADDBLACKLIST.equals(operateKey)) {
				Long employeeId = this.getModel().getDataEntity().getLong("employee.id");
				// The employee id, not the record id, is what the blacklist lookup and the reason
				// form receive.
				boolean existBlackList = HRPIBlackListRepository.getInstance().isExistBlackList(employeeId);
				// An existing entry shows an error and returns without opening the reason form.
				if (existBlackList) {
					this.getView().showErrorNotification(ResManager.loadKDString("该人员已经存在黑名单中。", "QuitPersonInfoEditPlugin_1",  "hr-htm-formplugin"));
					return;
				} else {
					Map<String, Object> map = Maps.newHashMap();
					map.put("id", employeeId);
					QuitPageUtils.showFormViewOfModal(this.getView(), "htm_addblacklistreason", map);
				}
		}
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		super.afterDoOperation(afterDoOperationEventArgs);
		final String operateKey = afterDoOperationEventArgs.getOperateKey();
		switch (operateKey) {
			case OPT_CERTIFY:
				Long pkid = this.getModel().getDataEntity().getLong("id");
				// Looks up at most one htm_quitassignment row with this record's id, ordered by
				// id, reading only id, employee, primaryassignment and empstage; an empty result
				// shows an error and skips certification.
				DynamicObject[] empposorgrels = CommonRepository.queryDynamicObjectByFilters("htm_quitassignment","id,employee,primaryassignment,empstage",new QFilter("id", QCP.equals,pkid).toArray(),"id",1);
				if(empposorgrels.length==0){
					this.getView().showErrorNotification("离职人员对应任职经历信息为空");
					return;
				}
				QuitApplyServicehelper.quitEmployeeCertify(this.getView(),empposorgrels[0]);
				break;
			default:
				break;
		}
	}
}
