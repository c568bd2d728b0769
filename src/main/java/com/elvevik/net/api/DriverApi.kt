/*
 * Declares the driver app's HTTP endpoints for Retrofit, which generates the implementation when
 * the interface is passed to Retrofit.create. Methods come in two styles. Those returning
 * rx.Observable send their request when the Observable is subscribed, while suspend functions send
 * it when called from a coroutine and return the parsed body directly. @Body objects, such as
 * those built by RequestFactory, are serialized by the configured converter, while @Query and
 * @QueryMap values go into the URL even on POST. Every path begins with a slash, so it resolves
 * against the base URL's host rather than being appended to any path it has.
 */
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

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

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

interface DriverApi {

    /**
     * @param mloginReq
     */
    @POST("/login")
    fun loginWithCall(
            @Body mloginReq: LoginReq
    ): Observable<BaseNoDataResp>


    /**
     * 协程
     *
     * @param mloginReq
     */
    @POST("/login")
    suspend fun loginDriver(
            @Body mloginReq: LoginReq): LoginResp


    @POST("/message/uppwdsend")
    fun sendPasswordUpdateCode(@QueryMap params: Map<String, String>): Observable<BaseNoDataResp>

    @POST("/message/updatePwd")
    fun updatePassword(@Body mChangePwdReq: ChangePwdReq): Observable<BaseNoDataResp>

    @POST("/servicepersonal/bank")
    fun getBankInfo(@Query("id") serviceId: String): Observable<BaseResp<BankMsgResp>>

    @POST("/withdrawal")
    fun submitWithdrawal(@Body mTixianChongzhiReq: TixianChongzhiReq): Observable<BaseNoDataResp>

    @POST("/order/costs")
    fun confirmOrderCost(@Body mQueDingMoneyReq: QueDingMoneyReq): Observable<BaseNoDataResp>

    @POST("/reason/list")
    fun getCancelReasons(): Observable<BaseListResp<JudanLiyouListResp>>

    /**
     * The suspend call returns BaseResp directly, so Retrofit reports a non-2xx HTTP status by
     * throwing an exception rather than handing back a response object.
     */
    @POST("/servicepersonal/id")
    suspend fun getDriverAuthInfo(@Query("id") id: String): BaseResp<AuthenReq>

    @POST("/servicepersonal/edit")
    fun updateDriverInfo(@Body mAuthenReq: AuthenReq): Observable<BaseNoDataResp>

    @POST("/servicepersonal/edit2")
    suspend fun clearPhone(@Body mClearPhoneReq: ClearPhoneReq): BaseNoDataResp

    @POST("/driverdf/custid")
    fun getFirstInsuranceInfo(@QueryMap params: Map<String, String>): Observable<BaseResp<FirstBaodanResp>>

    @POST("/waitfor/lista")
    suspend fun getWaitingRules(@Body mgetDengDaiGuiZeReq: getDengDaiGuiZeReq): BaseResp<DengDaiGuizeResp>

    /**
     * A GET endpoint; the map entries become URL query parameters.
     */
    @GET("/rule/lista")
    suspend fun getFeeRules(@QueryMap params: Map<String, String>): BaseResp<JifeiGuizeResp>

    @POST("/order/orderInfo/type")
    fun getOrdersByType(@QueryMap params: Map<String, String>): Observable<BaseListResp<OrderResp>>

    /**
     * Takes two named query parameters rather than a map; Kotlin's non-null String types mean both
     * values must be present.
     */
    @POST("/wallet/selectDriverIncome")
    suspend fun getDriverIncomeReport(
        @Query("userid") driverId: String,
        @Query("date") date: String
    ): BaseResp<ShouruBaobiaoResp>


    @POST("/order/serviceadd")
    fun createServiceOrder(@Body mChuangjianDdReq: ChuangjianDdReq): Observable<BaseResp<OrderResp>>


    /**
     * The serviceid goes in the query string, and the request has no body.
     */
    @POST("/order/create")
    fun createOrder(@Query("serviceid") serviceId: String): Observable<BaseNoDataResp>


    @POST("/reimbursement")
    fun submitReimbursement(@Body mBaoxiaoReq: BaoxiaoReq): Observable<BaseNoDataResp>


    @POST("/carstate/out")
    fun reportCarOut(@QueryMap params: Map<String, String>): Observable<BaseNoDataResp>


    @Multipart
    @POST("/file/upload")
    suspend fun uploadPostFile(
        @Part file: MultipartBody.Part,
        @Part("id") id: RequestBody,
        @Part("filetype") filetype: RequestBody
    ): BaseResp<PostFileInfo>

    /**
     * Same path and parts as uploadPostFile; either name sends the same request and returns
     * BaseResp<PostFileInfo>.
     */
    @Multipart
    @POST("/file/upload")
    suspend fun uploadImageFile(
        @Part file: MultipartBody.Part,
        @Part("id") id: RequestBody,
        @Part("filetype") filetype: RequestBody
    ): BaseResp<PostFileInfo>

    @POST("/parameter/parameter")
    suspend fun getAdminParams(@Query("tenantid") tenantId: String): BaseResp<AdminParamsResp>


    @POST("/listenwater/info")
    suspend fun getListenReport(@Body mgetTingdanReportReq: getTingdanReportReq): BaseResp<TingDanReportResp>


    @POST("/listenwater/listennumber")
    suspend fun getListenNumber(
        @QueryMap params: Map<String, String>
    ): BaseNoDataResp

    @POST("/listenwater/stoplisten")
    suspend fun stopListenWater(@QueryMap params: Map<String, String>): BaseNoDataResp


