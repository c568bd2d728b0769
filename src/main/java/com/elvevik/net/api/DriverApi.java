package com.elvevik.net.api;

import com.elvevik.data.procotol.AdminParamsResp;
import com.elvevik.data.procotol.AuthenReq;
import com.elvevik.data.procotol.BankMsgResp;
import com.elvevik.data.procotol.BaoDanReq;
import com.elvevik.data.procotol.BaoxiaoReq;
import com.elvevik.data.procotol.BaseListResp;
import com.elvevik.data.procotol.BaseNoDataResp;
import com.elvevik.data.procotol.BaseResp;
import com.elvevik.data.procotol.ChangePwdReq;
import com.elvevik.data.procotol.ChangeZhongdianReq;
import com.elvevik.data.procotol.ChuangjianDdReq;
import com.elvevik.data.procotol.ClearPhoneReq;
import com.elvevik.data.procotol.DengDaiGuizeResp;
import com.elvevik.data.procotol.FirstBaodanResp;
import com.elvevik.data.procotol.JifeiGuizeResp;
import com.elvevik.data.procotol.JudanLiyouListResp;
import com.elvevik.data.procotol.LiushuiListResp;
import com.elvevik.data.procotol.LoginReq;
import com.elvevik.data.procotol.LoginResp;
import com.elvevik.data.procotol.MoneyMxResp;
import com.elvevik.data.procotol.MyMoneyResp;
import com.elvevik.data.procotol.NearbyTeamResp;
import com.elvevik.data.procotol.OrderListResp;
import com.elvevik.data.procotol.OrderResp;
import com.elvevik.data.procotol.PingjiaResp;
import com.elvevik.data.procotol.PostFileInfo;
import com.elvevik.data.procotol.PostLocationReq;
import com.elvevik.data.procotol.PostMoneyDataReq;
import com.elvevik.data.procotol.PrePayIdResp;
import com.elvevik.data.procotol.QueDingMoneyReq;
import com.elvevik.data.procotol.ShouYeResp;
import com.elvevik.data.procotol.ShouqianbaUrlReq;
import com.elvevik.data.procotol.ShouqianbaUrlResp;
import com.elvevik.data.procotol.ShouruBaobiaoResp;
import com.elvevik.data.procotol.StartOrderReq;
import com.elvevik.data.procotol.StartOrderResp;
import com.elvevik.data.procotol.TingDanReportResp;
import com.elvevik.data.procotol.TixianChongzhiReq;
import com.elvevik.data.procotol.YaoqingListResp;
import com.elvevik.data.procotol.YaoqingResp;
import com.elvevik.data.procotol.getDengDaiGuiZeReq;
import com.elvevik.data.procotol.getPrePayIdReq;
import com.elvevik.data.procotol.getTingdanReportReq;
import com.elvevik.data.procotol.getVersionResp;

import f.d0;
import f.i0;

import i.c_2;

import java.util.Map;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 网络接口
 */

public interface DriverApi {

    /**
     * @param mloginReq
     */
    @POST("/login")
    c_2<BaseNoDataResp> loginWithCall(
            @Body LoginReq mloginReq
    );


    /**
     * 协程
     *
     * @param mloginReq
     */
    @POST("/login")
    Object loginDriver(
            @Body LoginReq mloginReq, Continuation<? super LoginResp> continuation);


    /**
     * Paths that start with "/" resolve against the host root of the Retrofit base URL. Any path
     * segment in the base URL is therefore dropped, for every call in this interface.
     */
    @POST("/message/uppwdsend")
    c_2<BaseNoDataResp> sendPasswordUpdateCode(@QueryMap Map<String, String> params);

    @POST("/message/updatePwd")
    c_2<BaseNoDataResp> updatePassword(@Body ChangePwdReq mChangePwdReq);

    /**
     * This POST carries only query parameters, so the values travel in the URL and no body is
     * sent. The same holds for the other POSTs here that use only Query or QueryMap.
     */
    @POST("/servicepersonal/bank")
    c_2<BaseResp<BankMsgResp>> getBankInfo(@Query("id") String serviceId);

    @POST("/withdrawal")
    c_2<BaseNoDataResp> submitWithdrawal(@Body TixianChongzhiReq mTixianChongzhiReq);

    @POST("/order/costs")
    c_2<BaseNoDataResp> confirmOrderCost(@Body QueDingMoneyReq mQueDingMoneyReq);

    @POST("/reason/list")
    c_2<BaseListResp<JudanLiyouListResp>> getCancelReasons();

