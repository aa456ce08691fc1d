/*
 * Runs the list of resigned employees. preOpenForm sets a localized caption, and setFilter narrows
 * the rows to current, primary, not-hired records ordered by departure date. beforeDoOperation
 * rejects certify when more than one row is selected. afterDoOperation shows any operation errors
 * as one notification, and on a successful certify it loads the htm_quitassignment row of the
 * focused list row and passes it to the certification helper.
 */
package kd.hr.htm.formplugin.quitfile;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.query.QueryListPlugin;
import kd.hr.htm.business.domain.repository.CommonRepository;
import kd.hr.htm.formplugin.apply.helper.QuitApplyServicehelper;

/**离职人员列表界面
 * 
 *
 */
public final class QuitPersonInfoListPlugin extends QueryListPlugin {

	private static final Log LOGGER = LogFactory.getLog(QuitPersonInfoListPlugin.class);
	private static final String OPT_CERTIFY = "certify";

	@Override
	public void preOpenForm(PreOpenFormEventArgs e) {
		super.preOpenForm(e);
		String caption = ResManager.loadKDString("离职人员","QuitPersonInfoListPlugin_0",  "hr-htm-formplugin");
		e.getFormShowParameter().setCaption(caption);
	}

	@Override
	public void setFilter(SetFilterEvent evt) {
		// All six filters are added together, so a row is listed only if it is a primary
		// assignment, the latest primary employee-position record, has current termination and
		// employment-relation data, and its employment relation has ishired '0'.
		final QFilter isPrimary = new QFilter("isprimary", QCP.equals, '1');
		final QFilter empposPryData = new QFilter("hrpi_empposorgrel.isprimary", QCP.equals, '1');
		final QFilter empposCurData = new QFilter("hrpi_empposorgrel.isseqlatestrecord", QCP.equals, '1');
		final QFilter terminationCurData = new QFilter("hrpi_terminationinfo.iscurrentdata", QCP.equals, '1');
		final QFilter empentCurData = new QFilter("hrpi_empentrel.iscurrentdata", QCP.equals, '1');
		final QFilter isHired = new QFilter("hrpi_empentrel.ishired", QCP.equals, '0');

		final List<QFilter> filters = Arrays.asList(isPrimary, empposPryData, empposCurData,terminationCurData,empentCurData,isHired);
		evt.getQFilters().addAll(filters);
		// Descending departure date puts the most recent resignations first.
		evt.setOrderBy("hrpi_terminationinfo.departdate desc");
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		LOGGER.info("QuitHandleListPlugin===afterDoOperation====start");
		super.afterDoOperation(afterDoOperationEventArgs);
		if (afterDoOperationEventArgs.getOperationResult() != null
				&& !afterDoOperationEventArgs.getOperationResult().isSuccess()) {
			// The default message is turned off and all error and validation messages are joined
			// by line breaks into one notification; for example, two failures show as two lines,
			// and certify is then not attempted.
			afterDoOperationEventArgs.getOperationResult().setShowMessage(false);
			List<IOperateInfo> allErrorOrValidateInfo = afterDoOperationEventArgs.getOperationResult().getAllErrorOrValidateInfo();
			String msg = allErrorOrValidateInfo.stream().map(v -> v.getMessage()).collect(Collectors.joining("\n"));
			getView().showErrorNotification(msg);
			return;
		}	
		final String operateKey = afterDoOperationEventArgs.getOperateKey();
		switch (operateKey) {
			case OPT_CERTIFY:
				// The focused row's key, not the selection, picks the record; beforeDoOperation
				// has already limited certify to at most one selected row.
				Long pkid = (Long) this.getFocusRowPkId();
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
		LOGGER.info("QuitPersonInfoListPlugin===afterDoOperation====end");
	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		LOGGER.info("QuitPersonInfoListPlugin===beforeDoOperation====start");
		super.beforeDoOperation(args);
		FormOperate operate = (FormOperate) args.getSource();
		final ListSelectedRowCollection selectedRows = getSelectedRows();
		// Three selected rows cancel certify with a message; one row passes, and so do zero rows,
		// since only counts above one are checked.
		if (OPT_CERTIFY.equals(operate.getOperateKey()) && selectedRows.size() > 1) {//每次只能操作一条数据
			final String msg = ResManager.loadKDString("每次只能处理一条数据。", "QuitHandleListPlugin_8",  "hr-htm-formplugin");
			this.getView().showErrorNotification(msg);
			args.setCancel(true);
			return;
		}
	}
}
