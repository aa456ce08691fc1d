/*
 * Handles the validation step of a batch quit-termination operation on a list by opening the
 * htm_termquitapplybatch confirm page in every case: all valid, some failing or all failing.
 * showConfirmPage turns the total and failure counts into label params. It pairs an export head
 * with per-bill rows that say whether each bill may proceed, and why not. The page's close
 * callback carries the operate key back to the calling plugin.
 */
package kd.hr.htm.formplugin.apply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.htm.business.application.service.impl.BatchOpBaseFormService;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.common.utils.ObjectUtils;

public class QuitTerminatinFormService extends BatchOpBaseFormService {
	private static final Log LOGGER = LogFactory.getLog(QuitTerminatinFormService.class);

	@Override
	protected boolean handleValidateResultForSomeFail(OperationResult operationResult, FormOperate operate,
			int allRowsSize, int failSize, AbstractFormPlugin formPlugin) {
		// The page shows the total minus failSize as the fitting count.
		showConfirmPage(operationResult, operate, formPlugin, allRowsSize, failSize);
		return true;
	}

	@Override
	protected boolean handleValidateResultForAllSuccess(OperationResult operationResult, FormOperate operate,
			AbstractFormPlugin formPlugin) {
		int allRowsSize = operationResult.getBillCount();
		// All valid means zero failures, so the batch page hides its no-fit panel.
		showConfirmPage(operationResult, operate, formPlugin, allRowsSize, 0);
		return true;
	}

	@Override
	protected boolean handleValidateResultForAllFail(OperationResult operationResult, FormOperate operate,
			AbstractFormPlugin formPlugin) {
		int allRowsSize = operationResult.getBillCount();
		// All failed means the failure count equals the total, which gives a fit count of 0 and a
		// locked page.
		showConfirmPage(operationResult, operate, formPlugin, allRowsSize, allRowsSize);
		return true;
	}

	private void showConfirmPage(OperationResult operationResult, FormOperate operate, AbstractFormPlugin formPlugin,
			int allRowsSize, int failSize) {
		String opName = operate.getOperateName().getLocaleValue();
		// 共选择{0}条数据，其中：
		String allNumLbl = ResManager.loadKDString("共选择{0}条数据，其中：", "QuitTerminatinFormService_0", "hr-htm-formplugin",
				allRowsSize);
		// 成功的条数
		String fitNumLbl = "" + (allRowsSize - failSize);
		// 条符合条件，可操作{0}，
		String fitLbl = ResManager.loadKDString("条符合条件，可操作{0}，", "QuitTerminatinFormService_1", "hr-htm-formplugin",
				opName);
		// 不符合条件的条数
		String noFitNumLbl = "" + failSize;
		// 条不符合条件，将为你跳过
		String noFitLbl = ResManager.loadKDString("条不符合条件，将为你跳过", "QuitTerminatinFormService_2", "hr-htm-formplugin");
		// {0}操作确认数据
		String excelName = ResManager.loadKDString("{0}操作确认数据", "QuitTerminatinFormService_3", "hr-htm-formplugin", opName);
		// The head keys must match the keys put into each export row.
		List<HRExportHeadObject> headDataList = createExcelHeadData(operate);

		List<Map<String, Object>> exportDataList = createExcelExportData(operationResult, operate, formPlugin);

		FormShowParameter confirmPage = new FormShowParameter();
		confirmPage.getOpenStyle().setShowType(ShowType.Modal);
		confirmPage.setCustomParam("lbl_allnum", allNumLbl);
		confirmPage.setCustomParam("lbl_fitnum", fitNumLbl);
		confirmPage.setCustomParam("lbl_fit", fitLbl);
		confirmPage.setCustomParam("lbl_nofitnum", noFitNumLbl);
		confirmPage.setCustomParam("lbl_nofit", noFitLbl);
		confirmPage.setCustomParam("excelname", excelName);
		confirmPage.setCustomParam("exportdatalist", exportDataList);
		confirmPage.setCustomParam("headdatalist", headDataList);
		confirmPage.setFormId("htm_termquitapplybatch");
		// The operate key becomes the callback action id, so the caller can tell which operation
		// the confirm page closed for.
		confirmPage.setCloseCallBack(new CloseCallBack(formPlugin, operate.getOperateKey()));
		confirmPage.setCaption(
				ResManager.loadKDString("终止离职流程", "QuitTerminatinFormService_4", "hr-htm-formplugin"));
		formPlugin.getView().showForm(confirmPage);
	}

