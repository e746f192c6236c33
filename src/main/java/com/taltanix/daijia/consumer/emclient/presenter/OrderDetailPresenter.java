/*
 * Sends order actions (cancel, review, reminder, status update) and driver-location requests
 * through the Api singleton, and turns each callback into a numbered Message for one Handler that
 * drives OrderDetailViewInterface. Every action method except the three location lookups calls
 * showLoading first, and each of its callbacks posts a code whose handler case calls hideLoading.
 * The codes come in success/failure pairs: 0/1 for cancel and status update, 2/3 for reviews, 5/6
 * for reminders and 7/8 for driver location. Success on codes 0 and 2 also closes the view through
 * viewFinish.
 */
package com.taltanix.daijia.consumer.emclient.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.utils.LogUtil;
import com.taltanix.daijia.consumer.emclient.viewInterface.OrderDetailViewInterface;
import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailPresenter extends BasePresenter {
    OrderDetailViewInterface interFace;
    private Context context;
    /**
     * The callback routes every result code to the view, so view calls happen on this Handler's
     * Looper thread even when Api answers elsewhere. new Handler(Callback) binds to the Looper of
     * the thread that builds the presenter, so construct it on the main thread. Returning false
     * lets Handler.handleMessage run afterwards; it does nothing by default.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0://order取消成功

                    interFace.hideLoading(context);
                    interFace.showMessage(context, "取消成功");
                    interFace.viewFinish();
                    break;

                case 1://order取消失败
                    interFace.hideLoading(context);
                    interFace.showMessage(context, String.valueOf(msg.obj));
                    break;

                case 2://order评价成功
                    interFace.hideLoading(context);
                    interFace.showMessage(context, "评价成功");
                    interFace.viewFinish();
                    break;

                case 3://order评价失败
                    interFace.hideLoading(context);
                    interFace.showMessage(context, String.valueOf(msg.obj));
                    break;

                case 4://order取消订单异常编号或者手机号错误
                    interFace.hideLoading(context);
                    interFace.showMessage(context, String.valueOf(msg.obj));
                    break;
                case 5://order催一催成功
                    interFace.hideLoading(context);
                    interFace.showMessage(context, "催单成功，我们会尽管给您处理^_^ ");
                    break;
                case 6://order催一催失败
                    interFace.hideLoading(context);
                    interFace.showMessage(context, String.valueOf(msg.obj));
                    break;
                // Code 7 carries a Bundle built by one of the three location lookups. Each lookup
                // copies its own JSON keys into the shared keys "address", "lat" and "lng", so
                // this case reads them the same way for every order type. A coordinate missing
                // from the Bundle reads as 0.
                case 7://获取司机信息

                    Bundle bundle = (Bundle) msg.obj;
                    double lat=bundle.getDouble("lat",0);
                    double lng=bundle.getDouble("lng",0);
                    String place=bundle.getString("address");
                    interFace.showDriver(lat,lng,place);
                    break;
                // Code 8 reports a failed location lookup. It calls no hideLoading because the
                // location methods never call showLoading.
                case 8:
                    interFace.showMessage(context, String.valueOf(msg.obj));
                    break;
            }
            return false;
        }
    });

    /**
     * 构造方法
     */
    public OrderDetailPresenter(Context context, OrderDetailViewInterface view) {
        this.context = context;
        this.interFace = view;
    }


    /**
     * Cancels a zhuanche order. Success posts 0, which shows the success text and closes the view.
     * A server error posts 1 with the server's text, and a connection failure posts 1 with
     * R.string.conn_error, so the user sees either message the same way.
     */
    public void cancelZhuancheOrder(long id, String phone, String caseCause) {
        interFace.showLoading(context);
        Api.getInstance().cancelZhuancheOrder(id, phone, caseCause, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String json) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void doError(final String errorMsg) {
                Message message = new Message();
                message.what=1;
                message.obj=errorMsg;
                handler.sendMessage(message);
            }

            @Override
            public void connErr() {
                Message message = new Message();
                message.what=1;
                message.obj=context.getResources().getString(R.string.conn_error);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Cancels a daijia order with the same 0/1 handling as the zhuanche cancel. Unlike that one,
     * it sends no phone number.
     */
    public void canceDaijialOrder(long id, String caseCause) {
        interFace.showLoading(context);

        Api.getInstance().cancelDaijiaOrder(id, caseCause, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String json) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void doError(final String errorMsg) {
                Message message = new Message();
                message.what=1;
                message.obj=errorMsg;
                handler.sendMessage(message);
            }

            @Override
            public void connErr() {
                Message message = new Message();
                message.what=1;
                message.obj=context.getResources().getString(R.string.conn_error);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Cancels a freight order. It uses the ApiCallbackJson1 callback type, so success receives a
     * parsed JsonElement, which is not read. The result is reported through the same codes 0 and
     * 1.
     */
    public void canceFreightOrder(long id, String cause) {
        interFace.showLoading(context);
        Api.getInstance().freightCancel(id, cause, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement d) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void doError(final String errorMsg) {
                Message message = new Message();
                message.what=1;
                message.obj=errorMsg;
                handler.sendMessage(message);

            }

            @Override
            public void connErr() {
                Message message = new Message();
                message.what=1;
                message.obj=context.getResources().getString(R.string.conn_error);
                handler.sendMessage(message);

            }
        });
    }


    /**
     * Sends a paotui status change, with action and operator passed through unchanged. It reports
     * through the cancel codes 0 and 1, so any successful update shows the cancel-success text and
     * closes the view.
     */
    public void updatePaotuiStatus(long orderId, String action, String operator, String caseCause) {
        interFace.showLoading(context);
        Api.getInstance().paotuiUpdateStatus(orderId, action, operator, caseCause, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement d) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void doError(String errorMsg) {
                Message message = new Message();
                message.what=1;
                message.obj=errorMsg;
                handler.sendMessage(message);
            }

            @Override
            public void connErr() {
                Message message = new Message();
                message.what=1;
                message.obj=context.getResources().getString(R.string.conn_error);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Submits a zhuanche review. Success posts 2, which shows the review-success text and closes
     * the view. A server or connection error posts 3 with the server text or R.string.conn_error.
     */
    public void uploadZhuancheReview(long orderId, double ratingValue, String comment) {
        interFace.showLoading(context);
        Api.getInstance().uploadZhuancheReview(orderId, ratingValue, comment, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String json) {
                handler.sendEmptyMessage(2);

            }

            @Override
            public void doError(String errorMsg) {
                Message message = new Message();
                message.what=3;
                message.obj=errorMsg;
                handler.sendMessage(message);
            }

            @Override
            public void connErr() {
                Message message = new Message();
                message.what=3;
                message.obj=context.getResources().getString(R.string.conn_error);
                handler.sendMessage(message);
            }
        });

    }

    /**
     * Submits a freight review with the same 2/3 handling as the other reviews.
     */
    public void uploadFreightReview(long orderId, double ratingValue, String comment) {
        interFace.showLoading(context);
        // freightReview takes the comment before the rating, the reverse of this method's
        // parameters. Keep this order if either signature changes.
        Api.getInstance().freightReview(orderId, comment, ratingValue, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement json) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void doError(String errorMsg) {
                Message message = new Message();
                message.what=3;
                message.obj=errorMsg;
                handler.sendMessage(message);
            }

            @Override
            public void connErr() {
                Message message = new Message();
                message.what=3;
                message.obj=context.getResources().getString(R.string.conn_error);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Submits a paotui review with the same 2/3 handling as the other reviews.
     */
    public void uploadPaotuiReview(long orderId, double ratingValue, String comment) {
        interFace.showLoading(context);
        // Like freightReview, paotuiReview takes the comment before the rating.
        Api.getInstance().paotuiReview(orderId, comment, ratingValue, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement json) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void doError(String errorMsg) {
                Message message = new Message();
                message.what=3;
                message.obj=errorMsg;
                handler.sendMessage(message);
            }

            @Override
            public void connErr() {
                Message message = new Message();
                message.what=3;
                message.obj=context.getResources().getString(R.string.conn_error);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Submits a daijia review. Results go through codes 2 and 3 like the other reviews.
     */
    public void uploadDaijiaReview(long id, String phone
            , long orderId, double ratingValue, String comment) {
        interFace.showLoading(context);
        // uploadDaijiaReview takes the phone first and then id, while this method takes id first.
        // Swapping them here would send the wrong values without a compile error, because one is a
        // String and one a long only by position.
        Api.getInstance().uploadDaijiaReview(phone, id, orderId, ratingValue, comment, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String json) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void doError(String errorMsg) {
                Message message = new Message();
                message.what=3;
                message.obj=errorMsg;
                handler.sendMessage(message);
            }

            @Override
            public void connErr() {
                Message message = new Message();
                message.what=3;
                message.obj=context.getResources().getString(R.string.conn_error);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Looks up the driver's position and posts it as code 7 for showDriver. No loading indicator
     * is shown, so the map can refresh without blocking the screen. Errors post code 8 with the
     * server text or R.string.conn_error.
     */
    public void getDriverPlace(long driverId) {
        Api.getInstance().getDriverPlace(driverId, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String json) {
                LogUtil.e("datadata",json);
                try {
                    // If the body is not a JSON object, the JSONException is caught and only
                    // printed, so no message is posted and the view keeps its last driver
                    // position.
                    JSONObject jb=new JSONObject(json);
                    Bundle bundle=new Bundle();
                    // optString returns an empty string when "place" is absent, and optDouble
                    // falls back to 0. For example, {"lat":30.5} yields address "", lat 30.5 and
                    // lng 0.
                    bundle.putString("address",jb.optString("place"));
                    bundle.putDouble("lat",jb.optDouble("lat",0));
                    bundle.putDouble("lng",jb.optDouble("lng",0));
                    Message message=new Message();
                    message.what=7;
                    message.obj=bundle;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void doError(String msg) {
                LogUtil.e("datadata",msg);
                Message message=new Message();
                message.what=8;
                message.obj=msg;
                handler.sendMessage(message);
            }

            @Override
            public void connErr() {
                LogUtil.e("datadata","连接失败");
                Message message=new Message();
                message.what=8;
                message.obj=context.getResources().getString(R.string.conn_error);
                handler.sendMessage(message);
            }
        });
    }


    /**
     * Paotui variant of the driver-location lookup, with the same code 7/8 handling.
     */
    public void getPtDriverPlace(long driverId) {
        Api.getInstance().getPtDriverPlace(driverId, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String json) {
                LogUtil.e("datadata",json);
                try {
                    JSONObject jb=new JSONObject(json);
                    Bundle bundle=new Bundle();
                    // This response names its fields "employAddress", "employLat" and "employLng".
                    // They are renamed to the shared Bundle keys read by case 7.
                    bundle.putString("address",jb.optString("employAddress"));
                    bundle.putDouble("lat",jb.optDouble("employLat",0));
                    bundle.putDouble("lng",jb.optDouble("employLng",0));
                    Message message=new Message();
                    message.what=7;
                    message.obj=bundle;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void doError(String msg) {
                LogUtil.e("datadata",msg);
                Message message=new Message();
                message.what=8;
                message.obj=msg;
                handler.sendMessage(message);
            }

            @Override
            public void connErr() {
                LogUtil.e("datadata","连接失败");
                Message message=new Message();
                message.what=8;
                message.obj=context.getResources().getString(R.string.conn_error);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Freight variant of the driver-location lookup, with the same code 7/8 handling.
     */
    public void getFreightDriverPlace(long driverId) {
        Api.getInstance().getFreightDriverPlace(driverId, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String json) {
                LogUtil.e("datadata",json);
                try {
                    JSONObject jb=new JSONObject(json);
                    Bundle bundle=new Bundle();
                    bundle.putString("address",jb.optString("place"));
                    // The freight response uses capitalised "Lat" and "Lng", while the address key
                    // is "place" as in getDriverPlace. JSON keys are case-sensitive, so lowercase
                    // names here would always fall back to 0.
                    bundle.putDouble("lat",jb.optDouble("Lat",0));
                    bundle.putDouble("lng",jb.optDouble("Lng",0));
                    Message message=new Message();
                    message.what=7;
                    message.obj=bundle;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void doError(String msg) {
                LogUtil.e("datadata",msg);
                Message message=new Message();
                message.what=8;
                message.obj=msg;
                handler.sendMessage(message);
            }

            @Override
            public void connErr() {
                LogUtil.e("datadata","连接失败");
                Message message=new Message();
                message.what=8;
                message.obj=context.getResources().getString(R.string.conn_error);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Sends a reminder for a zhuanche order. Success posts 5, which shows a fixed confirmation but
     * leaves the view open. A server or connection error posts 6.
     */
    public void cuiyicui(long orderId) {
        interFace.showLoading(context);
        Api.getInstance().cuiyicui(orderId, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String json) {
                handler.sendEmptyMessage(5);
            }

            @Override
            public void doError(String errorMsg) {
                Message message = new Message();
                message.what=6;
                message.obj=errorMsg;
                handler.sendMessage(message);
            }

            @Override
            public void connErr() {
                Message message = new Message();
                message.what=6;
                message.obj=context.getResources().getString(R.string.conn_error);
                handler.sendMessage(message);
            }
        });
    }
    /**
     * Reminder for a daijia order, with the same 5/6 handling as cuiyicui.
     */
    public void cuiyicuiDaijia(long orderId) {
        interFace.showLoading(context);
        Api.getInstance().cuiyicuiDaijia(orderId, new Api.ApiCallbackJSON2() {
            @Override
            public void doSuccess(String json) {
                handler.sendEmptyMessage(5);
            }

            @Override
            public void doError(String errorMsg) {
                Message message = new Message();
                message.what=6;
                message.obj=errorMsg;
                handler.sendMessage(message);
            }

            @Override
            public void connErr() {
                Message message = new Message();
                message.what=6;
                message.obj=context.getResources().getString(R.string.conn_error);
                handler.sendMessage(message);
            }
        });
    }
    /**
     * Reminder for a freight order through freightReminder, with the same 5/6 handling. The
     * JsonElement passed on success is not read.
     */
    public void cuiyicuiFreight(long orderId) {
        interFace.showLoading(context);
        Api.getInstance().freightReminder(orderId, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement json) {
                handler.sendEmptyMessage(5);
            }

            @Override
            public void doError(String errorMsg) {
                Message message = new Message();
                message.what=6;
                message.obj=errorMsg;
                handler.sendMessage(message);
            }

            @Override
            public void connErr() {
                Message message = new Message();
                message.what=6;
                message.obj=context.getResources().getString(R.string.conn_error);
                handler.sendMessage(message);
            }
        });
    }
    /**
     * Reminder for a paotui order through paotuiReminder, with the same 5/6 handling as the other
     * reminders.
     */
    public void cuiyicuiPaotui(long orderId) {
        interFace.showLoading(context);
        Api.getInstance().paotuiReminder(orderId, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement json) {
                handler.sendEmptyMessage(5);
            }

            @Override
            public void doError(String errorMsg) {
                Message message = new Message();
                message.what=6;
                message.obj=errorMsg;
                handler.sendMessage(message);
            }

            @Override
            public void connErr() {
                Message message = new Message();
                message.what=6;
                message.obj=context.getResources().getString(R.string.conn_error);
                handler.sendMessage(message);
            }
        });
    }
}
