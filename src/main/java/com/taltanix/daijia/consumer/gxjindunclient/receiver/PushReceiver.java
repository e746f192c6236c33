/*
 * Receives broadcasts from the push service and acts on two action codes: one carries a JSON
 * payload and the other carries the device's client id. Payloads are parsed into a PushMessage and
 * routed by its type string. Each type either posts a system notification when the app runs in the
 * background, or sends an in-process local broadcast with the title, message and order data when
 * it is in the foreground. Several order types are acted on only while the "em" preferences record
 * a login. Client ids go to bindDevice, which signs and uploads them once and retries after
 * failures.
 */
package com.taltanix.daijia.consumer.gxjindunclient.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.taltanix.daijia.consumer.gxjindunclient.R;
import com.taltanix.daijia.consumer.emclient.app.ApiService;
import com.taltanix.daijia.consumer.emclient.app.RetrofitUtils;
import com.taltanix.daijia.consumer.emclient.params.ApiResult;
import com.taltanix.daijia.consumer.emclient.params.PushMessage;
import com.taltanix.daijia.consumer.emclient.utils.ApiAdapterFactory;
import com.taltanix.daijia.consumer.emclient.utils.LogUtil;
import com.taltanix.daijia.consumer.emclient.utils.SecurityUtils;
import com.taltanix.daijia.consumer.emclient.utils.Utils;
import com.taltanix.daijia.consumer.emclient.view.AgreementActivity;
import com.taltanix.daijia.consumer.gxjindunclient.view.LoginActivity;
import com.taltanix.daijia.consumer.emclient.view.MessageNotifiActionActivity;
import com.taltanix.daijia.consumer.gxjindunclient.view.MyOrderActivity;
import com.taltanix.daijia.consumer.gxjindunclient.view.OrderDetailRunning;
import com.taltanix.daijia.consumer.gxjindunclient.view.PostPaid;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 个推接收
 */
@SuppressLint("CommitPrefEdits")
public class PushReceiver extends BroadcastReceiver {
	//new活动
	public static final String ACTIVCE_MESSAGE = "com.taltanix.daijia.consumer.gxjindunclient.view.activity.ACTIVCE_MESSAGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		// All routing data travels in the intent extras; getInt returns 0 when "action" is absent,
		// and 0 matches no case, so such an intent falls to default and does nothing.
		Bundle bundle = intent.getExtras();

