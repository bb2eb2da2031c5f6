/*
 * Sends the app's server calls as JSON POSTs and delivers each parsed reply to one listener on the
 * handler's thread. Each public request method builds a payload object, wraps its string as a
 * UTF-8 JSON body, points it at the shared endpoint (or the pay endpoint for alipay) and queues a
 * matching HttpTask subclass on a cached thread pool. Each task's onResponse turns the reply into
 * ErrorData, RetData or a typed result and stamps it with the caller's viewId. The ErrorData and
 * RetData paths also get a fixed reqCode. The result then goes to postResult, which wraps it in a
 * Message for MainThreadHandler; that handler passes it to the listener set through setListener,
 * so setListener must run before the first reply is handled.
 */
package com.velletor.dc.http;

import android.os.Handler;
import android.os.Message;

import com.velletor.dc.dialog.LocationHolder;
import com.velletor.dc.http.pdata.PAlipay;
import com.velletor.dc.http.pdata.PBindIC;
import com.velletor.dc.http.pdata.PDataEmpty;
import com.velletor.dc.http.pdata.PGetAroundStationInfo;
import com.velletor.dc.http.pdata.PGetBike;
import com.velletor.dc.http.pdata.PGetCaptcha;
import com.velletor.dc.http.pdata.PGetRecord;
import com.velletor.dc.http.pdata.PGetStationInfo;
import com.velletor.dc.http.pdata.PIdentityCheck;
import com.velletor.dc.http.pdata.PRent;
import com.velletor.dc.http.pdata.PRentCaptcha;
import com.velletor.dc.http.pdata.PRentRequest;
import com.velletor.dc.http.pdata.PSendFeedback;
import com.velletor.dc.http.pdata.PUpdateToken;
import com.velletor.dc.http.pdata.PUserLogin;
import com.velletor.dc.http.pdata.PUserRegister;
import com.velletor.dc.http.pdata.PWithdrawals;
import com.velletor.dc.http.rdata.ErrorData;
import com.velletor.dc.http.rdata.RAlipay;
import com.velletor.dc.http.rdata.RBikeList;
import com.velletor.dc.http.rdata.RGetAroundStationInfo;
import com.velletor.dc.http.rdata.RGetBalance;
import com.velletor.dc.http.rdata.RGetForegift;
import com.velletor.dc.http.rdata.RGetICBinding;
import com.velletor.dc.http.rdata.RGetStationInfo;
import com.velletor.dc.http.rdata.RGetUserTradeStatus;
import com.velletor.dc.http.rdata.RGetVirtualStatus;
import com.velletor.dc.http.rdata.RHasIDCheck;
import com.velletor.dc.http.rdata.RPackage;
import com.velletor.dc.http.rdata.RRent;
import com.velletor.dc.http.rdata.RRentCaptcha;
import com.velletor.dc.http.rdata.RRentRequest;
import com.velletor.dc.http.rdata.RUserRegister;
import com.velletor.dc.http.rdata.RecordBeanList;
import com.velletor.dc.http.rdata.RetData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ApiClient2 {

    /**
     * Content type for every request body. Its charset makes RequestBody.create encode each
     * payload string as UTF-8.
     */
    public final static MediaType JSON_TYPE =
            MediaType.parse("application/json; charset=utf-8");

    /**
     * Shared by every task; each HttpTask subclass receives it through its super constructor call
     * together with its own Request.
     */
    private OkHttpClient httpClient;
    private Gson gson;
    /**
     * Cached pool: each call runs on an idle pooled thread or a newly created one, so several
     * requests can be in flight at once and their replies can reach the listener in any order, not
     * the order of the calls.
     */
    private ExecutorService executor;
    /**
     * Strong reference kept next to the handler's weak one. As long as this client is reachable,
     * the listener cannot be collected, so the handler's weak reference does not clear on its own.
     */
    private ResponseListener listener;
    /**
     * Created with Handler's no-argument constructor, so it binds to the Looper of the thread that
     * constructs this client; that thread must have a Looper, and every result is handled on it.
     */
    private MainThreadHandler handler;

    /**
     * No listener is set here; a reply handled before setListener is called reaches handleMessage
     * with a null weak-reference field.
     */
    public ApiClient2(OkHttpClient httpClient, Gson gson) {
        executor = Executors.newCachedThreadPool();
        this.httpClient = httpClient;
        this.gson = gson;
        handler = new MainThreadHandler();
    }

    /**
     * Every call except alipay goes through here. All operations share one URL and one method,
     * POST, and are told apart only by the operation named inside their payload.
     */
    private Request buildRequest(RequestBody p) {
        Request.Builder builder =
                new Request.Builder().url("https://bikeshare.example/bikeshare/ab_mapp");
        builder.post(p);
        return builder.build();
    }

    /**
     * Runs on pool threads. obtainMessage takes a Message bound to this handler and sendMessage
     * queues it, so handleMessage later runs on the handler's thread with the result as msg.obj.
     * No what or arg field is set, so receivers tell results apart by class, reqCode and viewId.
     */
    private void postResult(Object o) {
        Message msg = handler.obtainMessage();
        msg.obj = o;
        handler.sendMessage(msg);
    }

    /**
     * Same construction as buildRequest but aimed at the pay endpoint. Only alipay uses it.
     */
    private Request buildPayRequest(RequestBody p) {
        Request.Builder builder =
                new Request.Builder().url("https://bikeshare.example/bikeshare/ab_pay/payController");
        builder.post(p);
        return builder.build();
    }

    /**
     * Sends a payload-free UserLogout call; the reply comes back as RetData or ErrorData with
     * reqCode 104. An exception while building the body reaches the caller and nothing is queued,
     * because execute is always the last step, as in every request method here.
     */
    public void logout(int viewId) throws Exception {
        PDataEmpty pStr = new PDataEmpty("UserLogout");
        RequestBody body = RequestBody.create(JSON_TYPE, pStr.getPStr());
        Request request = buildRequest(body);
        LogoutHandler task = new LogoutHandler(viewId, request);
        executor.execute(task);
    }

    /**
     * The record count, page and id are handed to PGetRecord exactly as given. The reply is
     * RecordBeanList on success, otherwise RetData with reqCode 204.
     */
    public void getRecord(int viewId, Integer recordNum, Integer pageNum, Integer id) throws Exception {
        // viewId is never part of the payload; it only rides along on the task and is echoed back
        // on whatever result the task posts.
        PGetRecord pStr = new PGetRecord(recordNum, pageNum, id);
        RequestBody body = RequestBody.create(JSON_TYPE, pStr.getPStr());
        Request request = buildRequest(body);
        RecordHandler task = new RecordHandler(viewId, request);
        executor.execute(task);
    }

    /**
     * Asks for a captcha for the given phone number. The reply is RetData or ErrorData with
     * reqCode 101, never a typed object.
     */
    public void getCaptcha(int viewId, String mobilephone) throws Exception {
        PGetCaptcha pStr = new PGetCaptcha(mobilephone);
        RequestBody body = RequestBody.create(JSON_TYPE, pStr.getPStr());
        Request request = buildRequest(body);
        CaptchaHandler task = new CaptchaHandler(viewId, request);
        executor.execute(task);
    }

    /**
     * The login payload is stored in LocationHolder.sessionData before the request is queued, so
     * it is kept even if the login then fails. The reply arrives as RetData with reqCode 103.
     */
    public void login(int viewId, String phone, String deviceId) throws Exception {
        PUserLogin p = new PUserLogin(phone, deviceId);
        LocationHolder.sessionData = p.getPStr();
        RequestBody body = RequestBody.create(JSON_TYPE, p.getPStr());
        Request request = buildRequest(body);
        LoginHandler task = new LoginHandler(viewId, request);
        executor.execute(task);
    }

    /**
     * mac, keySource and timestamp are sent unchanged; timestamp is an int here, while getBike
     * takes a long. The reply is RRent on a result of zero or more, otherwise RetData or ErrorData
     * with reqCode 202.
     */
    public void rent(int viewId, String mac, String keySource, int timestamp) throws Exception {
        PRent pStr = new PRent(mac, keySource, timestamp);
        RequestBody body = RequestBody.create(JSON_TYPE, pStr.getPStr());
        Request request = buildRequest(body);
        RentHandler task = new RentHandler(viewId, request);
        executor.execute(task);
    }

    /**
     * timestamp is passed through unchanged. The reply is RBikeList on success, otherwise
     * RetData with reqCode 201.
     */
    public void getBike(int viewId, String longitude, String latitude, long timestamp) throws Exception {
        PGetBike pStr = new PGetBike(longitude, latitude, timestamp);
        RequestBody body = RequestBody.create(JSON_TYPE, pStr.getPStr());
        Request request = buildRequest(body);
        BikeListHandler task = new BikeListHandler(viewId, request);
        executor.execute(task);
    }

    /**
     * Sends the register payload, but stores in LocationHolder.sessionData a login payload built
     * from the same phone number and device id, the same field login fills. The captcha is not
     * part of the stored payload. It is stored before the request is queued, whatever the outcome.
     * The reply is RUserRegister on success, otherwise RetData with reqCode 102.
     */
    public void register(int viewId, String phone, String deviceId, String captcha) throws Exception {
        PUserRegister p = new PUserRegister(phone, deviceId, captcha);
        PUserLogin pl = new PUserLogin(phone, deviceId);
        LocationHolder.sessionData = pl.getPStr();
        RequestBody body = RequestBody.create(JSON_TYPE, p.getPStr());
        Request request = buildRequest(body);
        RegisterHandler task = new RegisterHandler(viewId, request);
        executor.execute(task);
    }

    /**
     * Sends station code, lock id, captcha and trade id in one body. The reply is RRentCaptcha on
     * a result of zero or more, otherwise RetData or ErrorData with reqCode 406.
     */
    public void rentCaptcha(int viewId, String stationCode,String lockId,String captcha,String tradeId) throws Exception {
        PRentCaptcha rentCaptcha = new PRentCaptcha(stationCode, lockId, captcha,tradeId);
        RequestBody body = RequestBody.create(JSON_TYPE, rentCaptcha.getPStr());
        Request request = buildRequest(body);
        RentCaptchaHandler task = new RentCaptchaHandler(viewId, request);
        executor.execute(task);
    }

    /**
     * Reply handler for logout, and the shape shared by the untyped handlers: a non-error reply is
     * read as plain RetData and tagged 104. There is no result check and no catch, so a
     * JsonSyntaxException from Gson leaves onResponse.
     */
    private class LogoutHandler extends HttpTask {
        final int viewId;

        LogoutHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            // errorPrefix and parseError come from HttpTask. A reply starting with that prefix
            // becomes ErrorData and is never parsed as JSON here.
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(104);
                r.setViewId(viewId);
                postResult(r);
            } else {
                // Every reply not starting with errorPrefix lands here and is posted as it is,
                // with no check of its contents, so the listener has to inspect the RetData
                // itself.
                RetData r = gson.fromJson(resultStr, RetData.class);
                r.setReqCode(104);
                r.setViewId(viewId);
                postResult(r);
            }

        }
    }

    /**
     * Reply handler for getCaptcha, with the same shape as LogoutHandler and reqCode 101 on both
     * paths.
     */
    private class CaptchaHandler extends HttpTask {
        final int viewId;

        CaptchaHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(101);
                r.setViewId(viewId);
                postResult(r);
            } else {
                RetData r = gson.fromJson(resultStr, RetData.class);
                r.setReqCode(101);
                r.setViewId(viewId);
                postResult(r);
            }
        }
    }

    /**
     * Reply handler for login with reqCode 103. A failed login still arrives as RetData or
     * ErrorData and leaves the sessionData that login stored before queuing untouched.
     */
    private class LoginHandler extends HttpTask {
        final int viewId;

        LoginHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(103);
                r.setViewId(viewId);
                postResult(r);
            } else {
                RetData r = gson.fromJson(resultStr, RetData.class);
                r.setReqCode(103);
                r.setViewId(viewId);
                postResult(r);
            }
        }
    }

    /**
     * Reply handler for register and the pattern shared by the typed handlers. A non-error reply
     * is read as RUserRegister first; a negative result or a JSON mismatch falls back to RetData
     * tagged 102.
     */
    private class RegisterHandler extends HttpTask {
        final int viewId;

        RegisterHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(102);
                r.setViewId(viewId);
                postResult(r);
            } else {
                try {
                    RUserRegister r = gson.fromJson(resultStr, RUserRegister.class);
                    // Zero counts as success and only a negative result is a failure. For example,
                    // a reply with result -1 is read a second time as RetData and posted with
                    // reqCode 102, while result 0 posts the RUserRegister.
                    if (r.getResult() < 0) {
                        RetData r2 = gson.fromJson(resultStr, RetData.class);
                        r2.setReqCode(102);
                        r2.setViewId(viewId);
                        postResult(r2);
                    } else {
                        // The success object gets only its viewId and no reqCode here, so
                        // receivers identify it by its class.
                        r.setViewId(viewId);
                        postResult(r);
                    }
                } catch (JsonSyntaxException e) {
                    // Reached when the reply does not fit RUserRegister. The same string is parsed
                    // again as RetData; if that parse throws as well, the exception is not caught
                    // in this handler.
                    RetData r2 = gson.fromJson(resultStr, RetData.class);
                    r2.setReqCode(102);
                    r2.setViewId(viewId);
                    postResult(r2);
                }
            }
        }
    }

    /**
     * Reply handler for getBike, with the same pattern as RegisterHandler. A reply with result 0
     * posts the RBikeList; one with result -2 posts RetData with reqCode 201, as does a reply that
     * fails to parse as RBikeList.
     */
    private class BikeListHandler extends HttpTask {
        final int viewId;

        BikeListHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(201);
                r.setViewId(viewId);
                postResult(r);
            } else {
                try {
                    RBikeList r = gson.fromJson(resultStr, RBikeList.class);
                    if (r.getResult() < 0) {
                        RetData r2 = gson.fromJson(resultStr, RetData.class);
                        r2.setReqCode(201);
                        r2.setViewId(viewId);
                        postResult(r2);
                    } else {
                        r.setViewId(viewId);
                        postResult(r);
                    }
                } catch (JsonSyntaxException e) {
                    RetData r2 = gson.fromJson(resultStr, RetData.class);
                    r2.setReqCode(201);
                    r2.setViewId(viewId);
                    postResult(r2);
                }
            }
        }
    }

    /**
     * Reply handler for rent. It posts RRent on a non-negative result, otherwise RetData or
     * ErrorData with reqCode 202.
     */
    private class RentHandler extends HttpTask {
        final int viewId;

        RentHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(202);
                r.setViewId(viewId);
                postResult(r);
            } else {
                try {
                    RRent r = gson.fromJson(resultStr, RRent.class);
                    if (r.getResult() < 0) {
                        RetData r2 = gson.fromJson(resultStr, RetData.class);
                        r2.setReqCode(202);
                        r2.setViewId(viewId);
                        postResult(r2);
                    } else {
                        r.setViewId(viewId);
                        postResult(r);
                    }
                } catch (JsonSyntaxException e) {
                    RetData r2 = gson.fromJson(resultStr, RetData.class);
                    r2.setReqCode(202);
                    r2.setViewId(viewId);
                    postResult(r2);
                }
            }
        }
    }

    /**
     * Reply handler for getRecord. The RecordBeanList parse sits inside the try, so a reply of
     * another shape falls back to RetData tagged 204 instead of failing.
     */
    private class RecordHandler extends HttpTask {
        final int viewId;

        RecordHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(204);
                r.setViewId(viewId);
                postResult(r);
            } else {
                try {
                    RecordBeanList r = gson.fromJson(resultStr, RecordBeanList.class);
                    if (r.getResult() < 0) {
                        RetData r2 = gson.fromJson(resultStr, RetData.class);
                        r2.setReqCode(204);
                        r2.setViewId(viewId);
                        postResult(r2);
                    } else {
                        r.setViewId(viewId);
                        postResult(r);
                    }
                } catch (JsonSyntaxException e) {
                    RetData r2 = gson.fromJson(resultStr, RetData.class);
                    r2.setReqCode(204);
                    r2.setViewId(viewId);
                    postResult(r2);
                }
            }
        }
    }

    /**
     * Reply handler for rentCaptcha. It posts RRentCaptcha on a non-negative result and tags the
     * RetData and ErrorData paths with 406.
     */
    private class RentCaptchaHandler extends HttpTask {
        final int viewId;

        RentCaptchaHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(406);
                r.setViewId(viewId);
                postResult(r);
            } else {
                try {
                    RRentCaptcha r = gson.fromJson(resultStr, RRentCaptcha.class);
                    if (r.getResult() < 0) {
                        RetData r2 = gson.fromJson(resultStr, RetData.class);
                        r2.setReqCode(406);
                        r2.setViewId(viewId);
                        postResult(r2);
                    } else {
                        r.setViewId(viewId);
                        postResult(r);
                    }
                } catch (JsonSyntaxException e) {
                    RetData r2 = gson.fromJson(resultStr, RetData.class);
                    r2.setReqCode(406);
                    r2.setViewId(viewId);
                    postResult(r2);
                }
            }
        }
    }

    /**
     * Reply handler for rentRequest. It posts RRentRequest on a non-negative result, otherwise
     * RetData or ErrorData with reqCode 405.
     */
    private class RentRequestHandler extends HttpTask {
        final int viewId;

        RentRequestHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(405);
                r.setViewId(viewId);
                postResult(r);
            } else {
                try {
                    RRentRequest r = gson.fromJson(resultStr, RRentRequest.class);
                    if (r.getResult() < 0) {
                        RetData r2 = gson.fromJson(resultStr, RetData.class);
                        r2.setReqCode(405);
                        r2.setViewId(viewId);
                        postResult(r2);
                    } else {
                        r.setViewId(viewId);
                        postResult(r);
                    }
                } catch (JsonSyntaxException e) {
                    RetData r2 = gson.fromJson(resultStr, RetData.class);
                    r2.setReqCode(405);
                    r2.setViewId(viewId);
                    postResult(r2);
                }
            }
        }
    }

    /**
     * Updates both references. Messages already queued but not yet handled go to the new listener,
     * because handleMessage reads the weak reference only when each message is handled. Passing
     * null makes handleMessage drop results, since the weak reference then returns null.
     */
    public void setListener(ResponseListener l) {
        listener = l;
        handler.setListener(l);
    }

    /**
     * Reply handler for getUserTradeStatus. It posts RGetUserTradeStatus on a non-negative result,
     * otherwise RetData or ErrorData with reqCode 205.
     */
    private class TradeStatusHandler extends HttpTask {
        final int viewId;

        TradeStatusHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(205);
                r.setViewId(viewId);
                postResult(r);
            } else {
                try {
                    RGetUserTradeStatus r = gson.fromJson(resultStr, RGetUserTradeStatus.class);
                    if (r.getResult() < 0) {
                        RetData r2 = gson.fromJson(resultStr, RetData.class);
                        r2.setReqCode(205);
                        r2.setViewId(viewId);
                        postResult(r2);
                    } else {
                        r.setViewId(viewId);
                        postResult(r);
                    }
                } catch (JsonSyntaxException e) {
                    RetData r2 = gson.fromJson(resultStr, RetData.class);
                    r2.setReqCode(205);
                    r2.setViewId(viewId);
                    postResult(r2);
                }
            }
        }
    }

    /**
     * Payload-free call named GetUserTradeStatus; its reply goes through TradeStatusHandler.
     */
    public void getUserTradeStatus(int viewId) throws Exception {
        PDataEmpty pStr = new PDataEmpty("GetUserTradeStatus");
        RequestBody body = RequestBody.create(JSON_TYPE, pStr.getPStr());
        Request request = buildRequest(body);
        TradeStatusHandler task = new TradeStatusHandler(viewId, request);
        executor.execute(task);
    }

    /**
     * Reply handler for updateToken, with the same untyped shape as LogoutHandler and reqCode 106.
     */
    private class UpdateTokenHandler extends HttpTask {
        final int viewId;

        UpdateTokenHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(106);
                r.setViewId(viewId);
                postResult(r);
            } else {
                RetData r = gson.fromJson(resultStr, RetData.class);
                r.setReqCode(106);
                r.setViewId(viewId);
                postResult(r);
            }
        }
    }

    /**
     * Reply handler for withdraw, untyped like LogoutHandler, with reqCode 310 on both paths.
     */
    private class WithdrawalsHandler extends HttpTask {
        final int viewId;

        WithdrawalsHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(310);
                r.setViewId(viewId);
                postResult(r);
            } else {
                RetData r = gson.fromJson(resultStr, RetData.class);
                r.setReqCode(310);
                r.setViewId(viewId);
                postResult(r);
            }
        }
    }

    /**
     * Reply handler for sendFeedback, untyped like LogoutHandler, with reqCode 107 on both paths.
     */
    private class FeedbackHandler extends HttpTask {
        final int viewId;

        FeedbackHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(107);
                r.setViewId(viewId);
                postResult(r);
            } else {
                RetData r = gson.fromJson(resultStr, RetData.class);
                r.setReqCode(107);
                r.setViewId(viewId);
                postResult(r);
            }
        }
    }

    /**
     * Reply handler for alipay. The reply comes from the pay endpoint but is parsed like the other
     * typed replies: RAlipay on a non-negative result, otherwise RetData or ErrorData with reqCode
     * 304.
     */
    private class AlipayHandler extends HttpTask {
        final int viewId;

        AlipayHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(304);
                r.setViewId(viewId);
                postResult(r);
            } else {
                try {
                    RAlipay r = gson.fromJson(resultStr, RAlipay.class);
                    if (r.getResult() < 0) {
                        RetData r2 = gson.fromJson(resultStr, RetData.class);
                        r2.setReqCode(304);
                        r2.setViewId(viewId);
                        postResult(r2);
                    } else {
                        r.setViewId(viewId);
                        postResult(r);
                    }
                } catch (JsonSyntaxException e) {
                    RetData r2 = gson.fromJson(resultStr, RetData.class);
                    r2.setReqCode(304);
                    r2.setViewId(viewId);
                    postResult(r2);
                }

            }
        }
    }

    /**
     * Reply handler for identityCheck, untyped like LogoutHandler, with reqCode 301.
     */
    private class IdentityCheckHandler extends HttpTask {
        final int viewId;

        IdentityCheckHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(301);
                r.setViewId(viewId);
                postResult(r);
            } else {
                RetData r = gson.fromJson(resultStr, RetData.class);
                r.setReqCode(301);
                r.setViewId(viewId);
                postResult(r);
            }
        }
    }

    /**
     * Reply handler for bindIC, untyped like LogoutHandler, with reqCode 302.
     */
    private class BindICHandler extends HttpTask {
        final int viewId;

        BindICHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(302);
                r.setViewId(viewId);
                postResult(r);
            } else {
                RetData r = gson.fromJson(resultStr, RetData.class);
                r.setReqCode(302);
                r.setViewId(viewId);
                postResult(r);
            }
        }
    }

    /**
     * Reply handler for hasIdCheck. It posts RHasIDCheck on a non-negative result, otherwise
     * RetData or ErrorData with reqCode 305.
     */
    private class HasIdCheckHandler extends HttpTask {
        final int viewId;

        HasIdCheckHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(305);
                r.setViewId(viewId);
                postResult(r);
            } else {
                try {
                    RHasIDCheck r = gson.fromJson(resultStr, RHasIDCheck.class);
                    if (r.getResult() < 0) {
                        RetData r2 = gson.fromJson(resultStr, RetData.class);
                        r2.setReqCode(305);
                        r2.setViewId(viewId);
                        postResult(r2);
                    } else {
                        r.setViewId(viewId);
                        postResult(r);
                    }
                } catch (JsonSyntaxException e) {
                    RetData r2 = gson.fromJson(resultStr, RetData.class);
                    r2.setReqCode(305);
                    r2.setViewId(viewId);
                    postResult(r2);
                }
            }
        }
    }

    /**
     * name, idType and idNum go into one PIdentityCheck body. The reply is RetData or ErrorData
     * with reqCode 301; this call has no typed success object.
     */
    public void identityCheck(int viewId, String name, String idType, String idNum) throws Exception {
        PIdentityCheck pStr = new PIdentityCheck(name, idType, idNum);
        RequestBody body = RequestBody.create(JSON_TYPE, pStr.getPStr());
        Request request = buildRequest(body);
        IdentityCheckHandler task = new IdentityCheckHandler(viewId, request);
        executor.execute(task);
    }

    /**
     * Payload-free HasIDCheck call. The result is RHasIDCheck on success, otherwise RetData or
     * ErrorData tagged 305.
     */
    public void hasIdCheck(int viewId) throws Exception {
        PDataEmpty pStr = new PDataEmpty("HasIDCheck");
        RequestBody body = RequestBody.create(JSON_TYPE, pStr.getPStr());
        Request request = buildRequest(body);
        HasIdCheckHandler task = new HasIdCheckHandler(viewId, request);
        executor.execute(task);
    }

    /**
     * Reply handler for getStationInfo. It posts RGetStationInfo on a non-negative result,
     * otherwise RetData or ErrorData with reqCode 404.
     */
    private class StationInfoHandler extends HttpTask {
        final int viewId;

        StationInfoHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(404);
                r.setViewId(viewId);
                postResult(r);
            } else {
                try {
                    RGetStationInfo r = gson.fromJson(resultStr, RGetStationInfo.class);
                    if (r.getResult() < 0) {
                        RetData r2 = gson.fromJson(resultStr, RetData.class);
                        r2.setReqCode(404);
                        r2.setViewId(viewId);
                        postResult(r2);
                    } else {
                        r.setViewId(viewId);
                        postResult(r);
                    }
                } catch (JsonSyntaxException e) {
                    RetData r2 = gson.fromJson(resultStr, RetData.class);
                    r2.setReqCode(404);
                    r2.setViewId(viewId);
                    postResult(r2);
                }
            }
        }
    }

    /**
     * stationNum is passed as a string without conversion; the reply goes through
     * StationInfoHandler.
     */
    public void getStationInfo(int viewId, String stationNum) throws Exception {
        PGetStationInfo pStr = new PGetStationInfo(stationNum);
        RequestBody body = RequestBody.create(JSON_TYPE, pStr.getPStr());
        Request request = buildRequest(body);
        StationInfoHandler task = new StationInfoHandler(viewId, request);
        executor.execute(task);
    }

    /**
     * pushId and terminalInfo go into one body. The reply arrives as RetData with reqCode 106.
     */
    public void updateToken(int viewId, String pushId, String terminalInfo) throws Exception {
        PUpdateToken pStr = new PUpdateToken(pushId,terminalInfo);
        RequestBody body = RequestBody.create(JSON_TYPE, pStr.getPStr());
        Request request = buildRequest(body);
        UpdateTokenHandler task = new UpdateTokenHandler(viewId, request);
        executor.execute(task);
    }

    /**
     * realName, icNum and idNum are sent together in one PBindIC body. The reply is RetData or
     * ErrorData with reqCode 302.
     */
    public void bindIC(int viewId, String realName, String icNum, String idNum) throws Exception {
        PBindIC pStr = new PBindIC(realName, icNum, idNum);
        RequestBody body = RequestBody.create(JSON_TYPE, pStr.getPStr());
        Request request = buildRequest(body);
        BindICHandler task = new BindICHandler(viewId, request);
        executor.execute(task);
    }

    /**
     * The only call sent to the pay endpoint instead of the shared one. amount is sent as the given
     * string without conversion. The reply is handled by AlipayHandler with reqCode 304.
     */
    public void alipay(int viewId, String amount, String rechargeType) throws Exception {
        PAlipay pStr = new PAlipay(amount, rechargeType);
        RequestBody body = RequestBody.create(JSON_TYPE, pStr.getPStr());
        Request request = buildPayRequest(body);
        AlipayHandler task = new AlipayHandler(viewId, request);
        executor.execute(task);
    }

    /**
     * amount is sent as the given string. Unlike alipay, this goes to the shared endpoint; the
     * reply is RetData or ErrorData with reqCode 310.
     */
    public void withdraw(int viewId, String amount) throws Exception {
        PWithdrawals pStr = new PWithdrawals(amount);
        RequestBody body = RequestBody.create(JSON_TYPE, pStr.getPStr());
        Request request = buildRequest(body);
        WithdrawalsHandler task = new WithdrawalsHandler(viewId, request);
        executor.execute(task);
    }

    /**
     * type, bikeNo and content are sent together in one body. The reply is RetData or ErrorData
     * with reqCode 107.
     */
    public void sendFeedback(int viewId, String type, String bikeNo, String content) throws Exception {
        PSendFeedback pStr = new PSendFeedback(type, bikeNo, content);
        RequestBody body = RequestBody.create(JSON_TYPE, pStr.getPStr());
        Request request = buildRequest(body);
        FeedbackHandler task = new FeedbackHandler(viewId, request);
        executor.execute(task);
    }

    /**
     * Reply handler for getAroundStationInfo. It posts RGetAroundStationInfo on a non-negative
     * result, otherwise RetData or ErrorData with reqCode 403.
     */
    private class AroundStationHandler extends HttpTask {
        final int viewId;

        AroundStationHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(403);
                r.setViewId(viewId);
                postResult(r);
            } else {
                try {
                    RGetAroundStationInfo r = gson.fromJson(resultStr, RGetAroundStationInfo.class);
                    if (r.getResult() < 0) {
                        RetData r2 = gson.fromJson(resultStr, RetData.class);
                        r2.setReqCode(403);
                        r2.setViewId(viewId);
                        postResult(r2);
                    } else {
                        r.setViewId(viewId);
                        postResult(r);
                    }
                } catch (JsonSyntaxException e) {
                    RetData r2 = gson.fromJson(resultStr, RetData.class);
                    r2.setReqCode(403);
                    r2.setViewId(viewId);
                    postResult(r2);
                }
            }
        }
    }

    /**
     * The reply is handled by AroundStationHandler with reqCode 403.
     */
    public void getAroundStationInfo(int viewId, String longitude, String latitude) throws Exception {
        // longitude and latitude are strings and pass through unchanged, as in getBike, but no
        // timestamp is sent.
        PGetAroundStationInfo pStr = new PGetAroundStationInfo(longitude, latitude);
        RequestBody body = RequestBody.create(JSON_TYPE, pStr.getPStr());
        Request request = buildRequest(body);
        AroundStationHandler task = new AroundStationHandler(viewId, request);
        executor.execute(task);
    }

    /**
     * Reply handler for getForegift. It posts RGetForegift on a non-negative result, otherwise
     * RetData or ErrorData with reqCode 306.
     */
    private class ForegiftHandler extends HttpTask {
        final int viewId;

        ForegiftHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(306);
                r.setViewId(viewId);
                postResult(r);
            } else {
                try {
                    RGetForegift r = gson.fromJson(resultStr, RGetForegift.class);
                    if (r.getResult() < 0) {
                        RetData r2 = gson.fromJson(resultStr, RetData.class);
                        r2.setReqCode(306);
                        r2.setViewId(viewId);
                        postResult(r2);
                    } else {
                        r.setViewId(viewId);
                        postResult(r);
                    }
                } catch (JsonSyntaxException e) {
                    RetData r2 = gson.fromJson(resultStr, RetData.class);
                    r2.setReqCode(306);
                    r2.setViewId(viewId);
                    postResult(r2);
                }
            }
        }
    }

    /**
     * Payload-free GetForegift call; the reply goes through ForegiftHandler.
     */
    public void getForegift(int viewId) throws Exception {
        PDataEmpty pStr = new PDataEmpty("GetForegift");
        RequestBody body = RequestBody.create(JSON_TYPE, pStr.getPStr());
        Request request = buildRequest(body);
        ForegiftHandler task = new ForegiftHandler(viewId, request);
        executor.execute(task);
    }

    /**
     * Reply handler for getBalance. It posts RGetBalance on a non-negative result, otherwise
     * RetData or ErrorData with reqCode 307.
     */
    private class BalanceHandler extends HttpTask {
        final int viewId;

        BalanceHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(307);
                r.setViewId(viewId);
                postResult(r);
            } else {
                try {
                    RGetBalance r = gson.fromJson(resultStr, RGetBalance.class);
                    if (r.getResult() < 0) {
                        RetData r2 = gson.fromJson(resultStr, RetData.class);
                        r2.setReqCode(307);
                        r2.setViewId(viewId);
                        postResult(r2);
                    } else {
                        r.setViewId(viewId);
                        postResult(r);
                    }
                } catch (JsonSyntaxException e) {
                    RetData r2 = gson.fromJson(resultStr, RetData.class);
                    r2.setReqCode(307);
                    r2.setViewId(viewId);
                    postResult(r2);
                }
            }
        }
    }

    /**
     * Payload-free GetBalance call; the reply goes through BalanceHandler.
     */
    public void getBalance(int viewId) throws Exception {
        PDataEmpty pStr = new PDataEmpty("GetBalance");
        RequestBody body = RequestBody.create(JSON_TYPE, pStr.getPStr());
        Request request = buildRequest(body);
        BalanceHandler task = new BalanceHandler(viewId, request);
        executor.execute(task);
    }

    /**
     * Sends station code and lock id only; rentCaptcha takes the same two values plus captcha and
     * trade id. The reply is RRentRequest or reqCode 405.
     */
    public void rentRequest(int viewId, String stationCode, String lockId) throws Exception {
        PRentRequest rentRequestData = new PRentRequest(stationCode, lockId);
        RequestBody body = RequestBody.create(JSON_TYPE, rentRequestData.getPStr());
        Request request = buildRequest(body);
        RentRequestHandler task = new RentRequestHandler(viewId, request);
        executor.execute(task);
    }

    /**
     * Reply handler for getICBinding. It posts RGetICBinding on a non-negative result, otherwise
     * RetData or ErrorData with reqCode 309.
     */
    private class ICBindingHandler extends HttpTask {
        final int viewId;

        ICBindingHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(309);
                r.setViewId(viewId);
                postResult(r);
            } else {
                try {
                    RGetICBinding r = gson.fromJson(resultStr, RGetICBinding.class);
                    if (r.getResult() < 0) {
                        RetData r2 = gson.fromJson(resultStr, RetData.class);
                        r2.setReqCode(309);
                        r2.setViewId(viewId);
                        postResult(r2);
                    } else {
                        r.setViewId(viewId);
                        postResult(r);
                    }
                } catch (JsonSyntaxException e) {
                    RetData r2 = gson.fromJson(resultStr, RetData.class);
                    r2.setReqCode(309);
                    r2.setViewId(viewId);
                    postResult(r2);
                }
            }
        }
    }

    /**
     * Payload-free GetICBinding call; the reply goes through ICBindingHandler.
     */
    public void getICBinding(int viewId) throws Exception {
        PDataEmpty pStr = new PDataEmpty("GetICBinding");
        RequestBody body = RequestBody.create(JSON_TYPE, pStr.getPStr());
        Request request = buildRequest(body);
        ICBindingHandler task = new ICBindingHandler(viewId, request);
        executor.execute(task);
    }

    /**
     * Reply handler for getPackage. It posts RPackage on a non-negative result, otherwise RetData
     * or ErrorData with reqCode 308.
     */
    private class PackageHandler extends HttpTask {
        final int viewId;

        PackageHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(308);
                r.setViewId(viewId);
                postResult(r);
            } else {
                try {
                    RPackage r = gson.fromJson(resultStr, RPackage.class);
                    if (r.getResult() < 0) {
                        RetData r2 = gson.fromJson(resultStr, RetData.class);
                        r2.setReqCode(308);
                        r2.setViewId(viewId);
                        postResult(r2);
                    } else {
                        r.setViewId(viewId);
                        postResult(r);
                    }
                } catch (JsonSyntaxException e) {
                    RetData r2 = gson.fromJson(resultStr, RetData.class);
                    r2.setReqCode(308);
                    r2.setViewId(viewId);
                    postResult(r2);
                }
            }
        }
    }

    /**
     * Payload-free GetPackage call; the reply goes through PackageHandler.
     */
    public void getPackage(int viewId) throws Exception {
        PDataEmpty pStr = new PDataEmpty("GetPackage");
        RequestBody body = RequestBody.create(JSON_TYPE, pStr.getPStr());
        Request request = buildRequest(body);
        PackageHandler task = new PackageHandler(viewId, request);
        executor.execute(task);
    }

    /**
     * Reply handler for getVirtualStatus. It posts RGetVirtualStatus on a non-negative result,
     * otherwise RetData or ErrorData with reqCode 402.
     */
    private class VirtualStatusHandler extends HttpTask {
        final int viewId;

        VirtualStatusHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(402);
                r.setViewId(viewId);
                postResult(r);
            } else {
                try {
                    RGetVirtualStatus r = gson.fromJson(resultStr, RGetVirtualStatus.class);
                    if (r.getResult() < 0) {
                        RetData r2 = gson.fromJson(resultStr, RetData.class);
                        r2.setReqCode(402);
                        r2.setViewId(viewId);
                        postResult(r2);
                    } else {
                        r.setViewId(viewId);
                        postResult(r);
                    }
                } catch (JsonSyntaxException e) {
                    RetData r2 = gson.fromJson(resultStr, RetData.class);
                    r2.setReqCode(402);
                    r2.setViewId(viewId);
                    postResult(r2);
                }
            }
        }
    }

    /**
     * Payload-free GetVirtualStatus call; the reply goes through VirtualStatusHandler.
     */
    public void getVirtualStatus(int viewId) throws Exception {
        PDataEmpty pStr = new PDataEmpty("GetVirtualStatus");
        RequestBody body = RequestBody.create(JSON_TYPE, pStr.getPStr());
        Request request = buildRequest(body);
        VirtualStatusHandler task = new VirtualStatusHandler(viewId, request);
        executor.execute(task);
    }


    /**
     * Reply handler for cleanBalance, untyped like LogoutHandler, with reqCode 501 on both paths.
     */
    private class CleanBalanceHandler extends HttpTask {
        final int viewId;

        CleanBalanceHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(501);
                r.setViewId(viewId);
                postResult(r);
            } else {
                RetData r = gson.fromJson(resultStr, RetData.class);
                r.setReqCode(501);
                r.setViewId(viewId);
                postResult(r);
            }
        }
    }

    /**
     * Payload-free CleanBalance call. The result is always RetData or ErrorData tagged 501.
     */
    public void cleanBalance(int viewId) throws Exception {
        PDataEmpty pStr = new PDataEmpty("CleanBalance");
        RequestBody body = RequestBody.create(JSON_TYPE, pStr.getPStr());
        Request request = buildRequest(body);
        CleanBalanceHandler task = new CleanBalanceHandler(viewId, request);
        executor.execute(task);
    }

    /**
     * Reply handler for revokeIdentityCheck, untyped like LogoutHandler, with reqCode 502.
     */
    private class RevokeIdentityCheckHandler extends HttpTask {
        final int viewId;

        RevokeIdentityCheckHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(502);
                r.setViewId(viewId);
                postResult(r);
            } else {
                RetData r = gson.fromJson(resultStr, RetData.class);
                r.setReqCode(502);
                r.setViewId(viewId);
                postResult(r);
            }
        }
    }

    /**
     * Payload-free RevokeIdentityCheck call. The result is RetData or ErrorData tagged 502.
     */
    public void revokeIdentityCheck(int viewId) throws Exception {
        PDataEmpty pStr = new PDataEmpty("RevokeIdentityCheck");
        RequestBody body = RequestBody.create(JSON_TYPE, pStr.getPStr());
        Request request = buildRequest(body);
        RevokeIdentityCheckHandler task = new RevokeIdentityCheckHandler(viewId, request);
        executor.execute(task);
    }

    /**
     * Reply handler for unbindIC, untyped like LogoutHandler, with reqCode 503.
     */
    private class UnbindICHandler extends HttpTask {
        final int viewId;

        UnbindICHandler(int viewId, Request request) {
            super(httpClient, request);
            this.viewId = viewId;
        }

        @Override
        public void onResponse(String resultStr) {
            if (resultStr.startsWith(errorPrefix)) {
                ErrorData r = parseError(resultStr);
                r.setReqCode(503);
                r.setViewId(viewId);
                postResult(r);
            } else {
                RetData r = gson.fromJson(resultStr, RetData.class);
                r.setReqCode(503);
                r.setViewId(viewId);
                postResult(r);
            }
        }
    }

    /**
     * Payload-free UnbindIC call. The result is RetData or ErrorData tagged 503.
     */
    public void unbindIC(int viewId) throws Exception {
        PDataEmpty pStr = new PDataEmpty("UnbindIC");
        RequestBody body = RequestBody.create(JSON_TYPE, pStr.getPStr());
        Request request = buildRequest(body);
        UnbindICHandler task = new UnbindICHandler(viewId, request);
        executor.execute(task);
    }

    // hands posted results to the listener on the thread the handler was created on
    private static class MainThreadHandler extends Handler {
        /**
         * Weak, so this handler does not by itself keep the listener reachable. It stays null
         * until setListener runs.
         */
        private WeakReference<ResponseListener> listener;

        public void setListener(ResponseListener l) {
            listener = new WeakReference<>(l);
        }

        @Override
        public void handleMessage(Message msg) {
            // listener is dereferenced without a null check, so setListener must run before the
            // first message arrives. When the referenced listener has been collected or was set to
            // null, the result is dropped without notice.
            if (listener.get() != null) {
                listener.get().onEvent(msg.obj);
            }
        }
    }
}
