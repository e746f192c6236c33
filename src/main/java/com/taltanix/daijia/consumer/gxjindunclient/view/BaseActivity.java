/*
 * Provides the shared base for the app's screens. Each instance registers with AppManager when
 * created and leaves it when destroyed. Between onStart and onStop it listens for six local
 * broadcast actions and turns each event into an alert dialog. The dialog's buttons route to the
 * agreement, login, message, running-order, payment or order-list screens, chosen by stored flags
 * or the name of the current activity. It also provides loading, toast and snackbar helpers, the
 * "em" preferences file, and a runtime permission check that uses a stored flag to tell a first
 * request from a lasting denial.
 */
package com.taltanix.daijia.consumer.gxjindunclient.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.taltanix.daijia.consumer.gxjindunclient.R;
import com.taltanix.daijia.consumer.emclient.view.AgreementActivity;
import com.taltanix.daijia.consumer.emclient.view.MessageNotifiActionActivity;
import com.taltanix.daijia.consumer.emclient.adapter.AppManager;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.gxjindunclient.app.App;
import com.taltanix.daijia.consumer.emclient.app.Application;
import com.taltanix.daijia.consumer.emclient.data.ShenBuOrder;
import com.taltanix.daijia.consumer.emclient.snackbar.SnackBar;
import com.taltanix.daijia.consumer.emclient.utils.CrashHandler;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;
import com.taltanix.daijia.consumer.emclient.utils.Utils;
import com.taltanix.daijia.consumer.emclient.viewInterface.BaseViewInterface;
import com.taltanix.daijia.consumer.emclient.widget.ProgressHUD;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Subclasses inherit all six broadcast dialogs, so any override of onCreate, onStart, onStop or
 * onDestroy must call through to super to keep receiver registration and AppManager bookkeeping
 * paired.
 */
public class BaseActivity extends FragmentActivity implements BaseViewInterface, SnackBar.OnMessageClickListener{
    /**
     * Assigned in onCreate from the global context, so it is null in any code that runs before
     * onCreate.
     */
    protected Application mApp;
    /**
     * Filled by the success callback of findOne, with the requested order type stamped onto the
     * parsed order.
     */
    private ShenBuOrder mOder;
    /**
     * Holds only the HUD from the latest showLoading call; hideLoading dismisses that instance
     * alone.
     */
    ProgressHUD dialog;
    /**
     * Kept so that onMessageClick can clear and hide the snackbar shown last.
     */
    SnackBar snackBar;
    String message="";
    /**
     * Builds and shows a default-style snackbar with duration value 2000 and this activity as its
     * click listener, so a tap lands in onMessageClick; each call replaces the stored reference.
     */
    public void snackBarShow(String message) {
        snackBar = new SnackBar.Builder(this)
                .withOnClickListener(this)
                .withMessage(message)
                .withStyle(SnackBar.Style.DEFAULT)
                .withBackgroundColorId(R.color.sb__snack_bkgnd)
                .withDuration((short) 2000)
                .show();
    }














