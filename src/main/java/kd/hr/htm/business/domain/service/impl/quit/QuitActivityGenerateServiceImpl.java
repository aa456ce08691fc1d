/*
 * Proof applications generated for quit applications: when the quit applications are revoked, the
 * proof applications linked to them (htm_certify.proofapplyid) that are still open (processing
 * status "0" draft or "1" in process) are deleted and the links cleared.
 */
package kd.hr.htm.business.domain.service.impl.quit;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.htm.business.domain.service.quit.IQuitActivityGenerateService;

/**
 * 离职活动生成服务实现
 */
public class QuitActivityGenerateServiceImpl implements IQuitActivityGenerateService {

    /**
     * Single shared instance handed out by IQuitActivityGenerateService.getInstance.
     */
    public static final QuitActivityGenerateServiceImpl INSTANCE = new QuitActivityGenerateServiceImpl();

    /**
     * Helpers for the certify rows and the proof applications, built once and shared by every
     * call.
     */
    private static final HRBaseServiceHelper CERTIFY = new HRBaseServiceHelper("htm_certify");
    private static final HRBaseServiceHelper PROOF_APPLY = new HRBaseServiceHelper("hrom_resignproofapply");

    @Override
    public void terminateProofApplyByQuitApply(DynamicObject[] quitApplies) {
        // Primary keys of the quit applications, matched against each certify row's bizbillid.
        List<Object> billIds = Arrays.stream(quitApplies).map(DynamicObject::getPkValue).collect(Collectors.toList());
        DynamicObject[] certifies = CERTIFY.query("id,proofapplyid", new QFilter[] {new QFilter("bizbillid", "in", billIds)});
        List<Long> proofIds = Arrays.stream(certifies).map(row -> row.getLong("proofapplyid")).collect(Collectors.toList());
        // The same filter drives both the query and the delete, so only open proofs are removed;
        // for linked proofs 5 in status "0" and 6 in status "2", only 5 is found and deleted.
        QFilter[] openProofs = {new QFilter("id", "in", proofIds), new QFilter("processingstatus", "in", Arrays.asList("0", "1"))};
        Set<Long> ended = Arrays.stream(PROOF_APPLY.query("id", openProofs)).map(row -> row.getLong("id")).collect(Collectors.toSet());
        // With no open proof found, nothing is deleted and no link is changed.
        if (ended.isEmpty()) {
            return;
        }
        PROOF_APPLY.deleteByFilter(openProofs);
        // Only certify rows whose proof was deleted get proofapplyid set to 0, each saved
        // separately; rows pointing at proofs in other statuses keep their link.
        for (DynamicObject certify : certifies) {
            if (ended.contains(certify.getLong("proofapplyid"))) {
                certify.set("proofapplyid", 0L);
                CERTIFY.updateDataOne(certify);
            }
        }
    }
}
