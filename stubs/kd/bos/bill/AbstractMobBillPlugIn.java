// Stand-in for the host platform's AbstractMobBillPlugIn (kd.bos): base of mobile bill form plugins.
package kd.bos.bill;

public class AbstractMobBillPlugIn extends AbstractBillPlugIn {
}
