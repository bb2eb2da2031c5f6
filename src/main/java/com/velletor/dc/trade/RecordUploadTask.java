/*
 * Uploads one bike trade record as a JSON POST and turns the server's "result" code into a
 * ResultModel for the Callback. The HTTP call runs synchronously on the thread that runs the task.
 * Codes 0, 1 and 2 also call service.sendDeleteRecord and report errcode 0, 1 or 2. Other outcomes
 * report a negative errcode and set the bean's tag to "1" or "2", which RecordUploader reads to
 * drop the record or keep it for a retry. The callback fires at most once per task.
 */
package com.velletor.dc.trade;

import com.velletor.dc.beans.BikeRecordBean;
import com.velletor.dc.beans.ResultModel;
import com.velletor.dc.dialog.Logger;
import com.velletor.dc.dialog.RequestBodyUtils;
import com.velletor.dc.http.ApiClient2;
import com.velletor.dc.http.pdata.PBikeTradeRecord;
import com.velletor.dc.service.BluetoothLeService;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class RecordUploadTask implements Runnable {
    private BluetoothLeService service;
    private OkHttpClient client;
    private BikeRecordBean bean;
    private Callback listener;
    private int retries = 0;

    public RecordUploadTask(BluetoothLeService service, OkHttpClient client, BikeRecordBean bean) {
        this.service = service;
        this.client = client;
        this.bean = bean;
    }

    /**
     * The fields are serialised by PBikeTradeRecord.getPStr() and posted as JSON to a fixed
     * endpoint.
     */
    private Request buildRequest(String phone, String bikeTradeId, String timestamp, String orderType,
                                 String mackey, String idx, String cap, String vol, String lat, String lon)
            throws Exception {
        PBikeTradeRecord record = new PBikeTradeRecord(phone, bikeTradeId, timestamp, orderType, mackey, idx, cap, vol, lat, lon);
        RequestBody rb = RequestBody.create(ApiClient2.JSON_TYPE, record.getPStr());
        String url = "https://records.example/api/mapp";
        Request.Builder b = new Request.Builder().url(url);
        b.post(rb);
        return b.build();
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Errcode starts at -1, and errmsg carries the trade type, which refreshState reads later.
        final ResultModel rm = new ResultModel();
        rm.setErrcode(-1);
        if (bean.getTransType() != null) rm.setErrmsg(bean.getTransType());

        // first 8 characters are kept, the rest is decoded from hex
        String traceNo = bean.getBikeTradeNo().substring(0, 8);
        byte[] bs = ByteUtils.parseHexBytes(bean.getBikeTradeNo().substring(8, bean.getBikeTradeNo().length()));
        // For example, "00000001" followed by "4142" gives "00000001AB".
        traceNo += new String(bs);
        try {
            Request request = buildRequest(bean.getPhone(), traceNo, bean.getTimestamp(), bean.getTransType(),
                    bean.getMackey(), bean.getIndex(), bean.getCap(), bean.getVol(), bean.getLat(), bean.getLon());
            Logger.d("BikeRecord", RequestBodyUtils.requestBodyToString(request.body()));
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String load = response.body().string();
                Logger.d("BikeRecord", load);
                JSONObject oj = new JSONObject(load);
                // A missing "result" gives -1, which falls to the last branch: tag "1", errcode
                // -2.
                int opCode = oj.optInt("result", -1);
                if (opCode == 0) {
                    service.sendDeleteRecord(bean.getBikeTradeNo(), bean.getTransType());
                    rm.setData(bean);
                    rm.setErrcode(0);
                } else if (opCode == 1) {
                    service.sendDeleteRecord(bean.getBikeTradeNo(), bean.getTransType());
                    rm.setData(bean);
                    rm.setErrcode(1);
                } else if (opCode == 2) {
                    service.sendDeleteRecord(bean.getBikeTradeNo(), bean.getTransType());
                    bean.setTag("1");
                    rm.setData(bean);
                    rm.setErrcode(2);
                } else if (opCode == -9) {
                    bean.setTag("1");
                    rm.setErrcode(-9);
                    rm.setData(bean);
                } else if (opCode <= -900) {
                    bean.setTag("2");
                    rm.setErrcode(-2);
                    rm.setData(bean);
                } else {
                    bean.setTag("1");
                    rm.setErrcode(-2);
                    rm.setData(bean);
                }
            } else {
                response.close();
                bean.setTag("2");
                rm.setErrcode(-2);
                rm.setData(bean);
            }
        } catch (Exception e) {
            bean.setTag("2");
            rm.setErrcode(-2);
            rm.setData(bean);
        }
        if (listener != null) {
            listener.onResult(rm);
            // Cleared so that running the same task again does not report twice.
            listener = null;
        }
    }

    public interface Callback {
        void onResult(ResultModel result);
    }
}