	protected List<HRExportHeadObject> createExcelHeadData(FormOperate operate) {
		List<HRExportHeadObject> headDatalist = new ArrayList<HRExportHeadObject>(16);
		String opName = operate.getOperateName().getLocaleValue();
		// 单据编号
		headDatalist.add(new HRExportHeadObject("billno",
				ResManager.loadKDString("单据编号", "QuitTerminatinFormService_10", "hr-htm-formplugin")));
		// 姓名
		headDatalist.add(new HRExportHeadObject("name",
				ResManager.loadKDString("姓名", "QuitTerminatinFormService_5", "hr-htm-formplugin")));
		// 是否允许{0}
		headDatalist.add(new HRExportHeadObject("ifallowdelete",
				ResManager.loadKDString("是否允许{0}", "QuitTerminatinFormService_6", "hr-htm-formplugin", opName)));
		// 失败原因
		headDatalist.add(new HRExportHeadObject("failreason",
				ResManager.loadKDString("失败原因", "QuitTerminatinFormService_7", "hr-htm-formplugin")));
		return headDatalist;
	}

	protected List<Map<String, Object>> createExcelExportData(OperationResult operationResult, FormOperate operate,
			AbstractFormPlugin formPlugin) {
		// Requires the plugin to sit on a list view; the bills come from the current selection,
		// not from the operation result.
		IListView listView = (IListView) formPlugin.getView();
		List<Long> pkIds = listView.getSelectedRows().stream()
				.map(row -> ObjectUtils.getLongValOfObject(row.getPrimaryKeyValue())).collect(Collectors.toList());
		DynamicObject[] quitapplyDys = QuitApplyHelper.getInstance().query("id,bb_em_tid.name,billno",
				pkIds);

		List<IOperateInfo> allErrorOrValidateInfo = null;
		if (operationResult == null) {
			LOGGER.info("operationResult == null");
		} else {
			allErrorOrValidateInfo = operationResult.getAllErrorOrValidateInfo();
		}

		Map<Long, String> errorInfoMap;
		// With no result or no messages, every bill ends up marked as allowed.
		if (allErrorOrValidateInfo == null) {
			errorInfoMap = new HashMap<>();
			LOGGER.info("allErrorOrValidateInfo == null");
		} else {
			// Several messages for the same bill are joined with line separators; for example, two
			// errors on bill 7 become one two-line reason.
			errorInfoMap = allErrorOrValidateInfo.stream()
					.collect(Collectors.toMap(opInfo -> ObjectUtils.getLongValOfObject(opInfo.getPkValue()),
							IOperateInfo::getMessage, (v1, v2) -> v1 + System.lineSeparator() + v2));
		}

		// Sized by the selection, but rows follow the query result, so an id with no matching bill
		// gets no row.
		List<Map<String, Object>> exportDatas = new ArrayList<Map<String, Object>>(pkIds.size());
		for (DynamicObject quitapplyDy : quitapplyDys) {
			Map<String, Object> excelRowData = new HashMap<String, Object>(16);
			excelRowData.put("billno", quitapplyDy.getString("billno"));
			excelRowData.put("name", quitapplyDy.getString("bb_em_tid.name"));
			long billId = quitapplyDy.getLong("id");
			String errorMessage = errorInfoMap.get(billId);
			// A bill is allowed exactly when no message is keyed to its id, in which case
			// failreason is null.
			excelRowData.put("ifallowdelete",
					HRStringUtils.isEmpty(errorMessage) ?
							// 是
							ResManager.loadKDString("是", "QuitTerminatinFormService_8", "hr-htm-formplugin") :
							// 否
							ResManager.loadKDString("否", "QuitTerminatinFormService_9", "hr-htm-formplugin"));
			excelRowData.put("failreason", errorMessage);
			exportDatas.add(excelRowData);
		}
		return exportDatas;
	}

}
