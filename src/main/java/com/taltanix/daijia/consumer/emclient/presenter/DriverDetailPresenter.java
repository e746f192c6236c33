/*
 * Drives the driver profile screen: it loads the driver's photo, pages the customers' reviews into
 * evas and evaAdapter, and orders this driver. The Api callbacks report back through the view
 * interface, which stops the list refresh, shows the review count and shows or hides load-more.
 * evas is the one list shared across pages: a page the server marks as first clears it, and any
 * other page appends to it.
 */
package com.taltanix.daijia.consumer.emclient.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.adapter.EvaluationAdapter;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.data.Driver;
import com.taltanix.daijia.consumer.emclient.data.EvaluationInfo;
import com.taltanix.daijia.consumer.emclient.data.Page;
import com.taltanix.daijia.consumer.emclient.utils.BitmapCache;
import com.taltanix.daijia.consumer.emclient.view.LoginActivity;
import com.taltanix.daijia.consumer.emclient.view.OrderDetailRunning;
import com.taltanix.daijia.consumer.emclient.viewInterface.DriverDetailViewInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for a driver's profile: the driver, the customers' reviews paged from the server
 * (page from 0), and a daijia order for this driver.
 */
public class DriverDetailPresenter extends BasePresenter {

    Context context;
    DriverDetailViewInterface view;
    public EvaluationAdapter evaAdapter;
    /**
     * Grows by one page per successful load and is cleared only when a returned page is marked
     * first.
     */
    public List<EvaluationInfo> evas;

    public DriverDetailPresenter(DriverDetailViewInterface view, Context context) {
        this.view = view;
        this.context = context;
        evaAdapter = new EvaluationAdapter(context);
        evas = new ArrayList<>();
    }

    public void showBasic() {
        view.showDriverBasic();
    }

    public void loadHeadPhoto(String url, ImageView imageView) {
        // driver_icon shows both while the photo loads and if the load fails.
        ImageLoader imageLoader = new ImageLoader(Volley.newRequestQueue(context), new BitmapCache());
        imageLoader.get(url, ImageLoader.getImageListener(imageView, R.drawable.driver_icon, R.drawable.driver_icon));
    }

    /**
     * start is passed straight to queryDriverEva as the page asked for.
     */
    public void loadCoustomerEva(Driver driver, final int start) {
        Api.getInstance().queryDriverEva(driver.driverId, start, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                // The refresh indicator is stopped first, on success and on error alike, so it
                // never stays spinning.
                view.xListStopRefresh();
                Page page = new Gson().fromJson(data, Page.class);
                // This check is how a reload differs from a next page. If pages 0 and 1 are shown
                // and page 0 is loaded again, the old reviews are cleared and are not listed
                // twice.
                if (page.first) {
                    evas.clear();
                }
                evas.addAll(page.getContent(EvaluationInfo.class));
                evaAdapter.setList(evas);
                // totalElements is the server's count of all the driver's reviews, not
                // evas.size(). After loading one page of 10 out of 35 reviews, the view shows 35.
                view.showEvaNumber(page.totalElements);
                // If page 2 of 3 comes back not last, load-more stays visible so the caller can
                // ask for start + 1.
                if (page.last) {
                    view.hideLoadMore();
                } else {
                    view.showLoadMore();
                }
                view.showDriverEva();
            }

            @Override
            public void doError(String message) {
                view.xListStopRefresh();
                view.showMessage(message);
            }

            @Override
            public void connErr() {
                // A connection failure goes through doError with the conn_error text, so it also
                // stops the refresh and shows a message.
                doError(context.getResources().getString(R.string.conn_error));
            }
        });
    }

    /**
     * Orders this driver to where the member stands; once the driver has it, the running order
     * opens. Without a login the login screen opens instead.
     */
    public void orderNow(Driver driver, String couponId) {
        SharedPreferences preferences = getMyPreferences(context);
        // Without the "login" flag in the "em" preferences, no request is sent.
        if (!preferences.getBoolean("login", false)) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        view.showLoading();
        // The member id, address, lat and lng come from the preferences, with 0 and "" as
        // defaults; lat and lng are stored as floats. couponId must be decimal text, because
        // Long.parseLong throws for null, empty or non-numeric input.
        Api.getInstance().orderDriver(driver.driverId, preferences.getLong("memberID", 0),
                preferences.getString("address", ""), preferences.getFloat("lat", 0), preferences.getFloat("lng", 0),
                Long.parseLong(couponId), new Api.ApiCallbackJSON2() {
                    @Override
                    public void doSuccess(String data) {
                        view.hideLoading();
                        Intent intent = new Intent(context, OrderDetailRunning.class);
                        // The reply arrives as JSON text, so it is parsed here, and it must hold a
                        // numeric orderId or this line throws.
                        intent.putExtra("orderId", JsonParser.parseString(data).getAsJsonObject().get("orderId").getAsLong());
                        intent.putExtra("orderType", 0);
                        context.startActivity(intent);
                        // Closes the profile screen once the running-order screen has been
                        // started.
                        view.finishActivity();
                    }

                    @Override
                    public void doError(String message) {
                        view.hideLoading();
                        view.showMessage(message);
                    }

                    @Override
                    public void connErr() {
                        doError(context.getResources().getString(R.string.conn_error));
                    }
                });
    }
}
