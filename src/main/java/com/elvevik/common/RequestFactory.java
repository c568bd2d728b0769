/*
 * Builds the request bodies and query-parameter maps that the driver client sends to the server.
 * Each method creates a fresh object or HashMap, copies in its arguments and adds fixed codes such
 * as login and order letters. Driver id, tenant id, county id, phone and location are read from
 * DriverStore at the moment of the call. The class keeps no state of its own, so calls can come in
 * any order, but stored values are only as current as DriverStore when the method runs. The
 * request types match the @Body parameters of DriverApi, and the maps fit its @QueryMap
 * parameters.
 */
package com.elvevik.common;

import android.util.Log;

import com.elvevik.data.procotol.AllMoneyData;
import com.elvevik.data.procotol.ChangeZhongdianReq;
import com.elvevik.data.procotol.LoginReq;
import com.elvevik.data.procotol.OrderResp;
import com.elvevik.data.procotol.PostMoneyDataReq;
import com.elvevik.data.procotol.QueDingMoneyReq;
import com.elvevik.data.procotol.ShouqianbaUrlReq;
import com.elvevik.data.procotol.StartOrderReq;
import com.elvevik.data.procotol.TixianChongzhiReq;
import com.elvevik.data.procotol.getDengDaiGuiZeReq;
import com.elvevik.data.procotol.getTingdanReportReq;
import com.elvevik.util2.DateUtils;
import com.elvevik.util2.DriverStore;

import java.util.HashMap;

/**
 * 构建请求req的工厂类
 */

public final class RequestFactory {

    /**
     * Single shared instance, created when the class loads; these two references are the class's
     * only fields.
     */
    public static final RequestFactory INSTANCE = new RequestFactory();
    /**
     * Second name for the same object as INSTANCE, so INSTANCE == instance is always true.
     */
    public static final RequestFactory instance = INSTANCE;

    /**
     * Private so no other instance can be made; callers go through INSTANCE or instance.
     */
    private RequestFactory() {}


    /**
     * 手机号参数
     *
     * @param phone
     * @return
     */
    public final HashMap<String, String> buildPhoneParams(String phone) {
        // Puts the same phone value under both PhoneNumbers and lb; a null phone is kept as a null
        // value, since HashMap accepts nulls.
        HashMap<String, String> map = new HashMap<>();
        map.put("PhoneNumbers", phone);
        map.put("lb", phone);
        return map;
    }

    /**
     * 开始单 F
     *
     * @param orderX
     * @return
     */
    public final StartOrderReq buildOrderReqF(OrderResp orderX) {
        // Every buildOrderReq method has this shape and differs only in the orderCc letter. The
        // order id is copied from orderX, and serviceId is the driver id read from DriverStore at
        // this moment. A null orderX throws NullPointerException at getId. The result fits the
        // StartOrderReq bodies of the /order/receiving calls in DriverApi.
        StartOrderReq deReq = new StartOrderReq();
        deReq.setId(orderX.getId());
        deReq.setOrderCc("F");
        deReq.setServiceId(DriverStore.INSTANCE.getDriverId());
        return deReq;
    }

    /**
     * 登陆：login 为 C
     *
     * @param phone
     * @return
     */
    public final LoginReq buildLoginReqC(
        String phone,
        String pwd,
        String remark,
        String registrationId,
        String cityId,
        String countyId
    ) {
        // Unlike buildLoginReqB, this variant takes remark, city and county from the caller and
        // leaves uuid unset; the phone fills both username and custTel.
        LoginReq req = new LoginReq();
        req.setUsername(phone);
        req.setPassword(pwd);
        req.setCustTel(phone);
        req.setEcTel("");
        req.setRemark(remark);
        // Status A and login C are fixed; only username, password, remark, registration id and the
        // two area ids vary between calls.
        req.setStatus("A");
        req.setLogin("C");
        req.setMobilelogo(registrationId);
        req.setMobilesystem("android");
        req.setCityid(cityId);
        req.setCountyid(countyId);
        return req;
    }

    /**
     * 开始单 K
     *
     * @param orderX
     * @return
     */
    public final StartOrderReq buildOrderReqK(OrderResp orderX) {
        StartOrderReq deReq = new StartOrderReq();
        deReq.setId(orderX.getId());
        deReq.setOrderCc("K");
        deReq.setServiceId(DriverStore.INSTANCE.getDriverId());
        return deReq;
    }

