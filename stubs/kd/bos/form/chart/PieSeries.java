// Stand-in for the host platform's PieSeries (kd.bos): a series of a pie chart.
package kd.bos.form.chart;

import java.util.Arrays;
import java.util.stream.Collectors;

public class PieSeries {
    private final PieChart chart;
    private final String name;

    PieSeries(PieChart chart, String name) {
        this.chart = chart;
        this.name = name;
    }

    public void setData(ItemValue[] values) {
        chart.printSeries("series " + name + ": "
                + Arrays.stream(values).map(v -> v.getName() + "=" + v.getValue()).collect(Collectors.joining(", ")));
    }

    public void setRadius(String inner, String outer) {
        // layout only
    }

    public void setPropValue(String name, Object value) {
        // layout only
    }
}
