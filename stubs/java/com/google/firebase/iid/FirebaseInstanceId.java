// Stand-in for Firebase instance ids: the install's FCM token, made when first asked for (kept in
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

    /** Firebase of the app's process (Firebase takes the application as it starts). */
    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            try {
                Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                instance = new FirebaseInstanceId(app);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no application to start Firebase in", e);
            }
        }
        return instance;
    }

    public String getToken() {
        SharedPreferences sp = context.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).commit();
            Intent refresh = new Intent(FirebaseInstanceIdService.ACTION).setPackage(context.getPackageName());
            for (ResolveInfo r : context.getPackageManager().queryIntentServices(refresh, 0)) {
                context.startService(new Intent(refresh).setClassName(context.getPackageName(), r.serviceInfo.name));
            }
        }
        return token;
    }
}
