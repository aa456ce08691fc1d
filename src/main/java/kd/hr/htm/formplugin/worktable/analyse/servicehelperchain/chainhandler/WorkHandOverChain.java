/*
 * Counts work handover activity tasks when the analysis angles include '1', querying cooperation
 * records with the shared filters and adding their totals and deadline checks to the chain's map.
 */
package kd.hr.htm.formplugin.worktable.analyse.servicehelperchain.chainhandler;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.htm.business.domain.repository.CoopHandleRepository;
import kd.hr.htm.formplugin.worktable.analyse.dto.QueryDto;
import kd.hr.htm.formplugin.worktable.analyse.servicehelperchain.IServiceChain;
import kd.hr.htm.formplugin.worktable.analyse.servicehelperchain.ServiceChainEnter;

public class WorkHandOverChain extends QueryDtoConvertToQueryedData implements IServiceChain {

    /**
     * 标识
     */
    private static final char CHAIN_LABEL = '1';

    @Override
    public void handleQuery(QueryDto queryDto,ServiceChainEnter chain) {

        String analyseAngel = queryDto.getDataModel().getDataEntity().getString("ANALYSEANGEL");

        // Matching is per character, so the label need only appear somewhere in the angle string.
        if (analyseAngel.indexOf(CHAIN_LABEL) != -1) {
            String select = "quitapply.quitstatus,coopstatus,deadline,activityins.taskstatus,activityins.handletime";
            // The type key selects work handover activities, and the status list limits them to
            // processing, completed or terminated.
            DynamicObject[] dynamicObjects = CoopHandleRepository.getInstance().query(select, super.getAllQfilter(queryDto,getSpecialCoopFilter("htm_workhandover")));
            getAnalyseDataDetailByQueryData(dynamicObjects, chain.getQueryedData(), "activityins.taskstatus");
        }
    }

}
