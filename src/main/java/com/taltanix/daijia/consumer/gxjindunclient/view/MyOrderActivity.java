/*
 * Shows the member's orders for one service type at a time, with a row of tabs for switching
 * types. onCreate injects the views, reads which services are enabled from preferences, picks the
 * starting type and builds one tab per enabled service. onResume, pull-to-refresh, load-more and
 * tab clicks each ask MyOrderPresenter for a page of 10 orders of the current type for the stored
 * memberID. The type is held as its display label in currentServiceType and matched with equals
 * against the label strings; page holds the page number to request. The presenter's currentOrders
 * list and adapter are shared with this class, which empties them on a type switch, and
 * xListStopRefresh ends the list animations and shows the empty notice.
 */
package com.taltanix.daijia.consumer.gxjindunclient.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.taltanix.daijia.consumer.gxjindunclient.R;
import com.taltanix.daijia.consumer.emclient.presenter.MyOrderPresenter;
import com.taltanix.daijia.consumer.emclient.utils.DateFormatUtils;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.viewInterface.MyOrderViewInterface;
import com.taltanix.daijia.consumer.emclient.xlist.XListView;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity implements MyOrderViewInterface,XListView.IXListViewListener{
    /**
     * The injected fields are package-private because MyOrderActivity$$ViewInjector assigns them
     * directly; ZuCeClickListener in the same package also reads noScrollContainer and presenter.
     */
    @InjectView(R.id.current_order_list)
    XListView listView;

    /**
     * Holds one tab per enabled service, added by initServiceView in the order freight, daijia,
     * zhuanche, paotui; the click handlers assume every child contains an R.id.service_type
     * TextView.
     */
    @InjectView(R.id.no_scroll_service_type)
    LinearLayout noScrollContainer;

    /**
     * Made visible by xListStopRefresh only when the presenter's order list is empty.
     */
    @InjectView(R.id.no_order)
    TextView no_order;

    /**
     * Created in onCreate with this activity passed for both arguments; its currentOrders list and
     * adapter are read and cleared directly by this class.
     */
    MyOrderPresenter presenter;
    LayoutInflater inflater;

    /**
     * Display labels loaded from string resources. Service types are identified by these labels,
     * so currentServiceType must equal one of them before onResume, refresh or load-more will
     * request any orders.
     */
    String str_zhuanCe,str_huoYun,str_daiJia ,str_zuCe,str_paoTui;

    /**
     * Label of the selected service. str_zuCe and the empty string match none of the loading
     * branches.
     */
    String currentServiceType;
    /**
     * Page number sent with the next request. It is reset to 1 on resume, refresh and tab switch,
     * and raised by onLoadMore.
     */
    int page;

    /**
     * Created in onCreate on the UI thread, so the delayed refresh and load-more runnables also
     * run on that thread.
     */
    Handler handler;
    /**
     * Which services are switched on, read once in onCreate from preference keys of the same
     * names; they decide the default type and which tabs exist.
     */
    boolean daijia,zhuanche,zuche,paotui,freight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_order_list);
        // inject must run after setContentView and before hideLoadMore or anything else uses
        // listView, because the fields are null until it runs.
        ButterKnife.inject(this);
        str_zhuanCe = getResources().getString(R.string.zhuance);
        str_huoYun = getResources().getString(R.string.huoyun);
        str_daiJia = getResources().getString(R.string.daijia);
        str_zuCe = getResources().getString(R.string.zuce);
        str_paoTui = getResources().getString(R.string.paoTui);
        hideLoadMore();
        handler=new Handler();
        presenter = new MyOrderPresenter(this, this);
        listView.setXListViewListener(this);
        listView.setAdapter(presenter.adapter);
        inflater = LayoutInflater.from(this);
        SharedPreferences preferences = getMyPreferences();
        daijia = preferences.getBoolean("daijia",false);
        zhuanche = preferences.getBoolean("zhuanche",false);
        zuche = preferences.getBoolean("zuche",false);
        paotui = preferences.getBoolean("paotui",false);
        freight = preferences.getBoolean("freight", false);

            // A non-blank serviceType extra is kept as given; the fallback based on enabled
            // services runs only when it is blank.
            currentServiceType = getIntent().getStringExtra("serviceType");
            if (StringUtils.isBlank(currentServiceType)) {
                // With no service enabled the type stays empty and no orders are loaded.
                currentServiceType = "";
                // Example: with freight and paotui on and daijia off, freight is set and then
                // overwritten by paotui, so paotui opens first. With daijia on, daijia always
                // wins, and zuche is never chosen.
                if (daijia) {
                    currentServiceType = str_daiJia;
                } else {
                    // 后面开启的服务优先
                    if (daijia) {
                        currentServiceType = str_daiJia;
                    }
                    if (freight) {
                        currentServiceType = str_huoYun;
                    }
                    if (zhuanche) {
                        currentServiceType = str_zhuanCe;
                    }
                    if (paotui) {
                        currentServiceType = str_paoTui;
                    }
                }
        }
        // Must run after currentServiceType is chosen, because each tab is highlighted by
        // comparing its label with that value.
        initServiceView();
        //显示一个空的订单列表先
        presenter.currentOrders.clear();
        presenter.adapter.setList(presenter.currentOrders);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads from the first page, so a list scrolled through
        // several pages starts over.
        page = 1;
        //按当前服务类型加载订单
        if(currentServiceType.equals(str_daiJia)){
            // memberID defaults to 0 when it is not stored; 10 is the page size used by every
            // request in this class.
            presenter.findDaijiaOrders(getMyPreferences().getLong("memberID", 0), page, 10);
        }else if(currentServiceType.equals(str_zhuanCe)){
            presenter.findZhuancheOrders(getMyPreferences().getLong("memberID", 0), page, 10);
        }else if(currentServiceType.equals(str_huoYun)){
            presenter.findFreightOrders(getMyPreferences().getLong("memberID", 0), page, 10);
        }else if(currentServiceType.equals(str_paoTui)){
            presenter.findPaotuiOrders(getMyPreferences().getLong("memberID", 0), page, 10);
        }

    }

    @Override
    public void hideLoadMore() {
        listView.setPullLoadEnable(false);
    }

    @Override
    public void showLoadMore() {
        listView.setPullLoadEnable(true);
    }

    /**
     * Stops both the pull-refresh and the load-more animation, so one call serves either kind of
     * load, and stamps the header with the current time formatted as yyyy-MM-dd HH:mm.
     */
    @Override
    public void xListStopRefresh() {
        String date = DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(date);
        //如果当前没有订单，显示无订单的textView
        if (presenter.currentOrders.size() == 0) {
            no_order.setVisibility(View.VISIBLE);
        } else {
            no_order.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the current label, which is empty when no service is enabled.
     */
    @Override
    public String serviceType() {
        return currentServiceType;
    }

    @Override
    public void onRefresh() {
        // Page goes back to 1 before the delayed post, so even if this refresh is skipped, the
        // next load-more asks for page 2.
        page = 1;
        // Runs 100 ms later on the handler. If the presenter is still loading, the refresh is
        // dropped and nothing is queued for later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!presenter.getIsLoadingOrder()) {
                    //按当前服务类型加载订单
                    if (currentServiceType.equals(str_zhuanCe)) {
                        presenter.findZhuancheOrders(getMyPreferences().getLong("memberID", 0), page, 10);
                    } else if (currentServiceType.equals(str_daiJia)) {
                        presenter.findDaijiaOrders(getMyPreferences().getLong("memberID", 0), page, 10);
                    } else if (currentServiceType.equals(str_huoYun)) {
                        presenter.findFreightOrders(getMyPreferences().getLong("memberID", 0), page, 10);
                    }else if(currentServiceType.equals(str_paoTui)){
                        presenter.findPaotuiOrders(getMyPreferences().getLong("memberID", 0), page, 10);
                    }
                }
            }
        },100);
    }

    @Override
    public void onLoadMore() {
        // Raised before posting so the runnable reads the new value. Example: after page 1 loads,
        // load-more sets page to 2 and, if the presenter is idle 100 ms later, requests page 2
        // with size 10.
        page++;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Skipped while another load is running, the same as refresh; the page then goes
                // back, so the next load-more asks for the page this one skipped.
                if (!presenter.getIsLoadingOrder()) {
                    if (currentServiceType.equals(str_zhuanCe)) {
                        presenter.findZhuancheOrders(getMyPreferences().getLong("memberID", 0), page, 10);
                    } else if (currentServiceType.equals(str_daiJia)) {
                        presenter.findDaijiaOrders(getMyPreferences().getLong("memberID", 0), page, 10);
                    } else if (currentServiceType.equals(str_huoYun)) {
                        presenter.findFreightOrders(getMyPreferences().getLong("memberID", 0), page, 10);
                    }else if(currentServiceType.equals(str_paoTui)){
                        presenter.findPaotuiOrders(getMyPreferences().getLong("memberID", 0), page, 10);
                    }
                } else {
                    page--;
                }
            }
        },100);
    }

    @Override
    public void backAction(View view) {
        // overridePendingTransition is called right after finish so the slide animation replaces
        // the default exit transition.
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back the same way as backAction. The method returns false for every key,
        // including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return false;
    }

    /**
     * 初始化服务类型
     */
    private void initServiceView() {
        // Each enabled service gets one tab inflated from item_service_type. Tabs are added in a
        // fixed order no matter which one is selected, and the tab whose label equals
        // currentServiceType starts with white text on the rounded background.
        if (freight) {
            View freightService = inflater.inflate(R.layout.item_service_type, null);
            final TextView txtFreight = (TextView) freightService.findViewById(R.id.service_type);
            txtFreight.setText(str_huoYun);
            if (currentServiceType.equals(str_huoYun)) {
                txtFreight.setTextColor(getResources().getColor(R.color.white));
                txtFreight.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
            } else {
                txtFreight.setTextColor(getResources().getColor(R.color.black_bg));
                txtFreight.setBackgroundDrawable(null);
            }
            noScrollContainer.addView(freightService);
            freightService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching tabs restarts at page 1, repaints every tab plain and then
                    // highlights this one, and empties the shown list before the request so orders
                    // of the previous type do not stay visible. It then hides load-more.
                    page = 1;
                    currentServiceType = str_huoYun;
                    //clear others
                    for (int i = 0; i < noScrollContainer.getChildCount(); i++) {
                        // The cast assumes every child of noScrollContainer was inflated from
                        // item_service_type, as every tab added here is.
                        TextView txt = ((TextView) ((noScrollContainer.getChildAt(i)).findViewById(R.id.service_type)));
                        txt.setBackgroundDrawable(null);
                        txt.setTextColor(getResources().getColor(R.color.black_bg));
                    }
                    txtFreight.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
                    txtFreight.setTextColor(getResources().getColor(R.color.white));
                    presenter.currentOrders.clear();
                    presenter.adapter.setList(presenter.currentOrders);
                    presenter.findFreightOrders(getMyPreferences().getLong("memberID", 0), page, 10);
                    hideLoadMore();
                }
            });
        }
        // Same layout and click behaviour as the freight tab, but it selects and loads daijia
        // orders.
        if (daijia) {
            View daijiaService = inflater.inflate(R.layout.item_service_type, null);
            final TextView txtdaijia = (TextView) daijiaService.findViewById(R.id.service_type);
            txtdaijia.setText(str_daiJia);
            if (currentServiceType.equals(str_daiJia)) {
                txtdaijia.setTextColor(getResources().getColor(R.color.white));
                txtdaijia.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
            } else {
                txtdaijia.setTextColor(getResources().getColor(R.color.black_bg));
                txtdaijia.setBackgroundDrawable(null);
            }
            noScrollContainer.addView(daijiaService);
            daijiaService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = 1;
                    currentServiceType = str_daiJia;
                    //clear others
                    for (int i = 0; i < noScrollContainer.getChildCount(); i++) {
                        TextView txt = ((TextView) ((noScrollContainer.getChildAt(i)).findViewById(R.id.service_type)));
                        txt.setBackgroundDrawable(null);
                        txt.setTextColor(getResources().getColor(R.color.black_bg));
                    }
                    txtdaijia.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
                    txtdaijia.setTextColor(getResources().getColor(R.color.white));
                    presenter.currentOrders.clear();
                    presenter.adapter.setList(presenter.currentOrders);
                    presenter.findDaijiaOrders(getMyPreferences().getLong("memberID", 0), page, 10);
                    hideLoadMore();
                }
            });
        }
        // Same as the freight tab, but for zhuanche orders.
        if (zhuanche) {
            View zhuancheService = inflater.inflate(R.layout.item_service_type, null);
            final TextView txtzhuanche = (TextView) zhuancheService.findViewById(R.id.service_type);
            txtzhuanche.setText(str_zhuanCe);
            if (currentServiceType.equals(str_zhuanCe)) {
                txtzhuanche.setTextColor(getResources().getColor(R.color.white));
                txtzhuanche.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
            } else {
                txtzhuanche.setTextColor(getResources().getColor(R.color.black_bg));
                txtzhuanche.setBackgroundDrawable(null);
            }
            noScrollContainer.addView(zhuancheService);
            zhuancheService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = 1;
                    currentServiceType = str_zhuanCe;
                    //clear others
                    for (int i = 0; i < noScrollContainer.getChildCount(); i++) {
                        TextView txt = ((TextView) ((noScrollContainer.getChildAt(i)).findViewById(R.id.service_type)));
                        txt.setBackgroundDrawable(null);
                        txt.setTextColor(getResources().getColor(R.color.black_bg));
                    }
                    txtzhuanche.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
                    txtzhuanche.setTextColor(getResources().getColor(R.color.white));
                    presenter.currentOrders.clear();
                    presenter.adapter.setList(presenter.currentOrders);
                    presenter.findZhuancheOrders(getMyPreferences().getLong("memberID", 0), page, 10);
                    hideLoadMore();
                }
            });
        }
        //租车不显示入口
        if (zuche) {
        }
        // Same as the freight tab, but for paotui orders.
        if (paotui) {
            View paotuiService = inflater.inflate(R.layout.item_service_type, null);
            final TextView txtpaotui = (TextView) paotuiService.findViewById(R.id.service_type);
            txtpaotui.setText(str_paoTui);
            if (currentServiceType.equals(str_paoTui)) {
                txtpaotui.setTextColor(getResources().getColor(R.color.white));
                txtpaotui.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
            } else {
                txtpaotui.setTextColor(getResources().getColor(R.color.black_bg));
                txtpaotui.setBackgroundDrawable(null);
            }
            noScrollContainer.addView(paotuiService);
            paotuiService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = 1;
                    currentServiceType = str_paoTui;
                    //clear others
                    for (int i = 0; i < noScrollContainer.getChildCount(); i++) {
                        TextView txt = ((TextView) ((noScrollContainer.getChildAt(i)).findViewById(R.id.service_type)));
                        txt.setBackgroundDrawable(null);
                        txt.setTextColor(getResources().getColor(R.color.black_bg));
                    }
                    txtpaotui.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
                    txtpaotui.setTextColor(getResources().getColor(R.color.white));
                    presenter.currentOrders.clear();
                    presenter.adapter.setList(presenter.currentOrders);
                    presenter.findPaotuiOrders(getMyPreferences().getLong("memberID", 0), page, 10);
                    hideLoadMore();
                }
            });
        }

    }
}
