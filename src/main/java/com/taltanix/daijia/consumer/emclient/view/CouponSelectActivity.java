/*
 * Fetches the member's coupons from the address in extra url, falling back to a fixed service
 * address, and shows them in a pull-to-refresh list whose adapter marks clickPosition. A pull-down
 * refresh reruns loadCoupons. Pull-up loading is kept off, and onLoadMore only ends the gesture.
 * Every callback path calls xlistStopRefresh, which ends both gestures, stamps the refresh time
 * and toggles the empty view from coupons. A tap passes the coupon to returnCoupon, whose answer
 * shape follows moneyAsText.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.adapter.CouponSelectAdapter;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.data.MyCoupon;
import com.taltanix.daijia.consumer.emclient.utils.DateFormatUtils;
import com.taltanix.daijia.consumer.emclient.viewInterface.CouponSelectInterface;
import com.taltanix.daijia.consumer.emclient.xlist.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the member's usable coupons for the service at extra "url" and returns the one tapped.
 * Started with extra "requestCode" (driver detail, one-key order: daijia), it answers couponMoney
 * as text with couponId and couponTitle; otherwise couponMoney, couponDiscount as doubles with
 * couponId, couponType and clickPosition.
 */
public class CouponSelectActivity extends BaseActivity implements CouponSelectInterface,
        XListView.IXListViewListener {

    private static final String DAIJIA_URL = "http://server.example:80/api/daijia";

    private XListView couponList;
    private TextView noCoupon;
    private CouponSelectAdapter adapter;
    private List<MyCoupon> coupons = new ArrayList<>();
    private String url;
    /**
     * Position of the coupon chosen earlier, or 0 when the extra is absent. It is handed to the
     * adapter together with the list.
     */
    private int clickPosition;
    /**
     * True whenever the starter put any requestCode extra, whatever its value.
     */
    private boolean moneyAsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_select);
        couponList = (XListView) findViewById(R.id.coupon_select_list);
        noCoupon = (TextView) findViewById(R.id.no_coupon);
        url = getIntent().getStringExtra("url");
        moneyAsText = getIntent().hasExtra("requestCode");
        if (url == null) {
            url = DAIJIA_URL;
        }
        clickPosition = getIntent().getIntExtra("clickPosition", 0);
        adapter = new CouponSelectAdapter(this);
        couponList.setAdapter(adapter);
        couponList.setPullLoadEnable(false);
        couponList.setXListViewListener(this);
        couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the parent rather than from coupons by position. A row
                // that is not a MyCoupon is ignored. For a coupon, its index in coupons is looked
                // up with indexOf and returned as the answered position.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof MyCoupon) {
                    returnCoupon((MyCoupon) item, coupons.indexOf(item));
                }
            }
        });
        loadCoupons();
    }

    private void loadCoupons() {
        showLoading(this);
        // 0 is sent when no memberID is stored.
        long memberId = getMyPreferences().getLong("memberID", 0);
        Api.getInstance().queryAllCoupons(url, memberId, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                JsonArray ja = data.getAsJsonArray();
                Gson gson = new Gson();
                // A new list is built on each load, so a refresh replaces the shown coupons rather
                // than adding to them.
                coupons = new ArrayList<>();
                for (int i = 0; i < ja.size(); i++) {
                    coupons.add(gson.fromJson(ja.get(i), MyCoupon.class));
                }
                hideLoading(CouponSelectActivity.this);
                adapter.setList(coupons, clickPosition);
                hideLoadMore();
                xlistStopRefresh();
            }

            @Override
            public void doError(String message) {
                hideLoading(CouponSelectActivity.this);
                xlistStopRefresh();
                showMessage(CouponSelectActivity.this, message);
            }

            @Override
            public void connErr() {
                hideLoading(CouponSelectActivity.this);
                xlistStopRefresh();
                showMessage(CouponSelectActivity.this, getResources().getString(R.string.conn_error));
            }
        });
    }

    private void returnCoupon(MyCoupon coupon, int position) {
        Intent data = new Intent();
        data.putExtra("couponId", coupon.couponId);
        if (moneyAsText) {
            // Here couponMoney goes out as String.valueOf of the field, so the receiver must read
            // it with getStringExtra. In the other branch the value keeps the field's own type and
            // must be read with the matching getter.
            data.putExtra("couponMoney", String.valueOf(coupon.couponMoney));
            data.putExtra("couponTitle", coupon.couponTitle);
        } else {
            data.putExtra("couponMoney", coupon.couponMoney);
            data.putExtra("couponDiscount", coupon.couponDiscount);
            data.putExtra("couponType", coupon.couponType);
            data.putExtra("clickPosition", position);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void hideLoadMore() {
        couponList.setPullLoadEnable(false);
    }

    @Override
    public void showHaveMore() {
        couponList.setPullLoadEnable(true);
    }

    @Override
    public void xlistStopRefresh() {
        couponList.stopRefresh();
        couponList.stopLoadMore();
        couponList.setRefreshTime(DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
        // After an error, coupons still holds the previous list, so the empty view keeps matching
        // the last successful load.
        noCoupon.setVisibility(coupons.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        loadCoupons();
    }

    @Override
    public void onLoadMore() {
        // Nothing more is fetched; the load gesture is only ended.
        xlistStopRefresh();
    }
}