    /**
     * 开始单 M
     *
     * @param orderX
     * @return
     */
    public final StartOrderReq buildOrderReqM(OrderResp orderX) {
        StartOrderReq deReq = new StartOrderReq();
        deReq.setId(orderX.getId());
        deReq.setOrderCc("M");
        deReq.setServiceId(DriverStore.INSTANCE.getDriverId());
        return deReq;
    }

    /**
     * serviceId 参数
     *
     * @return
     */
    public final HashMap<String, String> buildServiceIdParams() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("serviceId", DriverStore.INSTANCE.getDriverId());
        return paramsMap;
    }

    /**
     * 结算价格接口
     *
     * @param mAllMoneyData
     * @return
     */
    public final QueDingMoneyReq buildSettleMoneyReq(
        AllMoneyData mAllMoneyData,
        String id,
        String orderCn,
        String payType
    ) {
        // Copies the fare breakdown from AllMoneyData field by field; id and payType are passed
        // through unchanged.
        QueDingMoneyReq deReq = new QueDingMoneyReq();
        deReq.setPayway(payType);
        deReq.setId(id);
        deReq.setTotalAmount(mAllMoneyData.getAllMoney());
        deReq.setActualMileage(mAllMoneyData.getLicheng());
        deReq.setMileageCost(mAllMoneyData.getLichengMoney());
        deReq.setStartingprice(mAllMoneyData.getQibuMoney());


        // A wait time of zero or below is sent as an empty string rather than a number. A begin
        // wait time of 0 gives "", while 95 gives "95"; the midway wait time on the next line
        // follows the same rule.
        deReq.setBeforetime(mAllMoneyData.getBeginWaitTime() <= 0L ? "" : String.valueOf(mAllMoneyData.getBeginWaitTime()));
        deReq.setStoptime(mAllMoneyData.getZhongTuWaitTime() <= 0L ? "" : String.valueOf(mAllMoneyData.getZhongTuWaitTime()));

        deReq.setDrivingcost(mAllMoneyData.getZhongTuWaitMoney());
        deReq.setWaitingCost(mAllMoneyData.getBeginWiatMoney());
        deReq.setOtherCost(mAllMoneyData.getOtherCost());

        // Writes the finished request as JSON to logcat at error level, under tag QueDingMoney,
        // before returning it.
        Log.e("QueDingMoney", deReq.toJson());

        return deReq;
    }

    /**
     * 更改终点
     * @return
     */
    public final ChangeZhongdianReq buildChangeDestinationReq(
        String dingdanId,
        String destinationX,
        String destinationY,
        String destPoiName
    ) {
        // Pairs with DriverApi.editOrderDestination: the order id, the new destination coordinates
        // and the place name are all passed through as strings without checks.
        ChangeZhongdianReq mdeReq = new ChangeZhongdianReq();
        mdeReq.setId(dingdanId);
        mdeReq.setDestinationX(destinationX);
        mdeReq.setDestinationY(destinationY);
        mdeReq.setDestination(destPoiName);
        return mdeReq;
    }

    /**
     * 开始单 E
     *
     * @param orderX
     * @return
     */
    public final StartOrderReq buildOrderReqE(OrderResp orderX) {
        StartOrderReq deReq = new StartOrderReq();
        deReq.setId(orderX.getId());
        deReq.setOrderCc("E");
        deReq.setServiceId(DriverStore.INSTANCE.getDriverId());
        return deReq;
    }

    /**
     * 获取等待费标准需要传租户 ID
     * @return
     */
    public final getDengDaiGuiZeReq buildTenantReq() {
        // The waiting-fee rules request carries only the tenant id read from DriverStore; it fits
        // DriverApi.getWaitingRules.
        getDengDaiGuiZeReq req = new getDengDaiGuiZeReq();
        req.setTenantid(DriverStore.INSTANCE.getTenantId());
        return req;
    }

    /**
     * 开始单 N
     *
     * @param orderX
     * @return
     */
    public final StartOrderReq buildOrderReqN(OrderResp orderX) {
        StartOrderReq deReq = new StartOrderReq();
        deReq.setId(orderX.getId());
        deReq.setOrderCc("N");
        deReq.setServiceId(DriverStore.INSTANCE.getDriverId());
        return deReq;
    }

    /**
     * custid 参数
     *
     * @param custId
     * @return
     */
    public final HashMap<String, String> buildCustIdParams(String custId) {
        // Single-entry map keyed custid, holding the caller's value.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("custid", custId);
        return paramsMap;
    }


    /**
     * 租户Id参数
     *
     * @return
     */
    public final HashMap<String, String> buildTenantParams() {
        // Single-entry map keyed tenantid, read from DriverStore at call time.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("tenantid", DriverStore.INSTANCE.getTenantId());
        return paramsMap;
    }

    /**
     * 开始单 D
     *
     * @param orderX
     * @return
     */
    public final StartOrderReq buildOrderReqD(OrderResp orderX) {
        StartOrderReq deReq = new StartOrderReq();
        deReq.setId(orderX.getId());
        deReq.setOrderCc("D");
        deReq.setServiceId(DriverStore.INSTANCE.getDriverId());
        return deReq;
    }


    /**
     * 登陆：密码登陆
     *
     * @param phone
     * @return
     */
    public final LoginReq buildLoginReqB(
        String phone,
        String pwd,
        String registrationId
    ) {
        // Password login: the same fixed fields as buildLoginReqC, but with login B, an empty
        // remark and uuid set to A; city and county ids are not set.
        LoginReq req = new LoginReq();
        req.setUsername(phone);
        req.setPassword(pwd);
        req.setCustTel(phone);
        req.setEcTel("");
        req.setRemark("");
        req.setStatus("A");
        req.setLogin("B");
        req.setUuid("A");//固定写死
        req.setMobilelogo(registrationId);
        req.setMobilesystem("android");
        return req;
    }
    /**
     * type 和 serviceid 参数
     *
     * @param type
     * @return
     */
    public final HashMap<String, String> buildTypeServiceParams(String type) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", type);
        // The key here is lowercase serviceid, while buildServiceIdParams uses serviceId. Query
        // keys are case-sensitive, so the two maps are not interchangeable.
        paramsMap.put("serviceid", DriverStore.INSTANCE.getDriverId());
        return paramsMap;
    }

    /**
     * serviceid 固定为 "1"，参数 custId 不使用
     *
     * @param custId
     * @return
     */
    public final HashMap<String, String> buildServiceIdOneParams(String custId) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("serviceid", "1");
        return paramsMap;
    }


    /** 上报路程信息
     * @param orderId        订单ID
     * @param residualdis    剩余距离
     * @param mileage        已跑的路程
     * @param totalAmount    总价格
     * @return
     */
    public final PostMoneyDataReq buildPostMoneyReq(
        String orderId,
        String residualdis,
        String mileage,
        String totalAmount
    ) {
        // Trip progress report for DriverApi.postTripData; the four figures arrive as strings and
        // are passed through unformatted.
        PostMoneyDataReq mdeReq = new PostMoneyDataReq();
        mdeReq.setOrderid(orderId);
        mdeReq.setResidualdis(residualdis);
        mdeReq.setMileage(mileage);
        mdeReq.setTotalAmount(totalAmount);
        // X is filled from the stored latitude and Y from the stored longitude, each turned into
        // text with String.valueOf.
        mdeReq.setX(String.valueOf(DriverStore.INSTANCE.getMyLocationLati()));
        mdeReq.setY(String.valueOf(DriverStore.INSTANCE.getMyLocationLong()));
        return mdeReq;
    }

    /**
     * 注册 短信
     * @param phoneNumber
     * @return
     */
    public final HashMap<String, String> buildRegisterParams(String phoneNumber, String vlCountyid) {
        // Registration SMS parameters: the phone number goes under three keys, flag is fixed at B,
        // and countyid is the caller's value.
        HashMap<String, String> map = new HashMap<>();
        map.put("PhoneNumbers", phoneNumber);
        map.put("lb", phoneNumber);
        map.put("registerphone", phoneNumber);
        map.put("flag", "B");
        map.put("countyid", vlCountyid);
        return map;
    }

    /**
     * 获取收钱吧链接
     *
     * @param id
     * @return
     */
    public final ShouqianbaUrlReq buildShouqianbaReq(String id, String price) {
        // Request for a payment link from DriverApi.paySqbUrl. Id and amount come from the caller,
        // while operator and phone are the driver's stored id and phone.
        ShouqianbaUrlReq req = new ShouqianbaUrlReq();
        req.setId(id);
        req.setAmount(price);
        req.setOperator(DriverStore.INSTANCE.getDriverId());
        req.setSubject("aaaa");
        req.setPhone(DriverStore.INSTANCE.getDriverPhone());
        return req;
    }

    /**
     * 指定 serviceid 参数
     * @return
     */
    public final HashMap<String, String> buildServiceIdParamsFor(String id) {
        // Like buildServiceParams, but the caller supplies the serviceid instead of the stored
        // driver id.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("serviceid", id);
        return paramsMap;
    }

    /** 手机号、司机手机号和租户参数
     * @return
     */
    public final HashMap<String, String> buildServicePhoneParams(String phoneNumber) {
        // Combines the caller's phone, under both PhoneNumbers and lb, with the stored driver
        // phone and tenant id.
        HashMap<String, String> map = new HashMap<>();
        map.put("PhoneNumbers", phoneNumber);
        map.put("lb", phoneNumber);
        map.put("ServicePhone", DriverStore.INSTANCE.getDriverPhone());
        map.put("tenantid", DriverStore.INSTANCE.getTenantId());
        return map;
    }

    /**
     * 开始单 G
     *
     * @param orderX
     * @return
     */
    public final StartOrderReq buildOrderReqG(OrderResp orderX) {
        StartOrderReq deReq = new StartOrderReq();
        deReq.setId(orderX.getId());
        deReq.setOrderCc("G");
        deReq.setServiceId(DriverStore.INSTANCE.getDriverId());
        return deReq;
    }

    /**
     * 开始单 C
     *
     * @param orderX
     * @return
     */
    public final StartOrderReq buildOrderReqC(OrderResp orderX) {
        StartOrderReq deReq = new StartOrderReq();
        deReq.setId(orderX.getId());
        deReq.setOrderCc("C");
        deReq.setServiceId(DriverStore.INSTANCE.getDriverId());
        return deReq;
    }

    /** 设置上班时间的 时间
     * @return
     */
    public final HashMap<String, String> buildStartTimeParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("serviceid", DriverStore.INSTANCE.getDriverId());
        // The start time is taken from DateUtils when the map is built, so a map built early and
        // sent late carries the earlier time.
        map.put("starttime", DateUtils.DateUtil.getNowTime());
        map.put("countyid", DriverStore.INSTANCE.getCountyId());
        return map;
    }

    /**
     * 开始单 H
     *
     * @param orderX
     * @return
     */
    public final StartOrderReq buildOrderReqH(OrderResp orderX) {
        StartOrderReq deReq = new StartOrderReq();
        deReq.setId(orderX.getId());
        deReq.setOrderCc("H");
        deReq.setServiceId(DriverStore.INSTANCE.getDriverId());
        return deReq;
    }

    /**
     * 当前司机的 serviceid 参数
     * @return
     */
    public final HashMap<String, String> buildServiceParams() {
        // Same content as buildServiceIdParams, except that the key is lowercase serviceid.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("serviceid", DriverStore.INSTANCE.getDriverId());
        return paramsMap;
    }
    /**
     * 听单报告
     * @param riqi
     * @return
     */
    public final getTingdanReportReq buildTingdanReportReq(
        String riqi,
        String pageNumber,
        String pageSize
    ) {
        // Listening report query for DriverApi.getListenReport. The driver id comes from
        // DriverStore, and date, page number and page size are passed as strings.
        getTingdanReportReq req = new getTingdanReportReq();
        req.setDriverid(DriverStore.INSTANCE.getDriverId());
        req.setDate(riqi);
        req.setPageNo(pageNumber);
        req.setPageSize(pageSize);
        return req;
    }


    /**
     * Builds the withdrawal body for DriverApi.submitWithdrawal. Type, holder name, card number,
     * bank and amount are copied unchanged, and no format is checked here.
     */
    public final TixianChongzhiReq buildWithdrawReq(
        String txType,
        String name,
        String number,
        String bankName,
        String money
    ) {
        TixianChongzhiReq req = new TixianChongzhiReq();
        req.setTxtype(txType);
        req.setName(name);
        req.setCardnumber(number);
        req.setBank(bankName);
        req.setMoney(money);
        // The service id is the stored driver id, so the withdrawal is always made for the driver
        // currently held in DriverStore.
        req.setServiceid(DriverStore.INSTANCE.getDriverId());
        return req;
    }
}
