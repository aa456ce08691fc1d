// Stand-in for the host platform's MobileBillShowParameter (kd.bos): show parameter of a mobile bill.
package kd.bos.bill;

public class MobileBillShowParameter extends BillShowParameter {
}
