package com.bravano.vvportal.receiver;

import android.app.IntentService;
import android.content.Intent;

import com.bravano.vvportal.BaseApplication;

/**
 * Told when the member clears the push notification: the pushes it gathered are no longer pending.
 */
public class NotificationIntentService extends IntentService {
    public static final String ACTION_DELETE = "com.bravano.vvportal.notification.del";

    public NotificationIntentService() {
        super("NotificationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only the delete action clears anything; a null intent or any other action leaves both
        // gathered lists as they were.
        if (intent != null && ACTION_DELETE.equals(intent.getAction())) {
            BaseApplication.instance.pushTitleList.clear();
            BaseApplication.instance.pushContentList.clear();
        }
    }
}
