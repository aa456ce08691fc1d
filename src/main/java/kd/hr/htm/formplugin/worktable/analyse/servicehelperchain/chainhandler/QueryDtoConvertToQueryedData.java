/*
 * Shared logic for the chain handlers: it builds their query filter from an activity type, the
 * page's filter and an org filter, then tallies each returned row into a map keyed by task status.
 * Each row raises its entry's count, and rows whose quit apply is not terminated may also raise a
 * second count based on the deadline.
 */
package kd.hr.htm.formplugin.worktable.analyse.servicehelperchain.chainhandler;

import com.google.common.collect.Lists;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.htm.business.domain.service.worktable.IWorkTableServiceHelper;
import kd.hr.htm.common.enums.ActivityStatusStyleEnum;
import kd.hr.htm.formplugin.worktable.analyse.dto.QueryDto;
import kd.hr.htm.formplugin.worktable.analyse.dto.QueryedData;
import kd.sdk.hr.htm.common.enums.QuitStatusEnum;

/**
 * 将查询参数Dto 转换为 查询数据
 *
 */
public class QueryDtoConvertToQueryedData {


    private static final Log LOGGER = LogFactory.getLog(QueryDtoConvertToQueryedData.class);

    /**
     *  状态集合
     */
    private static final ArrayList<String> QUERY_STATUS = Lists.newArrayList(new String[]{
            ActivityStatusStyleEnum.PROCESSING.getStatus(),
            ActivityStatusStyleEnum.COMPLETED.getStatus(),
            ActivityStatusStyleEnum.TERMINATED.getStatus()
    });

    /**
     * The returned array holds the one filter passed in, after the page's filter and an org filter
     * on the apply's admin org and org fields are added to it.
     */
    protected QFilter[] getAllQfilter(QueryDto queryDto,QFilter qFilter){

        AbstractFormPlugin plugin = queryDto.getPlugin();

        qFilter.and(queryDto.getQfilter());

        qFilter.and(IWorkTableServiceHelper.getInstance().getOrgFilter(
                plugin.getView(),
                "quitapply.bb_a_tid.adminorg",
                "quitapply.org"
                ));

        return new QFilter[]{qFilter};

    }

    protected void getAnalyseDataDetailByQueryData(DynamicObject[] dynamicObjects, Map<String,QueryedData> analyseDataDetails, String statusField){

        LOGGER.info(MessageFormat.format("{0} count is {1}", this.getClass().getSimpleName(), dynamicObjects.length));

        for (DynamicObject dy : dynamicObjects) {
            String activityInsTaskStatus = dy.getString(statusField);
            String quitStatus = dy.getString("quitapply.quitstatus");
            // The map must already hold an entry for every task status returned; a missing one
            // gives null here.
            QueryedData queryedData = analyseDataDetails.get(activityInsTaskStatus);
            queryedData.incrementCount();
            setLastJudge(  dy, activityInsTaskStatus, quitStatus, queryedData);
        }

    }

    private void setLastJudge(DynamicObject dy ,String activityInsTaskStatus ,String quitStatus ,QueryedData queryedData) {
        // Rows from terminated quit applies add to the total only.
        if(!QuitStatusEnum.TERMINATED.getStatus().equals(quitStatus)){

            Date deadLine = dy.getDate("deadline");

            // For a processing task the deadline is compared with the current time.
            if (deadLine != null && ActivityStatusStyleEnum.PROCESSING.getStatus().equals(activityInsTaskStatus)
                    && HRDateTimeUtils.dateDiff( new Date(),deadLine) < 0) {
                queryedData.incrementLastCount();
            }

            Date handleTime = dy.getDate("activityins.handletime");
            // A completed task with no handle time is judged against the current time instead.
            if (handleTime == null) {
                handleTime = new Date();
            }

            // A completed task is late when it was handled after its deadline day.
            if (deadLine != null && ActivityStatusStyleEnum.COMPLETED.getStatus().equals(activityInsTaskStatus)
                    && HRDateTimeUtils.dateDiff( handleTime,deadLine) < 0) {
                queryedData.incrementLastCount();
            }

        }
    }

    protected QFilter getSpecialFilter(){

        return null;

    }

    /**
     * Matches activities bound to the given business key whose task status is one of the three
     * queried states.
     */
    protected QFilter getSpecialCoopFilter(String type){

        return new QFilter("activityins.bindbizkey", "=", type)
                .and(new QFilter("activityins.taskstatus", "in", QUERY_STATUS));

    }

}