    /**
     * A trailing Continuation makes Retrofit treat the method as a Kotlin suspend function. The
     * Object return carries either the result or the coroutine suspension marker. This holds for
     * every method shaped this way here.
     */
    @POST("/servicepersonal/id")
    Object getDriverAuthInfo(@Query("id") String id, Continuation<? super BaseResp<AuthenReq>> continuation);

    @POST("/servicepersonal/edit")
    c_2<BaseNoDataResp> updateDriverInfo(@Body AuthenReq mAuthenReq);

    @POST("/servicepersonal/edit2")
    Object clearPhone(@Body ClearPhoneReq mClearPhoneReq, Continuation<? super BaseNoDataResp> continuation);

    @POST("/driverdf/custid")
    c_2<BaseResp<FirstBaodanResp>> getFirstInsuranceInfo(@QueryMap Map<String, String> params);

    @POST("/waitfor/lista")
    Object getWaitingRules(@Body getDengDaiGuiZeReq mgetDengDaiGuiZeReq, Continuation<? super BaseResp<DengDaiGuizeResp>> continuation);

    /**
     * Because this is a GET, the map entries go into the query string. Retrofit rejects a null key
     * or value in a QueryMap.
     */
    @GET("/rule/lista")
    Object getFeeRules(@QueryMap Map<String, String> params, Continuation<? super BaseResp<JifeiGuizeResp>> continuation);

    @POST("/order/orderInfo/type")
    c_2<BaseListResp<OrderResp>> getOrdersByType(@QueryMap Map<String, String> params);

    @POST("/wallet/selectDriverIncome")
    Object getDriverIncomeReport(
        @Query("userid") String driverId,
        @Query("date") String date,
        Continuation<? super BaseResp<ShouruBaobiaoResp>> continuation
    );


    @POST("/order/serviceadd")
    c_2<BaseResp<OrderResp>> createServiceOrder(@Body ChuangjianDdReq mChuangjianDdReq);


    @POST("/order/create")
    c_2<BaseNoDataResp> createOrder(@Query("serviceid") String serviceId);


    @POST("/reimbursement")
    c_2<BaseNoDataResp> submitReimbursement(@Body BaoxiaoReq mBaoxiaoReq);


    @POST("/carstate/out")
    c_2<BaseNoDataResp> reportCarOut(@QueryMap Map<String, String> params);


    /**
     * Multipart is required for the Part parameters. "id" and "filetype" are the form field names
     * sent with the file.
     */
    @Multipart
    @POST("/file/upload")
    Object uploadPostFile(
        @Part d0.b_2 file,
        @Part("id") i0 id,
        @Part("filetype") i0 filetype,
        Continuation<? super BaseResp<PostFileInfo>> continuation
    );

    /**
     * This is identical to uploadPostFile in path, parts and result type, so both send the same
     * request.
     */
    @Multipart
    @POST("/file/upload")
    Object uploadImageFile(
        @Part d0.b_2 file,
        @Part("id") i0 id,
        @Part("filetype") i0 filetype,
        Continuation<? super BaseResp<PostFileInfo>> continuation
    );

    @POST("/parameter/parameter")
    Object getAdminParams(@Query("tenantid") String tenantId, Continuation<? super BaseResp<AdminParamsResp>> continuation);


    @POST("/listenwater/info")
    Object getListenReport(@Body getTingdanReportReq mgetTingdanReportReq, Continuation<? super BaseResp<TingDanReportResp>> continuation);


    @POST("/listenwater/listennumber")
    Object getListenNumber(
        @QueryMap Map<String, String> params,
        Continuation<? super BaseNoDataResp> continuation
    );

    @POST("/listenwater/stoplisten")
    Object stopListenWater(@QueryMap Map<String, String> params, Continuation<? super BaseNoDataResp> continuation);


    /**
     * Coordinates go as strings under the keys newX and newY.
     */
    @POST("/trajectory/serviceid")
    c_2<BaseResp<NearbyTeamResp>> getNearbyTeams(
        @Query("serviceid") String serviceId,
        @Query("newX") String x,
        @Query("newY") String y
    );


    @POST("/trajectory/send")
    Object postTripData(@Body PostMoneyDataReq req, Continuation<? super BaseNoDataResp> continuation);


    @POST("/personalgrade/Custdrivere")
    c_2<BaseResp<PingjiaResp>> getDriverRatings(@QueryMap Map<String, String> params);


    @POST("/shouqianba/sqbpay")
    Object paySqbUrl(@Body ShouqianbaUrlReq mShouqianbaUrlReq, Continuation<? super BaseResp<ShouqianbaUrlResp>> continuation);


    @POST("/driverdf")
    c_2<BaseNoDataResp> submitInsurance(@Body BaoDanReq mbaodanReq);


