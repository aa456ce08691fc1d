// Stand-in for the HR SDK's InitDataSourceEnum (kd.sdk.hr): where a bill's initial data came
// from (field initdatasource); only the quick change is used.
package kd.sdk.hr.hpfs.common.enums;

public enum InitDataSourceEnum {
    QUICK_CHANGE("quickchange");

    private final String value;

    InitDataSourceEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
