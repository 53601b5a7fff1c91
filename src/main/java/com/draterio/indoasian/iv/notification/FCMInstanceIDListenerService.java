package com.draterio.indoasian.iv.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the splash. No push service is used here, so it only runs.
 */
public class FCMInstanceIDListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
