/*
 * Turns the form's range choice into a trigger-time filter for the query handlers. It also carries
 * the plugin and model those handlers read. While it fills the date fields, the constructor sets
 * the page-cache flags that the view plugin checks. This keeps those writes from triggering
 * another analysis. Construct it only with a plugin whose page cache is live.
 */
package kd.hr.htm.formplugin.worktable.analyse.dto;

import java.util.Date;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.field.DateRangeEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.htm.common.enums.DataRangeEnum;
import kd.hr.htm.common.enums.YesNo;
import kd.hr.htm.common.utils.QuitDateControl;
import kd.hr.htm.common.utils.QuitDateUtils;

public class QueryDto {
    private final static String DATARANGE = "datarange";
    QFilter qfilter;
    public AbstractFormPlugin plugin;

    public AbstractFormPlugin getPlugin() {
        return plugin;
    }

    public IDataModel getDataModel() {
        return model;
    }

    public IDataModel model;

    public QueryDto(DateRangeEdit rangeEdit, AbstractFormPlugin plugin, IDataModel model) {
        Date startDate = null;
        Date endDate = null;
        // The flags are set before setDateRange writes the dates back to the form and removed
        // right after. Without them, those writes would start the analysis again from
        // propertyChanged.
        plugin.getPageCache().put("queryModifyStart", YesNo.YES.getValue());
        plugin.getPageCache().put("queryModifyEND", YesNo.YES.getValue());
        // Only one branch can match, since each compares the same range value against a different
        // option. Preset options compute their bounds from the current date, while the custom
        // option reads the user's dates.
        if (DataRangeEnum.CURRENT_WEEK.getValue().equals(model.getValue(DATARANGE))) {
            startDate = QuitDateUtils.getCurrentWeekOfMonday();
            endDate = QuitDateUtils.getCurrentWeekOfSunday();
        }
        if (DataRangeEnum.CURRENT_MONTH.getValue().equals(model.getValue(DATARANGE))) {
            startDate = QuitDateUtils.getCurrentMonthOfOne();
            endDate = QuitDateUtils.getCurrentMonthOfLast();
        }
        if (DataRangeEnum.LAST_THREEMOTHS.getValue().equals(model.getValue(DATARANGE))) {
            startDate = QuitDateUtils.getLastThreeMonthOfOne();
            endDate = QuitDateUtils.getLastThreeMonthOfLast();
        }
        if (DataRangeEnum.CURRENT_YEAR.getValue().equals(model.getValue(DATARANGE))) {
            startDate = QuitDateUtils.getCurrentYearOfOne();
            endDate = QuitDateUtils.getCurrentYearOfLast();
        }
        if (DataRangeEnum.OTHER.getValue().equals(model.getValue(DATARANGE))) {
            startDate = model.getDataEntity().getDate(rangeEdit.getStartDateFieldKey());
            endDate = model.getDataEntity().getDate(rangeEdit.getEndDateFieldKey());
        }
        // Writes the resolved dates into the range control, so the form shows the period that was
        // actually queried.
        QuitDateControl.setDateRange(rangeEdit, model, startDate, endDate);
        plugin.getPageCache().remove("queryModifyStart");
        plugin.getPageCache().remove("queryModifyEND");
        // The lower bound is the start of the start day. The upper bound is the start of the day
        // after the end date. For an end date of day D at any time, the filter includes records up
        // to, but not including, midnight at the start of D+1.
        this.qfilter = new QFilter("triggertime", ">=", HRDateTimeUtils.truncateDate(startDate));
        this.qfilter.and(new QFilter("triggertime", "<", HRDateTimeUtils.truncateDate(HRDateTimeUtils.addDays(1, endDate))));
        this.plugin = plugin;
        this.model = model;
    }

    public QFilter getQfilter() {
        return qfilter;
    }

    public void setQfilter(QFilter qfilter) {
        this.qfilter = qfilter;
    }
}
