/*
 * Turns broadcasts from a push SDK into app behaviour. onReceive reads the int "action" extra and
 * either parses a JSON payload into a PushMessage for handlePushMessage, or passes a newly issued
 * client id to bindDevice. handlePushMessage branches on the message type string. When the app is
 * judged to be in the background it posts a system notification through one of the show*Notify
 * helpers; otherwise it sends an in-process LocalBroadcastManager broadcast so a visible screen
 * can react. Shared state is the "em" SharedPreferences file, read for "login", "isAgreed" and
 * "phone" and written only for the "bindDevice" flag.
 */
package com.taltanix.daijia.consumer.emclient.receiver;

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

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.app.ApiService;
import com.taltanix.daijia.consumer.emclient.app.RetrofitUtils;
import com.taltanix.daijia.consumer.emclient.params.ApiResult;
import com.taltanix.daijia.consumer.emclient.params.PushMessage;
import com.taltanix.daijia.consumer.emclient.utils.ApiAdapterFactory;
import com.taltanix.daijia.consumer.emclient.utils.LogUtil;
import com.taltanix.daijia.consumer.emclient.utils.SecurityUtils;
import com.taltanix.daijia.consumer.emclient.utils.Utils;
import com.taltanix.daijia.consumer.emclient.view.AgreementActivity;
import com.taltanix.daijia.consumer.emclient.view.LoginActivity;
import com.taltanix.daijia.consumer.emclient.view.MessageNotifiActionActivity;
import com.taltanix.daijia.consumer.emclient.view.MyOrderActivity;
import com.taltanix.daijia.consumer.emclient.view.OrderDetailRunning;
import com.taltanix.daijia.consumer.emclient.view.PostPaid;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lint's CommitPrefEdits check is silenced for the whole class; the only editor, in bindDevice, is
 * handed to the ApiAdapterFactory adapter to be saved instead of being committed in place.
 */
@SuppressLint("CommitPrefEdits")
public class PushReceiver extends BroadcastReceiver {

    /**
     * Public action string with the same package-style prefix as the local broadcast actions sent
     * from handlePushMessage.
     */
    public static final String ACTIVCE_MESSAGE = "com.taltanix.daijia.consumer.emclient.view.activity.ACTIVCE_MESSAGE";

