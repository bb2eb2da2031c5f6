/*
 * Forwards app requests to ApiClient2, one call per public method, each tagged with a
 * caller-supplied reqId. The constructor builds ApiClient2 from the given OkHttpClient and Gson
 * and registers this object as its ResponseListener, so results come back through onEvent and are
 * posted on the Otto bus instead of being returned. Exceptions thrown by ApiClient2 pass straight
 * to the caller, since no method here catches them.
 */
package com.velletor.dc.http;

import com.velletor.dc.event.HttpEvent.HttpResponseEvent;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

/**
 * http Api 类
 */
public class ApiClient implements ResponseListener {

    /**
     * Bus that receives every result reported through onEvent; set once by the constructor.
     */
    private com.squareup.otto.Bus eventBus;
    /**
     * Created in the constructor and never exposed, so this instance is its only user here.
     */
    private ApiClient2 api;

    public ApiClient(com.squareup.otto.Bus eventBus, OkHttpClient client, Gson gson) {
        this.eventBus = eventBus;
        this.api = new ApiClient2(client, gson);
        // Hands this object to ApiClient2 as its listener; onEvent is the only method here that
        // posts to the bus.
        this.api.setListener(this);
    }

    public void unbindIC(int reqId) throws Exception {
        api.unbindIC(reqId);
    }

    public void revokeIdentityCheck(int reqId) throws Exception {
        api.revokeIdentityCheck(reqId);
    }

    public void cleanBalance(int reqId) throws Exception {
        api.cleanBalance(reqId);
    }

    public void getVirtualStatus(int reqId) throws Exception {
        api.getVirtualStatus(reqId);
    }

    public void getPackage(int reqId) throws Exception {
        api.getPackage(reqId);
    }

    public void getICBinding(int reqId) throws Exception {
        api.getICBinding(reqId);
    }

    /**
     * Forwards to getAroundStationInfo; longitude and latitude stay strings and are not parsed
     * here.
     */
    public void getAroundStations(int reqId, String longitude, String latitude) throws Exception {
        api.getAroundStationInfo(reqId, longitude, latitude);
    }

    public void getBalance(int reqId) throws Exception {
        api.getBalance(reqId);
    }

    /**
     * ApiClient2 receives the arguments in the order name, icNum, idNum, which is the order
     * PBindIC takes, not the order of this method's parameters.
     */
    public void bindIC(int reqId, String name, String idNum, String icNum) throws Exception {
        api.bindIC(reqId, name, icNum, idNum);
    }

    /**
     * Maps to ApiClient2.alipay; amount is passed as a string with no check.
     */
    public void alipayRecharge(int reqId, String amount, String rechargeType) throws Exception {
        api.alipay(reqId, amount, rechargeType);
    }

    public void getForegift(int reqId) throws Exception {
        api.getForegift(reqId);
    }

    public void identityCheck(int reqId, String name, String idType, String idNum) throws Exception {
        api.identityCheck(reqId, name, idType, idNum);
    }

    public void updateToken(int reqId, String pushId, String terminalInfo) throws Exception {
        api.updateToken(reqId, pushId, terminalInfo);
    }

    public void getStationInfo(int reqId, String stationCode) throws Exception {
        api.getStationInfo(reqId, stationCode);
    }

    public void hasIdCheck(int reqId) throws Exception {
        api.hasIdCheck(reqId);
    }

    public void sendFeedback(int reqId, String type, String bikeNo, String content) throws Exception {
        api.sendFeedback(reqId, type, bikeNo, content);
    }


    // 将返回的数据通过事件总线发出
    @Override
    public void onEvent(Object type) {
        // Whatever ApiClient2 reports, of any type, is wrapped unchanged in an HttpResponseEvent
        // and handed to eventBus.post.
        eventBus.post(new HttpResponseEvent<Object>(type));
    }

    /**
     * Forwards to ApiClient2.login; only the method name differs, the arguments keep their order.
     */
    public void userLogin(int reqId, String phone, String deviceId) throws Exception {
        api.login(reqId, phone, deviceId);
    }


    public void getUserTradeStatus(int reqId) throws Exception {
        api.getUserTradeStatus(reqId);
    }

    public void getCaptcha(int reqId, String phone) throws Exception {
        api.getCaptcha(reqId, phone);
    }

    /**
     * Forwards to ApiClient2.register with phone, deviceId and captcha in the same order.
     */
    public void userRegister(int reqId, String phone, String deviceId, String captcha) throws Exception {
        api.register(reqId, phone, deviceId, captcha);
    }

    /**
     * Forwards to rentCaptcha; tradeId is a string here and is passed unchanged.
     */
    public void rentWithCaptcha(int reqId, String stationCode, String lockId, String captcha, String tradeId) throws Exception {
        api.rentCaptcha(reqId, stationCode, lockId, captcha, tradeId);
    }

    /**
     * timestamp is an int here, unlike the long that getBikes takes.
     */
    public void rent(int reqId, String mac, String keySource, int timestamp) throws Exception {
        api.rent(reqId, mac, keySource, timestamp);
    }

    /**
     * timestamp is passed on as a long with no range check.
     */
    public void getBikes(int reqId, String longitude, String latitude, long timestamp) throws Exception {
        api.getBike(reqId, longitude, latitude, timestamp);
    }

    /**
     * Boxed Integer arguments are passed on as they are, so null values reach
     * ApiClient2.getRecord.
     */
    public void getTradeRecords(int reqId, Integer recordNum, Integer pageNum, Integer tradeId) throws Exception {
        api.getRecord(reqId, recordNum, pageNum, tradeId);
    }

    public void logout(int reqId) throws Exception {
        api.logout(reqId);
    }

    public void withdraw(int reqId, String amount) throws Exception {
        api.withdraw(reqId, amount);
    }

    public void rentRequest(int reqId, String stationCode, String lockId) throws Exception {
        api.rentRequest(reqId, stationCode, lockId);
    }

}
