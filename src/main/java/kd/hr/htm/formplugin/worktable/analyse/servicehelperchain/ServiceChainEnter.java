/*
 * Runs the handlers in its list one after another against a query, each writing its counts into a
 * shared map keyed by task status. Callers fill the list and the map through the getters before
 * calling handleQuery.
 */
package kd.hr.htm.formplugin.worktable.analyse.servicehelperchain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.hr.htm.formplugin.worktable.analyse.dto.QueryDto;
import kd.hr.htm.formplugin.worktable.analyse.dto.QueryedData;

/**
 * hr-htm-formplugin 工作台分析责任链入口
 *
 */
public class ServiceChainEnter {

    /**
     * 当前执行到的处理器下标
     */
    private int handlerIndex = 0;

    /**
     * 分析的数据
     */
    private Map<String,QueryedData> queryedData = new ConcurrentHashMap<>();

    /**
     * 责任链list
     */
    private List<IServiceChain> handlers = new ArrayList<>();


    public Map<String, QueryedData> getQueryedData() {
        return queryedData;
    }

    public List<IServiceChain> getHandlers() {
        return handlers;
    }

    public void handleQuery(QueryDto queryDto){

        // The index is a field, so once it reaches the list size, later calls on this instance run
        // no handlers.
        while(handlerIndex < handlers.size()){
            handlers.get(handlerIndex).handleQuery(queryDto,this);
            handlerIndex ++ ;
        }

    }

}
