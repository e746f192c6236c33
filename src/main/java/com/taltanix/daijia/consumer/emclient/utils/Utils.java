/*
 * A set of separate static helpers that share no state: they query the system for the top
 * activity, foreground state, GPS and app version, open the dialer, convert dp to px, reshape
 * bitmaps and compute rounding and distance. The three bitmap methods all return new bitmaps, and
 * two of them crop through centreSquare first.
 */
package com.taltanix.daijia.consumer.emclient.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.LocationManager;
import android.net.Uri;

import java.util.List;

public class Utils {

    /**
     * Full class name of the activity on top of this app's task, or "" when it is not known.
     */
    public static String getCurrentActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is asked for, and only its top activity is read.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // An empty or missing answer gives "" rather than null.
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }

    /**
     * True unless this app's process is in the foreground (a screen of it is shown).
     */
    public static boolean isRunningInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Processes are matched by a name equal to the package name, so only the app's main
        // process counts.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (context.getPackageName().equals(process.processName)) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // When the process is not found, the app is treated as running in the background.
        return true;
    }

    public static boolean isGPSEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as GPS being off.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void call(Context context, String phone) {
        // A blank number shows a toast and opens nothing.
        if (StringUtils.isBlank(phone)) {
            ToastUtil.showMessage(context, "暂无电话号码");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        // A context that is not an activity needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static int dp2px(int dp, Context context) {
        // Rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5 + 0.5, which is 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package without a versionName gives "" rather than null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A round picture of diameter 2 * radius, cut from the middle of the bitmap.
     */
    public static Bitmap getCroppedRoundBitmap(Bitmap bitmap, int radius) {
        int diameter = radius * 2;
        // The middle square is cut first and then scaled, so the circle is never stretched from a
        // non-square picture.
        Bitmap square = Bitmap.createScaledBitmap(centreSquare(bitmap), diameter, diameter, true);
        Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The circle is drawn first; SRC_IN then keeps the picture only where the circle is
        // opaque, leaving the corners transparent.
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(square, 0, 0, paint);
        return output;
    }

    /**
     * The middle square of the bitmap, so that a thumbnail fills its square slot.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap) {
        return centreSquare(bitmap);
    }

    /**
     * The bitmap with its corners rounded by a tenth of its shorter side.
     */
    public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // A 200 by 100 bitmap gets a corner radius of 10 px.
        float r = Math.min(w, h) / 10f;
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
        // As with the circle, SRC_IN keeps the picture only inside the rounded rectangle drawn
        // before it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * Rounds a money amount to whole yuan, e.g. 19.6 gives 20.
     */
    public static long toLong(double value) {
        // Math.round rounds halves upward: 19.5 gives 20, and -19.5 gives -19.
        return Math.round(value);
    }

    /**
     * Great-circle distance in metres between two points (haversine formula).
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        // Latitude and longitude arrive in degrees and are turned into radians for the
        // trigonometry.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // 6371000 is the Earth's mean radius in metres; the atan2 form keeps precision for both
        // very short and nearly opposite points.
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Bitmap centreSquare(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int side = Math.min(w, h);
        Bitmap square = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        // For a 300 by 200 picture the side is 200 and the source is (50, 0, 250, 200), the middle
        // strip.
        Rect src = new Rect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        new Canvas(square).drawBitmap(bitmap, src, new Rect(0, 0, side, side), null);
        return square;
    }
}
