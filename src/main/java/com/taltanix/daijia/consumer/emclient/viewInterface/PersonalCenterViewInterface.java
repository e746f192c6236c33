/*
 * View contract for the personal center: render a Member's basic data. finishActivity restates the
 * base declaration.
 */
package com.taltanix.daijia.consumer.emclient.viewInterface;

import com.taltanix.daijia.consumer.emclient.data.Member;

public interface PersonalCenterViewInterface extends BaseViewInterface {
    public void showBasic(Member member);

    public void finishActivity();
}
