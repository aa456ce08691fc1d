/*
 * Fills the summary labels beside the chart for each task status. A nested enum maps each status
 * code to the four label control keys for that status, stored as instances built by the
 * package-private constructor. The public constructor does the rendering. For every map entry
 * whose key matches both this enum and ActivityStatusStyleEnum, it sets the status name, share of
 * the total, localized count text and last count.
 */
package kd.hr.htm.formplugin.worktable.analyse.dto;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.htm.common.enums.ActivityStatusStyleEnum;

public class QueryedDataConvertToLabel {
    private String statusLabel;
    private String percent;
    private String count;
    private String lastCount;
    private String getStatusLabel(){
        return this.statusLabel;
    }
    private String getPercent(){
        return this.percent;
    }
    private String getCount(){
        return this.count;
    }
    private String getLastCount(){
        return this.lastCount;
    }
    /**
     * Each code links one status to the keys of its status, percent, count and last-count labels.
     * Entries whose key is not listed here are skipped.
     */
    enum StatusLabelEnum{
        pending("20",new QueryedDataConvertToLabel("pending_status_lab","pending_percent_lab","pending_count_lab","pending_lastcount_lab")),
        finish("40",new QueryedDataConvertToLabel("finish_status_lab","finish_percent_lab","finish_count_lab","finish_lastcount_lab")),
        termination("50",new QueryedDataConvertToLabel("temination_status_lab","temination_percent_lab","temination_count_lab","temination_lastcount_lab"));
        private String status;
        private QueryedDataConvertToLabel statusLabel;
        private String getStatus(){
            return this.status;
        }
        private QueryedDataConvertToLabel getStatusLabel(){
            return this.statusLabel;
        }
        StatusLabelEnum(String status, QueryedDataConvertToLabel statusLabel){
            this.status = status;
            this.statusLabel = statusLabel;
        }
    }
    /**
     * Used only by the enum, to store control keys. Instances made this way are holders and render
     * nothing.
     */
    QueryedDataConvertToLabel(String statusLabel,String percent,String count,String lastCount){
        this.statusLabel = statusLabel;
        this.percent = percent;
        this.count = count;
        this.lastCount = lastCount;
    }
    public QueryedDataConvertToLabel(AbstractFormPlugin plugin, Map<String, QueryedData> dataDetailMap, int total){
        StatusLabelEnum[] statusLabelEnums = StatusLabelEnum.values();
        ActivityStatusStyleEnum[] statusStyleEnums = ActivityStatusStyleEnum.values();
        for (Map.Entry<String, QueryedData> entry :  dataDetailMap.entrySet()){
            String key = entry.getKey();
            QueryedData queryedData = entry.getValue();
            // An entry is rendered only when its key matches a status here and also in
            // ActivityStatusStyleEnum, which supplies the displayed status name.
            Optional<StatusLabelEnum> statusLabelEnum = Arrays.stream(statusLabelEnums).filter(row -> row.getStatus().equals(key)).findAny();
            if (!statusLabelEnum.isPresent()){
                continue;
            }
            QueryedDataConvertToLabel statusLabel = statusLabelEnum.get().getStatusLabel();
            Optional<ActivityStatusStyleEnum> statusStyleEnum = Arrays.stream(statusStyleEnums).filter(row -> row.getStatus().equals(key)).findAny();
            if (!statusStyleEnum.isPresent()){
                continue;
            }
            setLabel(plugin,statusLabel.getStatusLabel(),statusStyleEnum.get().getValue());
            // The percent is computed against the total passed in, which is the sum over every
            // entry in the map.
            setLabel(plugin,statusLabel.getPercent(),getPercent(queryedData.getCount(),total));
            setLabel(plugin,statusLabel.getCount(),MessageFormat.format(ResManager.loadKDString("共{0}条","QueryedDataConvertToLabel_0","hr-htm-formplugin",new Object[0]),queryedData.getCount()));
            setLabel(plugin,statusLabel.getLastCount(),String.valueOf(queryedData.getLastCount()));
        }
    }
    /**
     * Divides count by total, rounded half-up to two decimals. DecimalFormat "0%" then multiplies
     * by 100. For example, 1 of 3 gives 0.33, shown as "33%", and 2 of 3 gives 0.67, shown as
     * "67%".
     */
    private String getPercent(int count, int total){
        DecimalFormat df = new DecimalFormat("0%");
        // A zero total returns early, since BigDecimal division by zero would throw.
        if (total == 0){
            return "0%";
        }
        BigDecimal countB = new BigDecimal(count);
        BigDecimal totalB = new BigDecimal(total);
        BigDecimal divide = countB.divide(totalB, 2, RoundingMode.HALF_UP);
        return df.format(divide);
    }
    private void setLabel(AbstractFormPlugin plugin,String key,String text){
        Label label = plugin.getView().getControl(key);
        // The control is bound to the plugin's view before setText, so the text is applied to that
        // form.
        label.setView(plugin.getView());
        label.setText(text);
    }
}
