/*
 * Fills the start and end fields behind a date range control through the model, so that the
 * form's propertyChanged handlers run for both.
 */
package kd.hr.htm.common.utils;

import java.util.Date;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.field.DateRangeEdit;

/**
 * 日期范围控件赋值
 */
public class QuitDateControl {

    private QuitDateControl() {
    }

    public static void setDateRange(DateRangeEdit rangeEdit, IDataModel model, Date start, Date end) {
        model.setValue(rangeEdit.getStartDateFieldKey(), start);
        model.setValue(rangeEdit.getEndDateFieldKey(), end);
    }
}