    /**
     * The reply is parsed as a bare PrePayIdResp, not wrapped in BaseResp like most results here.
     */
    @POST("/order/pay") // POST请求的路径
    c_2<PrePayIdResp> getPrePayId( // 方法名
         @Body getPrePayIdReq mgetPrePayIdReq // 请求体
    );


    @POST("/order/stop")
    c_2<BaseNoDataResp> stopOrderService(@Query("serviceid") String serviceId);


    /**
     * Several methods post a StartOrderReq to /order/receiving. The HTTP request depends only on
     * the body, so the step is chosen by the order code put in it, not by which method is called.
     */
    @POST("/order/receiving")
    c_2<BaseNoDataResp> grabOrder(@Body StartOrderReq mStartOrderReq);


    @POST("/order/driverCancel")
    Object cancelDriverOrder(@Query("id") String orderId, Continuation<? super BaseNoDataResp> continuation);


    @POST("/order/receiving")
    Object takeOrder(@Body StartOrderReq mStartOrderReq, Continuation<? super BaseNoDataResp> continuation);


    @POST("/order/receiving")
    Object confirmReceiveOrder(@Body StartOrderReq mStartOrderReq, Continuation<? super BaseNoDataResp> continuation);


    @POST("/order/receiving")
    Object acceptOrder(@Body StartOrderReq startOrderReq, Continuation<? super BaseNoDataResp> continuation);

    @POST("/order/receiving")
    Object acceptOrderSilently(@Body StartOrderReq singOneOrderReq, Continuation<? super BaseNoDataResp> continuation);

    @POST("/order/receiving")
    Object updateOrderState(@Body StartOrderReq startOrderReq, Continuation<? super BaseNoDataResp> continuation);

    @POST("/order/receiving")
    Object submitOrderState(@Body StartOrderReq startOrderReq, Continuation<? super BaseNoDataResp> continuation);

    @POST("/order/id")
    Object getOrderById(@Query("id") String orderId, Continuation<? super BaseResp<OrderResp>> continuation);


    @POST("/order/edit")
    Object editOrderDestination(@Body ChangeZhongdianReq mChangeZhongdianReq, Continuation<? super BaseNoDataResp> continuation);


    /**
     * This is one of only two GET calls here. Its query key is camel-case "serviceId", unlike the
     * "serviceid" keys elsewhere, and the reply is a bare OrderListResp.
     */
    @GET("/order/listByService")
    c_2<OrderListResp> getOrdersByService(@Query("serviceId") String serviceId);


    /**
     * This posts to /msg/send, while sendMessageAsync posts to /message/send.
     */
    @POST("/msg/send")
    c_2<BaseNoDataResp> sendMessage(@QueryMap Map<String, String> p);


    @POST("/message/send")
    Object sendMessageAsync(@QueryMap Map<String, String> phone, Continuation<? super BaseNoDataResp> continuation);


    @POST("/order/driver")
    Object getHomeOrders(@QueryMap Map<String, String> params, Continuation<? super BaseResp<ShouYeResp>> continuation);


    @POST("/order/receiving")
    Object grabOrderSuspend(@Body StartOrderReq startOrderReq, Continuation<? super BaseNoDataResp> continuation);


    /**
     * This uses the same endpoint and body type as the other /order/receiving methods. Only this
     * one parses the reply as BaseResp<StartOrderResp>; the others read it as BaseNoDataResp.
     */
    @POST("/order/receiving")
    Object startOrderWithResult(@Body StartOrderReq mStartOrderReq, Continuation<? super BaseResp<StartOrderResp>> continuation);


    @POST("/trajectory")
    c_2<BaseNoDataResp> postLocation(@Body PostLocationReq req);


    /**
     * The query key is "walletd", the same word as the path tail.
     */
    @POST("/walletdetailed/walletd")
    c_2<BaseListResp<MoneyMxResp>> getWalletDetails(@Query("walletd") String id);


    @POST("/relationship/selcetByRecomidInfo1")
    Object getReferralInfo(@Query("recomid") String recommId, Continuation<? super BaseResp<YaoqingListResp>> continuation);


    @POST("/relationship/selectRecord")
    Object getReferralRecords(@Query("recomid") String recommId, Continuation<? super BaseListResp<LiushuiListResp>> continuation);


    @POST("/relationship/recomid")
    c_2<BaseResp<YaoqingResp>> getReferralCode(@Query("recomid") String recomdId);


    @POST("/update/selectFlag")
    Object checkAppVersion(@Query("type") String type, @Query("apptype") String apptype, Continuation<? super BaseResp<getVersionResp>> continuation);


    @POST("/wallet/userid")
    c_2<BaseResp<MyMoneyResp>> getMyWallet(
        @Query("userid") String id
    );

}
