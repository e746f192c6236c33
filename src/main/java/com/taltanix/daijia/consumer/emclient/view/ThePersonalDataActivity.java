/*
 * Shows the signed-in member's profile (avatar, name, gender, plate number, emergency contact and
 * usual place) and lets the user replace the avatar. Each time the screen starts, onLoadMemberInfo
 * fetches the profile, replaces the locally stored Member record and posts message 1 to handler.
 * The handler reads that record back, fills the text fields and loads the avatar image. Tapping
 * the avatar opens an action sheet, and the camera or gallery result goes through onActivityResult
 * to a square crop. The crop result becomes the rounded head bitmap, which updatePhoto uploads.
 * Upload and profile callbacks report back through handler, whose what codes are 0 for upload
 * success, 1 for profile loaded and 2 for an error text.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.adapter.AppManager;
import com.taltanix.daijia.consumer.emclient.adapter.ImageLoadListener;
import com.taltanix.daijia.consumer.emclient.app.ActionSheet;
import com.taltanix.daijia.consumer.emclient.app.Api;
import com.taltanix.daijia.consumer.emclient.app.ApiService;
import com.taltanix.daijia.consumer.emclient.app.RetrofitUtils;
import com.taltanix.daijia.consumer.emclient.data.Member;
import com.taltanix.daijia.consumer.emclient.params.ApiResult;
import com.taltanix.daijia.consumer.emclient.utils.BitmapCache;
import com.taltanix.daijia.consumer.emclient.utils.DensityUtil;
import com.taltanix.daijia.consumer.emclient.utils.MyImageView;
import com.taltanix.daijia.consumer.emclient.utils.SecurityUtils;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.utils.Utils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 我的用户资料
 */
public class ThePersonalDataActivity extends BaseActivity implements View.OnClickListener, ActionSheet.ActionSheetListener  {

    private RelativeLayout item_personal_phone_edit; // 姓名的布局
    private RelativeLayout item_personal_plate_number_edit; ;// 车牌号码
    private RelativeLayout item_personal_emergency_contact_edit; // 紧急联系人
    private RelativeLayout item_personal_common_destination_edit; // 常用地点
    private ImageView edit_personal_phone; // 选择个人的头像
    private TextView emergency_contact_phone; // 联系人电话
    /**
     * Set only from a crop result, and recycled before it is replaced and again whenever a new
     * camera photo arrives.
     */
    private Bitmap head;// 头像Bitmap
    private TextView plate_number_detail; // 车牌号码
    private TextView customer_common_destination; // 常用地点
    private TextView personal_date_phone; // 姓名
    private TextView personal_gender; // 个人性别
    private Member member;

