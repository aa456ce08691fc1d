/*
 * Counts compensation activity tasks when the selected analysis angles include '3', querying
 * cooperation records through the inherited filters and tallying each row into the chain's shared
 * map.
 */
package kd.hr.htm.formplugin.worktable.analyse.servicehelperchain.chainhandler;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.htm.business.domain.repository.CoopHandleRepository;
import kd.hr.htm.formplugin.worktable.analyse.dto.QueryDto;
import kd.hr.htm.formplugin.worktable.analyse.servicehelperchain.IServiceChain;
import kd.hr.htm.formplugin.worktable.analyse.servicehelperchain.ServiceChainEnter;

/**
 * hr-htm-formplugin 补偿金链路
 *
 */
public class ComPenSateChain extends QueryDtoConvertToQueryedData implements IServiceChain {

    /**
     * 标识
     */
    private static final char CHAIN_LABEL = '3';

    @Override
    public void handleQuery(QueryDto queryDto, ServiceChainEnter chain) {
        String analyseAngel = queryDto.getDataModel().getDataEntity().getString("ANALYSEANGEL");
        // The angle field is a string of label characters, so a value such as "03" runs both this
        // chain and the interview chain; the field must be non-null.
        if(analyseAngel.indexOf(CHAIN_LABEL) != -1){
            String select = "quitapply.quitstatus,coopstatus,deadline,activityins.bindbizkey,activityins.taskstatus,activityins.handletime";
            // Rows are limited to compensation activities that are processing, completed or
            // terminated, plus the page filter and an org filter.
            DynamicObject[] dynamicObjects =
                    CoopHandleRepository.getInstance().query(select, super.getAllQfilter(queryDto,super.getSpecialCoopFilter("htm_compensation")));
            super.getAnalyseDataDetailByQueryData(dynamicObjects,chain.getQueryedData(),"activityins.taskstatus");
        }
    }
}