    /**
     * 接收推送广播
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras bundle carries an int "action" that selects the branch; Bundle.getInt yields
        // 0 when the key is absent, which falls to default like any other unhandled code.
        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("action")) {

        case 10001: // 透传消息
            // Pass-through message: the raw bytes are decoded with the platform default charset,
            // and Gson maps the JSON onto PushMessage, whose type, title, description and data
            // fields drive handlePushMessage. A missing payload is skipped silently.
            byte[] payload = bundle.getByteArray("payload");
            if (payload != null) {
                String data = new String(payload);
                Gson gson = new Gson();
                PushMessage pushMessage = gson.fromJson(data, PushMessage.class);
                handlePushMessage(context, pushMessage);
            }
            break;

        case 10002: // 获取到clientid
            // Client id assigned by the push service; only a non-null id reaches bindDevice, which
            // itself returns early once this device has been bound.
            String cid = bundle.getString("clientid");
            if (cid != null) {
                bindDevice(context, cid);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Every branch follows one shape: match pushMessage.type, then either notify (background) or
     * broadcast locally (foreground); a type matching no branch is dropped. Order-related types
     * read pushMessage.data as a long order id, and the same orderType code goes to both paths: 0
     * for the unsuffixed types, 1 for ZHUAN/ZHUANCHE, 2 for FREIGHT, 3 for ERRAND.
     */
    private void handlePushMessage(Context context, PushMessage pushMessage) {
        if ("NEW_NOTICE".equals(pushMessage.type)) {//新通知
            // In the background the notification text is fixed and the push title and description
            // are not shown; in the foreground they travel as the "title" and "message" extras of
            // the broadcast.
            if (Utils.isRunningInBackground(context)) {
                showNewMessageNotify(context, "新通知！", "温馨提示", "您有新的消息了！",
                		R.drawable.lg_launcher);
            } else {
                Intent intent = new Intent("com.taltanix.daijia.consumer.emclient.view.activity.NEW_NOTICE_ARRIVED");
                intent.putExtra("title", pushMessage.title);
                intent.putExtra("message", pushMessage.description);
                // A local broadcast reaches only receivers registered in this app's process; if no
                // screen is listening, the message has no visible effect.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

        }else if ("ORDER_ACCEPT".equals(pushMessage.type)) {//代驾订单被接
        	Long orderID = pushMessage.data.getAsLong();
        	LogUtil.e("datadata", "orderId---->"+orderID);
        	SharedPreferences sp = context.getSharedPreferences("em", Context.MODE_PRIVATE);
			// The accept, arrival and start-of-service branches act only when the "login" flag is
			// true (false when absent); a logged-out user gets neither a notification nor a
			// broadcast, though the order id has already been read.
			boolean isLogin = sp.getBoolean("login", false);
        	if(isLogin){
            if (Utils.isRunningInBackground(context)) {
            	 // The background path opens OrderDetailRunning with orderId and orderType 0; the
            	 // foreground path sends ORDER_ACCEPT with the same two values plus the push title
            	 // and description.
            	 showOrderNotify(context, "新通知！", "温馨提示", "司机已经接受了您的订单",
                         R.drawable.lg_launcher,orderID,0);
            } else {
                Intent intent = new Intent("com.taltanix.daijia.consumer.emclient.view.activity.ORDER_ACCEPT");
                intent.putExtra("title", pushMessage.title);
                intent.putExtra("message", pushMessage.description);
                intent.putExtra("orderId", orderID);
                intent.putExtra("orderType", 0);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        	}
        	
        }else if ("ARRIVE_PLACE".equals(pushMessage.type)) {//代驾到达预约地
        	// Same login gating as ORDER_ACCEPT, but the foreground action is ORDER_ARRIVE; the
        	// background notification still leads to OrderDetailRunning.
        	Long orderID = pushMessage.data.getAsLong();
        	SharedPreferences sp = context.getSharedPreferences("em", Context.MODE_PRIVATE);
			boolean isLogin = sp.getBoolean("login", false);
        	if(isLogin){
        		if (Utils.isRunningInBackground(context)) {
        			showOrderNotify(context, "新通知！", "温馨提示", "司机已到达预约地",
        					R.drawable.lg_launcher,orderID,0);
        		} else {
        			Intent intent = new Intent("com.taltanix.daijia.consumer.emclient.view.activity.ORDER_ARRIVE");
        			intent.putExtra("title", pushMessage.title);
        			intent.putExtra("message", pushMessage.description);
        			intent.putExtra("orderId", orderID);
        			intent.putExtra("orderType", 0);
        			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        		}
        	}
        	
       }else if ("WAIT_ORDER_FREIGHT".equals(pushMessage.type)) {//货运司机到达预约地
       	// Arrival for the FREIGHT type matches ARRIVE_PLACE except for orderType 2, so
       	// ORDER_ARRIVE receivers tell the two cases apart only by that extra.
       	Long orderID = pushMessage.data.getAsLong();
       	SharedPreferences sp = context.getSharedPreferences("em", Context.MODE_PRIVATE);
			boolean isLogin = sp.getBoolean("login", false);
       	if(isLogin){
           if (Utils.isRunningInBackground(context)) {
           	 showOrderNotify(context, "新通知！", "温馨提示", "司机已到达预约地",
                        R.drawable.lg_launcher,orderID,2);
           } else {
               Intent intent = new Intent("com.taltanix.daijia.consumer.emclient.view.activity.ORDER_ARRIVE");
               intent.putExtra("title", pushMessage.title);
               intent.putExtra("message", pushMessage.description);
               intent.putExtra("orderId", orderID);
               intent.putExtra("orderType", 2);
               LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
           }
       	}
       	
        }else if ("ORDER_ACCEPT_FREIGHT".equals(pushMessage.type)) {//货运订单被接
        	// Shares the ORDER_ACCEPT action with the other accept branches; orderType 2
        	// distinguishes it, and only the background notification text differs.
        	Long orderID = pushMessage.data.getAsLong();
        	SharedPreferences sp = context.getSharedPreferences("em", Context.MODE_PRIVATE);
			boolean isLogin = sp.getBoolean("login", false);
        	if(isLogin){
            if (Utils.isRunningInBackground(context)) {
            	 showOrderNotify(context, "新通知！", "温馨提示", "已有司机接受了您的订单，前往查看",
                         R.drawable.lg_launcher,orderID,2);
            } else {
                Intent intent = new Intent("com.taltanix.daijia.consumer.emclient.view.activity.ORDER_ACCEPT");
                intent.putExtra("title", pushMessage.title);
                intent.putExtra("message", pushMessage.description);
                intent.putExtra("orderId", orderID);
                intent.putExtra("orderType", 2);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        	}
        	
        }else if ("NEW_ACTIVITY".equals(pushMessage.type)) {//活动消息
        	// Activity messages carry no order id and skip the login check here; showActiveNotify
        	// picks the click target from the login and agreement flags itself.
        	if (Utils.isRunningInBackground(context)) {
				showActiveNotify(context, "新通知！", "温馨提示", "您有新的活动消息了！",
						R.drawable.lg_launcher);
            } else {
                // Foreground counterpart: NEW_ACTIVITY_ARRIVED carrying the push title and
                // description.
                Intent intent = new Intent("com.taltanix.daijia.consumer.emclient.view.activity.NEW_ACTIVITY_ARRIVED");
                intent.putExtra("title", pushMessage.title);
                intent.putExtra("message", pushMessage.description);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        	
        }else if ("ORDER_CONFIRM_ZHUAN".equals(pushMessage.type)) {//专车订单完成
        	// Completion branches skip the login check and send the background notification to
        	// PostPaid instead of OrderDetailRunning. Four types share the ORDER_CONFIRM action
        	// and notification text and differ only in orderType: 1 here, 2 for FREIGHT, 3 for
        	// ERRAND, 0 for plain ORDER_CONFIRM.
        	Long orderId = pushMessage.data.getAsLong();
        	LogUtil.e("datadata", "orderId--->"+orderId);
        	int orderType;
        	orderType=1;
        	if (Utils.isRunningInBackground(context)) {
				showPostPaidNotify(context, "新通知！", "温馨提示", "您有订单已完成，请前往支付！",
						R.drawable.lg_launcher,orderId,orderType);
            } else {
                 Intent intent = new Intent("com.taltanix.daijia.consumer.emclient.view.activity.ORDER_CONFIRM");
                 intent.putExtra("title", pushMessage.title);
                 intent.putExtra("message", pushMessage.description);
                 intent.putExtra("orderId", orderId);
                 intent.putExtra("orderType", orderType);
                 LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        	
        }else if ("ORDER_CONFIRM_FREIGHT".equals(pushMessage.type)) {//货运订单完成
        	// orderType 2; otherwise identical to the ORDER_CONFIRM_ZHUAN branch.
        	Long orderId = pushMessage.data.getAsLong();
        	LogUtil.e("datadata", "orderId--->"+orderId);
        	int orderType;
        	orderType=2;
        	if (Utils.isRunningInBackground(context)) {
				showPostPaidNotify(context, "新通知！", "温馨提示", "您有订单已完成，请前往支付！",
						R.drawable.lg_launcher,orderId,orderType);
            } else {
                 Intent intent = new Intent("com.taltanix.daijia.consumer.emclient.view.activity.ORDER_CONFIRM");
                 intent.putExtra("title", pushMessage.title);
                 intent.putExtra("message", pushMessage.description);
                 intent.putExtra("orderId", orderId);
                 intent.putExtra("orderType", orderType);
                 LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        	
        }else if ("ORDER_CONFIRM_ERRAND".equals(pushMessage.type)) {//同城订单完成
        	// orderType 3 for the ERRAND type, with the same action and notification as the other
        	// completion branches.
        	Long orderId = pushMessage.data.getAsLong();
        	LogUtil.e("datadata", "orderId--->"+orderId);
        	int orderType;
        	orderType=3;
        	if (Utils.isRunningInBackground(context)) {
				showPostPaidNotify(context, "新通知！", "温馨提示", "您有订单已完成，请前往支付！",
						R.drawable.lg_launcher,orderId,orderType);
            } else {
                 Intent intent = new Intent("com.taltanix.daijia.consumer.emclient.view.activity.ORDER_CONFIRM");
                 intent.putExtra("title", pushMessage.title);
                 intent.putExtra("message", pushMessage.description);
                 intent.putExtra("orderId", orderId);
                 intent.putExtra("orderType", orderType);
                 LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        	
        }else if ("ORDER_CONFIRM".equals(pushMessage.type)) {//代驾订单完成
        	// The plain ORDER_CONFIRM test comes after the suffixed types, but equals compares
        	// whole strings, so the order of these branches does not change which one matches.
        	Long orderId = pushMessage.data.getAsLong();
        	LogUtil.e("datadata", "orderId--->"+orderId);
        	int orderType;
        	orderType=0;
        	if (Utils.isRunningInBackground(context)) {
				showPostPaidNotify(context, "新通知！", "温馨提示", "您有订单已完成，请前往支付！",
						R.drawable.lg_launcher,orderId,orderType);
            } else {
                 Intent intent = new Intent("com.taltanix.daijia.consumer.emclient.view.activity.ORDER_CONFIRM");
                 intent.putExtra("title", pushMessage.title);
                 intent.putExtra("message", pushMessage.description);
                 intent.putExtra("orderId", orderId);
                 intent.putExtra("orderType", orderType);
                 LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        	
        }else if ("CANCEL_ORDER".equals(pushMessage.type)) {//代驾取消订单
        	// Cancellation branches skip the login check. The order id is read and logged, but
        	// neither the notification intent nor the ORDER_CANCEL broadcast carries it; receivers
        	// get only the serviceType label.
        	Long orderId = pushMessage.data.getAsLong();
        	LogUtil.e("datadata", "orderId--->"+orderId);
            if (Utils.isRunningInBackground(context)) {
            	 showCancelNotify(context, "新通知！", "温馨提示", "您有代驾订单被销单，请前往查看！",
                         R.drawable.lg_launcher,orderId,"代驾");
            } else {
                Intent intent = new Intent("com.taltanix.daijia.consumer.emclient.view.activity.ORDER_CANCEL");
                intent.putExtra("title", pushMessage.title);
                intent.putExtra("message", pushMessage.description);
                intent.putExtra("serviceType", "代驾");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        	
        }else if ("CANCEL_ORDER_ZHUANCHE".equals(pushMessage.type)) {//专车取消订单
        	// Same as CANCEL_ORDER with the 专车 label; that label is all an ORDER_CANCEL receiver
        	// has to tell the cancellation cases apart.
        	Long orderId = pushMessage.data.getAsLong();
        	LogUtil.e("datadata", "orderId--->"+orderId);
            if (Utils.isRunningInBackground(context)) {
            	 showCancelNotify(context, "新通知！", "温馨提示", "您有专车订单被销单，请前往查看！",
                         R.drawable.lg_launcher,orderId,"专车");
            } else {
                Intent intent = new Intent("com.taltanix.daijia.consumer.emclient.view.activity.ORDER_CANCEL");
                intent.putExtra("title", pushMessage.title);
                intent.putExtra("message", pushMessage.description);
                intent.putExtra("serviceType", "专车");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        	
        }else if ("CANCEL_ORDER_FREIGHT".equals(pushMessage.type)) {//货运取消订单
        	// Third cancellation variant, labelled 货运, with the same action and target screen.
        	Long orderId = pushMessage.data.getAsLong();
        	LogUtil.e("datadata", "orderId--->"+orderId);
        	if (Utils.isRunningInBackground(context)) {
            	 showCancelNotify(context, "新通知！", "温馨提示", "您有货运订单被销单，请前往查看！",
                         R.drawable.lg_launcher,orderId,"货运");
            } else {
                Intent intent = new Intent("com.taltanix.daijia.consumer.emclient.view.activity.ORDER_CANCEL");
                intent.putExtra("title", pushMessage.title);
                intent.putExtra("message", pushMessage.description);
                intent.putExtra("serviceType", "货运");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        	
        }else if ("ORDER_ACCEPT_ZHUANCHE".equals(pushMessage.type)) {//专车订单被接单
        	// Accept for the ZHUANCHE type: login-gated, orderType 1, and sent on the shared
        	// ORDER_ACCEPT action.
        	Long orderID = pushMessage.data.getAsLong();
        	LogUtil.e("datadata", "orderId---->"+orderID);
        	SharedPreferences sp = context.getSharedPreferences("em", Context.MODE_PRIVATE);
			boolean isLogin = sp.getBoolean("login", false);
        	if(isLogin){
        		 if (Utils.isRunningInBackground(context)) {
                 	 showOrderNotify(context, "新通知！", "温馨提示", "司机已经接受了您的订单",
                              R.drawable.lg_launcher,orderID,1);
                 } else {
                     Intent intent = new Intent("com.taltanix.daijia.consumer.emclient.view.activity.ORDER_ACCEPT");
                     intent.putExtra("title", pushMessage.title);
                     intent.putExtra("message", pushMessage.description);
                     intent.putExtra("orderId", orderID);
                     intent.putExtra("orderType", 1);
                     LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                 }
        	}
            
        }else if ("ORDER_ACCEPT_ERRAND".equals(pushMessage.type)) {//同城订单被接单
        	// This branch and RUN_ORDER_ERRAND below both send ORDER_ACCEPT with orderType 3, so a
        	// foreground receiver can tell acceptance from start of service only by the push title
        	// and description; in the background only the notification text differs.
        	Long orderID = pushMessage.data.getAsLong();
        	LogUtil.e("datadata", "orderId---->"+orderID);
        	SharedPreferences sp = context.getSharedPreferences("em", Context.MODE_PRIVATE);
			boolean isLogin = sp.getBoolean("login", false);
        	if(isLogin){
        		if (Utils.isRunningInBackground(context)) {
        			showOrderNotify(context, "新通知！", "温馨提示", "服务人员已经接受了您的订单",
        					R.drawable.lg_launcher,orderID,3);
        		} else {
        			Intent intent = new Intent("com.taltanix.daijia.consumer.emclient.view.activity.ORDER_ACCEPT");
        			intent.putExtra("title", pushMessage.title);
        			intent.putExtra("message", pushMessage.description);
        			intent.putExtra("orderId", orderID);
        			intent.putExtra("orderType", 3);
        			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        		}
        	}
        	
        }else if ("RUN_ORDER_ERRAND".equals(pushMessage.type)) {//同城订单开始执行
        	Long orderID = pushMessage.data.getAsLong();
        	LogUtil.e("datadata", "orderId---->"+orderID);
        	SharedPreferences sp = context.getSharedPreferences("em", Context.MODE_PRIVATE);
			boolean isLogin = sp.getBoolean("login", false);
        	if(isLogin){
        		if (Utils.isRunningInBackground(context)) {
        			showOrderNotify(context, "新通知！", "温馨提示", "服务人员已经开始执行您的订单",
        					R.drawable.lg_launcher,orderID,3);
        		} else {
        			Intent intent = new Intent("com.taltanix.daijia.consumer.emclient.view.activity.ORDER_ACCEPT");
        			intent.putExtra("title", pushMessage.title);
        			intent.putExtra("message", pushMessage.description);
        			intent.putExtra("orderId", orderID);
        			intent.putExtra("orderType", 3);
        			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        		}
        	}
        	
        }
        
    }

    /**
     * 显示订单进行中的通知
     */
    private void showOrderNotify(Context context, String tips, String title, String content, int smallIcon,long orderID, int orderType) {
        // Builds the notification that opens OrderDetailRunning for one order. Like every helper
        // here it posts with id 1, so each new notification from this receiver replaces the
        // previous one instead of stacking.
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
        Intent notificationIntent = new Intent(context, OrderDetailRunning.class);
        notificationIntent.putExtra("orderId", orderID);
        notificationIntent.putExtra("orderType", orderType);
        LogUtil.e("showOrderNotify", "orderType-->"+orderType);
        // With CLEAR_TOP, if OrderDetailRunning is already in the task, the activities above it
        // are removed, so the detail screen ends up on top without piling up copies.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT: a matching PendingIntent for the same target
        // class keeps its identity but has its extras replaced, so a tap delivers the latest
        // orderId and orderType. Extras are not part of the match, so two orders cannot hold
        // separate PendingIntents.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(smallIcon);
        builder.setTicker(tips);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(contentIntent);
        
        Notification notification = builder.build();
        // Set after build so that tapping the notification also removes it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        mNotificationManager.notify(1, notification);
    }
    
  /**
   * 显示待支付通知
   */
  private void showPostPaidNotify(Context context, String tips, String title, String content, int smallIcon,long orderID, int orderType) {
      String ns = Context.NOTIFICATION_SERVICE;
      NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
      // Targets PostPaid with the completed order's id and type; otherwise built exactly like
      // showOrderNotify, including the shared notification id 1.
      Intent notificationIntent = new Intent(context, PostPaid.class);
      notificationIntent.putExtra("orderId", orderID);
      notificationIntent.putExtra("orderType", orderType);
      notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

      NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
      builder.setSmallIcon(smallIcon);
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
   * 显示取消订单的通知
   */
  private void showCancelNotify(Context context, String tips, String title, String content, int smallIcon,long orderId,String serviceType) {
      String ns = Context.NOTIFICATION_SERVICE;
      NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
      // Opens MyOrderActivity; the intent carries only the serviceType label chosen by the
      // cancellation branch.
      Intent notificationIntent = new Intent(context, MyOrderActivity.class);
      notificationIntent.putExtra("serviceType", serviceType);
      notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

      NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
      builder.setSmallIcon(smallIcon);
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
     * 显示新消息通知
     */
    private void showNewMessageNotify(Context context, String tips, String title, String content, int smallIcon) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
        Intent notificationIntent;
        // The click target depends on two flags in "em": without "isAgreed" the user goes to
        // AgreementActivity, agreed but logged out goes to LoginActivity, and only an agreed,
        // logged-in user reaches MessageNotifiActionActivity with "message" set to true.
        SharedPreferences sp = context.getSharedPreferences("em", Context.MODE_PRIVATE);
		boolean isLogin = sp.getBoolean("login", false);
		boolean isAgreed = sp.getBoolean("isAgreed", false);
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
		
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Because PendingIntents are matched on target class and request code, not extras, this
        // may reuse the one made by showActiveNotify when both target MessageNotifiActionActivity;
        // with FLAG_UPDATE_CURRENT the latest call's "message" value wins.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(smallIcon);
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
     * 显示活动消息通知
     */
    private void showActiveNotify(Context context, String tips, String title, String content, int smallIcon) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
        Intent notificationIntent=new Intent();
        SharedPreferences sp = context.getSharedPreferences("em", Context.MODE_PRIVATE);
		boolean isLogin = sp.getBoolean("login", false);
		boolean isAgreed = sp.getBoolean("isAgreed", false);
		// Agreed and logged in opens MessageNotifiActionActivity with "message" false, the
		// opposite of showNewMessageNotify; logged out opens LoginActivity; without agreement it
		// opens MessageNotifiActionActivity with no "message" extra.
		if(isAgreed){
			 if(isLogin){
	        	notificationIntent = new Intent(context, MessageNotifiActionActivity.class);
	            notificationIntent.putExtra("message", false);
	        }else{
	        	notificationIntent = new Intent(context, LoginActivity.class);
	        }
		}else{
			notificationIntent = new Intent(context, MessageNotifiActionActivity.class);
		}
		
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(smallIcon);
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
     * Registers the push client id with the server under the stored phone number. The "bindDevice"
     * flag is checked first and set only when the server replies with code 0, so requests stop
     * after the first success. A missing phone is sent as an empty string.
     */
    private void bindDevice(final Context context, final String clientId) {
        final SharedPreferences sp = context.getSharedPreferences("em", Context.MODE_PRIVATE);
        final String phone = sp.getString("phone", "");
        final String appkey = "YOUR_APP_KEY";
        // The timestamp is the current time in milliseconds as decimal text. Each retry calls
        // bindDevice again, so every attempt gets a fresh timestamp and therefore a token computed
        // from new input.
        final String timestamp = String.valueOf(System.currentTimeMillis());
        String deviceType = "3";
        boolean bindDevice = sp.getBoolean("bindDevice", false);
        if (!bindDevice) {
        	ApiService apiService = RetrofitUtils.create(ApiService.class);
        	// The map holds the same five values that are passed to apiService.bindDevice, and
        	// SecurityUtils.getToken derives the token from this map.
        	Map<String, String> params = new HashMap<String, String>();
        	params.put("phone", phone);
        	params.put("deviceType", deviceType);
        	params.put("cid", clientId);
        	params.put("appKey", appkey);
        	params.put("timestamp", timestamp);
        	String token = SecurityUtils.getToken(params);
            apiService.bindDevice(phone, deviceType, clientId, appkey, timestamp, token, new Callback<ApiResult>() {
                @Override
                public void success(ApiResult apiResult, Response response) {
                    // Only code 0 marks the device as bound. Any other code leaves the flag false
                    // and schedules no retry here, so the next client-id broadcast tries again.
                    if (apiResult.code == 0) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("bindDevice", true);
                        // The save goes through the adapter from ApiAdapterFactory rather than a
                        // direct commit() or apply(); this is the editor that the class-level
                        // CommitPrefEdits suppression covers.
                        ApiAdapterFactory.getApiAdapter().applyPreferenceChanges(editor);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // 失败后等待一秒重试
                    // The next attempt is posted a second later, so the callback thread is not
                    // held. It re-reads the "bindDevice" flag, so it stops issuing requests once a
                    // parallel attempt has succeeded. Each failure schedules another attempt, with
                    // no upper limit.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bindDevice(context, clientId);
                        }
                    }, 1000);
                }
            });
        }
    }
}
