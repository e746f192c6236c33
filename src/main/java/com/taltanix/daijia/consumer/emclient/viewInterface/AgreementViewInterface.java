/*
 * View contract with one callback that displays the agreement; it does not extend the base
 * contract.
 */
package com.taltanix.daijia.consumer.emclient.viewInterface;

public interface AgreementViewInterface {
    void showAgreement();
}
