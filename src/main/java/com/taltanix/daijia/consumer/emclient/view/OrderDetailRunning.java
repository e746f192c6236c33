/*
 * Shows one order in progress: its addresses, service type, driver details, errand notes and
 * photos, and a map with start, end, stop and driver markers. The order either arrives serialized
 * in the intent or is fetched by id and type, and initView then fills the screen once. After that
 * a cycle repeats: startLocation asks for one location fix, and onReceiveLocation draws the
 * markers and a freight route. When a driver is assigned, it also asks the presenter for the
 * driver's place; without one, it fits the map itself. A Timer posts to the handler every ten
 * seconds to repeat the cycle while the screen is resumed.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.adapter.AdvAdapter;
import com.taltanix.daijia.consumer.emclient.adapter.FreightOrderJingAdapter;
import com.taltanix.daijia.consumer.emclient.adapter.ImageLoadListener;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.data.JingInfo;
import com.taltanix.daijia.consumer.emclient.data.Member;
import com.taltanix.daijia.consumer.emclient.data.ShenBuOrder;
import com.taltanix.daijia.consumer.emclient.marker.DriverOverlay;
import com.taltanix.daijia.consumer.emclient.overlayutil.DrivingRouteOverlay;
import com.taltanix.daijia.consumer.emclient.presenter.OrderDetailPresenter;
import com.taltanix.daijia.consumer.emclient.utils.BitmapCache;
import com.taltanix.daijia.consumer.emclient.utils.DateFormatUtils;
import com.taltanix.daijia.consumer.emclient.utils.LogUtil;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;
import com.taltanix.daijia.consumer.emclient.utils.Utils;
import com.taltanix.daijia.consumer.emclient.viewInterface.OrderDetailViewInterface;
import com.taltanix.daijia.consumer.emclient.widget.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own location listener and route-search listener, so both Baidu callbacks
 * arrive on this instance. The route listener requires all four route callbacks even though only
 * driving results are used.
 */
public class OrderDetailRunning extends BaseActivity implements OrderDetailViewInterface, BDLocationListener, OnGetRoutePlanResultListener {

    static final int CANCEL_QERUEST = 1;
    /**
     * Built in onCreate with this as both the context and the OrderDetailViewInterface it reports
     * to.
     */
    OrderDetailPresenter presenter;
    @InjectView(R.id.appoint_time)
    TextView appointTtime;
    @InjectView(R.id.out_set_place)
    TextView outSetPlace;
    @InjectView(R.id.to_place)
    TextView toPlace;
    @InjectView(R.id.driver_phone_container)
    RelativeLayout driver_phone_container;
    @InjectView(R.id.left_btn)
    Button leftBtn;
    @InjectView(R.id.right_btn)
    Button rightBtn;
    @InjectView(R.id.map_view)
    MapView mapView;
    @InjectView(R.id.loc_refresh)
    ImageView loc_refresh;
    @InjectView(R.id.btn_container)
    LinearLayout btn_container;

    @InjectView(R.id.call_driver)
    RelativeLayout callDriver;
    @InjectView(R.id.accept_driver_name)
    TextView acceptDriverName;


    //-------------运费逻辑-----------------
    @InjectView(R.id.jing_list_view)
    SwipeMenuListView jingListView;
    @InjectView(R.id.rotate_btn)
    FrameLayout rotateBtn;
    @InjectView(R.id.rotate_top)
    ImageView rotate_top;
    @InjectView(R.id.rotate_bottom)
    ImageView rotate_bottom;
    @InjectView(R.id.car_number)
    TextView carNumber;
    @InjectView(R.id.line_container)
    LinearLayout line_container;
    @InjectView(R.id.driver_photo)
    ImageView driverPhoto;
    @InjectView(R.id.car_container)
    LinearLayout carContainer;
    @InjectView(R.id.detail_type)
    TextView detail_type;
    @InjectView(R.id.pt_hide_container) //跑腿隐藏部分
            LinearLayout pt_hide_container;
    @InjectView(R.id.order_remark) //跑腿备注
            TextView order_remark;
    @InjectView(R.id.detail_img_1) //跑腿商品图片
            ImageView detail_img_1;
    @InjectView(R.id.detail_img_2) //跑腿商品图片
            ImageView detail_img_2;
    @InjectView(R.id.detail_img_3) //跑腿商品图片
            ImageView detail_img_3;
    @InjectView(R.id.detail_img_4) //跑腿商品图片
            ImageView detail_img_4;
    @InjectView(R.id.detail_img_5) //跑腿商品图片
            ImageView detail_img_5;
    @InjectView(R.id.big_imgs_container) //跑腿商品大图容器
            LinearLayout big_imgs_container;

