/*
 * Counts interview activity tasks when the analysis angles include '0', reading from the interview
 * repository rather than the cooperation one, and tallies them by task status into the chain's
 * shared map.
 */
package kd.hr.htm.formplugin.worktable.analyse.servicehelperchain.chainhandler;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.htm.business.domain.repository.InterviewRepository;
import kd.hr.htm.formplugin.worktable.analyse.dto.QueryDto;
import kd.hr.htm.formplugin.worktable.analyse.servicehelperchain.IServiceChain;
import kd.hr.htm.formplugin.worktable.analyse.servicehelperchain.ServiceChainEnter;

public class InterviewChain extends QueryDtoConvertToQueryedData implements IServiceChain {

    /**
     * 标识
     */
    private static final char CHAIN_LABEL = '0';

    @Override
    public void handleQuery(QueryDto queryDto,ServiceChainEnter chain) {
        String analyseAngel = queryDto.getDataModel().getDataEntity().getString("ANALYSEANGEL");
        // indexOf matches the character anywhere, so any angle string containing '0' triggers this
        // query; a null angle field fails here.
        if (analyseAngel.indexOf(CHAIN_LABEL) != -1) {
            String select = "quitapply.quitstatus,interviewstatus,deadline,activityins.taskstatus,activityins.handletime";
            DynamicObject[] dynamicObjects =
                    InterviewRepository.getInstance().query(select, getAllQfilter(queryDto,super.getSpecialCoopFilter("htm_interviewhandle")));
            super.getAnalyseDataDetailByQueryData(dynamicObjects,chain.getQueryedData(),"activityins.taskstatus");
        }

    }

}
