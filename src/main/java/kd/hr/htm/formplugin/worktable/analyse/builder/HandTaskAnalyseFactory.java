/*
 * Gathers per-status counts of hand-over tasks and renders them as a ring chart plus labels.
 * Construction does all the work. build fetches counts through a ServiceChainEnter loaded with one
 * handler per business type. It then sums them into totalCount, draws the pie, and hands the same
 * map and total to QueryedDataConvertToLabel. setPieChart is static, so the view plugin can also
 * draw its no-data placeholder without running a query.
 */
package kd.hr.htm.formplugin.worktable.analyse.builder;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.chart.ItemValue;
import kd.bos.form.chart.PieChart;
import kd.bos.form.chart.PieSeries;
import kd.bos.form.field.DateRangeEdit;
import kd.hr.htm.common.enums.ActivityStatusStyleEnum;
import kd.hr.htm.formplugin.worktable.analyse.HandTaskAnalyseViewPlugin;
import kd.hr.htm.formplugin.worktable.analyse.dto.QueryDto;
import kd.hr.htm.formplugin.worktable.analyse.dto.QueryedData;
import kd.hr.htm.formplugin.worktable.analyse.dto.QueryedDataConvertToLabel;
import kd.hr.htm.formplugin.worktable.analyse.servicehelperchain.IServiceChain;
import kd.hr.htm.formplugin.worktable.analyse.servicehelperchain.ServiceChainEnter;
import kd.hr.htm.formplugin.worktable.analyse.servicehelperchain.chainhandler.ComPenSateChain;
import kd.hr.htm.formplugin.worktable.analyse.servicehelperchain.chainhandler.InterviewChain;
import kd.hr.htm.formplugin.worktable.analyse.servicehelperchain.chainhandler.NonCompeteChain;
import kd.hr.htm.formplugin.worktable.analyse.servicehelperchain.chainhandler.SettlementChain;
import kd.hr.htm.formplugin.worktable.analyse.servicehelperchain.chainhandler.WorkHandOverChain;

public class HandTaskAnalyseFactory {
    /**
     * Sum of every count in the result map. It is filled by setTotalCount before buildPieChart and
     * the labels read it, so that order in build must hold.
     */
    int totalCount = 0;

    /**
     * The instance is not kept by callers. Constructing it queries and renders at once, on every
     * call.
     */
    public HandTaskAnalyseFactory(PieChart pieChart, DateRangeEdit rangeEdit, HandTaskAnalyseViewPlugin handTaskAnalyseViewPlugin, IDataModel iDataModel) {
        build(pieChart, rangeEdit, handTaskAnalyseViewPlugin, iDataModel);
    }

    private void buildPieChart(IFormView view, PieChart pieChart, Map<String, QueryedData> analyseDataDetails) {
        ItemValue[] items = getStatusChartItems(analyseDataDetails);
        // The chart title is the localized total pattern with totalCount substituted. For example,
        // counts of 3, 5 and 2 give a title showing 10.
        final LocaleString name = new LocaleString(MessageFormat.format(ResManager.loadKDString("总计{0}", "HandTaskAnalyseFactory_1", "hr-htm-formplugin", new Object[0]), totalCount));
        setPieChart(pieChart, view, name, items);
    }

    private ItemValue[] getStatusChartItems(Map<String, QueryedData> analyseDataDetails) {
        // Each get succeeds because getAnalyseDataDetails seeds these three status keys before
        // querying. A key missing from the map would throw a NullPointerException here.
        ItemValue[] items = {new ItemValue(ActivityStatusStyleEnum.PROCESSING.getValue(), analyseDataDetails.get(ActivityStatusStyleEnum.PROCESSING.getStatus()).getCount(), "#40A9FF"),
                new ItemValue(ActivityStatusStyleEnum.COMPLETED.getValue(), analyseDataDetails.get(ActivityStatusStyleEnum.COMPLETED.getStatus()).getCount(), "#73D13E"),
                new ItemValue(ActivityStatusStyleEnum.TERMINATED.getValue(), analyseDataDetails.get(ActivityStatusStyleEnum.TERMINATED.getStatus()).getCount(), "#DEDEDE")
        };
        return items;
    }