    /**
     * The position is sent under the query keys newX and newY, with values given as strings.
     */
    @POST("/trajectory/serviceid")
    fun getNearbyTeams(
        @Query("serviceid") serviceId: String,
        @Query("newX") x: String,
        @Query("newY") y: String
    ): Observable<BaseResp<NearbyTeamResp>>


    @POST("/trajectory/send")
    suspend fun postTripData(@Body req: PostMoneyDataReq): BaseNoDataResp


    @POST("/personalgrade/Custdrivere")
    fun getDriverRatings(@QueryMap params: Map<String, String>): Observable<BaseResp<PingjiaResp>>


    @POST("/shouqianba/sqbpay")
    suspend fun paySqbUrl(@Body mShouqianbaUrlReq: ShouqianbaUrlReq): BaseResp<ShouqianbaUrlResp>


    @POST("/driverdf")
    fun submitInsurance(@Body mbaodanReq: BaoDanReq): Observable<BaseNoDataResp>


    /**
     * Unlike most methods here, the result is PrePayIdResp itself rather than a BaseResp wrapper,
     * so the converter maps the whole JSON body onto it.
     */
    @POST("/order/pay") // POST请求的路径
    fun getPrePayId( // 方法名
         @Body mgetPrePayIdReq: getPrePayIdReq // 请求体
    ): Observable<PrePayIdResp>


    @POST("/order/stop")
    fun stopOrderService(@Query("serviceid") serviceId: String): Observable<BaseNoDataResp>


    /**
     * Many methods in this interface post a StartOrderReq to /order/receiving and differ in name,
     * call style and return type. startOrderWithResult parses a StartOrderResp payload, and the
     * others read BaseNoDataResp. Requests to this path vary only through the body's fields, such
     * as the orderCc letter set by RequestFactory.
     */
    @POST("/order/receiving")
    fun grabOrder(@Body mStartOrderReq: StartOrderReq): Observable<BaseNoDataResp>


    /**
     * The order id travels as a query parameter.
     */
    @POST("/order/driverCancel")
    suspend fun cancelDriverOrder(@Query("id") orderId: String): BaseNoDataResp


    @POST("/order/receiving")
    suspend fun takeOrder(@Body mStartOrderReq: StartOrderReq): BaseNoDataResp


    @POST("/order/receiving")
    suspend fun confirmReceiveOrder(@Body mStartOrderReq: StartOrderReq): BaseNoDataResp


    @POST("/order/receiving")
    suspend fun acceptOrder(@Body startOrderReq: StartOrderReq): BaseNoDataResp

    @POST("/order/receiving")
    suspend fun acceptOrderSilently(@Body singOneOrderReq: StartOrderReq): BaseNoDataResp

    @POST("/order/receiving")
    suspend fun updateOrderState(@Body startOrderReq: StartOrderReq): BaseNoDataResp

    @POST("/order/receiving")
    suspend fun submitOrderState(@Body startOrderReq: StartOrderReq): BaseNoDataResp

    @POST("/order/id")
    suspend fun getOrderById(@Query("id") orderId: String): BaseResp<OrderResp>


    @POST("/order/edit")
    suspend fun editOrderDestination(@Body mChangeZhongdianReq: ChangeZhongdianReq): BaseNoDataResp


    /**
     * A GET keyed by serviceId with a capital I, unlike the lowercase serviceid used by most other
     * endpoints. The response is OrderListResp rather than a BaseResp wrapper.
     */
    @GET("/order/listByService")
    fun getOrdersByService(@Query("serviceId") serviceId: String): Observable<OrderListResp>


    @POST("/msg/send")
    fun sendMessage(@QueryMap params: Map<String, String>): Observable<BaseNoDataResp>


    /**
     * Posts to /message/send, a different path from sendMessage's /msg/send, and runs as a suspend
     * call.
     */
    @POST("/message/send")
    suspend fun sendMessageAsync(@QueryMap params: Map<String, String>): BaseNoDataResp


    /**
     * Home screen orders, fetched with a query map.
     */
    @POST("/order/driver")
    suspend fun getHomeOrders(@QueryMap params: Map<String, String>): BaseResp<ShouYeResp>


    @POST("/order/receiving")
    suspend fun grabOrderSuspend(@Body startOrderReq: StartOrderReq): BaseNoDataResp


    @POST("/order/receiving")
    suspend fun startOrderWithResult(@Body mStartOrderReq: StartOrderReq): BaseResp<StartOrderResp>


    @POST("/trajectory")
    fun postLocation(@Body req: PostLocationReq): Observable<BaseNoDataResp>


    /**
     * The query key is walletd, the same word as the last path segment.
     */
    @POST("/walletdetailed/walletd")
    fun getWalletDetails(@Query("walletd") id: String): Observable<BaseListResp<MoneyMxResp>>


    @POST("/relationship/selcetByRecomidInfo1")
    suspend fun getReferralInfo(@Query("recomid") recommId: String): BaseResp<YaoqingListResp>


    @POST("/relationship/selectRecord")
    suspend fun getReferralRecords(@Query("recomid") recommId: String): BaseListResp<LiushuiListResp>


    @POST("/relationship/recomid")
    fun getReferralCode(@Query("recomid") recomdId: String): Observable<BaseResp<YaoqingResp>>


    /**
     * Both type and apptype are query parameters; the result wraps getVersionResp.
     */
    @POST("/update/selectFlag")
    suspend fun checkAppVersion(@Query("type") type: String, @Query("apptype") apptype: String): BaseResp<getVersionResp>


    /**
     * Wallet balance for the given user id; the request is sent only when the returned Observable
     * is subscribed.
     */
    @POST("/wallet/userid")
    fun getMyWallet(
        @Query("userid") id: String
    ): Observable<BaseResp<MyMoneyResp>>

}
