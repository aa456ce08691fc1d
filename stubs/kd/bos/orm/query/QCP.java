// Stand-in for the host platform's QCP (kd.bos): names of the compare operators of QFilter.
package kd.bos.orm.query;

public final class QCP {
    public static final String equals = "=";
    public static final String is_null = "is null";
    public static final String is_notnull = "is not null";

    private QCP() {
    }
}
