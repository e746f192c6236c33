/*
 * Shows one order of type 0 to 3 while it is in progress: addresses, driver details, stops,
 * attached pictures and a Baidu map (the fetch URLs name these types daijia, zhuanche, freight and
 * errand). The order comes from the launching intent, or is fetched by id and type with the result
 * passed through the handler so that initView runs on the main thread. initView fills the screen
 * according to type and status. A ten-second timer then requests a one-shot location fix. Each fix
 * places the start, end and stop markers, asks for a driving route for type 2, and either asks the
 * presenter for the driver's place or fits the map to the trip. onResume starts the timer, onPause
 * cancels it, and the map view follows the activity lifecycle.
 */
package com.taltanix.daijia.consumer.gxjindunclient.view;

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
import com.taltanix.daijia.consumer.gxjindunclient.R;
import com.taltanix.daijia.consumer.emclient.view.CancelReasonActivity;
import com.taltanix.daijia.consumer.emclient.view.ImproveOrder;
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
 * One instance serves three roles: the presenter's view, the listener for its own LocationClient,
 * and the listener for route searches on mSearch. All three kinds of callback therefore arrive on
 * this object.
 */
public class OrderDetailRunning extends BaseActivity implements OrderDetailViewInterface, BDLocationListener, OnGetRoutePlanResultListener {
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
    LinearLayout carContainer;//车牌号
    @InjectView(R.id.detail_type)
    TextView detail_type;//订单详情类型
    @InjectView(R.id.pt_hide_container)
    LinearLayout pt_hide_container;//跑腿隐藏布局
    @InjectView(R.id.order_remark)
    TextView order_remark;//跑腿隐藏布局里面的description
    @InjectView(R.id.detail_img_1)
    ImageView detail_img_1;//跑腿隐藏布局里面的图片一
    @InjectView(R.id.detail_img_2)
    ImageView detail_img_2;//跑腿隐藏布局里面的图片二
    @InjectView(R.id.detail_img_3)
    ImageView detail_img_3;//跑腿隐藏布局里面的图片三
    @InjectView(R.id.detail_img_4)
    ImageView detail_img_4;//跑腿隐藏布局里面的图片四
    @InjectView(R.id.detail_img_5)
    ImageView detail_img_5;//跑腿隐藏布局里面的图片五
    @InjectView(R.id.big_imgs_container)
    LinearLayout big_imgs_container;//跑腿详情里面的点击图片显示的布局
    @InjectView(R.id.title)
    TextView title;
    /**
     * Holds the comma-separated entries of order.imgs. Each entry is later split on '-' into a
     * full-size part and a thumbnail part.
     */
    private String[] imgsUrl;
    /**
     * The five detail image views in index order. Entry i of imgsUrl is shown in imgViews[i].
     */
    private ImageView[] imgViews;
    /**
     * The thumbnail and full-size URL lists are filled together in imgsUrl order. Index i
     * therefore names the same picture in both lists and in the pager.
     */
    private List<String> smallImgUrls;
    private List<String> bigImgUrls;
    /**
     * The full-size viewer is built in code and placed inside big_imgs_container. The pager pages
     * through bigImgUrls.
     */
    private RelativeLayout advpager_container;
    private ViewPager advPager;
    /**
     * initHideContainer creates this loader. initView replaces it with a new one when the order is
     * past status 0, to load the driver photo.
     */
    private ImageLoader imageLoader;
    //地图
    private BaiduMap baiduMap;
    /**
     * Trip start and end as drawn on the map. For type 2 they are the first and last waypoints
     * when any exist, and the order's own coordinates otherwise.
     */
    private LatLng startLatlng;
    private LatLng endLatlng;
    /**
     * The latest fix of this device, written in onReceiveLocation. It is the route origin for type
     * 2 and is also passed along whenever the map is fitted to bounds.
     */
    private LatLng myLatlng;
    private LatLng driverLatlng;
    /**
     * Each marker is created on first use and only moved afterwards, so each of the three exists
     * at most once on the map.
     */
    private Marker markerStart;
    private Marker markerEnd;
    private Marker markerDriver;
    //定位
    private LocationClient client;
    /**
     * Null until it arrives from the intent or from the fetch. Every method from initView onward
     * reads it as already set.
     */
    private ShenBuOrder order;
    OrderDetailPresenter presenter;
    /**
     * The timer and its task are recreated on every resume or load and cancelled on pause. New
     * ones are needed each time because a cancelled Timer cannot schedule again.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Ordered stops. The first supplies startLatlng, the last supplies endLatlng, and the ones in
     * between are listed and marked as intermediate stops.
     */
    private List<JingInfo> waypoints;
    private FreightOrderJingAdapter adapter;
    /**
     * Read from the intent only when no order object was passed. The type chooses which fetch URL
     * is used.
     */
    private long orderId;
    private int orderType;
    private RoutePlanSearch mSearch;
    private String titleStr;
    static final int CANCEL_QERUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running);
        // setContentView must come before inject, and inject before initBaidu, because initBaidu
        // reads the injected mapView.
        ButterKnife.inject(this);
        order = getIntent().getParcelableExtra("order");
        presenter = new OrderDetailPresenter(this, this);
        initBaidu();
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        // A blank title keeps the layout's own heading. The new_order string is replaced by
        // find_service, and any other title is shown as given.
        titleStr = getIntent().getStringExtra("title");
        if (StringUtils.isNotBlank(titleStr)) {
            if (titleStr.equals(getResources().getString(R.string.new_order))) {
                title.setText(getResources().getString(R.string.find_service));
            } else {
                title.setText(titleStr);
            }
        }
        // An order passed in the intent is shown at once. Otherwise it is fetched, and initView
        // runs only when the handler receives message 1.
        if (order != null) {
            waypoints = order.wayPoints;
            initView();
        } else {
            // Both extras default to 0, so an intent that carries neither fetches id 0 as type 0.
            orderId = getIntent().getLongExtra("orderId", 0);
            orderType = getIntent().getIntExtra("orderType", 0);
            LogUtil.e("activity", "orderType-->" + orderType + "orderID-->" + orderId);
            // A type outside 0 to 3 starts no request and shows no loading indicator, so the
            // screen stays unfilled.
            if (orderType == 0) {
                findOne("http://service.example/api/daijia/findOne?", orderId, orderType);
            } else if (orderType == 1) {
                findOne("http://service.example/api/zhuanche/findOne?", orderId, orderType);
            } else if (orderType == 2) {
                findOne("http://service.example/api/freight/findByOrderId?", orderId, orderType);
            } else if (orderType == 3) {
                findOne("http://service.example/api/errand/v2/orders/findOne?", orderId, orderType);
            }
        }
    }

    /**
     * Fills the screen from order: texts, visibilities, map anchors and every click listener. It
     * is called once the order is known, either directly from onCreate or from the handler after a
     * fetch.
     */
    private void initView() {
        //判断订单的类型，如果是跑腿，则显示隐藏事件，否则，去掉隐藏区域
        initHideContainer();
        // initHideContainer must run first. It creates and fills bigImgUrls, and initAdvContainer
        // hands that list to the pager adapter.
        initAdvContainer();
        appointTtime.setText(DateFormatUtils.format(order.serverTime, "yyyy-MM-dd HH:mm"));
        outSetPlace.setText(order.startAddress);
        toPlace.setText(order.endAddress);
        // Types 0, 1 and 3 take start and end straight from the order, and only type 1 shows the
        // plate row.
        if (order.getType() == 0 || order.getType() == 1 || order.getType() == 3) {
            if (order.getType() == 0 || order.getType() == 3) {
                carContainer.setVisibility(View.GONE);
            } else {
                carContainer.setVisibility(View.VISIBLE);
            }
            startLatlng = new LatLng(order.startLat, order.startLng);
            endLatlng = new LatLng(order.endLat, order.endLng);
        } else if (order.getType() == 2) {
            // A single waypoint makes start and end the same point.
            if (waypoints != null && waypoints.size() != 0) {
                startLatlng = new LatLng(waypoints.get(0).lat, waypoints.get(0).lng);
                endLatlng = new LatLng(waypoints.get(waypoints.size() - 1).lat, waypoints.get(waypoints.size() - 1).lng);
            } else {
                // With no waypoints, the order's own start and end are taken.
                startLatlng = new LatLng(order.startLat, order.startLng);
                endLatlng = new LatLng(order.endLat, order.endLng);
            }
        }
        // detail_type shows the car type name for type 1, the truck type name for type 2 and the
        // order's own type text for type 3. Only type 3 shows the errand details container.
        if (order.getType() == 0) {
            detail_type.setVisibility(View.GONE);
            pt_hide_container.setVisibility(View.GONE);
        } else if (order.getType() == 1) {
            detail_type.setVisibility(View.VISIBLE);
            pt_hide_container.setVisibility(View.GONE);
            detail_type.setText(order.carTypeName);
        } else if (order.getType() == 2) {
            detail_type.setVisibility(View.VISIBLE);
            pt_hide_container.setVisibility(View.GONE);
            detail_type.setText(order.truckTypeName);
        } else if (order.getType() == 3) {
            detail_type.setVisibility(View.VISIBLE);
            pt_hide_container.setVisibility(View.VISIBLE);
            detail_type.setText(order.orderType);
        }


        //货运订单径向集合
        //加载货运订单的径向集合
        if (waypoints != null && waypoints.size() > 2) {
            rotateBtn.setVisibility(View.VISIBLE);
            rotate_bottom.setVisibility(View.GONE);
            rotate_top.setVisibility(View.VISIBLE);
            adapter = new FreightOrderJingAdapter(this);
            jingListView.setAdapter(adapter);
            List<JingInfo> centerPoints = new ArrayList<>();
            for (int i = 0; i < waypoints.size(); i++) {
                JingInfo info = waypoints.get(i);
                if (i == 0 || i == waypoints.size() - 1) {
                } else {
                    centerPoints.add(info);
                }
            }
            adapter.setList(centerPoints);
            ImproveOrder.setListViewHeightBasedOnChildren(jingListView);
        } else {
            // With two or fewer waypoints, the fold toggle stays visible only for type 1.
            if (order.getType() == 1) {
                rotateBtn.setVisibility(View.VISIBLE);
            } else {
                rotateBtn.setVisibility(View.GONE);
            }
        }

        // At status 0 the driver row is hidden, and for type 1 the toggle is hidden too. Here the
        // toggle folds the stop list along with the arrow.
        if (order.status == 0) {
            if (order.getType() == 1) {
                rotateBtn.setVisibility(View.GONE);
            }
            driver_phone_container.setVisibility(View.GONE);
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
            // A blank photo URL leaves the driver image as laid out. Otherwise the photo is
            // cropped round with radius 60, and a null bitmap or a load error falls back to the
            // default driver picture.
            imageLoader = new ImageLoader(Volley.newRequestQueue(this), new BitmapCache());
            if (StringUtils.isNotBlank(order.employPhoto)) {
                imageLoader.get(order.employPhoto, new ImageLoadListener(driverPhoto) {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        Bitmap bitmap = response.getBitmap();
                        if (bitmap != null) {
                            bitmap = Utils.getCroppedRoundBitmap(bitmap, 60);
                            imageView.setImageBitmap(bitmap);
                        } else {
                            imageView.setImageResource(R.mipmap.map_driver_photo);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        imageView.setImageResource(R.mipmap.map_driver_photo);
                    }
                });
            }
            driver_phone_container.setVisibility(View.VISIBLE);
            //司机服务或被拒绝后显示下拉列表
            rotate_top.setVisibility(View.VISIBLE);
            rotate_bottom.setVisibility(View.GONE);
            //判断司机姓名及司机编号是否为null
            String driverNameNo = order.employName;
            if (StringUtils.isNotBlank(order.employNo)) {
                driverNameNo = order.employName + "(" + order.employNo + ")";
            }
            acceptDriverName.setText(driverNameNo);
            // A plate longer than four characters keeps its first two characters and everything
            // from index 4 on, with '**' in between: "AB12345" becomes "AB**345". Plates of four
            // or fewer characters are shown unchanged, and a non-blank truck name is appended in
            // brackets.
            if (order.getType() == 2 && StringUtils.isNotBlank(order.truckNumber)) {//货运
                // 判断车牌号是否为null，如果车牌号不为空，则截取车牌号赋值显示,如车牌号的长度不超过4，则不截取
                String truckNumber;
                if (StringUtils.isNotBlank(order.truckNumber)) {
                    if (order.truckNumber.length() > 4) {
                        String prefix = order.truckNumber.substring(0, 2);
                        String suffix = order.truckNumber.substring(4, order.truckNumber.length());
                        truckNumber = prefix + "**" + suffix;
                    } else {
                        truckNumber = order.truckNumber;
                    }
                } else {
                    truckNumber = "";
                }
                String truckName;
                //判断车辆名称是否为null
                if (StringUtils.isNotBlank(order.truckName)) {
                    truckName = "(" + order.truckName + ")";
                } else {
                    truckName = "";
                }
                carNumber.setText(truckNumber + truckName);
            } else if (order.getType() == 1 && StringUtils.isNotBlank(order.carNumber)) {//专车
                String carNo;
                if (StringUtils.isNotBlank(order.carNumber)) {
                    if (order.carNumber.length() > 4) {
                        String prefix = order.carNumber.substring(0, 2);
                        String suffix = order.carNumber.substring(4, order.carNumber.length());
                        carNo = prefix + "**" + suffix;
                    } else {
                        carNo = order.carNumber;
                    }
                } else {
                    carNo = "";
                }
                String carName;
                //判断车辆名称是否为null
                if (StringUtils.isNotBlank(order.carName)) {
                    carName = "(" + order.carName + ")";
                } else {
                    carName = "";
                }
                carNumber.setText(carNo + carName);
            } else {
                carNumber.setText("");
            }
            // Tapping dials the driver's phone, or shows a toast when no number is stored.
            callDriver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //判断电话号码是否为null，如果有号码，则打电话，否则提示没有号码
                    if (StringUtils.isNotBlank(order.employPhone)) {
                        Utils.call(OrderDetailRunning.this, order.employPhone);
                    } else {
                        ToastUtil.showMessage(OrderDetailRunning.this, getResources().getString(R.string.phone_empty2));
                    }
                }
            });
            // After status 0 the toggle folds the route block line_container instead. The stop
            // list is set visible in both states.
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
        // A view keeps only its latest click listener, so for type 3 this one replaces whichever
        // was set above. It folds the errand details container.
        if (order.getType() == 3) {
            rotateBtn.setVisibility(View.VISIBLE);
            rotateBtn.setOnClickListener(new View.OnClickListener(){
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
        // Cancelling is offered for type 0 at status 0 or 1, or whenever startdriveTime is null or
        // 0; for types 1 and 2 at status 0 to 3; and for type 3 at status 0 or 1. In every other
        // case the whole button container is hidden.
        if ((order.getType() == 0 && (order.status == 1 || order.status == 0 || order.startdriveTime == null || order.startdriveTime == 0))
                || ((order.getType() == 1 || order.getType() == 2) && ((order.status == 0 || order.status == 1 || order.status == 2 || order.status == 3)))
                || (order.getType() == 3 && ((order.status == 0 || order.status == 1)))) {
            leftBtn.setText(getResources().getString(R.string.cancel_oder));
            //跳转到取消原因页面
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cancel screen receives the order and the member name found by the
                    // memberID stored in preferences, which defaults to 0. This screen then
                    // finishes.
                    Intent intent = new Intent(OrderDetailRunning.this, CancelReasonActivity.class);
                    intent.putExtra("order", order);
                    intent.putExtra("passengerName", Member.findOne(getMyPreferences().getLong("memberID", 0)).memberName);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            btn_container.setVisibility(View.GONE);
        }
        // The right button calls the presenter's cuiyicui variant that matches the type. Type 3
        // passes order.orderId, while the other types pass order.id.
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
        //重新定位
        loc_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLocation();
            }
        });
    }

    /**
     * 跑腿隐藏布局
     */
    private void initHideContainer() {
        // The loader created here serves the thumbnails. initView may later replace the field,
        // which is then used for the driver photo.
        RequestQueue mQueue = Volley.newRequestQueue(OrderDetailRunning.this);
        imageLoader = new ImageLoader(mQueue, new BitmapCache());
        order_remark.setText(order.content);
        imgViews = new ImageView[]{detail_img_1, detail_img_2, detail_img_3, detail_img_4, detail_img_5};
        smallImgUrls = new ArrayList<>();
        bigImgUrls = new ArrayList<>();
        // order.imgs lists comma-separated entries of the form full-thumb. An entry "a.jpg-b.jpg"
        // adds b.jpg as the thumbnail and a.jpg as the full-size image, each prefixed with the
        // image host and passed through Api.url.
        if (StringUtils.isNotBlank(order.imgs)) {
            if (order.imgs.contains(",")) {
                imgsUrl = order.imgs.split(",");
            } else {
                imgsUrl = new String[]{order.imgs};
            }
            if (StringUtils.isNotBlank(imgsUrl[0])) {
                for (int i = 0; i < imgsUrl.length; i++) {
                    String[] img = imgsUrl[i].split("-");
                    smallImgUrls.add(Api.url("http://images.example:80/" + img[1]));
                    bigImgUrls.add(Api.url("http://images.example:80/" + img[0]));
                }
            }
            // Each entry reveals its image view. Tapping the view opens the full-size viewer at
            // the same index, which is why the index is copied into the final local finalI.
            for (int i = 0; i < imgsUrl.length; i++) {
                imgViews[i].setVisibility(View.VISIBLE);
                final int finalI = i;
                imgViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        big_imgs_container.setVisibility(View.VISIBLE);
                        advPager.setCurrentItem(finalI);
                    }
                });
                // Volley may first call onResponse with a null bitmap while the request is still
                // pending, so the view is only set when a bitmap exists. Thumbnails are zoomed and
                // rounded, and a failed load shows the no_img picture processed the same way.
                imageLoader.get(smallImgUrls.get(i), new MyImageListener(imgViews[i]) {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        Bitmap bitmap = response.getBitmap();
                        if (bitmap != null) {//加载成功
                            imageView.setImageBitmap(Utils.GetRoundedCornerBitmap(Utils.zoomBitmap(bitmap)));
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.no_img);
                        imageView.setImageBitmap(Utils.GetRoundedCornerBitmap(Utils.zoomBitmap(bitmap)));
                    }
                });
            }
        }
        // Tapping anywhere on the open viewer closes it.
        big_imgs_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                big_imgs_container.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the full-size viewer: a square as wide as the screen holding a pager over bigImgUrls.
     * For example, a 1080-pixel-wide screen gives a 1080 by 1080 container, and the pager shares
     * the same parameters.
     */
    private void initAdvContainer() {
        advpager_container = new RelativeLayout(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        advpager_container.setLayoutParams(params);
        big_imgs_container.addView(advpager_container);
        advPager = new ViewPager(this);
        advPager.setLayoutParams(params);
        advpager_container.addView(advPager);
        // The adapter receives the list that initHideContainer has already filled, rather than a
        // copy made here.
        AdvAdapter adapter = new AdvAdapter(this, bigImgUrls);
        advPager.setAdapter(adapter);
        advPager.setCurrentItem(0);
    }

    /**
     * Fetches one order and passes the outcome to the main thread through handler: message 1 after
     * parsing, or message 2 carrying the error text. The caller's type is stamped onto the parsed
     * order because getType drives all later branching.
     */
    private void findOne(String url, long id, final int type) {
        showLoading(OrderDetailRunning.this);
        Api.getInstance().findOne(url, id, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                Gson gson = new Gson();
                order = gson.fromJson(data, ShenBuOrder.class);
                order.setType(type);
                // Only type 2 copies its waypoints on this path. For the other types waypoints
                // stays null, which the waypoint branches treat as having no stops.
                if (type == 2) {
                    waypoints = order.wayPoints;
                }
                LogUtil.e("datadata", order.toString());
                handler.sendEmptyMessage(1);
            }

            @Override
            public void doError(String errMessage) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = errMessage;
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

    @Override
    protected void onResume() {
        // With an order present, location is refreshed at once and then every ten seconds, the
        // first timer run coming ten seconds after resume. While the order is still being fetched,
        // handler message 1 starts the timer instead.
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

    @Override
    protected void onPause() {
        // Both are cancelled so no refresh messages are posted while paused. onResume builds new
        // ones.
        super.onPause();
        mapView.onPause();
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    /**
     * 返回键：大图显示时先关闭大图，否则关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (big_imgs_container.getVisibility() == View.VISIBLE) {
                big_imgs_container.setVisibility(View.GONE);
            } else {
                finish();
            }
            // Returning true marks the back key as handled, so the default back behaviour does not
            // also run.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 初始化百度地图
     */
    private void initBaidu() {
        // Hides the zoom buttons and turns on buildings and the my-location layer. That layer has
        // to be enabled for setMyLocationData in onReceiveLocation to show the device position.
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        baiduMap.setBuildingsEnabled(true);//楼块
        baiduMap.setMyLocationEnabled(true);//开启定位图层
    }

    @Override
    public void viewFinish() {
        finish();
    }

    @Override
    public void showDriver(double lat, double lng, String place) {
        if (baiduMap != null) {
            // 构建Marker图标
            if (markerDriver == null) {
                BitmapDescriptor iconDriver;
                // Type 2 uses the freight icon and every other type uses the driver icon. The icon
                // is chosen only when the marker is first created.
                if (order.getType() != 2) {
                    iconDriver = BitmapDescriptorFactory.fromResource(R.mipmap.driver_icon);
                } else {
                    iconDriver = BitmapDescriptorFactory.fromResource(R.mipmap.freight_icon);
                }
                MarkerOptions driverOp = new MarkerOptions().position(new LatLng(lat, lng)).icon(iconDriver).zIndex(3);
                markerDriver = (Marker) baiduMap.addOverlay(driverOp);
            } else {
                markerDriver.setPosition(new LatLng(lat, lng));
            }
            driverLatlng = new LatLng(lat, lng);
            List<LatLng> latlngs = new ArrayList<>();
            if (order.getType() != 2) {
                latlngs.add(driverLatlng);
                if (order.endLat != 0.0 && order.endLng != 0.0) {
                    latlngs.add(endLatlng);
                }
            } else {
                if (waypoints != null && waypoints.size() != 0) {
                    for (JingInfo info : waypoints) {
                        LatLng latLng = new LatLng(info.lat, info.lng);
                        latlngs.add(latLng);
                    }
                }
            }
            LatLngBounds bounds = DriverOverlay.getBoundsLatLng(latlngs, myLatlng);
            MapStatusUpdate status = MapStatusUpdateFactory.newLatLngBounds(bounds);
            if (status != null) {
                if (baiduMap != null) {
                    baiduMap.animateMapStatus(status);
                }
            }
        }
    }

    /**
     * The client is created and registered only once, while its options are rebuilt on every call:
     * bd09ll coordinates, GPS on, no address, device direction, high-accuracy mode.
     * onReceiveLocation stops the client after each fix, so each call runs it until its next fix.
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
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy((float) bdLocation.getAltitude())
                .direction(bdLocation.getDirection())
                .latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude())
                .build();
        baiduMap.setMyLocationData(locData);

        myLatlng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        // Stopping after every fix keeps location one-shot between timer ticks.
        client.stop();
        // For type 2 with stops, a driving route is searched from this device through every
        // waypoint except the last, ending at endLatlng. For example, stops A, B and C give device
        // to A to B to C. The result arrives in onGetDrivingRouteResult.
        if (order.getType() == 2) {
            if (waypoints != null && waypoints.size() != 0) {
                PlanNode startNode = PlanNode.withLocation(myLatlng);

                PlanNode endNode = PlanNode.withLocation(endLatlng);

                List<PlanNode> passbyNodes = new ArrayList<>();
                for (int i = 0; i < waypoints.size() - 1; i++) {
                    PlanNode node = PlanNode.withLocation(new LatLng(waypoints.get(i).lat, waypoints.get(i).lng));
                    passbyNodes.add(node);
                }

                // 设置途经点
                DrivingRoutePlanOption option = new DrivingRoutePlanOption().from(startNode).passBy(passbyNodes).to(endNode);
                mSearch.drivingSearch(option);

                // Intermediate stops get markers labelled with their index. For example, with four
                // waypoints the second and third are labelled 1 and 2.
                if (waypoints != null) {
                    for (int i = 0; i < waypoints.size(); i++) {


                        if (i == 0 || i == waypoints.size() - 1) {
                        } else {
                            View jingIcon = LayoutInflater.from(this).inflate(R.layout.freight_jing_layout, null);
                            TextView jingSort = (TextView) jingIcon.findViewById(R.id.jing_number);
                            jingSort.setText(i + "");
                            BitmapDescriptor iconStart = BitmapDescriptorFactory.fromView(jingIcon);
                            MarkerOptions opJing = new MarkerOptions().position(new LatLng(waypoints.get(i).lat, waypoints.get(i).lng)).icon(iconStart).zIndex(1);
                            baiduMap.addOverlay(opJing);
                        }
                    }
                }
            }
        }

        // The start marker uses startLatlng as set in initView.
        if (markerStart == null) {
            BitmapDescriptor iconStart = BitmapDescriptorFactory.fromResource(R.mipmap.freight_start);
            MarkerOptions opStart = new MarkerOptions().position(startLatlng).icon(iconStart).zIndex(1);
            markerStart = (Marker) baiduMap.addOverlay(opStart);
        } else {
            markerStart.setPosition(startLatlng);
        }
        // The end marker is drawn for types other than 2 only when both destination coordinates
        // are non-zero, and for type 2 only when waypoints exist.
        if ((order.getType() != 2 && (order.endLat != 0.0 && order.endLng != 0.0))
                || (order.getType() == 2 && (waypoints != null && waypoints.size() != 0))) {
            if (markerEnd == null) {
                BitmapDescriptor iconEnd = BitmapDescriptorFactory.fromResource(R.mipmap.freight_end);
                MarkerOptions opEnd = new MarkerOptions().position(endLatlng).icon(iconEnd).zIndex(2);
                markerEnd = (Marker) baiduMap.addOverlay(opEnd);
            } else {
                markerEnd.setPosition(endLatlng);
            }
        }


        // Past status 0, the driver's place is requested from the presenter method that matches
        // the type. At status 0 the map is instead fitted to the start, the destination or the
        // waypoints, and myLatlng.
        if (order.status != 0) {
            if (order.getType() == 2) {
                presenter.getFreightDriverPlace(order.employId);
            } else if (order.getType() == 3) {
                presenter.getPtDriverPlace(order.employId);
            } else {
                presenter.getDriverPlace(order.employId);
            }
        } else {
            List<LatLng> latlngs = new ArrayList<>();
            latlngs.add(startLatlng);
            if (order.getType() != 2) {
                if (order.endLat != 0.0 && order.endLng != 0.0) {
                    latlngs.add(endLatlng);
                }
            } else {
                if (waypoints != null && !waypoints.isEmpty()) {
                    for (JingInfo info : waypoints) {
                        LatLng latLng = new LatLng(info.lat, info.lng);
                        latlngs.add(latLng);
                    }
                }
            }
            LatLngBounds bounds = DriverOverlay.getBoundsLatLng(latlngs, myLatlng);
            MapStatusUpdate status = MapStatusUpdateFactory.newLatLngBounds(bounds);
            baiduMap.animateMapStatus(status);
        }
    }


    /**
     * mSearch issues only driving searches, so the walking, transit and biking callbacks have
     * nothing to do.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // A null result or any error code is ignored. Each returned route line is drawn as its own
        // overlay on baiduMap.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        List<DrivingRouteLine> routeLines = result.getRouteLines();
        if (routeLines != null) {
            for (DrivingRouteLine line : routeLines) {
                DrivingRouteOverlay routeOverlay = new DrivingRouteOverlay(baiduMap);
                routeOverlay.setData(line);
                routeOverlay.addToMap();
            }
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * Carries the target image view so that anonymous subclasses can write to imageView from their
     * callbacks.
     */
    public static abstract class MyImageListener implements ImageLoader.ImageListener {
        protected ImageView imageView;

        public MyImageListener(ImageView imageView) {
            this.imageView = imageView;
        }
    }

    /**
     * Created with the activity on the main thread, so timer ticks and fetch results posted here
     * may touch views. Message 0 refreshes location; 1 hides loading, shows the fetched order and
     * starts the ten-second timer; 2 shows the error text; 3 shows the compete message and closes
     * the screen.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    startLocation();
                    break;
                case 1:
                    hideLoading(OrderDetailRunning.this);
                    initView();
                    startLocation();
                    timer = new Timer();
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(0);
                        }
                    };
                    timer.schedule(timerTask, 10 * 1000, 10 * 1000);
                    break;
                case 2:
                    ToastUtil.showMessage(OrderDetailRunning.this, (String) msg.obj);
                    hideLoading(OrderDetailRunning.this);
                    break;
                case 3:
                    hideLoading(OrderDetailRunning.this);
                    ToastUtil.showMessage(OrderDetailRunning.this, getResources().getString(R.string.compete));
                    finish();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, and this Handler
            // does not override it.
            return false;
        }
    });
}
