// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk, not served by any registry here).
// initialize() starts the app's push service; once registerPushIntentService() has named the
// GTIntentService subclass too, the client id (made once, kept for the process) is handed to that
// service by starting it with the extra GTIntentService.EXTRA_CLIENT_ID.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

    private static final PushManager instance = new PushManager();

    String clientId;
    private boolean initialized;
    private Class<?> intentService;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> userPushService) {
        context.startService(new Intent(context, userPushService));
        initialized = true;
        deliverClientId(context);
    }

    public void registerPushIntentService(Context context, Class<?> userIntentService) {
        intentService = userIntentService;
        deliverClientId(context);
    }

    /**
     * There is no push server to send the receipt to here, so it is accepted as sent.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }

    private void deliverClientId(Context context) {
        if (!initialized || intentService == null) {
            return;
        }
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        context.startService(new Intent(context, intentService).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
    }
}