    /**
     * On API 21 and above, makes the status bar translucent and marks the first child of the
     * content view to fit system windows, so the layout is padded below the status bar instead of
     * drawn under it.
     */
    @TargetApi(21)
    protected void setStateBar() {
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup mContentView = (ViewGroup) findViewById(android.R.id.content);
            // The first child exists only after setContentView, so this must be called after the
            // layout is set; before that the child is null and the padding step is skipped.
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null)
                ViewCompat.setFitsSystemWindows(mChildView, true);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy so that AppManager tracks only live activities.
        AppManager.getAppManager().addActivity(this);
        mApp = (Application) Application.getContext();
        CrashHandler crashHandler = new CrashHandler(mApp);
    }

    @Override
    protected void onStart() {
        super.onStart();

        //注册广播
        // Through LocalBroadcastManager: only the app's own broadcasts (its PushReceiver's) reach these.
        newNoticeReceiver = new NewNoticeBroadcastReceiver();
        IntentFilter newNoticeFilter = new IntentFilter(NEW_NOTICE_ARRIVED);
        LocalBroadcastManager.getInstance(this).registerReceiver(newNoticeReceiver, newNoticeFilter);

        newActivityReceiver = new NewActivityBroadcastReceiver();
        IntentFilter newActivityFilter = new IntentFilter(NEW_ACTIVITY_ARRIVED);
        LocalBroadcastManager.getInstance(this).registerReceiver(newActivityReceiver, newActivityFilter);

        orderAcceptReceiver = new OrderAcceptBroadcastReceiver();
        IntentFilter orderAcceptFilter = new IntentFilter(ORDER_ACCEPT);
        LocalBroadcastManager.getInstance(this).registerReceiver(orderAcceptReceiver, orderAcceptFilter);

        orderArriveReceiver = new OrderArriveBroadcastReceiver();
        IntentFilter orderArriveFilter = new IntentFilter(ORDER_ARRIVE);
        LocalBroadcastManager.getInstance(this).registerReceiver(orderArriveReceiver, orderArriveFilter);

        orderConfirmBroadcastReceiver = new OrderConfirmBroadcastReceiver();
        IntentFilter orderConfirmFilter = new IntentFilter(ORDER_CONFIRM);
        LocalBroadcastManager.getInstance(this).registerReceiver(orderConfirmBroadcastReceiver, orderConfirmFilter);

        orderCancelBroadcastReceiver = new OrderCancelBroadcastReceiver();
        IntentFilter orderCancelFilter = new IntentFilter(ORDER_CANCEL);
        LocalBroadcastManager.getInstance(this).registerReceiver(orderCancelBroadcastReceiver, orderCancelFilter);
    }

    /**
     * Maps order type codes 0 to 3 to their own lookup endpoints; any other code makes no request
     * and shows no loading HUD.
     */
    private void findOnOrder(long orderID, int type) {
        if (type == 0) {
            findOne("http://service.example/api/daijia/findOne?", orderID, type);
        } else if (type == 1) {
            findOne("http://service.example/api/zhuanche/findOne?", orderID, type);
        } else if (type == 2) {
            findOne("http://service.example/api/freight/findByOrderId?", orderID, type);
        } else if (type == 3) {
            findOne("http://service.example/api/errand/v2/orders/findOne?", orderID, type);
        }
    }

    /**
     * Shows the loading HUD, then runs the lookup asynchronously through Api; results come back
     * through the three callback methods below.
     */
    private void findOne(String urlHost, long orderId, final int type) {
        showLoading(this);
        Api.getInstance().findOne(urlHost, orderId, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                Gson gson = new Gson();
                // Parses the JSON payload into a ShenBuOrder, replacing any order fetched earlier.
                mOder = gson.fromJson(data, ShenBuOrder.class);
                // The endpoint was picked from the type, so the caller's type is recorded on the
                // parsed order to keep the two together.
                mOder.setType(type);
            }

            @Override
            public void doError(String message) {
                Message msg = new Message();
                msg.what = 15;
                msg.obj = message;
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 15;
                msg.obj = getResources().getString(R.string.conn_error);
            }
        });
    }

    /**
     * Action strings must match the senders exactly, since each IntentFilter matches one action
     * string and nothing else.
     */
    public static final String NEW_NOTICE_ARRIVED = "com.taltanix.daijia.consumer.gxjindunclient.view.activity.NEW_NOTICE_ARRIVED";
    protected NewNoticeBroadcastReceiver newNoticeReceiver;

    public static final String NEW_ACTIVITY_ARRIVED = "com.taltanix.daijia.consumer.gxjindunclient.view.activity.NEW_ACTIVITY_ARRIVED";
    protected NewActivityBroadcastReceiver newActivityReceiver;

    public static final String ORDER_ACCEPT = "com.taltanix.daijia.consumer.gxjindunclient.view.activity.ORDER_ACCEPT";
    protected OrderAcceptBroadcastReceiver orderAcceptReceiver;
    
    public static final String ORDER_ARRIVE = "com.taltanix.daijia.consumer.gxjindunclient.view.activity.ORDER_ARRIVE";
    protected OrderArriveBroadcastReceiver orderArriveReceiver;
    
    public static final String ORDER_CONFIRM = "com.taltanix.daijia.consumer.gxjindunclient.view.activity.ORDER_CONFIRM";
    protected OrderConfirmBroadcastReceiver orderConfirmBroadcastReceiver;
    
    public static final String ORDER_CANCEL = "com.taltanix.daijia.consumer.gxjindunclient.view.activity.ORDER_CANCEL";
    protected OrderCancelBroadcastReceiver orderCancelBroadcastReceiver;


    /**
     * Shows the pushed title and message. On confirm, two flags in the "em" preferences choose the
     * route: not agreed opens AgreementActivity whatever the login state, agreed and logged in
     * opens MessageNotifiActionActivity, and agreed but logged out opens LoginActivity. Both flags
     * default to false, so a fresh install goes to the agreement screen.
     */
    class NewNoticeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");

            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SharedPreferences sp = getMyPreferences();
                    boolean isLogin = sp.getBoolean("login", false);
                    boolean isAgreed = sp.getBoolean("isAgreed", false);
                    if (isAgreed){
                        if (isLogin) {
                            Intent noticeIntent = new Intent();
                            noticeIntent.setClass(BaseActivity.this, MessageNotifiActionActivity.class);
                            // True marks this as a notice; the new-activity receiver sends the
                            // same screen false.
                            noticeIntent.putExtra("message", true);
                            startActivity(noticeIntent);
                        } else {
                            Intent loginIntent = new Intent();
                            loginIntent.setClass(BaseActivity.this, LoginActivity.class);
                            startActivity(loginIntent);
                        }
                    }else {
                        Intent intent = new Intent(BaseActivity.this, AgreementActivity.class);
                        startActivity(intent);
                    }
                }
            }).show();
        }
    }

    /******************* 新活动监听 ************************/
    class NewActivityBroadcastReceiver extends BroadcastReceiver {

        /**
         * Same routing as the notice receiver, but it opens MessageNotifiActionActivity with
         * "message" set to false.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");

            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);

            builder.setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SharedPreferences sp = getMyPreferences();
                    boolean isLogin = sp.getBoolean("login", false);
                    boolean isAgreed = sp.getBoolean("isAgreed", false);
                    if (isAgreed){
                        if (isLogin) {
                            Intent noticeIntent = new Intent();
                            noticeIntent.setClass(BaseActivity.this, MessageNotifiActionActivity.class);
                            noticeIntent.putExtra("message", false);
                            startActivity(noticeIntent);
                        } else {
                            Intent loginIntent = new Intent();
                            loginIntent.setClass(BaseActivity.this, LoginActivity.class);
                            startActivity(loginIntent);
                        }
                    }else {
                        Intent intent = new Intent(BaseActivity.this, AgreementActivity.class);
                        startActivity(intent);
                    }
                }
            }).show();
        }
    }

    /******************* 订单生成接单监听 ****************************/
    class OrderAcceptBroadcastReceiver extends BroadcastReceiver {

        /**
         * Dismisses any accept or arrive dialog still open before showing a new one, so only the
         * newest order status stays on screen.
         */
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (null != alertDialog){
                alertDialog.dismiss();
            }
            // Missing extras default to order id 0 and order type 0.
            final Long orderID = intent.getLongExtra("orderId",0);
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            final int type = intent.getIntExtra("orderType",0);
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);

            builder.setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The check compares with a fully qualified class name string, so it stops
                    // matching if OrderDetailRunning is renamed or moved. When that screen is
                    // current, this activity finishes before the new one starts, so the
                    // running-order screen is replaced with fresh extras instead of stacked.
                    if (!Utils.getCurrentActivityName(context).equals("com.taltanix.daijia.consumer.gxjindunclient.view.OrderDetailRunning")){
                        Intent orderAcceptIntent = new Intent();
                        orderAcceptIntent.setClass(BaseActivity.this, OrderDetailRunning.class);
                        orderAcceptIntent.putExtra("orderId",orderID);
                        orderAcceptIntent.putExtra("orderType",type);
                        startActivity(orderAcceptIntent);
                    }else{
                        Intent orderAcceptIntent = new Intent();
                        orderAcceptIntent.setClass(BaseActivity.this, OrderDetailRunning.class);
                        orderAcceptIntent.putExtra("orderId",orderID);
                        orderAcceptIntent.putExtra("orderType",type);
                        finish();
                        startActivity(orderAcceptIntent);
                    }
                }
            });
            // Stored so that the next accept, arrive or confirm broadcast can dismiss this dialog
            // first.
            alertDialog=builder.show();
        }
    }

    /**
     * Shared by the accept and arrive receivers, which both dismiss and store into it; the confirm
     * receiver only dismisses it. It is null until the first accept or arrive dialog appears.
     */
    AlertDialog alertDialog;
    
    /********************* 司机已到达监听 **************************/
    class OrderArriveBroadcastReceiver extends BroadcastReceiver {

        
        /**
         * Mirrors the accept receiver: it replaces the previous dialog and opens or refreshes
         * OrderDetailRunning with the pushed order id and type.
         */
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (null != alertDialog){
                alertDialog.dismiss();
            }
            final Long orderID = intent.getLongExtra("orderId",0);
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            final int type = intent.getIntExtra("orderType",0);
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);

            builder.setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (!Utils.getCurrentActivityName(context).equals("com.taltanix.daijia.consumer.gxjindunclient.view.OrderDetailRunning")){
                        Intent orderAcceptIntent = new Intent();
                        orderAcceptIntent.setClass(BaseActivity.this, OrderDetailRunning.class);
                        orderAcceptIntent.putExtra("orderId",orderID);
                        orderAcceptIntent.putExtra("orderType",type);
                        startActivity(orderAcceptIntent);
                    }else{
                        Intent orderAcceptIntent = new Intent();
                        orderAcceptIntent.setClass(BaseActivity.this, OrderDetailRunning.class);
                        orderAcceptIntent.putExtra("orderId",orderID);
                        orderAcceptIntent.putExtra("orderType",type);
                        finish();
                        startActivity(orderAcceptIntent);
                    }
                }
            });
            alertDialog=builder.show();
        }
    }
    
    /************************* 订单待支付监听 ***************************/
    
    class OrderConfirmBroadcastReceiver extends BroadcastReceiver{

        /**
         * Order-awaiting-payment prompt. Confirm opens PostPaid unless PostPaid is already
         * current. Both buttons finish this activity when OrderDetailRunning is current. For
         * example, with OrderDetailRunning current, confirm starts PostPaid and finishes this
         * screen, while with PostPaid current, confirm starts nothing.
         */
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (null != alertDialog){
                alertDialog.dismiss();
            }
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            final long orderId = intent.getLongExtra("orderId",0);
            final int orderType = intent.getIntExtra("orderType",0);
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            // Not cancelable, so back or an outside tap cannot close it; the user must choose a
            // button.
            builder.setCancelable(false);

            builder.setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Read once before starting PostPaid, so both checks below see the screen that
                    // was current when the user tapped.
                    String currentName = Utils.getCurrentActivityName(context);
                    if (!currentName.equals("com.taltanix.daijia.consumer.gxjindunclient.view.PostPaid")){
                        Intent intent = new Intent(context,PostPaid.class);
                        intent.putExtra("orderId",orderId);
                        intent.putExtra("orderType",orderType);
                        startActivity(intent);
                    }

                    if (currentName.equals("com.taltanix.daijia.consumer.gxjindunclient.view.OrderDetailRunning")){
                        finish();
                    }
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    if (Utils.getCurrentActivityName(context).equals("com.taltanix.daijia.consumer.gxjindunclient.view.OrderDetailRunning")){
                        finish();
                    }
                }
            });
            // Not stored in alertDialog, so a later accept or arrive broadcast does not dismiss
            // this dialog.
            builder.show();
        }
    }
    

    /*************************** 司机取消订单监听 ******************************/
    
    class OrderCancelBroadcastReceiver extends BroadcastReceiver{

        /**
         * Driver-cancelled prompt, not cancelable. Confirm refreshes the order list in place when
         * this activity is MyOrderActivity, and otherwise opens MyOrderActivity with the pushed
         * serviceType; it then finishes this activity if OrderDetailRunning is current. Cancel
         * only closes the dialog.
         */
        @Override
        public void onReceive(final Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            final String serviceType = intent.getStringExtra("serviceType");
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Captured before MyOrderActivity is started, so the check below reflects the
                    // screen at the moment of the tap.
                    String currentName = Utils.getCurrentActivityName(context);
                    // Tests this instance's own class, not the foreground name, to choose between
                    // an in-place refresh and starting a new list screen.
                    if (BaseActivity.this instanceof MyOrderActivity){
                        ((MyOrderActivity)BaseActivity.this).onRefresh();
                    }else{
                        Intent intent = new Intent(context, MyOrderActivity.class);
                        intent.putExtra("serviceType",serviceType);
                        startActivity(intent);
                    }
                    if (currentName.equals("com.taltanix.daijia.consumer.gxjindunclient.view.OrderDetailRunning")){
                        finish();
                    }
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();

        // Unregisters all six receivers registered in onStart; LocalBroadcastManager keeps nothing
        // for unregistered receivers, so events sent while stopped never show a dialog.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newNoticeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newActivityReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(orderAcceptReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(orderArriveReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(orderConfirmBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(orderCancelBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, matching the add in onCreate.
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Private "em" file that holds the "login" and "isAgreed" flags read by the notice receivers;
     * it is separate from the App-level preferences that the permission check uses.
     */
    public SharedPreferences getMyPreferences(){
        return getSharedPreferences("em", MODE_PRIVATE);
    }

    /**
     * 获取SharedPreference编辑器
     */
    @SuppressLint("CommitPrefEdits")
    public SharedPreferences.Editor getPreferencesEditor(){
        // Returns an uncommitted editor; callers must call apply or commit themselves, which is
        // the lint warning the annotation suppresses.
        return getMyPreferences().edit();
    }

    @Override
    public void showLoading(Context context) {
        // Skips showing when the activity is finishing, since a dialog tied to a window that is
        // being torn down goes away with it or fails to attach.
        if( !this.isFinishing() ){
            dialog = ProgressHUD.show(context, getResources().getString(R.string.please_wait), false, true, null);
        }
    }

    @Override
    public void hideLoading(Context context) {
        // Guards the case where hideLoading runs before any showLoading, or after the HUD was
        // already dismissed.
        if (dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void showMessage(Context context, String msg) {
        ToastUtil.showMessage(context, msg);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void onMessageClick(Parcelable token) {
        if (null!=snackBar){
            snackBar.clear();
            snackBar.hide();
        }

    }

    /**
     * Takes a View so that layouts can bind it through the onClick XML attribute.
     */
    public void backAction(View view) {
        finish();
    }

    /**
     * Called only when every requested permission is already granted at check time; results of a
     * new request arrive in onRequestPermissionsResult instead.
     */
    public interface PermissionCallback{
        void perAccept();
    }

    /**
     * 6.0以前权限统一接受
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void myCheckPermission(final String[] permissions, final String shouldShowStr, final String refuseStr, final int requestCode, View rootView, final PermissionCallback callback){
        // Grants are combined with AND, so a single denied permission sends the flow to the
        // request branch. For example, with two permissions and one denied, canNext ends false. An
        // empty array leaves it true and runs the callback at once.
        int[] permissionInt = new int[permissions.length];
        boolean canNext = true;

        for (int i = 0; i < permissions.length; i++) {
            permissionInt[i] = ContextCompat.checkSelfPermission(this,permissions[i]);
            canNext &= permissionInt[i] == PackageManager.PERMISSION_GRANTED;
        }

        if (canNext){
            //授权通过
            callback.perAccept();
        }else{
            // Only the first permission's rationale is consulted; the array cannot be empty here
            // because an empty one already took the granted branch.
            boolean shouldShow = shouldShowRequestPermissionRationale(permissions[0]);
            Log.e("shouldShow",shouldShow+"");
            // Rationale true means the user denied the request earlier without blocking further
            // prompts, so the snackbar's ensure action simply asks again.
            if(shouldShow){
                //未拒绝,提示
                Snackbar.make(rootView, shouldShowStr, Snackbar.LENGTH_LONG)
                        .setAction(R.string.ensure, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityCompat.requestPermissions(BaseActivity.this,permissions,requestCode);
                            }
                        }).show();
            }else{
                //拒绝了，或者第一次申请
                final SharedPreferences preferences = App.me().getSharedPreferences();
                final SharedPreferences.Editor editor = preferences.edit();
                // A rationale of false is ambiguous, meaning either never asked or permanently
                // refused, so a per-request-code flag separates them. For example, request code 3
                // uses the key "notFirstLocPer3".
                boolean notFirstShow = preferences.getBoolean("notFirstLocPer"+requestCode, false);

                // Already asked once and rationale is now false, so the system will not prompt
                // again; the snackbar sends the user to the app's settings page instead.
                if (notFirstShow){
                    //已申请过了
                    Snackbar.make(rootView,refuseStr, Snackbar.LENGTH_LONG)
                            .setAction(R.string.ensure, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    final PackageManager packageManager = getPackageManager();
                                    String packageName = "";
                                    try {
                                        // Looks up this app's own package name for the settings
                                        // URI; the name stays as its initial value if the lookup
                                        // throws.
                                        PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                                        packageName = packageInfo.packageName;
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    Uri packageURI = Uri.parse("package:" + packageName);
                                    // Opens the system app-details page, where the user can grant
                                    // the permission by hand.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    startActivity(intent);
                                }
                            }).show();

                }else{
                    //第一次,记录,申请
                    requestPermissions(permissions,requestCode);
                    // Marked only after the first request is fired, so the next denied check with
                    // the same request code takes the settings branch; apply writes
                    // asynchronously.
                    editor.putBoolean("notFirstLocPer"+requestCode, true);
                    editor.apply();
                }
            }
        }
    }
}
