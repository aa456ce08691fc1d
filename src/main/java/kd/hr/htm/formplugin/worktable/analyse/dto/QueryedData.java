/*
 * Tally of one task status in the hand-over analysis: how many tasks have the status, and how many
 * of them also meet the deadline rule of the chain handlers. Each increment call adds one.
 */
package kd.hr.htm.formplugin.worktable.analyse.dto;

/**
 * 分析查询结果
 */
public class QueryedData {
    /**
     * Task status code this tally belongs to.
     */
    private final String status;
    private int count;
    private int lastCount;

    public QueryedData(String status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    /**
     * Adds one to the count.
     */
    public void incrementCount() {
        count++;
    }

    public int getLastCount() {
        return lastCount;
    }

    /**
     * Adds one to the last count.
     */
    public void incrementLastCount() {
        lastCount++;
    }
}
