// Stand-in for the HR base platform's HRCoreBaseBillEdit (kd.hr.hbp): base of bill edit plugins.
package kd.hr.hbp.formplugin.web;

import kd.bos.bill.AbstractBillPlugIn;

public class HRCoreBaseBillEdit extends AbstractBillPlugIn {
}
