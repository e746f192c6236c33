/*
 * Base screen for the app's activities: on creation it registers itself with AppManager and builds
 * a CrashHandler, and while started it listens on LocalBroadcastManager for six push actions. Each
 * push becomes an AlertDialog whose confirm button routes to another screen. Receivers are created
 * and registered in onStart and unregistered in onStop, so these dialogs appear only on activities
 * that are currently started. Shared helpers give subclasses a loading HUD, toasts, a snackbar,
 * translucent system bars and the private "em" preferences file, whose "login" and "isAgreed"
 * flags decide where the notice dialogs lead.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.adapter.AppManager;
import com.taltanix.daijia.consumer.emclient.app.Application;
import com.taltanix.daijia.consumer.emclient.snackbar.SnackBar;
import com.taltanix.daijia.consumer.emclient.utils.CrashHandler;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;
import com.taltanix.daijia.consumer.emclient.utils.Utils;
import com.taltanix.daijia.consumer.emclient.viewInterface.BaseViewInterface;
import com.taltanix.daijia.consumer.emclient.widget.ProgressHUD;

public class BaseActivity extends FragmentActivity implements BaseViewInterface, SnackBar.OnMessageClickListener {
    /**
     * Action strings for the local broadcasts; each one is matched by exactly one receiver's
     * IntentFilter in onStart, so a sender must use these same values.
     */
    public final static String ORDER_ACCEPT = "com.taltanix.daijia.consumer.emclient.view.activity.ORDER_ACCEPT";
    public final static String ORDER_ARRIVE = "com.taltanix.daijia.consumer.emclient.view.activity.ORDER_ARRIVE";
    public final static String NEW_ACTIVITY_ARRIVED = "com.taltanix.daijia.consumer.emclient.view.activity.NEW_ACTIVITY_ARRIVED";
    public final static String ORDER_CONFIRM = "com.taltanix.daijia.consumer.emclient.view.activity.ORDER_CONFIRM";
    public final static String ORDER_CANCEL = "com.taltanix.daijia.consumer.emclient.view.activity.ORDER_CANCEL";
    public final static String NEW_NOTICE_ARRIVED = "com.taltanix.daijia.consumer.emclient.view.activity.NEW_NOTICE_ARRIVED";
    /**
     * Latest snackbar shown; each snackBarShow call replaces it, so onMessageClick only reaches
     * the most recent one.
     */
    SnackBar snackBar;
    /**
     * Latest loading HUD; hideLoading only reaches the one stored by the most recent showLoading
     * call.
     */
    ProgressHUD dialog;
    protected Application mApp;
    /**
     * Receiver instances are kept in fields because onStop must pass to unregisterReceiver the
     * very objects onStart registered; reassigning one while started would leave the old receiver
     * registered.
     */
    protected OrderAcceptBroadcastReceiver orderAcceptReceiver;
    protected OrderArriveBroadcastReceiver orderArriveReceiver;
    protected NewActivityBroadcastReceiver newActivityReceiver;
    protected OrderConfirmBroadcastReceiver orderConfirmBroadcastReceiver;
    protected OrderCancelBroadcastReceiver orderCancelBroadcastReceiver;
    protected NewNoticeBroadcastReceiver newNoticeReceiver;
    String message = "";

    /**
     * Builds and shows a snackbar with this activity as its click listener, so a tap on it lands
     * in onMessageClick; the duration 2000 fits in a short (max 32767), so the cast keeps its
     * value.
     */
    public void snackBarShow(String message) {
        snackBar = new SnackBar.Builder(this)
                .withOnClickListener(this)//点击消息触发的监听
                .withMessage(message)
                .withStyle(SnackBar.Style.DEFAULT)
                .withBackgroundColorId(R.color.sb__snack_bkgnd)
                .withDuration((short) 2000)
                .show();
    }

    /**
     * Makes the status and navigation bars translucent on API 19 and above and does nothing on
     * older versions; nothing in this class calls it, so subclasses must call it themselves.
     */
    public void isGreaterThanKITKAT() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // Application.getContext() is cast to the app's own Application class, so it must return
        // that instance or the cast throws ClassCastException.
        mApp = (Application) Application.getContext();
        // A new CrashHandler is built on every activity creation and the reference is not kept, so
        // all it does happens in its constructor.
        new CrashHandler(mApp);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Through LocalBroadcastManager: only the app's own broadcasts (its PushReceiver's) reach these.
        newNoticeReceiver = new NewNoticeBroadcastReceiver();
        IntentFilter nnf = new IntentFilter(NEW_NOTICE_ARRIVED);
        LocalBroadcastManager.getInstance(this).registerReceiver(newNoticeReceiver, nnf);
        newActivityReceiver = new NewActivityBroadcastReceiver();
        IntentFilter nf = new IntentFilter(NEW_ACTIVITY_ARRIVED);
        LocalBroadcastManager.getInstance(this).registerReceiver(newActivityReceiver, nf);
        //注册广播接收器
        orderAcceptReceiver = new OrderAcceptBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(ORDER_ACCEPT);
        LocalBroadcastManager.getInstance(this).registerReceiver(orderAcceptReceiver, intentFilter);
        // 注册广播接收器
        orderArriveReceiver = new OrderArriveBroadcastReceiver();
        IntentFilter arriveFilter = new IntentFilter(ORDER_ARRIVE);
        LocalBroadcastManager.getInstance(this).registerReceiver(orderArriveReceiver, arriveFilter);
        orderConfirmBroadcastReceiver = new OrderConfirmBroadcastReceiver();
        IntentFilter confirmFilter = new IntentFilter(ORDER_CONFIRM);
        LocalBroadcastManager.getInstance(this).registerReceiver(orderConfirmBroadcastReceiver, confirmFilter);
        orderCancelBroadcastReceiver = new OrderCancelBroadcastReceiver();
        IntentFilter cancelFilter = new IntentFilter(ORDER_CANCEL);
        LocalBroadcastManager.getInstance(this).registerReceiver(orderCancelBroadcastReceiver, cancelFilter);
    }

    /**
     * Private preferences file named "em"; the keys read in these screens are the booleans "login"
     * and "isAgreed" and, in CancelReasonActivity, the long "memberID".
     */
    public SharedPreferences getMyPreferences() {
        return getSharedPreferences("em", MODE_PRIVATE);
    }

    /**
     * Returns an uncommitted editor, so the caller must commit or apply it; the lint check for
     * that is suppressed because the edit leaves this method.
     */
    @SuppressLint("CommitPrefEdits")
    public SharedPreferences.Editor getPreferencesEditor() {
        return getMyPreferences().edit();
    }

    @Override
    public void showLoading(Context context) {
        // Skips the HUD while the activity is finishing, so no dialog is attached to an activity
        // that is going away.
        if (!isFinishing()) {
            dialog = ProgressHUD.show(context, "请稍候..", false, true, null);
        }
    }

    @Override
    public void hideLoading(Context context) {
        // A null or already dismissed HUD is left alone, so calling this without a prior
        // showLoading does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showMessage(Context context, String message) {
        ToastUtil.showMessage(context, message);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void onMessageClick(Parcelable token) {
        // Before the first snackBarShow the field is null and a message click changes nothing.
        if (snackBar != null) {
            snackBar.clear();
            snackBar.hide();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters the six instances created by the matching onStart, so broadcasts no longer
        // raise dialogs on a stopped activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newNoticeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newActivityReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(orderAcceptReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(orderArriveReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(orderConfirmBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(orderCancelBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Takes a View so it can serve as an android:onClick handler in a layout; it only closes this
     * activity.
     */
    public void backAction(View v) {
        finish();
    }

    /**
     * Shows the pushed title and message with one confirm button. On confirm, a user who has not
     * agreed goes to AgreementActivity, an agreed user who is not logged in goes to LoginActivity,
     * and an agreed, logged-in user goes to MessageNotifiActionActivity with "message" set to
     * true. With neither key saved, both default to false, so the user lands on AgreementActivity.
     */
    class NewNoticeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            // The dialog is built on the activity rather than the receiver's context, because an
            // AlertDialog needs an activity window.
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SharedPreferences sp = getMyPreferences();
                    boolean isLogin = sp.getBoolean("login", false);
                    boolean isAgreed = sp.getBoolean("isAgreed",false);
                    if (isAgreed){
                        if (isLogin) {
                            Intent intent = new Intent();
                            intent.setClass(BaseActivity.this, MessageNotifiActionActivity.class);
                            intent.putExtra("message",true);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent();
                            intent.setClass(BaseActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }

                    }else {
                        Intent intent = new Intent(BaseActivity.this, AgreementActivity.class);
                        startActivity(intent);
                    }


                }
            }).show();


        }
    }

    /**
     * Same routing as NewNoticeBroadcastReceiver; the two differ only in the boolean "message"
     * extra passed to MessageNotifiActionActivity, which is false here.
     */
    class NewActivityBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SharedPreferences sp = getMyPreferences();
                    boolean isLogin = sp.getBoolean("login", false);
                    boolean isAgreed = sp.getBoolean("isAgreed",false);
                    if (isAgreed){
                        if (isLogin) {
                            Intent intent = new Intent();
                            intent.setClass(BaseActivity.this, MessageNotifiActionActivity.class);
                            intent.putExtra("message",false);
                            startActivity(intent);

                        }else {
                            Intent intent = new Intent();
                            intent.setClass(BaseActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }

                    }else {
                        Intent intent = new Intent(BaseActivity.this, AgreementActivity.class);
                        startActivity(intent);
                    }


                }
            }).show();


        }
    }


    /**
     * Reads "orderId" and "orderType" (both 0 when absent) and shows a cancelable dialog. On
     * confirm it opens OrderDetailRunning for the order unless that screen is already in front, in
     * which case it finishes this activity instead.
     */
    class OrderAcceptBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            // Boxing to Long makes putExtra below pick the Serializable overload; the stored value
            // is still a Long, so getLongExtra can read it back.
            final Long orderID = intent.getLongExtra("orderId", 0);
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            final int type = intent.getIntExtra("orderType", 0);
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    String currentName = Utils.getCurrentActivityName(context);
                    // The string is the fully qualified name of OrderDetailRunning, which sits in
                    // this package, so renaming or moving that class silently breaks this check.
                    if (!currentName.equals("com.taltanix.daijia.consumer.emclient.view.OrderDetailRunning")) {//如果当前页面不是详情页，启动详情页
                        Intent intent = new Intent();
                        intent.setClass(BaseActivity.this, OrderDetailRunning.class);
                        intent.putExtra("orderId", orderID);
                        intent.putExtra("orderType", type);
                        startActivity(intent);
                    } else {
                        finish();
                    }

                }
            }).show();


        }
    }

    /**
     * Same flow as OrderAcceptBroadcastReceiver, triggered by ORDER_ARRIVE instead.
     */
    class OrderArriveBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            final Long orderID = intent.getLongExtra("orderId", 0);
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            final int type = intent.getIntExtra("orderType", 0);
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    String currentName = Utils.getCurrentActivityName(context);
                    if (!currentName.equals("com.taltanix.daijia.consumer.emclient.view.OrderDetailRunning")) {//如果当前页面不是详情页，启动详情页
                        Intent intent = new Intent();
                        intent.setClass(BaseActivity.this, OrderDetailRunning.class);
                        intent.putExtra("orderId", orderID);
                        intent.putExtra("orderType", type);
                        startActivity(intent);
                    } else {
                        finish();
                    }
                }
            }).show();
        }
    }

    /**
     * The dialog is not cancelable, so back or an outside tap cannot dismiss it; only its two
     * buttons can. On confirm it opens PostPaid unless that screen is already in front, and it
     * also finishes this activity when OrderDetailRunning is in front. For example, with
     * OrderDetailRunning in front both steps happen, and with PostPaid in front neither does.
     */
    class OrderConfirmBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            final long orderId = intent.getLongExtra("orderId", 0);
            final int orderType = intent.getIntExtra("orderType", 0);
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    String currentName = Utils.getCurrentActivityName(context);
                    if (!currentName.equals("com.taltanix.daijia.consumer.emclient.view.PostPaid")) {//如果当前页面不是支付页，启动支付页
                        // The Intent takes its component from context, but startActivity runs on
                        // this activity, so no new-task flag is needed.
                        Intent intent = new Intent(context, PostPaid.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("orderType", orderType);
                        startActivity(intent);
                    }

                    if (currentName.equals("com.taltanix.daijia.consumer.emclient.view.OrderDetailRunning")) {
                        finish();
                    }
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Unlike the other order receivers, this one checks the receiving activity's own type rather
     * than the foreground activity name. If it is MyOrderActivity, its list is refreshed in place;
     * otherwise MyOrderActivity opens with the pushed "serviceType", which is null when absent.
     */
    class OrderCancelBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            final String serviceType = intent.getStringExtra("serviceType");
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (!(BaseActivity.this instanceof MyOrderActivity)) {//如果当前页面不是订单页，启动页面

                        Intent intent = new Intent(context, MyOrderActivity.class);
                        intent.putExtra("serviceType", serviceType);
                        startActivity(intent);
                    } else {
                        MyOrderActivity myOrderActivity = (MyOrderActivity) BaseActivity.this;
                        myOrderActivity.onRefresh();//刷新列表
                    }
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }
}
