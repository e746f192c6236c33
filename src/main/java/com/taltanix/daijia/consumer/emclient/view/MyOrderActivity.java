/*
 * Shows the member's orders for one service type at a time, with a row of tabs to switch type,
 * plus pull-to-refresh and load-more paging. onCreate reads the enabled type flags from
 * preferences, picks the starting type and builds one tab per enabled type. onResume, onRefresh,
 * onLoadMore and each tab click then call the matching presenter find method with the member ID,
 * the current page and a page size of 10. The presenter owns the order list and the adapter, and
 * calls back through the view interface to stop the list indicators and toggle load-more. Every
 * dispatch compares against the same four type strings, so a new type needs a branch in each.
 */
package com.taltanix.daijia.consumer.emclient.view;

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

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.presenter.MyOrderPresenter;
import com.taltanix.daijia.consumer.emclient.utils.DateFormatUtils;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.viewInterface.MyOrderViewInterface;
import com.taltanix.daijia.consumer.emclient.xlist.XListView;

public class MyOrderActivity extends BaseActivity implements MyOrderViewInterface,XListView.IXListViewListener {

    @InjectView(R.id.current_order_list)
    XListView listView;

    @InjectView(R.id.no_scroll_service_type)
    LinearLayout noScrollContainer;

    @InjectView(R.id.no_order)
    TextView no_order;

    /**
     * Created on the main thread in onCreate, so the delayed refresh and load-more runnables run
     * on the UI thread.
     */
    Handler handler;

    /**
     * Holds one of the four type strings, or stays empty when none was passed and no matching flag
     * is set; in that case no dispatch branch matches and nothing loads.
     */
    String currentServiceType;//当前服务类型

    LayoutInflater inflater;

    MyOrderPresenter presenter;

    /**
     * The five flags are read once in onCreate. A false flag means that type gets no tab and is
     * never chosen by default.
     */
    boolean daijia;

    boolean zhuanche;

    /**
     * Read from preferences but used by no tab, default choice or dispatch branch.
     */
    boolean zuche;

    boolean paotui;

    boolean freight;