    private Bitmap bitmap;
    /**
     * Request codes passed to startActivityForResult; onActivityResult branches on them, so each
     * must stay distinct.
     */
    private final static int CAMERA = 1;
    private final static int PICTURE = 2;
    private final static int CROP = 3;
    /**
     * Volley loader with an in-memory bitmap cache, used here only for the avatar address from the
     * stored profile.
     */
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gerenziliao);
        AppManager.getAppManager().addActivity(this);
        personal_date_phone = (TextView) findViewById(R.id.personal_date_phone); // 姓名
        personal_gender = (TextView) findViewById(R.id.personal_gender); // 个人性别
        plate_number_detail = (TextView) findViewById(R.id.plate_number_detail);
        emergency_contact_phone = (TextView)findViewById(R.id.emergency_contact_phone);
        customer_common_destination = (TextView)findViewById(R.id.customer_common_destination);
        imageLoader = new ImageLoader(Volley.newRequestQueue(this), new BitmapCache());

        item_personal_phone_edit = (RelativeLayout) findViewById(R.id.item_personal_phone_edit);
        item_personal_phone_edit.setOnClickListener(this);
        item_personal_plate_number_edit = (RelativeLayout) findViewById(R.id.item_personal_plate_number_edit);
        item_personal_plate_number_edit.setOnClickListener(this);
        item_personal_emergency_contact_edit = (RelativeLayout) findViewById(R.id.item_personal_emergency_contact_edit);
        item_personal_emergency_contact_edit.setOnClickListener(this);
        item_personal_common_destination_edit = (RelativeLayout) findViewById(R.id.item_personal_common_destination_edit);
        item_personal_common_destination_edit.setOnClickListener(this);

        // Looked up as MyImageView but kept in an ImageView field, since only ImageView methods
        // are called on it here.
        edit_personal_phone = (MyImageView)findViewById(R.id.edit_personal_phone);
        // Set before any click can open the action sheet that showDialog builds against this
        // activity.
        setTheme(R.style.ActionSheetStyleIOS7);
        edit_personal_phone.setOnClickListener(this);
    }
    @Override
    public void backAction(View v){
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on create, so coming back from the name, plate, contact or
        // place edit screens reloads the profile and shows the edited values.
        onLoadMemberInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.edit_personal_phone: // 点击用户头像
                showDialog();
                break;
            case R.id.item_personal_phone_edit: // 姓名
                Intent phoneEditIntent = new Intent(this,YourName.class);
                startActivity(phoneEditIntent);



                break;
            case R.id.item_personal_plate_number_edit: // 车牌号码
                Intent plateNumberEditIntent = new Intent(this,YourChePaiHao.class);
                startActivity(plateNumberEditIntent);
                break;
            case R.id.item_personal_emergency_contact_edit: // 紧急联系人
                Intent emergencyContactIntent = new Intent(this,YourJinjiLianxiren.class);
                startActivity(emergencyContactIntent);
                break;
            case R.id.item_personal_common_destination_edit: // 常用地点
                Intent commonDestinationtIntent = new Intent(this,YourChangYongMudidi.class);
                startActivity(commonDestinationtIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 显示选择照相框
     */
    private void showDialog() {
        // The other buttons are listed in this order and onOtherButtonClick relies on it: index 0
        // is the camera, index 1 the gallery; a touch outside closes the sheet like cancel.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "相册")
                .setCancelableOnTouchOutside(true)
                .setListener(this)
                .show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        actionSheet.dismiss();
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0:// 拍照
                // Without an output location, the camera app returns only a small thumbnail bitmap
                // in the result extras under "data", which the CAMERA branch reads.
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(camera, CAMERA);
                break;
            case 1:// 相册
                // The gallery result carries the content address of the chosen image, which the
                // PICTURE branch hands to cropUri.
                Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(picture, PICTURE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results are acted on only with RESULT_OK, so a cancelled pick does
        // nothing; the CROP branch does not check resultCode and relies on the data and extras
        // checks instead.
        if (requestCode == CAMERA) {
            if (resultCode == RESULT_OK) {
                if (data == null)
                    return;
                // The old head bitmap is freed before a new photo is cropped; head stays recycled
                // until a crop result replaces it.
                if (head != null)
                    head.recycle();
                // The recycled avatar must not stay on screen, e.g. when the crop is cancelled.
                edit_personal_phone.setImageBitmap(null);
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                // Both sides get the same size, so the crop output is square, matching the 1:1
                // aspect ratio the crop intents ask for.
                int size = DensityUtil.px2dip(this, 180);
                cropBit(bitmap, size, size);
            }
        } else if (requestCode == PICTURE) {
            if (resultCode == RESULT_OK) {
                if (data == null)
                    return;
                if (data == null)
                    return;
                int size = DensityUtil.px2dip(this, 180);
                Uri selectedImage = data.getData();
                cropUri(selectedImage, size, size);
            }
        } else if (requestCode == CROP) {
            if (data == null)
                return;
            Bundle extras = data.getExtras();
            if (extras == null)
                return;

            if (head != null)
                head.recycle();
            // Because return-data is set, the cropped image comes back as a parcelable under
            // "data".
            Bitmap bitmap = (Bitmap) extras.getParcelable("data");
            // head holds the rounded copy that updatePhoto uploads and that the success message
            // puts on screen; until then the view shows the crop as returned.
            head = Utils.getCroppedRoundBitmap(bitmap, 60);
            edit_personal_phone.setImageBitmap(bitmap);
            updatePhoto();//上传图片到服务器
        }
    };

    private void cropBit(Bitmap bitmap, int width, int height) {
        // Uses the camera app's crop action with return-data=true, so the cropped bitmap comes
        // back inline in the result extras rather than as a file. The crop reads the photo from
        // the address the media store gives it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // insertImage writes the photo into the media store and returns its content address as a
        // string, or null if the insert fails, in which case the crop intent gets no data address.
        String photo = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
        intent.setDataAndType(photo == null ? null : Uri.parse(photo), "image/*");
        // crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("data", bitmap);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP);
    }

    /**
     * Same crop request as cropBit, but for an image that already has a content address, so
     * nothing is written to the media store first.
     */
    protected void cropUri(android.net.Uri uri, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP);
    }
    /**
     * 编辑头像上传到服务器端
     */
    private void updatePhoto() {
        // The phone number saved under "phone" in the "em" preferences names the account; it is
        // empty if none was saved.
        SharedPreferences sp = getSharedPreferences("em", Context.MODE_PRIVATE);
        String phone = sp.getString("phone","");
        // head must already hold the cropped avatar. doSuccess sends the current head in message
        // 0, and both failure paths send message 2 with a text to toast.
        Api.getInstance().uploadPhoto(phone, head, new Api.ApiCallbackJSON2() {

            @Override
            public void doSuccess(String resp) {
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = head;
                msg.sendToTarget();
            }

            @Override
            public void doError(String err) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = err;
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
     * Created with the activity on the main thread, so messages posted from the network callbacks
     * are handled there and can touch views. Returning false lets the handler's own handleMessage
     * run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(ThePersonalDataActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    Bitmap bitmap = (Bitmap) msg.obj;
                    edit_personal_phone.setImageBitmap(bitmap);
                    break;
                case 1:
                    // Message 1 carries no data; the profile is read back from the local store by
                    // the memberID kept in preferences, which is 0 when none is stored.
                    SharedPreferences preferences = getMyPreferences();
                    if(preferences != null){
                        Long memberID = preferences.getLong("memberID", 0);
                        member = Member.findOne(memberID);
                        if (member != null) {
                            // A field the server sends as the text "null" counts as missing.
                            if(member.memberHead != null && !"null".equals(member.memberHead)) {
                                // Volley may first call onResponse at once with a null bitmap when
                                // the image is not cached, then again with the downloaded one, so
                                // only non-null bitmaps are rounded and shown.
                                imageLoader.get(member.memberHead, new ImageLoadListener(edit_personal_phone) {
                                    @Override
                                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                        Bitmap bitmap = response.getBitmap();
                                        if (bitmap != null) {
                                            bitmap = Utils.getCroppedRoundBitmap(bitmap, 65);
                                            edit_personal_phone.setImageBitmap(bitmap);
                                        }
                                    }

                                    // Load errors are ignored and the avatar view keeps its
                                    // current image.
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }
                                });
                            }
                            if (member.memberName != null && !"null".equals(member.memberName)){
                                personal_date_phone.setText(member.memberName); // 姓名
                            }else {
                                personal_date_phone.setText("");
                            }
                             // Gender is shown as stored, without the missing-value check the
                             // other fields get.
                             personal_gender.setText(member.memberGender); // 性别
                            if (member.memberCarId != null && !"null".equals(member.memberCarId)){
                                plate_number_detail.setText(member.memberCarId); // 车牌号
                            }else {
                                plate_number_detail.setText("");
                            }
                            // The contact line needs a non-blank phone, and the contact name goes
                            // in brackets before it, so name A and phone 123 show as (A)123.
                            if (member.memberEcp != null && !"null".equals(member.memberEcp) && !StringUtils.isBlank(member.memberEcp)){
                                emergency_contact_phone.setText("(" + member.memberEcn + ")" + member.memberEcp);
                            }else {
                                emergency_contact_phone.setText("");
                            }


                            if (member.memberUsual != null && !"null".equals(member.memberUsual)){
                                customer_common_destination.setText(member.memberUsual);
                            }else {
                                customer_common_destination.setText("");
                            }

                        }
                    }
                    break;
                case 2:
                    // The text is either the server's error text or the connection error string.
                    CharSequence error = (CharSequence) msg.obj;
                    Toast.makeText(ThePersonalDataActivity.this, error, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            return false;
        }
    });


    /**
     * 从网络请求个人资料
     */
    private void onLoadMemberInfo() {
        // Reads the same "phone" preference as updatePhoto.
        SharedPreferences preferences =  getSharedPreferences("em", Context.MODE_PRIVATE);
        final String phone = preferences.getString("phone", "");
        final String appKey = "YOUR_APP_KEY";
        // Milliseconds since the epoch, sent as decimal text.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        ApiService apiService = RetrofitUtils.create(ApiService.class);
        Map<String,String> params = new HashMap<>();
        params.put("phone",phone);
        params.put("appKey",appKey);
        params.put("timestamp",timeStamp);
        // The token is computed from exactly the phone, appKey and timestamp values passed to
        // loadMemberInfo below, so the map and the call arguments must stay in step.
        String token = SecurityUtils.getToken(params);
        apiService.loadMemberInfo(phone, appKey, timeStamp, token, new retrofit.Callback<ApiResult>() {
            @Override
            public void success(ApiResult apiResult, Response response) {
                // Only code 0 counts as success; any other code, and any network failure, leaves
                // the stored record and the fields unchanged.
                if (apiResult.code == 0) {
                    //如果成功返回个人信息
                    Member.deleteByID(getMyPreferences().getLong("memberID", 0));
                    Gson gson = new Gson();
                    Member member = gson.fromJson(apiResult.data, Member.class);
                    // If parsing gives null, nothing is saved, but message 1 is still sent.
                    if (member != null) {
                        member.save();
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.sendToTarget();
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();

        // Page start and session resume here pair with the page end and pause in onPause, and the
        // page name must match in both.
        MobclickAgent.onPageStart("SplashScreen"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

}
