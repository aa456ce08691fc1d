// Stand-in for the host platform's PieChart (kd.bos): a pie chart; its name and series values are
// printed.
package kd.bos.form.chart;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.control.Control;

public class PieChart extends Control {
    public PieSeries createPieSeries(String name) {
        return new PieSeries(this, name);
    }

    public void setName(LocaleString name) {
        print("chart " + key + " name " + name);
    }

    public void setTitlePropValue(String name, Object value) {
        // layout only
    }

    void printSeries(String text) {
        print("chart " + key + " " + text);
    }
}
