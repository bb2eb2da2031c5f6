// Stand-in for the Getui push SDK's GTIntentService (com.igexin.sdk, not served by any registry here):
// an Android service that turns each intent it is started with into one callback.
//
// Extras a sender (PushManager, or a test delivering a push) puts on the intent:
//   "payload"   byte[]  the pushed message -> onReceiveMessageData(ctx, GTTransmitMessage), with
//   "taskid"    String  its task id,
//   "messageid" String  its message id,
//   "appid"     String  (optional) the push app id;
//                       pkgName is this package, clientId the one PushManager handed out.
//   "clientid"  String  (without "payload") the client id -> onReceiveClientId, then onReceiveOnlineState(true)
//   "cmd"       GTCmdMessage (Serializable) a command result -> onReceiveCommandResult
// onCreate reports the process id through onReceiveServicePid.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    public static final String EXTRA_PAYLOAD = "payload";
    public static final String EXTRA_TASK_ID = "taskid";
    public static final String EXTRA_MESSAGE_ID = "messageid";
    public static final String EXTRA_APP_ID = "appid";
    public static final String EXTRA_CLIENT_ID = "clientid";
    public static final String EXTRA_CMD = "cmd";

    @Override
    public void onCreate() {
        super.onCreate();
        onReceiveServicePid(this, Process.myPid());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent.hasExtra(EXTRA_PAYLOAD)) {
            onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra(EXTRA_APP_ID),
                    intent.getStringExtra(EXTRA_TASK_ID), intent.getStringExtra(EXTRA_MESSAGE_ID),
                    intent.getByteArrayExtra(EXTRA_PAYLOAD), getPackageName(), PushManager.getInstance().clientId));
        } else if (intent.hasExtra(EXTRA_CLIENT_ID)) {
            onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
            onReceiveOnlineState(this, true);
        } else if (intent.hasExtra(EXTRA_CMD)) {
            onReceiveCommandResult(this, (GTCmdMessage) intent.getSerializableExtra(EXTRA_CMD));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onReceiveServicePid(Context context, int pid) {
    }

    public void onReceiveClientId(Context context, String clientid) {
    }

    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
    }

    public void onReceiveOnlineState(Context context, boolean online) {
    }

    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }
}
