/*
 * Shows an invite screen whose text, title, link and picture come from saved preferences, and
 * shares them through a social share SDK to WeChat, WeChat Moments, QQ, QZone and SMS. onCreate
 * reads the four preference values first. It then loads the picture, sets up the share callback
 * and registers each platform's handler and content, so a later click only has to post. A
 * successful share shows a toast and reports the platform to a server endpoint, signed with a
 * token that getToken builds by hashing the sorted parameter values. Pause and resume are
 * forwarded to the analytics agent.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.adapter.ImageLoadListener;
import com.taltanix.daijia.consumer.emclient.connector.HttpSender;
import com.taltanix.daijia.consumer.emclient.utils.BitmapCache;
import com.taltanix.daijia.consumer.emclient.utils.IoUtils;
import com.taltanix.daijia.consumer.emclient.utils.LogUtil;
import com.taltanix.daijia.consumer.emclient.utils.Sha1;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MySpreadActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled in onCreate from the "shareContent" preference; a missing key leaves empty text to
	 * share.
	 */
	private String shareContent = "";
	private String shareTitle = "";
	/**
	 * shareURL is the link sent with every platform's content; shareImage is the picture address
	 * used for the on-screen image and for the shared images.
	 */
	private String shareURL, shareImage;
	/**
	 * One share controller holds the platforms and the per-platform contents, and onClick posts
	 * every share through it.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private LinearLayout share_weixin, share_weixincircle, share_sms,
			share_qq, share_qzone;
	private ImageView img_two_code;
	private TextView show_content;

	/**
	 * Built in onCreate over a new request queue and BitmapCache, and used only by loadPicture.
	 */
	private ImageLoader imageLoader;

	// 填写从微信官方申请应用时分配的AppId
	private static final String WxAppId = "YOUR_WX_APP_ID";
	private static final String WxAppSecret = "YOUR_WX_APP_SECRET";

	private final static String QQAppId = "YOUR_QQ_APP_ID";
	private final static String QQAppSecret = "YOUR_QQ_APP_SECRET";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_tuiguang);
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText("邀请好友");
		img_two_code = (ImageView) findViewById(R.id.share_image);
		share_qq = (LinearLayout) findViewById(R.id.share_qq);
		share_qzone = (LinearLayout) findViewById(R.id.share_qzone);
		share_weixin = (LinearLayout) findViewById(R.id.share_weixin);
		share_weixincircle = (LinearLayout) findViewById(R.id.share_wxcircle);
		share_sms = (LinearLayout) findViewById(R.id.share_sms);
		show_content = (TextView) findViewById(R.id.share_content);

		share_qq.setOnClickListener(this);
		share_qzone.setOnClickListener(this);
		share_weixin.setOnClickListener(this);
		share_weixincircle.setOnClickListener(this);
		share_sms.setOnClickListener(this);

		RequestQueue requestQueue = Volley.newRequestQueue(this);
		imageLoader = new ImageLoader(requestQueue, new BitmapCache());
		SharedPreferences preferences = getMyPreferences();
		// These reads must come before loadPicture, addQQQZonePlatform and addWXPlatform, which
		// all read the fields.
		shareImage = preferences.getString("shareImage", "");
		LogUtil.e("shareImage",shareImage);
		shareContent = preferences.getString("shareContent", "");
		shareTitle = preferences.getString("shareTitle", "");
		shareURL = preferences.getString("shareURL", "");
		loadPicture();
		// shareImage is a network address here as in loadPicture.
		mController.setShareMedia(new UMImage(this, shareImage));
		// Limits the share panel to the same five platforms that onClick posts to.
		mController.getConfig()
				.setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
						SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS);

		// Assigned before any click can post, since onClick passes this field to every postShare
		// call.
		shareCallback = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {

				LogUtil.e("SHARE_MEDIA", "回调---》" + platform.toString());
				String showText = "";
				// 200 is the success code; only a success is reported to the server, while any
				// other code just shows a toast.
				if (eCode == 200) {
					showText = "分享成功.";
					Toast.makeText(MySpreadActivity.this, showText,
							Toast.LENGTH_SHORT).show();

					// The phone comes from the "em" preference file, read by name rather than
					// through getMyPreferences.
					SharedPreferences preferences = getSharedPreferences("em",
							MODE_PRIVATE);
					String phone = preferences.getString("phone", "");
					String url = HttpSender.getTargetV3URL("shareSuccess");
					List<NameValuePair> params = new LinkedList<NameValuePair>();
					params.add(new BasicNameValuePair("phone", phone));
					// Maps the platform's lower-case toString to the server's platform name, e.g.
					// weixin_circle becomes WechatMoments; an unmatched platform is sent as the
					// literal text null.
					if (platform.toString().equals("qq")) {
						params.add(new BasicNameValuePair("sharePlatform", "QQ"));
					} else if (platform.toString().equals("qzone")) {
						params.add(new BasicNameValuePair("sharePlatform",
								"QZone"));
					} else if (platform.toString().equals("weixin_circle")) {
						params.add(new BasicNameValuePair("sharePlatform",
								"WechatMoments"));
					} else if (platform.toString().equals("sms")) {
						params.add(new BasicNameValuePair("sharePlatform",
								"SMS"));
					} else if (platform.toString().equals("weixin")) {
						params.add(new BasicNameValuePair("sharePlatform",
								"Wechat"));
					} else {
						params.add(new BasicNameValuePair("sharePlatform",
								"null"));
					}
					params.add(new BasicNameValuePair("deviceType", "android"));
					params.add(new BasicNameValuePair("appKey",
							"YOUR_APP_KEY"));
					params.add(new BasicNameValuePair("timestamp", String
							.valueOf(System.currentTimeMillis())));

					// 加入token
					String token = getToken(params);
					params.add(new BasicNameValuePair("token", token));
					HttpSender.me().httpPost(url, params,
							new HttpSender.HttpCallback() {
								@Override
								public void onResponse(HttpResponse response) {
									// A null response is dropped silently; a 200 body is read only
									// to be logged, and any other status logs its code.
									if (response != null) {
										if (response.getStatusLine()
												.getStatusCode() == 200) {
											try {
												String datadata = IoUtils
														.readInputStream(response
																.getEntity()
																.getContent());
												LogUtil.e("datadata",
														"分享成功后请求的接口成功"
																+ datadata);
											} catch (IOException e) {
												e.printStackTrace();
											}
										} else {
											LogUtil.e(
													"datadata",
													"分享成功后请求的接口失败   错误码--->"
															+ response
																	.getStatusLine()
																	.getStatusCode());
										}
									}
								}

								@Override
								public void onExcepiont(Exception ex) {
									LogUtil.e("datadata", "分享成功后请求的接口失败   异常--->"
											+ ex.toString());
								}
							});
				} else {
					// -101 adds a no-authorisation note; any other failure code shows only the
					// generic failure text.
					if (eCode == -101) {
						showText = "没有授权";
					}
					Toast.makeText(MySpreadActivity.this, "分享失败 " + showText,
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		SMS();
		addQQQZonePlatform();
		addWXPlatform();
	}

	// SHA1 of the sorted parameter values plus a fixed salt
	public static String getToken(List<NameValuePair> params) {
		List<String> arrData = new LinkedList<String>();
		if (params != null && !params.isEmpty()) {
			for (NameValuePair pair : params) {
				// A value that throws while being read is logged and left out of the hash.
				try {
					arrData.add(pair.getValue());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		arrData.add("YOUR_TOKEN_SALT");
		Collections.sort(arrData);
		Sha1 sha1 = new Sha1();
		return sha1.getDigestOfString(arrData.toString().getBytes());
	}

	/**
	 * Called from onCreate on the UI thread, so runOnUiThread runs the body at once.
	 */
	private void loadPicture() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				show_content.setText(shareContent);
				// Volley's ImageLoader can answer first with a null bitmap before the network load
				// finishes, so the null check waits for the real picture; a load error leaves the
				// view unchanged.
				imageLoader.get(shareImage, new ImageLoadListener(
						img_two_code) {
					@Override
					public void onErrorResponse(VolleyError error) {

					}

					@Override
					public void onResponse(
							ImageLoader.ImageContainer container,
							boolean isImmediate) {
						Bitmap bmp = container.getBitmap();
						if (bmp != null) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	@Override
	public void backAction(View view) {
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key finishes the screen, with the slide animation of backAction.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
		}
		return false;
	}

	// 实现自己的Listener监听器并实现其中的回调方法
	private SocializeListeners.SnsPostListener shareCallback;

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		// Each button posts to its own platform using the content prepared in onCreate; only SMS
		// sets its text here, as shareContent, two spaces and shareURL.
		switch (v.getId()) {
		case R.id.share_weixin:
			mController.postShare(this, SHARE_MEDIA.WEIXIN, shareCallback);
			break;
		case R.id.share_sms:
			mController.setShareContent(shareContent + "  " + shareURL);
			mController.postShare(this, SHARE_MEDIA.SMS, shareCallback);
			break;
		case R.id.share_qq:
			mController.postShare(this, SHARE_MEDIA.QQ, shareCallback);
			break;
		case R.id.share_qzone:
			mController.postShare(this, SHARE_MEDIA.QZONE, shareCallback);
			break;
		case R.id.share_wxcircle:
			mController.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE,
					shareCallback);
			break;
		}

	}

	/**
	 * Registers QQ and QZone sign-on with the same app id and secret. It then attaches one content
	 * object per platform, each carrying shareContent, shareTitle, the shareURL target and the
	 * picture.
	 */
	private void addQQQZonePlatform() {
		// 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, QQAppId,
				QQAppSecret);
		qqSsoHandler.addToSocialSDK();

		// QQ空间的SSO授权
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, QQAppId,
				QQAppSecret);
		qZoneSsoHandler.addToSocialSDK();
		String picUrl = shareImage;
		Log.d("pictureurl", shareImage);

		// The picture's own target URL is the picture address, while the share contents below
		// point to shareURL.
		UMImage urlImage = new UMImage(this, picUrl);// 网络图片
		urlImage.setTargetUrl(picUrl);
		QZoneShareContent choiceContent = new QZoneShareContent();
		// 设置文内容
		choiceContent.setShareContent(shareContent);
		// 设置分享内容跳转URL
		choiceContent.setTargetUrl(shareURL);
		// 设置title
		choiceContent.setTitle(shareTitle);
		// 设置分享图片
		choiceContent.setShareImage(urlImage);
		mController.setShareMedia(choiceContent);
		// 设置QQ分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setTitle(shareTitle);
		qqShareContent.setShareImage(urlImage);
		qqShareContent.setTargetUrl(shareURL);
		mController.setShareMedia(qqShareContent);
	}

	// 初始话微信平台
	private void addWXPlatform() {
		UMWXHandler wxHandler = new UMWXHandler(this, WxAppId, WxAppSecret);
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, WxAppId,
				WxAppSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		String picUrl = shareImage;
		// 自定义图片
		UMImage defaultImage = new UMImage(this, picUrl);
		// 微信分享
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// 设置文内容
		weixinContent.setShareContent(shareContent + "   " + shareURL);
		weixinContent.setTitle(shareTitle);
		// 设置分享内容跳转URL
		weixinContent.setTargetUrl(shareURL);
		mController.setShareMedia(weixinContent);
		// 微信朋友圈分享
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareContent + "   " + shareURL);
		// 设置朋友圈title
		circleMedia.setTitle(shareTitle);
		// 设置分享内容跳转URL
		circleMedia.setTargetUrl(shareURL);
		mController.setShareMedia(circleMedia);
	}

	// 添加短信分享
	private void SMS() {
		// Adds SMS as a share channel, so the SMS post in onClick has a handler.
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
	}
}
