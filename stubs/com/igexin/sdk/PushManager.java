// Stand-in for Getui's PushManager: a client id kept per install, and pushes handed to the app's push receivers.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.UUID;

/**
 * sendPayload/sendClientId send an explicit broadcast to each receiver the manifest declares for action
 * com.igexin.sdk.action.PUSH and not disabled, with int "action" 10001 and byte[] "payload", or 10002 and
 * String "clientid". The broadcast names the receiver only (the receivers read no action): Robolectric
 * hands an intent that also names the action to every receiver of that action.
 */
public class PushManager {
    private static final String ACTION = "com.igexin.sdk.action.PUSH";
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * The id here is a random UUID made at once; Getui's id comes from its servers, so the SDK can
     * give null before registering.
     */
    public String getClientid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("igexin", Context.MODE_PRIVATE);
        String id = prefs.getString("clientid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", id).commit();
        }
        return id;
    }

    public void sendPayload(Context context, byte[] payload) {
        Bundle extras = new Bundle();
        extras.putInt("action", 10001);
        extras.putByteArray("payload", payload);
        send(context, extras);
    }

    public void sendClientId(Context context) {
        Bundle extras = new Bundle();
        extras.putInt("action", 10002);
        extras.putString("clientid", getClientid(context));
        send(context, extras);
    }

    private void send(Context context, Bundle extras) {
        Intent query = new Intent(ACTION).setPackage(context.getPackageName());
        PackageManager pm = context.getPackageManager();
        for (ResolveInfo info : pm.queryBroadcastReceivers(query, 0)) {
            Intent intent = new Intent().setClassName(info.activityInfo.packageName, info.activityInfo.name);
            if (pm.getComponentEnabledSetting(intent.getComponent()) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                continue;
            }
            intent.putExtras(extras);
            context.sendBroadcast(intent);
        }
    }
}
