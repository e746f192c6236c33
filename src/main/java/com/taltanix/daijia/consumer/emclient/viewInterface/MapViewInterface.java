/*
 * View contract for the main map screen. It covers nearby-driver loading and count, the start
 * address and current place, the confirm and select containers, adverts, the fare and payment
 * dialogs, and list refresh. The presenter reads the chosen service type, car type id and freight
 * id back through getters instead of receiving them. advertReady has an empty default body, so
 * implementations that show no adverts need not override it.
 */
package com.taltanix.daijia.consumer.emclient.viewInterface;

import com.taltanix.daijia.consumer.emclient.data.Event;

import java.util.List;

public interface MapViewInterface extends BaseViewInterface {
    void hideLoadingDriver();

    void showDriverNumber(String number, String driverId, String phone, double driverX, double driverY);

    void showNoDriver(double driverX, double driverY);

    void showSelectDriverContainer();

    void hideSelectDriverContainer();

    void showConfirmOrderContainer();

    void refreshLocOver(double latitude, double longitude);

    void showCurrentPlace(String simpleAddress, String address);

    void ptShowStartAddr(double latitude, double longitude);

    void showLoadingDriver();

    void showAdv();

    void hideAdv();

    void showMessage(String message);

    public String getServiceType();

    public long getCarTypeId();

    public long getFreightId();

    public void loadingCash();

    public void showShouldCash(double cash);

    public void showPayDialog(double balance, boolean canPayByBalance, boolean hasCoupon, boolean isFree);

    public void hidePayDialog();

    public void flowCompelete(boolean canPayByBalance, boolean isFree);

    /**
     * 下拉列表头和尾停止
     */
    public void xListStopRefresh();

    /**
     * The adverts of the current service; only gxjindunclient's map shows them.
     */
    default void advertReady(List<Event> events) {
    }
}
