/*
 * Counts settlement activity tasks when the analysis angles include '4', querying cooperation
 * records and tallying each by task status, with deadline checks, into the chain's shared map.
 */
package kd.hr.htm.formplugin.worktable.analyse.servicehelperchain.chainhandler;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.htm.business.domain.repository.CoopHandleRepository;
import kd.hr.htm.formplugin.worktable.analyse.dto.QueryDto;
import kd.hr.htm.formplugin.worktable.analyse.servicehelperchain.IServiceChain;
import kd.hr.htm.formplugin.worktable.analyse.servicehelperchain.ServiceChainEnter;

public class SettlementChain extends QueryDtoConvertToQueryedData implements IServiceChain {

    /**
     * 标识
     */
    private static final char CHAIN_LABEL = '4';

    @Override
    public void handleQuery(QueryDto queryDto,ServiceChainEnter chain) {
        String analyseAngel = queryDto.getDataModel().getDataEntity().getString("ANALYSEANGEL");
        // The angle field must be non-null; a string such as "14" runs this chain and the work
        // handover chain.
        if (analyseAngel.indexOf(CHAIN_LABEL) != -1) {
            String select = "quitapply.quitstatus,coopstatus,deadline,activityins.taskstatus,activityins.handletime";
            DynamicObject[] dynamicObjects = CoopHandleRepository.getInstance().query(select, super.getAllQfilter(queryDto,super.getSpecialCoopFilter("htm_settlement")));
            // Every returned status must already have an entry in the shared map.
            getAnalyseDataDetailByQueryData(dynamicObjects, chain.getQueryedData(), "activityins.taskstatus");
        }

    }

}