    /**
     * 1-based page number sent with every request. It is reset to 1 by onResume, onRefresh and tab
     * clicks, and increased only by onLoadMore.
     */
    int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_order_list);
        // Must run before hideLoadMore and setXListViewListener, since both use the injected
        // listView.
        ButterKnife.inject(this);

        hideLoadMore();

        handler = new Handler();
        // Must exist before setAdapter, because the adapter is taken from the presenter.
        presenter = new MyOrderPresenter(this,this);

        listView.setXListViewListener(this);
        listView.setAdapter(presenter.adapter);

        inflater = LayoutInflater.from(this);

        // Each flag defaults to false, so a missing key hides that type.
        SharedPreferences preferences = getMyPreferences();
        daijia = preferences.getBoolean("daijia",false);
        zhuanche = preferences.getBoolean("zhuanche",false);
        zuche = preferences.getBoolean("zuche",false);
        paotui = preferences.getBoolean("paotui",false);
        freight = preferences.getBoolean("freight",false);

        // Later code calls equals on this value, so it has to be non-null from here on.
        currentServiceType = StringUtils.trimToEmpty(getIntent().getStringExtra("serviceType"));

        // Default choice when no type is passed. If 跑腿 is enabled, it wins. Otherwise the later
        // assignments override the earlier ones, so the order is 专车 over 货运 over 代驾. If none of
        // these flags is set, the value stays empty and no orders are loaded.
        if(StringUtils.isBlank(currentServiceType)){
            if(daijia){
            }
            if(zhuanche){
            }
            if(paotui){
                currentServiceType = "跑腿";
            } else {
                if(freight){
                }
                    if(daijia){
                        currentServiceType = "代驾";
                    }
                    if(freight){
                        currentServiceType = "货运";
                    }
                    if(zhuanche){
                        currentServiceType = "专车";
                    }
                    if(paotui){
                        currentServiceType = "跑腿";
                    }
            }
        }

        // Runs after the starting type is fixed, so the matching tab is built already highlighted.
        initServiceView();

        // Empties the presenter's list and hands it to the adapter, so no rows show before the
        // first response.
        presenter.currentOrders.clear();
        presenter.adapter.setList(presenter.currentOrders);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the screen, so page 1 of the current type is
        // requested again each time. memberID falls back to 0 when it is not stored.
        page = 1;

        if(currentServiceType.equals("代驾")){
            presenter.findDaijiaOrders(getMyPreferences().getLong("memberID",0),page,10);
        } else if(currentServiceType.equals("专车")){
            presenter.findZhuancheOrders(getMyPreferences().getLong("memberID",0),page,10);
        } else if(currentServiceType.equals("货运")){
            presenter.findFreightOrders(getMyPreferences().getLong("memberID",0),page,10);
        } else if (currentServiceType.equals("跑腿")){
            presenter.findPaotuiOrders(getMyPreferences().getLong("memberID",0),page,10);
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

    @Override
    public void xListStopRefresh() {
        // The refresh label is formatted to the minute, as year-month-day hours:minutes.
        String date = DateFormatUtils.format(System.currentTimeMillis(),"yyyy-MM-dd HH:mm");
        // Stops both indicators, since this one callback ends a refresh or a load-more alike.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(date);
        // Checked after the presenter has updated its list. An empty result shows the no-order
        // label, and any rows hide it.
        if(presenter.currentOrders.size() == 0){
            no_order.setVisibility(View.VISIBLE);
        } else {
            no_order.setVisibility(View.GONE);
        }
    }

    @Override
    public String serviceType() {
        // Returns whichever type is selected now; tab clicks change it at any time.
        return currentServiceType;
    }

    @Override
    public void onRefresh() {
        // Set before the delay, so page is 1 even if the posted request is later skipped.
        page = 1;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The request runs 100 ms later and is dropped if the presenter is still loading.
                // The branch order differs from onResume, but each type still reaches its own find
                // method.
                if (!presenter.getIsLoadingOrder()) {
                    if (currentServiceType.equals("专车")) {
                        presenter.findZhuancheOrders(getMyPreferences().getLong("memberID", 0), page, 10);
                    } else if (currentServiceType.equals("代驾")) {
                        presenter.findDaijiaOrders(getMyPreferences().getLong("memberID", 0), page, 10);
                    } else if (currentServiceType.equals("货运")) {
                        presenter.findFreightOrders(getMyPreferences().getLong("memberID", 0), page, 10);
                    } else if (currentServiceType.equals("跑腿")) {
                        presenter.findPaotuiOrders(getMyPreferences().getLong("memberID", 0), page, 10);
                    }
                }
            }
            }, 100);

    }

    @Override
    public void onLoadMore() {
        // The page moves forward only when the request is sent, so a load-more skipped because a
        // request is running asks for the same page next time.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!presenter.getIsLoadingOrder()) {
                    // For example, after page 1 has loaded, the first load-more asks for page 2
                    // with up to 10 rows.
                    page ++;
                    if (currentServiceType.equals("专车")) {

                        presenter.findZhuancheOrders(getMyPreferences().getLong("memberID", 0), page, 10);
                    } else if (currentServiceType.equals("代驾")) {

                        presenter.findDaijiaOrders(getMyPreferences().getLong("memberID", 0), page, 10);
                    } else if (currentServiceType.equals("货运")) {

                        presenter.findFreightOrders(getMyPreferences().getLong("memberID", 0), page, 10);
                    } else if (currentServiceType.equals("跑腿")) {

                        presenter.findPaotuiOrders(getMyPreferences().getLong("memberID", 0), page, 10);
                    }
                }
            }
        }, 100);
    }

    @Override
    public void backAction(View view){
        // Closes with the same slide animation as the back key in onKeyDown.
        finish();
        overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen the same way as backAction. The method returns false for every
        // key, back included.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
        }
        return false;
    }

    ///////动态加载服务类型////////////
    private void initServiceView(){
        // Adds tabs in a fixed order of 货运, 代驾, 专车, 跑腿, one per enabled flag. The container must
        // hold only these tabs, because every click handler casts each child's service_type view
        // to TextView.
        if (freight) {
            // Inflated with no parent; addView below attaches it to the tab row.
            View freightService = inflater.inflate(R.layout.item_service_type,null);
            final TextView txtFreight = (TextView) freightService.findViewById(R.id.service_type);
            txtFreight.setText("货运");
            // Only the tab equal to the starting type gets the white text and rounded background.
            if (currentServiceType.equals("货运")) {
                txtFreight.setTextColor(getResources().getColor(R.color.white));
                txtFreight.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
            }else{
                txtFreight.setTextColor(getResources().getColor(R.color.black_bg));
                txtFreight.setBackgroundDrawable(null);
            }
            noScrollContainer.addView(freightService);

            // On a click, this tab's type becomes current at page 1 and the old type's rows are
            // cleared before page 1 of the new type is requested. Load-more is turned off and
            // stays off until showLoadMore is called.
            freightService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = 1;
                    currentServiceType = "货运";
                    // Un-highlights every tab first, so exactly one tab is highlighted once this
                    // one is restyled.
                    for (int i = 0; i < noScrollContainer.getChildCount(); i++) {
                        TextView txt = (TextView) noScrollContainer.getChildAt(i).findViewById(R.id.service_type);
                        txt.setBackgroundDrawable(null);
                        txt.setTextColor(getResources().getColor(R.color.black_bg));
                    }
                    txtFreight.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
                    txtFreight.setTextColor(getResources().getColor(R.color.white));
                    // Clearing before the request keeps the last type's orders from mixing with
                    // the new ones.
                    presenter.currentOrders.clear();
                    presenter.adapter.setList(presenter.currentOrders);
                    presenter.findFreightOrders(getMyPreferences().getLong("memberID",0),page,10);
                    hideLoadMore();
                }
            });
        }

        if (daijia) {
            View daijiaService = inflater.inflate(R.layout.item_service_type,null);
            final TextView txtdaijia = (TextView) daijiaService.findViewById(R.id.service_type);
            txtdaijia.setText("代驾");
            if (currentServiceType.equals("代驾")) {
                txtdaijia.setTextColor(getResources().getColor(R.color.white));
                txtdaijia.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
            }else{
                txtdaijia.setTextColor(getResources().getColor(R.color.black_bg));
                txtdaijia.setBackgroundDrawable(null);
            }
            noScrollContainer.addView(daijiaService);

            // Same switch sequence as the 货运 tab: reset the page, restyle all tabs, clear the list
            // and request 代驾 page 1.
            daijiaService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = 1;
                    currentServiceType = "代驾";
                    for(int i = 0;i < noScrollContainer.getChildCount();i ++){
                        TextView txt = (TextView) noScrollContainer.getChildAt(i).findViewById(R.id.service_type);
                        txt.setBackgroundDrawable(null);
                        txt.setTextColor(getResources().getColor(R.color.black_bg));
                    }
                    txtdaijia.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
                    txtdaijia.setTextColor(getResources().getColor(R.color.white));
                    presenter.currentOrders.clear();
                    presenter.adapter.setList(presenter.currentOrders);
                    presenter.findDaijiaOrders(getMyPreferences().getLong("memberID",0),page,10);
                    hideLoadMore();
                }
            });
        }

        if (zhuanche) {
            View zhuancheService = inflater.inflate(R.layout.item_service_type,null);
            final TextView txtzhuanche = (TextView) zhuancheService.findViewById(R.id.service_type);
            txtzhuanche.setText("专车");
            if (currentServiceType.equals("专车")) {
                txtzhuanche.setTextColor(getResources().getColor(R.color.white));
                txtzhuanche.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
            }else{
                txtzhuanche.setTextColor(getResources().getColor(R.color.black_bg));
                txtzhuanche.setBackgroundDrawable(null);
            }
            noScrollContainer.addView(zhuancheService);

            // Same switch sequence as the other tabs, requesting 专车 page 1.
            zhuancheService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = 1;
                    currentServiceType = "专车";
                    for(int i = 0;i < noScrollContainer.getChildCount();i ++){
                        TextView txt = (TextView) noScrollContainer.getChildAt(i).findViewById(R.id.service_type);
                        txt.setBackgroundDrawable(null);
                        txt.setTextColor(getResources().getColor(R.color.black_bg));
                    }
                    txtzhuanche.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
                    txtzhuanche.setTextColor(getResources().getColor(R.color.white));
                    presenter.currentOrders.clear();
                    presenter.adapter.setList(presenter.currentOrders);
                    presenter.findZhuancheOrders(getMyPreferences().getLong("memberID",0),page,10);
                    hideLoadMore();
                }
            });
        }

        if (zuche) {
        }

        if(paotui){
            View paotuiService = inflater.inflate(R.layout.item_service_type,null);
            final TextView txtpaotui = (TextView) paotuiService.findViewById(R.id.service_type);
            txtpaotui.setText("跑腿");
            if (currentServiceType.equals("跑腿")) {
                txtpaotui.setTextColor(getResources().getColor(R.color.white));
                txtpaotui.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
            }else{
                txtpaotui.setTextColor(getResources().getColor(R.color.black_bg));
                txtpaotui.setBackgroundDrawable(null);
            }
            noScrollContainer.addView(paotuiService);

            // Same switch sequence as the other tabs, requesting 跑腿 page 1.
            paotuiService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = 1;
                    currentServiceType = "跑腿";
                    for(int i = 0;i < noScrollContainer.getChildCount();i ++){
                        TextView txt = (TextView) noScrollContainer.getChildAt(i).findViewById(R.id.service_type);
                        txt.setBackgroundDrawable(null);
                        txt.setTextColor(getResources().getColor(R.color.black_bg));
                    }
                    txtpaotui.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_service_type));
                    txtpaotui.setTextColor(getResources().getColor(R.color.white));
                    presenter.currentOrders.clear();
                    presenter.adapter.setList(presenter.currentOrders);
                    presenter.findPaotuiOrders(getMyPreferences().getLong("memberID",0),page,10);
                    // Load-more is turned off after the request is sent, the same as in the other
                    // tabs.
                    hideLoadMore();
                }
            });
        }
    }
}