    @InjectView(R.id.title)
    TextView title;

    /**
     * Its results arrive in onGetDrivingRouteResult. Only freight orders with waypoints start a
     * search, from onReceiveLocation.
     */
    private RoutePlanSearch mSearch;

    private BaiduMap baiduMap;
    /**
     * Created on the first startLocation and reused afterwards. Each start yields one fix, because
     * onReceiveLocation stops the client once the fix is stored.
     */
    private LocationClient client;
    /**
     * A new Timer is built every time polling starts, because a Timer cannot schedule tasks again
     * once it has been cancelled, and onPause cancels it.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * The order on screen. It stays null until the intent supplies it or findOne's success
     * callback parses it. initView, onReceiveLocation and showDriver read it without a null check,
     * so none of them may run before it is set.
     */
    private ShenBuOrder order;

    /**
     * Each of these markers is added once and then only moved, so repeated location fixes do not
     * stack copies of them on the map.
     */
    private Marker markerDriver;//车辆
    private Marker markerStart;//开始Marker
    private Marker markerEnd;

    /**
     * Set in initView, either from the order's coordinates or, for freight, from its first and
     * last waypoint. The marker and route code reads them, so initView must run before the first
     * location fix arrives.
     */
    private LatLng startLatlng;
    private LatLng endLatlng;
    private LatLng driverLatlng;
    /**
     * The device position from the latest fix. It starts the freight route and is passed with the
     * order points whenever the map is fitted.
     */
    private LatLng myLatlng;
    private ImageLoader imageLoader;


    private RelativeLayout advpager_container; //图片轮播容器
    private ViewPager advPager;

    /**
     * The five fixed thumbnail slots, indexed in the same order as the entries parsed from
     * order.imgs.
     */
    private ImageView[] imgViews;
    /**
     * 轮播图片URL集合
     */
    private List<String> smallImgUrls; //小图片地址
    private List<String> bigImgUrls; //大图片地址
    /**
     * The raw comma-separated entries of order.imgs. Each entry holds a big and a small image name
     * joined by a dash.
     */
    private String[] imgsUrl;

    /**
     * Taken from order.wayPoints. For freight, the first and last entries stand for start and end,
     * and only the entries in between are listed and marked as stops.
     */
    private List<JingInfo> waypoints;

    private String titleStr; //标题

