package com.taltanix.daijia.consumer.emclient.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.taltanix.daijia.consumer.emclient.app.ActionSheet;
import com.taltanix.daijia.consumer.emclient.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Base of the errand order screen: picks a photo from the camera (request 1, written to tempFile)
 * or the gallery (request 2, uri in data.getData()), and crops it; the cropped bitmap comes back
 * as request 3 with the "data" extra, as from a crop app.
 */
public class PaoTuiOverBookingBaseActivity extends BaseActivity implements ActionSheet.ActionSheetListener {

    /**
     * CROP is never sent through startActivityForResult; crop() passes it straight to
     * onActivityResult.
     */
    protected static final int CAMERA = 1;
    protected static final int GALLERY = 2;
    protected static final int CROP = 3;

    /**
     * The camera photo, read by the subclass on request 1.
     */
    protected File tempFile;

    protected void showActionSheet() {
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "相册")
                .setCancelableOnTouchOutside(true)
                .setListener(this)
                .show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        if (index == 0) {
            // Falls back to the internal cache when external storage isn't mounted or its cache
            // dir is null.
            File dir = hasSdcard() && getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
            // The name is fixed, so each camera photo replaces the one before.
            tempFile = new File(dir, "paotui_photo.jpg");
            // No output uri is given, so the camera returns a small bitmap in the "data" extra
            // instead of writing a file; onActivityResult saves that bitmap to tempFile.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
        } else if (index == 1) {
            Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(picture, GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera hands back its picture in the "data" extra; it is kept in tempFile, which
        // the subclass crops next.
        if (requestCode == CAMERA && resultCode == RESULT_OK && data != null && tempFile != null) {
            Object photo = data.getExtras() == null ? null : data.getExtras().get("data");
            // Anything but a Bitmap is ignored, and tempFile keeps whatever it held.
            if (photo instanceof Bitmap) {
                try {
                    FileOutputStream out = new FileOutputStream(tempFile);
                    ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Cuts the middle of the image at uri to the shape width:height, scales it to width x height
     * and delivers it as request 3 with the bitmap in the "data" extra.
     */
    protected void crop(Uri uri, int width, int height) {
        Bitmap source = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // This first pass reads only the size, without pixels, so the sample size can be
            // chosen before the full decode.
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Halves while both sides would still cover the target. Example: 4000x3000 for 400x300
            // goes 2, 4, 8, then stops at 16 (4000/16 = 250 < 400), so it decodes at 500x375,
            // never below the target.
            while (bounds.outWidth / (options.inSampleSize * 2) >= width
                    && bounds.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(uri);
            source = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // source stays null when the uri can't be opened or decoded.
        if (source == null) {
            ToastUtil.showMessage(this, "图片读取失败");
            return;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        // Compares w/h with width/height without dividing. Example: 500x375 for 400x400 gives
        // 500*400 > 375*400, so w = 375 and the cut is 375x375 at x = 62.
        if (w * height > h * width) {
            w = h * width / height;
        } else {
            h = w * height / width;
        }
        Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        Intent result = new Intent();
        result.putExtra("data", Bitmap.createScaledBitmap(cut, width, height, true));
        // The crop goes straight to onActivityResult, so a subclass gets it the same way as any
        // other result, with request 3.
        onActivityResult(CROP, RESULT_OK, result);
    }

    protected boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
