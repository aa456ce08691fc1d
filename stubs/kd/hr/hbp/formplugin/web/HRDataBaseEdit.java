// Stand-in for the HR base platform's HRDataBaseEdit (kd.hr.hbp): base of form and base-data edit
// plugins.
package kd.hr.hbp.formplugin.web;

import kd.bos.bill.AbstractBillPlugIn;

public class HRDataBaseEdit extends AbstractBillPlugIn {
}
