/*
 * Stand-in for the GCM library's push receiver (the library can't be had): a push broadcast is
 * handed, with its extras, to the app's service that answers its action.
 */
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class GcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent.getAction()).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(service, 0);
        if (!found.isEmpty()) {
            service.setClassName(context, found.get(0).serviceInfo.name);
            context.startService(service.putExtras(intent));
        }
    }
}
