/*
 * View contract for an invoice application: show the maximum amount as a string, and open the
 * record history.
 */
package com.taltanix.daijia.consumer.emclient.viewInterface;

public interface InvoicApplyViewInterface extends BaseViewInterface {
    void showMaxApplyMoney(String maxApplyMoney);

    void intentToRecordHistory();
}
