// Stand-in for the host platform's RequestContext (kd.bos): the context of the current request,
// whose user and org are the ones the scenario or test put into stub.host.Session.
package kd.bos.context;

import stub.host.Session;

public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return Session.userId;
    }

    public long getOrgId() {
        return Session.orgId;
    }
}
