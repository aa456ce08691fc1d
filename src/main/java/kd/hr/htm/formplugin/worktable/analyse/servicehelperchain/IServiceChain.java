/*
 * One handler of the hand-over analysis chain: it adds the counts of its kind of task to the data
 * the chain collects.
 */
package kd.hr.htm.formplugin.worktable.analyse.servicehelperchain;

import kd.hr.htm.formplugin.worktable.analyse.dto.QueryDto;

/**
 * 交接任务分析处理器
 */
public interface IServiceChain {

    void handleQuery(QueryDto queryDto, ServiceChainEnter chain);
}