		// Only two action codes are handled: 10001 delivers a raw payload to decode, and 10002
		// delivers the client id to register; any other code is ignored.
		switch (bundle.getInt("action")) {
			case 10001: // 透传消息
				// A missing payload is skipped quietly. The bytes become a String using the
				// platform default charset, so the JSON must be in a charset that decodes
				// correctly that way.
				byte[] payload = bundle.getByteArray("payload");
				if (payload != null) {
					String data = new String(payload);
					Gson gson1 = new Gson();
					// Gson fills PushMessage by field name; handlePushMessage reads only type,
					// title, description and data from it.
					PushMessage pushMessage1 = gson1.fromJson(data, PushMessage.class);
					handlePushMessage(context, pushMessage1);
				}
				break;
		case 10002:
			// 获取ClientID(CID)
			// 将CID上传到服务器，与当前用户帐号关联
			String cid = bundle.getString("clientid");
			// A null client id is ignored. A non-null one always reaches bindDevice, but that
			// method skips the upload once a previous registration has stored its flag.
			if(cid!=null){		
				bindDevice(context,cid);
			}	
			break;		
		default:
			break;
		}
		

	}
	/**
	 * 处理推送的消息
	 * @param context
	 * @param pushMessage
     */
	private void handlePushMessage(Context context, PushMessage pushMessage) {
		// Types are matched with equals on the constant, so a null or unknown type matches no
		// branch and the message is dropped without any notification or broadcast.
		if ("NEW_NOTICE".equals(pushMessage.type)) { //新公告
			// In the background the user sees a system notification. In the foreground a broadcast
			// is sent inside the app instead, so running screens can react without a notification.
			if (Utils.isRunningInBackground(context)) { //程序在后台
				// Background notification text always comes from string resources; the payload's
				// title and description are used only in the foreground broadcast.
				showNewMessageNotify(context, context.getResources().getString(R.string.new_notify), context.getResources().getString(R.string.tips1), context.getResources().getString(R.string.new_msg), R.mipmap.lg_launcher);
			} else {
				Intent newIntent = new Intent("com.taltanix.daijia.consumer.gxjindunclient.view.activity.NEW_NOTICE_ARRIVED");
				newIntent.putExtra("title",pushMessage.title);
				newIntent.putExtra("message",pushMessage.description);
				LocalBroadcastManager.getInstance(context).sendBroadcast(newIntent);
			}
		} else if ("ORDER_ACCEPT".equals(pushMessage.type)) { //司机接单
			// For order types, data must hold the numeric order id; it is read as a long before
			// the login check, so it is parsed even when nothing is shown.
			Long orderID = pushMessage.data.getAsLong();
			LogUtil.e("datadata", "orderId---->" + orderID);
			// Login gate: ORDER_ACCEPT, ARRIVE_PLACE, WAIT_ORDER_FREIGHT, ORDER_ACCEPT_FREIGHT,
			// ORDER_ACCEPT_ZHUANCHE, ORDER_ACCEPT_ERRAND and RUN_ORDER_ERRAND act only while
			// "login" is true. The notice, activity, confirm and cancel types never read this
			// flag.
			SharedPreferences sp = context.getSharedPreferences("em",Context.MODE_PRIVATE);
			boolean isLogin = sp.getBoolean("login", false);
			if(isLogin){
				if (Utils.isRunningInBackground(context)) { //程序在后台
					// orderType follows one scheme across this method: 0 for the unsuffixed types,
					// 1 for _ZHUAN/_ZHUANCHE, 2 for _FREIGHT and WAIT_ORDER_FREIGHT, 3 for _ERRAND
					// types. Tapping opens OrderDetailRunning with the id and type.
					showOrderNotify(context, context.getResources().getString(R.string.new_notify), context.getResources().getString(R.string.tips1), context.getResources().getString(R.string.driver_accept), R.mipmap.lg_launcher,orderID,0);
				} else {
					// LocalBroadcastManager delivers only inside this process, so only receivers
					// registered for this exact action string see the event; renaming the string
					// here breaks them.
					Intent newIntent = new Intent("com.taltanix.daijia.consumer.gxjindunclient.view.activity.ORDER_ACCEPT");
					newIntent.putExtra("title",pushMessage.title);
					newIntent.putExtra("message",pushMessage.description);
					newIntent.putExtra("orderId", orderID);
					newIntent.putExtra("orderType", 0);
					LocalBroadcastManager.getInstance(context).sendBroadcast(newIntent);
				}
			}
		} else if ("ARRIVE_PLACE".equals(pushMessage.type)) { //司机已到达
			// ARRIVE_PLACE and WAIT_ORDER_FREIGHT share the ORDER_ARRIVE action and driver_arrived
			// text. They differ only in orderType, 0 here versus 2 there.
			Long orderID = pushMessage.data.getAsLong();
			SharedPreferences sp = context.getSharedPreferences("em",Context.MODE_PRIVATE);
			boolean isLogin = sp.getBoolean("login", false);
			if(isLogin){
				if (Utils.isRunningInBackground(context)) { //程序在后台
					showOrderNotify(context, context.getResources().getString(R.string.new_notify), context.getResources().getString(R.string.tips1), context.getResources().getString(R.string.driver_arrived), R.mipmap.lg_launcher,orderID,0);
				} else {
					Intent newIntent = new Intent("com.taltanix.daijia.consumer.gxjindunclient.view.activity.ORDER_ARRIVE");
					newIntent.putExtra("title",pushMessage.title);
					newIntent.putExtra("message",pushMessage.description);
					newIntent.putExtra("orderId", orderID);
					newIntent.putExtra("orderType", 0);
					LocalBroadcastManager.getInstance(context).sendBroadcast(newIntent);
				}
			}
		} else if ("WAIT_ORDER_FREIGHT".equals(pushMessage.type)) { //司机已到达,等待货运订单
			Long orderID = pushMessage.data.getAsLong();
			SharedPreferences sp = context.getSharedPreferences("em",Context.MODE_PRIVATE);
			boolean isLogin = sp.getBoolean("login", false);
			if(isLogin){
				if (Utils.isRunningInBackground(context)) { //程序在后台
					showOrderNotify(context, context.getResources().getString(R.string.new_notify), context.getResources().getString(R.string.tips1), context.getResources().getString(R.string.driver_arrived), R.mipmap.lg_launcher,orderID,2);
				} else {
					Intent newIntent = new Intent("com.taltanix.daijia.consumer.gxjindunclient.view.activity.ORDER_ARRIVE");
					newIntent.putExtra("title",pushMessage.title);
					newIntent.putExtra("message",pushMessage.description);
					newIntent.putExtra("orderId", orderID);
					newIntent.putExtra("orderType", 2);
					LocalBroadcastManager.getInstance(context).sendBroadcast(newIntent);
				}
			}
		} else if ("ORDER_ACCEPT_FREIGHT".equals(pushMessage.type)) { //司机接单,等待货运订单
			// ORDER_ACCEPT_FREIGHT broadcasts the same ORDER_ACCEPT action as the other accept
			// types, but in the background it shows the look_driver text instead of driver_accept.
			Long orderID = pushMessage.data.getAsLong();
			SharedPreferences sp = context.getSharedPreferences("em",Context.MODE_PRIVATE);
			boolean isLogin = sp.getBoolean("login", false);
			if(isLogin){
				if (Utils.isRunningInBackground(context)) { //程序在后台
					showOrderNotify(context, context.getResources().getString(R.string.new_notify), context.getResources().getString(R.string.tips1), context.getResources().getString(R.string.look_driver), R.mipmap.lg_launcher,orderID,2);
				} else {
					Intent newIntent = new Intent("com.taltanix.daijia.consumer.gxjindunclient.view.activity.ORDER_ACCEPT");
					newIntent.putExtra("title",pushMessage.title);
					newIntent.putExtra("message",pushMessage.description);
					newIntent.putExtra("orderId", orderID);
					newIntent.putExtra("orderType", 2);
					LocalBroadcastManager.getInstance(context).sendBroadcast(newIntent);
				}
			}
		} else if ("NEW_ACTIVITY".equals(pushMessage.type)) { //新的活动
			// Activities use showActiveNotify, which sets the "message" extra to false, while
			// notices set it to true, so the opened screen can tell the two apart.
			if (Utils.isRunningInBackground(context)) { //程序在后台
				showActiveNotify(context, context.getResources().getString(R.string.new_notify), context.getResources().getString(R.string.tips1), context.getResources().getString(R.string.new_active_msg), R.mipmap.lg_launcher);
			} else {
				Intent newIntent = new Intent("com.taltanix.daijia.consumer.gxjindunclient.view.activity.NEW_ACTIVITY_ARRIVED");
				newIntent.putExtra("title",pushMessage.title);
				newIntent.putExtra("message",pushMessage.description);
				LocalBroadcastManager.getInstance(context).sendBroadcast(newIntent);
			}
		} else if ("ORDER_CONFIRM_ZHUAN".equals(pushMessage.type)) { //订单确认---专车
			// The four ORDER_CONFIRM types differ only in orderType, here 1. Background taps open
			// PostPaid with that id and type; in the foreground all four share the ORDER_CONFIRM
			// action.
			Long orderId = pushMessage.data.getAsLong();
			LogUtil.e("datadata", "orderId--->" + orderId);
			int orderType = 1;
			if (Utils.isRunningInBackground(context)) { //程序在后台
				showPostPaidNotify(context, context.getResources().getString(R.string.new_notify), context.getResources().getString(R.string.tips1), context.getResources().getString(R.string.go_pay), R.mipmap.lg_launcher,orderId,orderType);
			} else {
				Intent newIntent = new Intent("com.taltanix.daijia.consumer.gxjindunclient.view.activity.ORDER_CONFIRM");
				newIntent.putExtra("title",pushMessage.title);
				newIntent.putExtra("message",pushMessage.description);
				newIntent.putExtra("orderId", orderId);
				newIntent.putExtra("orderType", orderType);
				LocalBroadcastManager.getInstance(context).sendBroadcast(newIntent);
			}
		}else if ("ORDER_CONFIRM_FREIGHT".equals(pushMessage.type)) { //订单确认---货运
			Long orderId = pushMessage.data.getAsLong();
			LogUtil.e("datadata", "orderId--->" + orderId);
			int orderType = 2;
			if (Utils.isRunningInBackground(context)) { //程序在后台
				showPostPaidNotify(context, context.getResources().getString(R.string.new_notify), context.getResources().getString(R.string.tips1), context.getResources().getString(R.string.go_pay), R.mipmap.lg_launcher,orderId,orderType);
			} else {
				Intent newIntent = new Intent("com.taltanix.daijia.consumer.gxjindunclient.view.activity.ORDER_CONFIRM");
				newIntent.putExtra("title",pushMessage.title);
				newIntent.putExtra("message",pushMessage.description);
				newIntent.putExtra("orderId", orderId);
				newIntent.putExtra("orderType", orderType);
				LocalBroadcastManager.getInstance(context).sendBroadcast(newIntent);
			}
		}else if ("ORDER_CONFIRM_ERRAND".equals(pushMessage.type)) { //订单确认---服务单
			Long orderId = pushMessage.data.getAsLong();
			LogUtil.e("datadata", "orderId--->" + orderId);
			int orderType = 3;
			if (Utils.isRunningInBackground(context)) { //程序在后台
				showPostPaidNotify(context, context.getResources().getString(R.string.new_notify), context.getResources().getString(R.string.tips1), context.getResources().getString(R.string.go_pay), R.mipmap.lg_launcher,orderId,orderType);
			} else {
				Intent newIntent = new Intent("com.taltanix.daijia.consumer.gxjindunclient.view.activity.ORDER_CONFIRM");
				newIntent.putExtra("title",pushMessage.title);
				newIntent.putExtra("message",pushMessage.description);
				newIntent.putExtra("orderId", orderId);
				newIntent.putExtra("orderType", orderType);
				LocalBroadcastManager.getInstance(context).sendBroadcast(newIntent);
			}
		}else if ("ORDER_CONFIRM".equals(pushMessage.type)) { //订单确认---代驾
			Long orderId = pushMessage.data.getAsLong();
			LogUtil.e("datadata", "orderId--->" + orderId);
			int orderType = 0;
			if (Utils.isRunningInBackground(context)) { //程序在后台
				showPostPaidNotify(context, context.getResources().getString(R.string.new_notify), context.getResources().getString(R.string.tips1), context.getResources().getString(R.string.go_pay), R.mipmap.lg_launcher,orderId,orderType);
			} else {
				Intent newIntent = new Intent("com.taltanix.daijia.consumer.gxjindunclient.view.activity.ORDER_CONFIRM");
				newIntent.putExtra("title",pushMessage.title);
				newIntent.putExtra("message",pushMessage.description);
				newIntent.putExtra("orderId", orderId);
				newIntent.putExtra("orderType", orderType);
				LocalBroadcastManager.getInstance(context).sendBroadcast(newIntent);
			}
		}else if ("CANCEL_ORDER".equals(pushMessage.type)) { //取消代驾订单
			// Cancel types send no order id in the foreground broadcast, only a serviceType label
			// from resources. In the background the label also goes into the tap intent for
			// MyOrderActivity.
			Long orderId = pushMessage.data.getAsLong();
			LogUtil.e("datadata", "orderId--->" + orderId);
			if (Utils.isRunningInBackground(context)) { //程序在后台
				showCancelNotify(context, context.getResources().getString(R.string.new_notify), context.getResources().getString(R.string.tips1), context.getResources().getString(R.string.cancel_daijia), R.mipmap.lg_launcher,orderId,context.getResources().getString(R.string.daijia));
			} else {
				Intent newIntent = new Intent("com.taltanix.daijia.consumer.gxjindunclient.view.activity.ORDER_CANCEL");
				newIntent.putExtra("title",pushMessage.title);
				newIntent.putExtra("message",pushMessage.description);
				newIntent.putExtra("serviceType", context.getResources().getString(R.string.daijia));
				LocalBroadcastManager.getInstance(context).sendBroadcast(newIntent);
			}
		}else if ("CANCEL_ORDER_ZHUANCHE".equals(pushMessage.type)) { //取消专车订单
			Long orderId = pushMessage.data.getAsLong();
			LogUtil.e("datadata", "orderId--->" + orderId);
			if (Utils.isRunningInBackground(context)) { //程序在后台
				showCancelNotify(context, context.getResources().getString(R.string.new_notify), context.getResources().getString(R.string.tips1), context.getResources().getString(R.string.cancel_zhuance), R.mipmap.lg_launcher,orderId,context.getResources().getString(R.string.zhuance));
			} else {
				Intent newIntent = new Intent("com.taltanix.daijia.consumer.gxjindunclient.view.activity.ORDER_CANCEL");
				newIntent.putExtra("title",pushMessage.title);
				newIntent.putExtra("message",pushMessage.description);
				newIntent.putExtra("serviceType", context.getResources().getString(R.string.zhuance));
				LocalBroadcastManager.getInstance(context).sendBroadcast(newIntent);
			}
		}else if ("CANCEL_ORDER_FREIGHT".equals(pushMessage.type)) { //取消货运订单
			Long orderId = pushMessage.data.getAsLong();
			LogUtil.e("datadata", "orderId--->" + orderId);
			if (Utils.isRunningInBackground(context)) { //程序在后台
				showCancelNotify(context, context.getResources().getString(R.string.new_notify), context.getResources().getString(R.string.tips1), context.getResources().getString(R.string.cancel_huoyun), R.mipmap.lg_launcher,orderId,context.getResources().getString(R.string.huoyun));
			} else {
				Intent newIntent = new Intent("com.taltanix.daijia.consumer.gxjindunclient.view.activity.ORDER_CANCEL");
				newIntent.putExtra("title",pushMessage.title);
				newIntent.putExtra("message",pushMessage.description);
				newIntent.putExtra("serviceType", context.getResources().getString(R.string.huoyun));
				LocalBroadcastManager.getInstance(context).sendBroadcast(newIntent);
			}
		} else if ("ORDER_ACCEPT_ZHUANCHE".equals(pushMessage.type)) { //司机接单,等待专车订单
			// Same flow as ORDER_ACCEPT but with orderType 1, so an order-detail screen opened
			// from it receives type 1 for the same ORDER_ACCEPT action.
			Long orderID = pushMessage.data.getAsLong();
			LogUtil.e("datadata", "orderId---->" + orderID);
			SharedPreferences sp = context.getSharedPreferences("em",Context.MODE_PRIVATE);
			boolean isLogin = sp.getBoolean("login", false);
			if(isLogin){
				if (Utils.isRunningInBackground(context)) { //程序在后台
					showOrderNotify(context, context.getResources().getString(R.string.new_notify), context.getResources().getString(R.string.tips1), context.getResources().getString(R.string.driver_accept), R.mipmap.lg_launcher,orderID,1);
				} else {
					Intent newIntent = new Intent("com.taltanix.daijia.consumer.gxjindunclient.view.activity.ORDER_ACCEPT");
					newIntent.putExtra("title",pushMessage.title);
					newIntent.putExtra("message",pushMessage.description);
					newIntent.putExtra("orderId", orderID);
					newIntent.putExtra("orderType", 1);
					LocalBroadcastManager.getInstance(context).sendBroadcast(newIntent);
				}
			}
		} else if ("ORDER_ACCEPT_ERRAND".equals(pushMessage.type)) { //司机接单,等待服务订单
			// Errand accepts use service_accept as the background text, not driver_accept, and
			// carry orderType 3.
			Long orderID = pushMessage.data.getAsLong();
			LogUtil.e("datadata", "orderId---->" + orderID);
			SharedPreferences sp = context.getSharedPreferences("em",Context.MODE_PRIVATE);
			boolean isLogin = sp.getBoolean("login", false);
			if(isLogin){
				if (Utils.isRunningInBackground(context)) { //程序在后台
					showOrderNotify(context, context.getResources().getString(R.string.new_notify), context.getResources().getString(R.string.tips1), context.getResources().getString(R.string.service_accept), R.mipmap.lg_launcher,orderID,3);
				} else {
					Intent newIntent = new Intent("com.taltanix.daijia.consumer.gxjindunclient.view.activity.ORDER_ACCEPT");
					newIntent.putExtra("title",pushMessage.title);
					newIntent.putExtra("message",pushMessage.description);
					newIntent.putExtra("orderId", orderID);
					newIntent.putExtra("orderType", 3);
					LocalBroadcastManager.getInstance(context).sendBroadcast(newIntent);
				}
			}
		} else if ("RUN_ORDER_ERRAND".equals(pushMessage.type)) { //服务单开始服务
			// RUN_ORDER_ERRAND reuses the ORDER_ACCEPT action and orderType 3 of
			// ORDER_ACCEPT_ERRAND. Only the text tells them apart: service_begin in the
			// background, the payload title and message in the foreground.
			Long orderID = pushMessage.data.getAsLong();
			LogUtil.e("datadata", "orderId---->" + orderID);
			SharedPreferences sp = context.getSharedPreferences("em",Context.MODE_PRIVATE);
			boolean isLogin = sp.getBoolean("login", false);
			if(isLogin){
				if (Utils.isRunningInBackground(context)) { //程序在后台
					showOrderNotify(context, context.getResources().getString(R.string.new_notify), context.getResources().getString(R.string.tips1), context.getResources().getString(R.string.service_begin), R.mipmap.lg_launcher,orderID,3);
				} else {
					Intent newIntent = new Intent("com.taltanix.daijia.consumer.gxjindunclient.view.activity.ORDER_ACCEPT");
					newIntent.putExtra("title",pushMessage.title);
					newIntent.putExtra("message",pushMessage.description);
					newIntent.putExtra("orderId", orderID);
					newIntent.putExtra("orderType", 3);
					LocalBroadcastManager.getInstance(context).sendBroadcast(newIntent);
				}
			}
		}


	}

	/**
	 * 司机已经接单
	 *
	 * @param context
	 * @param tips
	 * @param title
	 * @param content
	 * @param icon
	 */
	private void showOrderNotify(Context context, String tips, String title,
			String content, int icon, long orderID,int orderType) {
		// Each show method repeats this sequence: get the NotificationManager, build a tap intent,
		// wrap it in a PendingIntent, build the notification, then post it.
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);
		// The tap intent carries orderId and orderType, which the order detail screen receives as
		// extras to know which order to show and of which type.
		Intent notificationIntent = new Intent(context, OrderDetailRunning.class);
		notificationIntent.putExtra("orderId", orderID);
		notificationIntent.putExtra("orderType", orderType);
		LogUtil.e("showOrderNotify", "orderType-->" + orderType);
		// With CLEAR_TOP, if the target activity is already in the task, the activities above it
		// are removed instead of another copy being stacked on top.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 is shared and PendingIntents match on component, not extras. A pending
		// intent for the same activity is therefore reused, and FLAG_UPDATE_CURRENT replaces its
		// extras with the newest orderId and orderType.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setSmallIcon(icon);
		builder.setTicker(tips);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setContentIntent(contentIntent);

		Notification notification = builder.build();
		// FLAG_AUTO_CANCEL removes the notification from the shade when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// All five show methods post with id 1, so any new notification from this receiver
		// replaces the one on screen. For example, a cancel arriving after an accept hides the
		// accept.
		mNotificationManager.notify(1, notification);
	}

	/**
	 * 订单等待确认
	 *
	 * @param context
	 * @param tips
	 * @param title
	 * @param content
	 * @param icon
	 */
	private void showPostPaidNotify(Context context, String tips, String title,
			String content, int icon, long orderID,int orderType) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);
		// The tap intent opens PostPaid, carrying orderId and orderType in the same shape the
		// confirm branches use for their foreground broadcast.
		Intent notificationIntent = new Intent(context, PostPaid.class);
		notificationIntent.putExtra("orderId", orderID);
		notificationIntent.putExtra("orderType", orderType);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Because this shares request code 0 with the other show methods but targets a different
		// activity, it yields a separate PendingIntent from the one used for OrderDetailRunning.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setSmallIcon(icon);
		builder.setTicker(tips);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setContentIntent(contentIntent);

		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(1, notification);
	}
	/**
	 * 订单取消
	 *
	 * @param context
	 * @param tips
	 * @param title
	 * @param content
	 * @param icon
	 */
	private void showCancelNotify(Context context, String tips, String title,
			String content, int icon, long orderID, String serviceType) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);
		// The tap opens MyOrderActivity with only the serviceType label; the orderID parameter is
		// not put into this intent.
		Intent notificationIntent = new Intent(context, MyOrderActivity.class);
		notificationIntent.putExtra("serviceType", serviceType);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setSmallIcon(icon);
		builder.setTicker(tips);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setContentIntent(contentIntent);

		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(1, notification);
	}

	/**
	 * 接收到新的消息
	 *
	 * @param context
	 * @param tips
	 * @param title
	 * @param content
	 * @param icon
	 */
	private void showNewMessageNotify(Context context, String tips,
			String title, String content, int icon) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);

		// Target selection, traced: isAgreed false opens AgreementActivity; isAgreed true and
		// login false opens LoginActivity; both true opens MessageNotifiActionActivity with
		// "message" set to true.
		Intent notificationIntent;
		SharedPreferences sp = context.getSharedPreferences("em",Context.MODE_PRIVATE);
		boolean isLogin = sp.getBoolean("login", false);
		// Both flags default to false when the preference file lacks them, so a fresh install
		// lands on AgreementActivity.
		boolean isAgreed = sp.getBoolean("isAgreed",false);
		if(isAgreed){
			if(isLogin){
				notificationIntent = new Intent(context, MessageNotifiActionActivity.class);
				notificationIntent.putExtra("message", true);
			}else{
				notificationIntent = new Intent(context, LoginActivity.class);
			}
		}else{
			notificationIntent = new Intent(context, AgreementActivity.class);
		}
		// The flag is added after selection, so it applies to whichever of the three activities
		// was picked.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setSmallIcon(icon);
		builder.setTicker(tips);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setContentIntent(contentIntent);

		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(1, notification);
	}
	/**
	 * Posts the notification for a new activity. It uses the same flag checks as
	 * showNewMessageNotify, but sets "message" to false and, when isAgreed is false, opens
	 * MessageNotifiActionActivity instead of the agreement screen.
	 */
	private void showActiveNotify(Context context, String tips, String title,
			String content, int icon) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);
		// This empty intent never reaches the PendingIntent, because every branch below assigns a
		// new one.
		Intent notificationIntent = new Intent();
		SharedPreferences sp = context.getSharedPreferences("em",Context.MODE_PRIVATE);
		boolean isLogin = sp.getBoolean("login", false);
		boolean isAgreed = sp.getBoolean("isAgreed",false);
		if(isAgreed){
			if(isLogin){
				notificationIntent = new Intent(context, MessageNotifiActionActivity.class);
				notificationIntent.putExtra("message", false);
			}else{
				notificationIntent = new Intent(context, LoginActivity.class);
			}
		}else{
			// When not agreed, the intent has no "message" extra, so the opened screen falls back
			// to whatever default it reads for that key.
			notificationIntent = new Intent(context, MessageNotifiActionActivity.class);
		}
		// From here on the tail matches the other show methods: CLEAR_TOP, request code 0 with
		// FLAG_UPDATE_CURRENT, auto-cancel and id 1.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setSmallIcon(icon);
		builder.setTicker(tips);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setContentIntent(contentIntent);

		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(1, notification);
	}

	/**
	 * 发送个推ID
	 * @param cid
	 */
	private void bindDevice(final Context context, final String cid) {
		// The "em" preferences hold the phone number used for the upload and the "bindDevice" flag
		// that ends registration once it succeeds.
		final SharedPreferences sp = context.getSharedPreferences("em",Context.MODE_PRIVATE);
		String phone = sp.getString("phone", "");
		String appKey = "YOUR_APP_KEY";
		// The timestamp is in milliseconds, formatted as text. The same string is both signed and
		// sent, so the token and the request describe one moment.
		String timestamp = String.valueOf(System.currentTimeMillis());
		String deviceType = "3";
		// The flag is set only after a reply with code 0. Once true, later client id broadcasts
		// skip the upload entirely, even when the id differs from the one already registered.
		boolean bindDevice = sp.getBoolean("bindDevice",false);
		if(!bindDevice){
			ApiService apiService = RetrofitUtils.create(ApiService.class);
			// The token comes from SecurityUtils.getToken over these five entries. bindDevice must
			// receive the same values, so any parameter added or changed in the call needs the
			// same change here.
			Map<String, String> params = new HashMap<String , String>();
			params.put("phone",phone);
			params.put("deviceType",deviceType);
			params.put("cid",cid);
			params.put("appKey", "YOUR_APP_KEY");
			params.put("timestamp",timestamp);

			String token = SecurityUtils.getToken(params);

			// The call is asynchronous and returns at once. The flag update or the retry happens
			// later in the callback, after onReceive has already finished.
			apiService.bindDevice(phone, deviceType, cid, appKey, timestamp, token, new Callback<ApiResult>() {
				@Override
				public void success(ApiResult apiResult, Response response) {
					// A reply with a non-zero code is neither stored nor retried. The flag stays
					// false, so the next client id broadcast tries again from the start.
					if (apiResult.code == 0) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("bindDevice", true);
						// The editor is never committed or applied in this class; writing it is
						// left to applyPreferenceChanges, which fits the CommitPrefEdits lint
						// suppression on the class.
						ApiAdapterFactory.getApiAdapter().applyPreferenceChanges(editor);
					}
				}

				@Override
				public void failure(RetrofitError error) {
					// 失败后等待一秒重试
					// The retry is posted to the main looper one second later, so the thread that
					// delivers the failure callback is not blocked while waiting.
					// A failed request calls this method again with the same cid. Each retry
					// re-reads the "bindDevice" flag and builds a fresh timestamp and token, so it
					// stops only once a success path has stored the flag.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							// The retry passes the captured context and cid unchanged, so it
							// registers the same id that triggered the first attempt.
							bindDevice(context, cid);
						}
					}, 1000);
				}
			});

		}

	}

}
