// Stand-in for Firebase instance ids: the install's FCM token, made on the first start (kept in
// the app's preferences); a new token is announced to the app's FirebaseInstanceIdService.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /** Called once at app start (FirebaseInitProvider). */
    public static synchronized void start(Context context) {
        instance = new FirebaseInstanceId(context);
        SharedPreferences sp = context.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        if (sp.getString("token", null) == null) {
            sp.edit().putString("token", UUID.randomUUID().toString().replace("-", "")).apply();
            Intent refresh = new Intent(FirebaseInstanceIdService.ACTION).setPackage(context.getPackageName());
            for (ResolveInfo r : context.getPackageManager().queryIntentServices(refresh, 0)) {
                context.startService(new Intent(refresh).setClassName(context.getPackageName(), r.serviceInfo.name));
            }
        }
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Firebase is not started in this process");
        }
        return instance;
    }

    public String getToken() {
        return context.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE).getString("token", null);
    }
}
