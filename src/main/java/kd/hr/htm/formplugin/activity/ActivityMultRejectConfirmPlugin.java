/*
 * Reuses the confirm dialog's flow for reject by returning the reject operate code.
 */
package kd.hr.htm.formplugin.activity;

import kd.sdk.hr.htm.common.enums.ActivityOperateEnum;

public final class ActivityMultRejectConfirmPlugin extends ActivityMultTransferConfirmPlugin {

    @Override
    protected String getOperate() {
        return ActivityOperateEnum.REJECT.getOperate();
    }
}
