/*
 * Reacts to changes on the hand-over task analysis form by redrawing its status pie chart and
 * summary labels for the chosen period. Each accepted change builds a new HandTaskAnalyseFactory,
 * which runs the query and renders the result. The form's page cache holds the "queryModifyStart"
 * and "queryModifyEND" flags. This plugin and QueryDto both set those flags while writing the date
 * fields, and propertyChanged returns early while they are present, so programmatic writes never
 * start a second query.
 */
package kd.hr.htm.formplugin.worktable.analyse;

import java.util.Date;
import java.util.EventObject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.chart.ItemValue;
import kd.bos.form.chart.PieChart;
import kd.bos.form.field.DateRangeEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.htm.common.enums.DataRangeEnum;
import kd.hr.htm.common.enums.YesNo;
import kd.hr.htm.formplugin.worktable.analyse.builder.HandTaskAnalyseFactory;
import kd.sdk.hr.htm.common.enums.ActivityStatusEnum;

public final class HandTaskAnalyseViewPlugin extends AbstractFormPlugin {
    private final static String DATARANGE = "datarange";
    private static final String DATARANGEDATE = "datarangedate";
    private static final String HANDLECHART = "handlechart";

    @Override
    public void propertyChanged(PropertyChangedArgs propertyarg) {
        super.propertyChanged(propertyarg);
        String field = propertyarg.getProperty().getName();
        Object dataRange = getModel().getValue(DATARANGE);
        final DateRangeEdit rangeEdit = getView().getControl(DATARANGEDATE);
        final String startDateFieldKey = rangeEdit.getStartDateFieldKey();
        final String endDateFieldKey = rangeEdit.getEndDateFieldKey();
        // If the value under "ANALYSEANGEL" or either end of the date range is empty, no query
        // runs. The chart instead shows one grey slice with value 0 under the pending status name
        // and a localized no-data title.
        if (getModel().getValue("ANALYSEANGEL") == null || getModel().getValue(startDateFieldKey) == null || getModel().getValue(endDateFieldKey) == null){
            PieChart pieChart = getControl(HANDLECHART);
            LocaleString name = new LocaleString(ResManager.loadKDString("暂无数据", "HandTaskAnalyseFactory_2", "hr-htm-formplugin", new Object[0]));
            ItemValue[] items = {new ItemValue(ActivityStatusEnum.PENDING.getValue(), 0, "#DEDEDE")};
            HandTaskAnalyseFactory.setPieChart(pieChart, getView(), name, items);
            return;
        }
        // Skip changes triggered while the date range is being set programmatically
        if (getPageCache().get("queryModifyStart") != null) {
            return;
        }
        if (getPageCache().get("queryModifyEND") != null) {
            return;
        }
        // The user has just switched the range to the custom option. The dates are preloaded as
        // now and now plus one day while both flags are set, so these two writes do not re-enter
        // this method.
        if (DATARANGE.equals(field) && DataRangeEnum.OTHER.getValue().equals(dataRange)) {
            getPageCache().put("queryModifyStart", YesNo.YES.getValue());
            getPageCache().put("queryModifyEND", YesNo.YES.getValue());
            getView().setEnable(Boolean.TRUE, new String[]{DATARANGEDATE});
            getView().setEnable(Boolean.TRUE, new String[]{startDateFieldKey});
            getView().setEnable(Boolean.TRUE, new String[]{endDateFieldKey});
            getModel().setValue(startDateFieldKey, new Date());
            getModel().setValue(endDateFieldKey, HRDateTimeUtils.addDay(new Date(), 1L));
            // The flags are cleared straight away, so that later edits to the dates by the user
            // are analysed again.
            getPageCache().remove("queryModifyStart");
            getPageCache().remove("queryModifyEND");
        } else if (DataRangeEnum.OTHER.getValue().equals(dataRange)) {
            getView().setEnable(Boolean.TRUE, new String[]{DATARANGEDATE});
            getView().setEnable(Boolean.TRUE, new String[]{startDateFieldKey});
            getView().setEnable(Boolean.TRUE, new String[]{endDateFieldKey});
        } else {
            getView().setEnable(Boolean.FALSE, new String[]{DATARANGEDATE});
            getView().setEnable(Boolean.FALSE, new String[]{startDateFieldKey});
            getView().setEnable(Boolean.FALSE, new String[]{endDateFieldKey});
        }
        // Every change that reaches this point runs the full query again and redraws both the
        // chart and the labels.
        PieChart pieChart = getControl(HANDLECHART);
        new HandTaskAnalyseFactory(pieChart, rangeEdit, this, this.getModel());
    }

    @Override
    public void afterCreateNewData(EventObject eventObject) {
        super.afterCreateNewData(eventObject);
        final DateRangeEdit rangeEdit = getControl(DATARANGEDATE);
        final String startDateFieldKey = rangeEdit.getStartDateFieldKey();
        final String endDateFieldKey = rangeEdit.getEndDateFieldKey();
        PieChart pieChart = getControl(HANDLECHART);
        // The chart is built first, using whatever range value the new data holds. The date inputs
        // are then locked until the user picks the custom range.
        new HandTaskAnalyseFactory(pieChart, rangeEdit, this, this.getModel());
        getView().setEnable(Boolean.FALSE, new String[]{DATARANGEDATE});
        getView().setEnable(Boolean.FALSE, new String[]{startDateFieldKey});
        getView().setEnable(Boolean.FALSE, new String[]{endDateFieldKey});
    }

}
