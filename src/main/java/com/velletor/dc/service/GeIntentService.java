/*
 * Receives the push SDK's callbacks. The client id is stored in BikeServiceHolder.deviceId and
 * announced with a registdevice broadcast. Pass-through messages are acknowledged, throttled,
 * parsed as JSON and turned into a return broadcast plus a notification. Set-tag and feedback
 * command results are only logged, as are the process id and online-state callbacks. The throttle
 * state lastMessageTime belongs to the service instance, while messageCount is static and numbers
 * one fixed payload string.
 */
package com.velletor.dc.service;

import android.content.Context;
import android.content.Intent;

import com.velletor.dc.dialog.AppUiManager;
import com.velletor.dc.dialog.BikeServiceHolder;
import com.velletor.dc.dialog.Logger;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执
 */
public class GeIntentService extends GTIntentService {

    /**
     * Static, so the count lasts across service instances in the same process; it grows only when
     * the fixed payload string arrives.
     */
    private static int messageCount;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Logger.d(
                "GetuiSdkDemo",
                "onReceiveServicePid -> "
                + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Logger.d("GetuiSdkDemo", "onReceiveClientId -> " + "clientid = "
                + clientid);
        // The id is stored before the broadcast is sent, so receivers of registdevice can already
        // read it from BikeServiceHolder.
        BikeServiceHolder.deviceId = clientid;
        Intent intent = new Intent();
        intent.setAction("com.velletor.dc.action.registdevice");
        context.sendBroadcast(intent);
        Logger.d("sean2", "GET_CLIENTID:" + clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口, 参数交给SDK
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Logger.d("GetuiSdkDemo", "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Logger.d(
                "GetuiSdkDemo",
                "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = "
                + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
                + "\ncid = " + cid);

        // A null payload is only logged; no broadcast or notification follows.
        if (payload == null) {
            Logger.d("GetuiSdkDemo", "receiver payload = null");
        } else {
            // The bytes are decoded with the platform default charset.
            String data = new String(payload);
            Logger.d("GetuiSdkDemo", "receiver payload = " + data);

            // When the payload equals this fixed string, the counter is appended: the first such
            // message gets -0 and the third gets -2. This text is not a JSON object, so it still
            // ends in the JSONException branch.
            if (data.equals("收到一条透传测试消息")) {
                data = data + "-" + messageCount;
                messageCount++;
            }

            // A message is processed only if more than 500 ms have passed since the last processed
            // one. For example, messages at 1000 and 1400 ms keep only the first, while one at
            // 1600 ms is processed. lastMessageTime is set before parsing, so a message that fails
            // to parse still blocks the next 500 ms.
            long currentTime = System.currentTimeMillis();
            long intervalTime = 500;

            if (currentTime - lastMessageTime > intervalTime) {
                lastMessageTime = currentTime;

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String title = jsonObject.optString("title");
                    String type = jsonObject.optString("type");
                    // optString returns "" for a missing key. "extra" is forwarded as a string,
                    // while the url is read from it as a nested object ("" when it is none).
                    String extra = jsonObject.optString("extra");
                    JSONObject extraObject = jsonObject.optJSONObject("extra");
                    String url = extraObject != null ? extraObject.optString("url") : "";

                    // Receivers of the return action get title, type and extra as strings, each
                    // empty when it is missing from the JSON.
                    Intent intent = new Intent();
                    intent.setAction("com.velletor.dc.action.return");
                    intent.putExtra("title", title);
                    intent.putExtra("type", type);
                    intent.putExtra("extra", extra);
                    context.sendBroadcast(intent);

                    // Passes the title, an empty second text and the url; the url is empty when
                    // extra is not a JSON object.
                    AppUiManager.INSTANCE.showNotification(context, title, "", url);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        Logger.d("GetuiSdkDemo", "----------------------------------------------------------------------------------------------");
    }

    /**
     * Starts at 0, so the first message always passes the throttle. Because it is an instance
     * field, the 500 ms window covers only messages handled by the same service instance.
     */
    private long lastMessageTime = 0;

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Logger.d("GetuiSdkDemo", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Logger.d("GetuiSdkDemo", "onReceiveCommandResult -> " + cmdMessage);

        int action = cmdMessage.getAction();

        // Each branch's cast relies on the action value matching the message subtype. Any other
        // action ends after the log above.
        if (action == 10009) {
            handleSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if ((action == 10006)) {
            handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    private void handleSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        // This default text stays for any code not listed; code 20005 sets the same text.
        String text = "\u8bbe\u7f6e\u6807\u7b7e\u5931\u8d25, \u672a\u77e5\u5f02\u5e38";
        // The code arrives as a String and is parsed to an int for the switch, so non-numeric text
        // throws NumberFormatException here.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "\u8bbe\u7f6e\u6807\u7b7e\u6210\u529f";
                break;

            case 20001:
                text = "\u8bbe\u7f6e\u6807\u7b7e\u5931\u8d25, tag\u6570\u91cf\u8fc7\u5927, \u6700\u5927\u4e0d\u80fd\u8d85\u8fc7200\u4e2a";
                break;

            case 20002:
                text = "\u8bbe\u7f6e\u6807\u7b7e\u5931\u8d25, \u9891\u7387\u8fc7\u5feb, \u4e24\u6b21\u95f4\u9694\u5e94\u5927\u4e8e1s\u4e14\u4e00\u5929\u53ea\u80fd\u6210\u529f\u8c03\u7528\u4e00\u6b21";
                break;

            case 20003:
                text = "\u8bbe\u7f6e\u6807\u7b7e\u5931\u8d25, \u6807\u7b7e\u91cd\u590d";
                break;

            case 20004:
                text = "\u8bbe\u7f6e\u6807\u7b7e\u5931\u8d25, \u670d\u52a1\u672a\u521d\u59cb\u5316\u6210\u529f";
                break;

            case 20005:
                text = "\u8bbe\u7f6e\u6807\u7b7e\u5931\u8d25, \u672a\u77e5\u5f02\u5e38";
                break;

            case 20006:
                text = "\u8bbe\u7f6e\u6807\u7b7e\u5931\u8d25, tag \u4e3a\u7a7a";
                break;

            case 20008:
                text = "\u8fd8\u672a\u767b\u9646\u6210\u529f";
                break;

            case 20009:
                text = "\u8be5\u5e94\u7528\u5df2\u7ecf\u5728\u9ed1\u540d\u5355\u4e2d,\u8bf7\u8054\u7cfb\u552e\u540e\u652f\u6301!";
                break;

            case 20010:
                text = "\u5df2\u5b58 tag \u8d85\u8fc7\u9650\u5236";
                break;

            default:
                break;
        }

        // The text is only logged and is not shown to the user.
        Logger.d("GetuiSdkDemo", "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Logs every field of the feedback receipt and does nothing else with it.
     */
    private void handleFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Logger.d("GetuiSdkDemo", "onReceiveCommandResult -> " + "appid = " + appid +
                "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result +
                "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }
}
