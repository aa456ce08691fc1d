// Stand-in for the host platform's AbstractBillPlugIn (kd.bos): base of bill form plugins.
package kd.bos.bill;

import kd.bos.form.plugin.AbstractFormPlugin;

public class AbstractBillPlugIn extends AbstractFormPlugin {
}