    private int orderType;//1网约车, 2货运,3跑腿  0官方代驾
    private long orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running);
        // Injection must happen before initBaidu and before any text is set, because those steps
        // read the injected views.
        ButterKnife.inject(this);
        // When the intent carries the whole order, initView runs here and onResume starts location
        // polling. Otherwise the order is fetched, and the handler does both once it arrives.
        order = (ShenBuOrder) getIntent().getSerializableExtra("order");
        presenter = new OrderDetailPresenter(this, this);
        initBaidu();

        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);

        //标题处理
        titleStr = getIntent().getStringExtra("title");
        if (StringUtils.isNotBlank(titleStr)) {
            // Only a non-blank title is used. The new-order literal is swapped for the fixed
            // searching text, and any other title is shown as given.
            if (titleStr.equals("新单")) {
                title.setText("正在为您寻找服务人员");
            } else {
                title.setText(titleStr);
            }
        }
        if (order != null) {
            //初始化视图
            waypoints = order.wayPoints;
            initView();
        } else {
            // Without an order extra, both values default to 0, so a missing type takes the first
            // branch. A type outside 0 to 3 sends no request, and the screen keeps only its title.
            orderId = getIntent().getLongExtra("orderId", 0);
            orderType = getIntent().getIntExtra("orderType", 0);
            LogUtil.e("activity", "orderType-->" + orderType + "orderID-->" + orderId);


            // The type picks the endpoint for findOne. findOne also writes that same type into the
            // parsed order, because initView and the map code branch on order.getType().
            if (orderType == 0) {
                //代驾点
                findOne("http://api.example/api/daijia/findOne?", orderId, orderType);
            } else if (orderType == 1) {
                //网约车点
                findOne("http://api.example/api/zhuanche/findOne?", orderId, orderType);
            } else if (orderType == 2) {
                //运费点
                findOne("http://api.example/api/freight/findByOrderId?", orderId, orderType);
            } else if (orderType == 3) {
                //跑腿点
                findOne("http://api.example/api/errand/v2/orders/findOne?", orderId, orderType);
            }


        }
    }

    /**
     * Fills the screen from order and attaches the click handlers; it runs once per order.
     * initHideContainer has to come before initAdvContainer: it fills bigImgUrls, and the pager
     * adapter is built from that list, which would otherwise still be null.
     */
    private void initView() {
        //初始化隐藏视图
        initHideContainer();
        //初始化大图轮播容器
        initAdvContainer();


        // serverTime is shown to the minute, for example 2 p.m. sharp as "yyyy-MM-dd 14:00".
        appointTtime.setText(DateFormatUtils.format(order.serverTime, "yyyy-MM-dd HH:mm"));
        outSetPlace.setText(order.startAddress);
        toPlace.setText(order.endAddress);

        // Ride-hailing (type 1) shows the car row, while types 0 and 3 hide it. For these three
        // types the endpoints come straight from the order's own start and end coordinates.
        if (order.getType() == 0 || order.getType() == 1 || order.getType() == 3) {
            if (order.getType() == 0 || order.getType() == 3) {
                carContainer.setVisibility(View.GONE);
            } else {
                carContainer.setVisibility(View.VISIBLE);
            }
            startLatlng = new LatLng(order.startLat, order.startLng);
            endLatlng = new LatLng(order.endLat, order.endLng);
        } else if (order.getType() == 2) {
            // Freight takes start and end from the first and last waypoint. With no waypoints,
            // the order's own start and end are taken.
            if (waypoints != null && waypoints.size() != 0) {
                startLatlng = new LatLng(waypoints.get(0).lat, waypoints.get(0).lng);
                endLatlng = new LatLng(waypoints.get(waypoints.size() - 1).lat, waypoints.get(waypoints.size() - 1).lng);
            } else {
                startLatlng = new LatLng(order.startLat, order.startLng);
                endLatlng = new LatLng(order.endLat, order.endLng);
            }
        }

        // The type line shows the car type name for type 1, the truck type name for type 2 and the
        // order's orderType text for errands. Errands are also the only type that shows the notes
        // and photo block.
        if (order.getType() == 0) {
            //官方代驾
            //1.隐藏车型信息
            detail_type.setVisibility(View.GONE);
            //2.隐藏跑腿相关视图
            pt_hide_container.setVisibility(View.GONE);
        } else if (order.getType() == 1) {
            //网约车
            detail_type.setVisibility(View.VISIBLE);
            pt_hide_container.setVisibility(View.GONE);
            detail_type.setText(order.carTypeName);
        } else if (order.getType() == 2) {
            //运费
            detail_type.setVisibility(View.VISIBLE);
            pt_hide_container.setVisibility(View.GONE);
            detail_type.setText(order.truckTypeName);
        } else if (order.getType() == 3) {
            //跑腿
            detail_type.setVisibility(View.VISIBLE);
            pt_hide_container.setVisibility(View.VISIBLE);
            detail_type.setText(order.orderType);
        }

        // Stops are listed only with more than two waypoints, since the first and last are start
        // and end. For example, five waypoints put indexes 1, 2 and 3 in the list.
        if (waypoints != null && waypoints.size() > 2) {
            //途经点多于两个（存在中间点）则展示经停
            rotateBtn.setVisibility(View.VISIBLE);
            rotate_bottom.setVisibility(View.GONE);
            rotate_top.setVisibility(View.VISIBLE);
            adapter = new FreightOrderJingAdapter(this);
            jingListView.setAdapter(adapter);
            List<JingInfo> centerPoints = new ArrayList<>();
            for (int i = 0; i < waypoints.size(); i++) {
                JingInfo info = waypoints.get(i);
                if (i != 0 && i != waypoints.size() - 1) {
                    centerPoints.add(info);
                }
            }
            adapter.setList(centerPoints);
            ImproveOrder.setListViewHeightBasedOnChildren(jingListView); //必须加这个listview才能显示所有
        } else {
            //其他点隐藏经停
            if (order.getType() == 1) {
                //网约车需要显示中间的箭头
                rotateBtn.setVisibility(View.VISIBLE);
            } else {
                rotateBtn.setVisibility(View.GONE);
            }
        }

        // Status 0 means no driver is shown yet. For ride-hailing this hides the arrow that the
        // step above had just made visible.
        if (order.status == 0) {
            //如果状态是0 则司机信息栏需要隐藏
            if (order.getType() == 1) {
                //网约车需要显示中间的箭头,不显示司机信息则隐藏中间的箭头
                rotateBtn.setVisibility(View.GONE);
            }
            driver_phone_container.setVisibility(View.GONE);
            // Without a driver, the arrow folds only the stop list, using the rotate_top
            // visibility as its open or closed flag.
            rotateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rotate_top.getVisibility() == View.VISIBLE) {
                        rotate_top.setVisibility(View.GONE);
                        rotate_bottom.setVisibility(View.VISIBLE);
                        jingListView.setVisibility(View.GONE);
                    } else {
                        rotate_top.setVisibility(View.VISIBLE);
                        rotate_bottom.setVisibility(View.GONE);
                        jingListView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {

            // Any status other than 0 shows the driver. The photo is fetched through a new Volley
            // queue and cache held in imageLoader.
            imageLoader = new ImageLoader(Volley.newRequestQueue(this), new BitmapCache());

            if (StringUtils.isNotBlank(order.employPhoto)) {
                imageLoader.get(order.employPhoto, new ImageLoadListener(driverPhoto) {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley can call this first with a null bitmap while the request is still
                        // pending. The placeholder photo shows until the real picture arrives and
                        // is cropped round.
                        Bitmap bitmap = response.getBitmap();
                        if (bitmap != null) {
                            bitmap = Utils.getCroppedRoundBitmap(bitmap, 60);
                            imageView.setImageBitmap(bitmap);
                        } else {
                            imageView.setImageResource(R.drawable.map_driver_photo);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError e) {
                        imageView.setImageResource(R.drawable.map_driver_photo);
                    }
                });
            }


            driver_phone_container.setVisibility(View.VISIBLE);


            rotate_top.setVisibility(View.VISIBLE);
            rotate_bottom.setVisibility(View.GONE);

            String driverName = order.employName;
            // The staff number is added in brackets only when present: a name with number 07
            // becomes Name(07). Otherwise the bare name is shown.
            if (StringUtils.isNotBlank(order.employNo)) {
                driverName = order.employName + "(" + order.employNo + ")";
            }
            acceptDriverName.setText(driverName);

            //设置车牌号
            if (order.getType() == 2 && StringUtils.isNotBlank(order.truckNumber)) {
                // Freight uses the truck fields and ride-hailing the car fields. The plate keeps
                // its first two characters, two asterisks take the place of the third and fourth,
                // and the rest follows, so A1234567 becomes A1**4567. Plates of four characters or
                // fewer are shown unchanged, and the vehicle name is added in brackets when
                // present.
                String subCarNumber = "";
                if (StringUtils.isNotBlank(order.truckNumber)) {
                    if (order.truckNumber.length() > 4) {
                        String subFirst = order.truckNumber.substring(0, 2);
                        String subLast = order.truckNumber.substring(4, order.truckNumber.length());
                        subCarNumber = subFirst + "**" + subLast;
                    } else {
                        subCarNumber = order.truckNumber;
                    }
                }
                String subCarName = "";
                if (StringUtils.isNotBlank(order.truckName)) {
                    subCarName = "(" + order.truckName + ")";
                }

                carNumber.setText(subCarNumber + subCarName);
            } else if (order.getType() == 1 && StringUtils.isNotBlank(order.carNumber)) {
                String subCarNumber = "";
                if (StringUtils.isNotBlank(order.carNumber)) {
                    if (order.carNumber.length() > 4) {
                        String subFirst = order.carNumber.substring(0, 2);
                        String subLast = order.carNumber.substring(4, order.carNumber.length());
                        subCarNumber = subFirst + "**" + subLast;
                    } else {
                        subCarNumber = order.carNumber;
                    }
                }

                String subCarName = "";
                if (StringUtils.isNotBlank(order.carName)) {
                    subCarName = "(" + order.carName + ")";
                }

                carNumber.setText(subCarNumber + subCarName);
            } else {
                carNumber.setText("");
            }


            callDriver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dials only when a phone number exists; otherwise a toast is shown instead of
                    // starting a call with no number.
                    if (StringUtils.isNotBlank(order.employPhone)) {
                        Utils.call(OrderDetailRunning.this, order.employPhone);
                    } else {
                        ToastUtil.showMessage(OrderDetailRunning.this, "司机的电话号码为空");
                    }
                }
            });

            // With a driver shown, the arrow toggles the route line block. The stop list is left
            // visible in both states.
            rotateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rotate_top.getVisibility() == View.VISIBLE) {
                        rotate_top.setVisibility(View.GONE);
                        rotate_bottom.setVisibility(View.VISIBLE);
                        line_container.setVisibility(View.GONE);
                        jingListView.setVisibility(View.VISIBLE);
                    } else {
                        rotate_top.setVisibility(View.VISIBLE);
                        rotate_bottom.setVisibility(View.GONE);
                        line_container.setVisibility(View.VISIBLE);
                        jingListView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // setOnClickListener keeps only the last handler, so errands replace whichever arrow
        // handler was set above. For errands the arrow folds and unfolds the notes and photo
        // block.
        if (order.getType() == 3) {
            //跑腿经停按钮显示
            rotateBtn.setVisibility(View.VISIBLE);
            rotateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rotate_top.getVisibility() == View.VISIBLE) {
                        rotate_top.setVisibility(View.GONE);
                        rotate_bottom.setVisibility(View.VISIBLE);
                        pt_hide_container.setVisibility(View.GONE);
                    } else {
                        rotate_top.setVisibility(View.VISIBLE);
                        rotate_bottom.setVisibility(View.GONE);
                        pt_hide_container.setVisibility(View.VISIBLE);
                    }
                }
            });
        }


        // Cancelling is offered only in early states. Valet orders (type 0) qualify at status 0 or
        // 1, or when there is no start-drive time. Ride-hailing and freight qualify at status 0 to
        // 3, and errands at status 0 or 1. In every other case the whole btn_container is hidden.
        if ((order.getType() == 0 && (order.status == 1 || order.status == 0 || order.startdriveTime == null || order.startdriveTime == 0))//代驾
                || ((order.getType() == 1 || order.getType() == 2) && (order.status == 0 || order.status == 1 || order.status == 2 || order.status == 3))//网约车、运费
                || (order.getType() == 3 && (order.status == 0 || order.status == 1))) {//跑腿
            leftBtn.setText("取消订单");
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cancel screen receives the whole order and the passenger's name, read
                    // from the stored member whose id is saved under memberID. This screen then
                    // finishes, so going back does not return to it.
                    Intent intent = new Intent(OrderDetailRunning.this, CancelReasonActivity.class);
                    intent.putExtra("order", order);
                    intent.putExtra("passengerName", Member.findOne(getMyPreferences()
                            .getLong("memberID", 0)).memberName);
                    startActivity(intent);
                    finish();
                }

            });
        } else {
            btn_container.setVisibility(View.GONE);
        }

        // The right button sends its request through the presenter method matching the type.
        // Errands pass order.orderId while the other types pass order.id, and an unknown type
        // sends nothing.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (order.getType() == 1) {
                    presenter.cuiyicui(order.id);
                } else if (order.getType() == 0) {
                    presenter.cuiyicuiDaijia(order.id);
                } else if (order.getType() == 2) {
                    presenter.cuiyicuiFreight(order.id);
                } else if (order.getType() == 3) {
                    presenter.cuiyicuiPaotui(order.orderId);
                }
            }
        });

        // Asks for a fresh fix at once instead of waiting for the next ten-second tick.
        loc_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLocation();
            }
        });
    }

    /**
     * 初始化跑腿备注及商品图片显示
     */
    private void initHideContainer() {
        // This loader is created for every order type, though only errands show the block it
        // fills.
        RequestQueue mQueue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(mQueue, new BitmapCache());
        order_remark.setText(order.content);
        imgViews = new ImageView[]{detail_img_1, detail_img_2, detail_img_3, detail_img_4, detail_img_5};
        smallImgUrls = new ArrayList<>();
        bigImgUrls = new ArrayList<>();
        // Each comma-separated entry splits on its dash into the big image name first and the
        // small image name second. Both names get the image host prefix and pass through Api.url,
        // keeping the two lists in entry order.
        if (StringUtils.isNotBlank(order.imgs)) {
            if (order.imgs.contains(",")) {
                imgsUrl = order.imgs.split(",");
            } else {
                imgsUrl = new String[]{order.imgs};
            }
            if (StringUtils.isNotBlank(imgsUrl[0])) {
                for (int i = 0; i < imgsUrl.length; i++) {
                    String[] img = imgsUrl[i].split("-");
                    smallImgUrls.add(Api.url("http://img.example:80/" + img[1]));
                    bigImgUrls.add(Api.url("http://img.example:80/" + img[0]));
                }
            }
            // Entry i turns on thumbnail slot i. Tapping that slot opens the big-image overlay at
            // page i, which matches because the thumbnails and pages both follow entry order.
            for (int i = 0; i < imgsUrl.length; i++) {
                imgViews[i].setVisibility(View.VISIBLE);

                final int finalI = i;
                imgViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //显示大图容器
                        big_imgs_container.setVisibility(View.VISIBLE);
                        //设置当前页
                        advPager.setCurrentItem(finalI);
                    }
                });
                // A thumbnail keeps its current content while Volley reports a null bitmap, and is
                // scaled and given rounded corners once loaded. If loading fails, the bundled
                // no-image picture gets the same treatment.
                imageLoader.get(smallImgUrls.get(i), new MyImageListener(imgViews[i]) {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        Bitmap bitmap = response.getBitmap();//获取Bitmap图片
                        if (bitmap != null) {
                            imageView.setImageBitmap(Utils.GetRoundedCornerBitmap(Utils.zoomBitmap(bitmap)));
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError e) { //获取远程网络图片失败，用预留本地默认的图片显示
                        Bitmap bitmap = BitmapFactory.decodeResource(OrderDetailRunning.this.getResources(), R.drawable.no_img);
                        imageView.setImageBitmap(Utils.GetRoundedCornerBitmap(Utils.zoomBitmap(bitmap))); //预留本地默认的图片显示
                    }
                });
            }
        }
        // A tap anywhere on the overlay closes it, just as the back key does in onKeyDown.
        big_imgs_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                big_imgs_container.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 初始化大图轮播容器显示
     */
    private void initAdvContainer() {
        // The pager area is a square as wide as the screen, for example 1080 by 1080 pixels,
        // aligned to the bottom of the overlay. The same params object sizes both the wrapper and
        // the pager.
        advpager_container = new RelativeLayout(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        advpager_container.setLayoutParams(params);

        //设置轮播条位置 底部对齐
        big_imgs_container.addView(advpager_container);

        advPager = new ViewPager(this);
        advPager.setLayoutParams(params);
        advpager_container.addView(advPager);

        //设置适配器
        AdvAdapter adapter = new AdvAdapter(this, bigImgUrls);
        // The adapter is built from bigImgUrls, filled just before in initHideContainer, so page i
        // shows the big form of thumbnail i.
        advPager.setAdapter(adapter);
        advPager.setCurrentItem(0);
    }


    /**
     * 根据id查找订单
     */
    private void findOne(String url, long order_id, final int type) {
        // Shows the loading indicator and asks Api for the order. Every outcome is posted to
        // handler as a message rather than touching views here, so the screen work runs on the
        // thread that built the activity.
        showLoading(this);
        Api.getInstance().findOne(url, order_id, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                Gson gson = new Gson();
                order = gson.fromJson(data, ShenBuOrder.class);
                // The type used for the request is written into the parsed order, because every
                // later branch reads order.getType().
                order.setType(type);
                waypoints = order.wayPoints;
                LogUtil.e("datadata", order.toString());
                handler.sendEmptyMessage(1);
            }

            @Override
            public void doError(String message) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = getResources().getString(R.string.conn_error);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Message 0 refreshes the location on timer ticks, 1 completes a successful fetch, and 2 shows
     * the error text carried in obj. Only 1 and 2 hide the loading indicator.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    startLocation();
                    break;
                case 1:
                    //网络请求成功
                    hideLoading(OrderDetailRunning.this);
                    initView();
                    startLocation();
                    // Polling starts here because onResume, which ran while the order was still
                    // null, skipped it.
                    timer = new Timer();
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Ticks run on the Timer's own thread, so they only post message 0 and
                            // leave startLocation to the handler's thread.
                            handler.sendEmptyMessage(0);
                        }
                    };
                    // The first tick comes 10 seconds after scheduling, then one more every 10
                    // seconds, since 10 * 1000 ms is 10 s.
                    timer.schedule(timerTask, 10 * 1000, 10 * 1000);
                    break;
                case 2:
                    ToastUtil.showMessage(OrderDetailRunning.this, (String) message.obj);
                    hideLoading(OrderDetailRunning.this);
                    break;
            }
            return false;
        }
    });

    /**
     * The map view's lifecycle is forwarded here. Polling restarts only once the order is known,
     * so after a fetch it resumes on every return to the screen after the first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        if (order != null) {
            startLocation();
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            };
            timer.schedule(timerTask, 10 * 1000, 10 * 1000);
        }
    }

    /**
     * Cancelling both stops the ticks while the screen is hidden, and onResume builds a fresh
     * Timer later.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open big-image overlay and only otherwise finishes the screen.
        // Other keys get the default handling.
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //判断大图显示容器是否显示
            if (big_imgs_container.getVisibility() == View.VISIBLE) {
                big_imgs_container.setVisibility(View.GONE);
            } else {
                finish();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Finds the map's built-in ZoomControls child by scanning mapView's children and hides it. It
     * then turns on buildings and the my-location layer that onReceiveLocation fills.
     */
    private void initBaidu() {
        baiduMap = mapView.getMap();
        int childCount = mapView.getChildCount();
        View zoom = null;
        for (int i = 0; i < childCount; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        zoom.setVisibility(View.GONE);
        baiduMap.setBuildingsEnabled(true);
        baiduMap.setMyLocationEnabled(true);
    }

    @Override
    public void viewFinish() {
        finish();
    }

    /**
     * Adds or moves the driver marker, with a truck icon for freight. It then fits the map to the
     * driver and end point for other types, or to every waypoint for freight, together with
     * myLatlng. The end point joins only when both end coordinates are non-zero.
     */
    @Override
    public void showDriver(double lat, double lng, String place) {
        if (baiduMap != null) {
            if (markerDriver == null) {
                BitmapDescriptor iconDriver = null;
                if (order.getType() != 2) {
                    iconDriver = BitmapDescriptorFactory.fromResource(R.drawable.driver_icon);
                } else {
                    iconDriver = BitmapDescriptorFactory.fromResource(R.drawable.freight_icon);
                }
                MarkerOptions driverOp = new MarkerOptions()
                        .position(new LatLng(lat, lng))
                        .icon(iconDriver)
                        .zIndex(3);
                markerDriver = (Marker) baiduMap.addOverlay(driverOp);
            } else {
                markerDriver.setPosition(new LatLng(lat, lng));
            }
            driverLatlng = new LatLng(lat, lng);

            List<LatLng> latlngs = new ArrayList<>();
            if (order.getType() != 2) {
                latlngs.add(driverLatlng);
                if (order.endLat != 0 && order.endLng != 0) {
                    latlngs.add(endLatlng);
                }
            } else if (waypoints != null && waypoints.size() != 0) {
                for (JingInfo info : waypoints) {
                    LatLng latLng = new LatLng(info.lat, info.lng);
                    latlngs.add(latLng);
                }
            }

            LatLngBounds bounds = DriverOverlay.getBoundsLatLng(latlngs, myLatlng);
            MapStatusUpdate status2 = MapStatusUpdateFactory.newLatLngBounds(bounds);
            if (status2 != null) {
                baiduMap.animateMapStatus(status2);
            }
        }
    }

    /**
     * Location options are rebuilt on every call: bd09ll coordinates, GPS on, no address, device
     * direction on and high-accuracy mode. The listener is registered only when the client is
     * first created, so repeated calls add no duplicate callbacks.
     */
    private void startLocation() {
        if (client == null) {
            client = new LocationClient(this);
            client.registerLocationListener(this);
        }

        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setCoorType("bd09ll");
        locationClientOption.setOpenGps(true);
        locationClientOption.setIsNeedAddress(false);
        locationClientOption.setNeedDeviceDirect(true);
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        client.setLocOption(locationClientOption);

        client.start();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // The my-location layer enabled in initBaidu draws this data.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy((float) bdLocation.getAltitude())
                .direction(bdLocation.getDirection())
                .latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude()).build();
        baiduMap.setMyLocationData(locData);


        myLatlng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        // Stopping here limits each start to one fix, so the next fix waits for a timer tick or a
        // refresh tap.
        client.stop();

        //---------------------这里是用来设置多点判断------------------------------
        if (order.getType() == 2 && waypoints != null && waypoints.size() != 0) {
            // The freight route runs from the device through waypoints 0 to size-2 and ends at
            // endLatlng, the last waypoint. With three waypoints, the pass-by list holds waypoints
            // 0 and 1.
            PlanNode startNode = PlanNode.withLocation(myLatlng);
            PlanNode endNode = PlanNode.withLocation(endLatlng);
            List<PlanNode> passbyNodes = new ArrayList<PlanNode>(); //经停点
            for (int i = 0; i < waypoints.size() - 1; i++) {
                PlanNode node = PlanNode.withLocation(new LatLng(waypoints.get(i).lat, waypoints.get(i).lng));
                passbyNodes.add(node);
            }
            DrivingRoutePlanOption option = new DrivingRoutePlanOption().from(startNode).passBy(passbyNodes).to(endNode);
            mSearch.drivingSearch(option);//调起服务

            //这里用来设置经停点
            if (waypoints != null) {
                // Each middle waypoint gets a marker drawn from the inflated layout and labelled
                // with its index, so four waypoints give markers reading 1 and 2.
                for (int i = 0; i < waypoints.size(); i++) {
                    if (i != 0 && i != waypoints.size() - 1) {
                        View markerJingView = LayoutInflater.from(OrderDetailRunning.this).inflate(R.layout.freight_jing_layout, null);
                        TextView jingSort = (TextView) markerJingView.findViewById(R.id.jing_number);
                        jingSort.setText(i + "");
                        BitmapDescriptor iconJing = BitmapDescriptorFactory.fromView(markerJingView);
                        MarkerOptions opJing = new MarkerOptions()
                                .position(new LatLng(waypoints.get(i).lat, waypoints.get(i).lng))
                                .icon(iconJing)
                                .zIndex(1);
                        baiduMap.addOverlay(opJing);
                    }
                }
            }
        }
        //---------------------这里是用来设置多点判断------------------------------
        //设置起点标记
        if (markerStart == null) {
            // zIndex sets the stacking order: the driver at 3 draws over the end at 2, which draws
            // over the start and stops at 1.
            BitmapDescriptor iconStart = BitmapDescriptorFactory.fromResource(R.drawable.freight_start);
            MarkerOptions opStart = new MarkerOptions()
                    .position(startLatlng)
                    .icon(iconStart)
                    .zIndex(1);
            markerStart = (Marker) baiduMap.addOverlay(opStart);
        } else {
            markerStart.setPosition(startLatlng);
        }
        //终点显示规则：非运费需终点坐标不为0，运费需有途经点
        if (((order.getType() != 2) && order.endLat != 0 && order.endLng != 0)//除运费多点判断外
                || ((order.getType() == 2) && (waypoints != null) && (waypoints.size() != 0))) {//运费多点判断
            if (markerEnd == null) {
                BitmapDescriptor iconEnd = BitmapDescriptorFactory.fromResource(R.drawable.freight_end);
                MarkerOptions opEnd = new MarkerOptions()
                        .position(endLatlng)
                        .icon(iconEnd)
                        .zIndex(2);
                markerEnd = (Marker) baiduMap.addOverlay(opEnd);
            } else {
                markerEnd.setPosition(endLatlng);
            }
        }
        //----------------添加司机位置覆盖物-----------------------------------------
        if (order.status != 0) {
            //获取车辆位置，在车辆位置获取成功之后显示地图中心点
            if (order.getType() == 2) {
                // The driver's place is looked up by employId through the freight, errand or
                // default presenter method, chosen by type.
                presenter.getFreightDriverPlace(order.employId);
            } else if (order.getType() == 3) {
                presenter.getPtDriverPlace(order.employId);
            } else {
                presenter.getDriverPlace(order.employId);
            }
        } else {
            // With no driver yet, the map is fitted to the start point plus the end point for
            // non-freight orders, or every waypoint for freight, together with myLatlng.
            List<LatLng> latlngs = new ArrayList<>();
            latlngs.add(startLatlng);
            if (order.getType() != 2) {
                if (order.endLat != 0 && order.endLng != 0) {//非多点判断不等于零
                    latlngs.add(endLatlng);
                }
            } else if (waypoints != null && waypoints.size() != 0) {
                for (JingInfo info : waypoints) {
                    LatLng latLng = new LatLng(info.lat, info.lng);
                    latlngs.add(latLng);
                }
            }
            LatLngBounds bounds = DriverOverlay.getBoundsLatLng(latlngs, myLatlng);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));//地图中心点
        }
        //----------------添加司机位置覆盖物-----------------------------------------
    }

    /**
     * Only driving searches are started, so the walking, transit and biking callbacks do nothing.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {

        // Each returned route line becomes its own overlay on the map. An error or a null result
        // leaves the map unchanged.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<DrivingRouteLine> routeLines = result.getRouteLines();
            if (routeLines != null) {
                for (DrivingRouteLine line : routeLines) {
                    DrivingRouteOverlay routeOverlay = new DrivingRouteOverlay(baiduMap);
                    routeOverlay.setData(line);
                    routeOverlay.addToMap();
                }
            }
        }

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * Created in initView when there are more than two waypoints, and given only the middle ones.
     */
    private FreightOrderJingAdapter adapter;

    /**
     * Base for Volley image callbacks that keeps the target ImageView, so the anonymous subclasses
     * in initHideContainer can fill their own slot. Subclasses supply onResponse and
     * onErrorResponse.
     */
    public static abstract class MyImageListener implements ImageLoader.ImageListener {
        protected ImageView imageView;

        public MyImageListener(ImageView imageView) {
            this.imageView = imageView;
        }
    }
}