    /**
     * Puts the given items into a new pie series and sets the chart name, layout and hidden
     * labels. It then refreshes the view, so callers need no extra update for the chart.
     */
    public static void setPieChart(PieChart pieChart, IFormView view, LocaleString name, ItemValue[] itemValues) {
        PieSeries series = pieChart.createPieSeries(ResManager.loadKDString("报表总额", "HandTaskAnalyseFactory_0", "hr-htm-formplugin", new Object[0]));
        series.setData(itemValues);
        pieChart.setName(name);

        // An inner radius of 37% and an outer radius of 50% draw a ring, not a full disc. The
        // title coordinates place the name text inside that ring.
        series.setRadius("37%", "50%");
        pieChart.setTitlePropValue("x", 74);
        pieChart.setTitlePropValue("y", 80);

        Map<String, Object> map;
        Map<String, Object> normalMap;
        // The "normal" maps with show set to false hide both the slice labels and their leader
        // lines. The numbers appear in the separate label controls instead.
        map = new HashMap<>(16);
        map.put("normal", normalMap = new HashMap<>(16));
        normalMap.put("show", false);
        series.setPropValue("label", map);

        map = new HashMap<>(16);
        map.put("normal", normalMap = new HashMap<>(16));
        normalMap.put("show", false);
        series.setPropValue("labelLine", map);
        int[] points = new int[]{100, 100};
        // The ring is centred at the point 100, 100.
        series.setPropValue("center", points);
        view.updateView();
    }

    private void build(PieChart pieChart, DateRangeEdit rangeEdit, HandTaskAnalyseViewPlugin handTaskAnalyseViewPlugin, IDataModel dataModel) {
        Map<String, QueryedData> analyseDataDetails = getAnalyseDataDetails(rangeEdit, handTaskAnalyseViewPlugin, dataModel);
        // The total must be computed before the chart and labels are built, since both read
        // totalCount.
        setTotalCount(analyseDataDetails);
        buildPieChart(handTaskAnalyseViewPlugin.getView(), pieChart, analyseDataDetails);
        // This constructor writes the status, percent, count and last-count label texts.
        new QueryedDataConvertToLabel(handTaskAnalyseViewPlugin, analyseDataDetails, totalCount);
        handTaskAnalyseViewPlugin.getView().updateView();
    }

    private Map<String, QueryedData> getAnalyseDataDetails(DateRangeEdit rangeEdit, HandTaskAnalyseViewPlugin handTaskAnalyseViewPlugin, IDataModel iDataModel) {
        ServiceChainEnter chain = new ServiceChainEnter();
        Map<String, QueryedData> analyseDataDetails = chain.getQueryedData();
        // The three statuses the chart shows are seeded with empty QueryedData entries, so the
        // chart always has an entry to read for each one, even with no matching records.
        analyseDataDetails.put(ActivityStatusStyleEnum.PROCESSING.getStatus(), new QueryedData(ActivityStatusStyleEnum.PROCESSING.getStatus()));
        analyseDataDetails.put(ActivityStatusStyleEnum.COMPLETED.getStatus(), new QueryedData(ActivityStatusStyleEnum.COMPLETED.getStatus()));
        analyseDataDetails.put(ActivityStatusStyleEnum.TERMINATED.getStatus(), new QueryedData(ActivityStatusStyleEnum.TERMINATED.getStatus()));
        // Handlers are appended to the chain's own list, so a new business type needs only one
        // more add here.
        List<IServiceChain> handlers = chain.getHandlers();
        // Query handlers, one per business type
        handlers.add(new ComPenSateChain());
        handlers.add(new InterviewChain());
        handlers.add(new NonCompeteChain());
        handlers.add(new SettlementChain());
        handlers.add(new WorkHandOverChain());
        // The QueryDto constructor resolves the date range and builds the trigger-time filter that
        // the handlers receive. The counts are then read back from the chain.
        chain.handleQuery(new QueryDto(rangeEdit, handTaskAnalyseViewPlugin, iDataModel));
        return chain.getQueryedData();
    }

    private void setTotalCount(Map<String, QueryedData> analyseDataDetailMap) {
        // Sums the counts of every entry in the map, not only the three seeded statuses.
        totalCount = analyseDataDetailMap.values().stream().mapToInt(QueryedData::getCount).sum();
    }
}
