// Stand-in for the host platform's DateEdit (kd.bos): the editor of a date field.
package kd.bos.form.field;

import java.util.Date;

import stub.host.Values;

public class DateEdit extends FieldEdit {
    public void setMaxDate(Date maxDate) {
        print("maxdate " + key + " = " + (maxDate == null ? null : Values.format(maxDate)));
    }
}
