/*
 * Counts non-compete activity tasks when the analysis angles include '2', querying cooperation
 * records and adding each row's count and deadline check to the chain's shared map.
 */
package kd.hr.htm.formplugin.worktable.analyse.servicehelperchain.chainhandler;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.htm.business.domain.repository.CoopHandleRepository;
import kd.hr.htm.formplugin.worktable.analyse.dto.QueryDto;
import kd.hr.htm.formplugin.worktable.analyse.servicehelperchain.IServiceChain;
import kd.hr.htm.formplugin.worktable.analyse.servicehelperchain.ServiceChainEnter;

public class NonCompeteChain extends QueryDtoConvertToQueryedData implements IServiceChain {

    /**
     * 标识
     */
    private static final char CHAIN_LABEL = '2';

    @Override
    public void handleQuery(QueryDto queryDto,ServiceChainEnter chain) {
        String analyseAngel = queryDto.getDataModel().getDataEntity().getString("ANALYSEANGEL");
        // Skipped entirely when '2' is absent, so this chain leaves the map untouched.
        if (analyseAngel.indexOf(CHAIN_LABEL) != -1) {
            String select = "quitapply.quitstatus,coopstatus,deadline,activityins.taskstatus,activityins.handletime";
            // Only non-compete activities whose task status is processing, completed or terminated
            // are returned, within the page and org filters.
            DynamicObject[] dynamicObjects = CoopHandleRepository.getInstance().query(select, super.getAllQfilter(queryDto,super.getSpecialCoopFilter("htm_noncompete")));
            getAnalyseDataDetailByQueryData( dynamicObjects, chain.getQueryedData(), "activityins.taskstatus");
        }

    }

}
