package com.melriza.logistics;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface RetrofitService {

    String HOST = "http://203.0.113.10:9001";
    String END_POINT = "https://oss-cn-beijing.aliyuncs.com";
    String BUCKETNAME = "melriza-prd";

    String SC_HOST = "https://www.freight-portal.example/";
    long DEFAULT_TIMEOUT = 120;

    /**
     * appLogin/login
     * @param body
     * @return
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("yz-logistics-app/appLogin/login")
    Call<ResponseBody> login(@Body RequestBody body);

    /**
     * car-group/add
     * @param body
     * @return
     */
    @POST("yz-logistics-app/car-group/add")
    Call<ResponseBody> addCarGroupList(@Body RequestBody body);

    /**
     * car-group/delete
     * @param body
     * @return
     */
    @POST("yz-logistics-app/car-group/delete")
    Call<ResponseBody> deleteCarGroupList(@Body RequestBody body);

    /**
     * car-group/edit
     * @param body
     * @return
     */
    @POST("yz-logistics-app/car-group/edit")
    Call<ResponseBody> editCarGroupList(@Body RequestBody body);

    /**
     * car-group/list
     * @param body
     * @return
     */
    @POST("yz-logistics-app/car-group/list")
    Call<ResponseBody> getCarGroupList(@Body RequestBody body);

    /**
     * vehicle/add-car-to-group
     * @param body
     * @return
     */
    @POST("yz-logistics-app/vehicle/add-car-to-group")
    Call<ResponseBody> addCarToGroupVehicle(@Body RequestBody body);

    /**
     * car-group/query-cars-from-group
     * @param body
     * @return
     */
    @POST("yz-logistics-app/car-group/query-cars-from-group")
    Call<ResponseBody> quertCarsFromGroup(@Body RequestBody body);



    /**
     * transport/totalSumForTransportPay
     * @param body
     * @return
     */
    @POST("yz-logistics-app/transport/totalSumForTransportPay")
    Call<ResponseBody> totalSumForTransportPay(@Body RequestBody body);

    /**
     * plan/savePaybasis
     * @param body
     * @return
     */
    @POST("yz-logistics-app/plan/savePaybasis")
    Call<ResponseBody> savePaybasis(@Body RequestBody body);

    /**
     * plan/queryPlanList
     * @param body
     * @return
     */
    @POST("yz-logistics-app/plan/queryPlanList")
    Call<ResponseBody> queryPlanList(@Body RequestBody body);

    @POST("yz-logistics-app/plan/savePlan")
    Call<ResponseBody> savePlan(@Body RequestBody body);

    /**
     * yszOrderInfo/dsOneCardOrder
     * @param body
     * @return
     */
    @POST("yz-logistics-app/yszOrderInfo/dsOneCardOrder")
    Call<ResponseBody> dsOneCardOrder(@Body RequestBody body);

    /**
     * oilCardServiceRate/getOilCardPerList
     * @param body
     * @return
     */
    @POST("yz-logistics-app/oilCardServiceRate/getOilCardPerList")
    Call<ResponseBody> getOilCardPerList(@Body RequestBody body);

    /**
     * plan/sendCar
     * @param body
     * @return
     */
    @POST("yz-logistics-app/plan/sendCar")
    Call<ResponseBody> sendCar(@Body RequestBody body);

    /**
     * plan/changeSendCar
     * @param body
     * @return
     */
    @POST("yz-logistics-app/plan/changeSendCar")
    Call<ResponseBody> changeSendCar(@Body RequestBody body);

    /**
     * plan/deleteSendCar
     * @param body
     * @return
     */
    @POST("yz-logistics-app/plan/deleteSendCar")
    Call<ResponseBody> deleteSendCar(@Body RequestBody body);

    /**
     * plan/querySendCarList
     * @param body
     * @return
     */
    @POST("yz-logistics-app/plan/querySendCarList")
    Call<ResponseBody> querySendCarList(@Body RequestBody body);

    /**
     * plan/queryGoodsList
     * @param body
     * @return
     */
    @POST("yz-logistics-app/plan/queryGoodsList")
    Call<ResponseBody> queryGoodsList(@Body RequestBody body);

    /**
     * payment_nj/pay_logistics_2_driver
     * @param body
     * @return
     */
    @POST("yz-logistics-app/payment_nj/pay_logistics_2_driver")
    Call<ResponseBody> buyGasByAes(@Body RequestBody body);

    /**
     * receiveAndDeliverInfo/list
     * @param body
     * @return
     */
    @POST("yz-logistics-app/receiveAndDeliverInfo/list")
    Call<ResponseBody> addDriverInfo(@Body RequestBody body);

    /**
     * openBillArea/openBillAreaListByRelative
     * @param body
     * @return
     */
    @POST("yz-logistics-app/openBillArea/openBillAreaListByRelative")
    Call<ResponseBody> openBillAreaListByRelative(@Body RequestBody body);

    /**
     * receiveAndDeliverInfo/add
     * @param body
     * @return
     */
    @POST("yz-logistics-app/receiveAndDeliverInfo/add")
    Call<ResponseBody> addReceiveAndDeliverInfo(@Body RequestBody body);

    /**
     * receiveAndDeliverInfo/delete
     * @param body
     * @return
     */
    @POST("yz-logistics-app/receiveAndDeliverInfo/delete")
    Call<ResponseBody> deleteReceiveAndDeliverInfo(@Body RequestBody body);

    /**
     * receiveAndDeliverInfo/edit
     * @param body
     * @return
     */
    @POST("yz-logistics-app/receiveAndDeliverInfo/edit")
    Call<ResponseBody> editReceiveAndDeliverInfo(@Body RequestBody body);

    /**
     * oil-card_recharge-to-driver/query-account
     * @param body
     * @return
     */
    @POST("yz-logistics-app/oil-card_recharge-to-driver/query-account")
    Call<ResponseBody> queryAccount(@Body RequestBody body);

    /**
     * oil-card_recharge-to-driver/query-carNo
     * @param body
     * @return
     */
    @POST("yz-logistics-app/oil-card_recharge-to-driver/query-carNo")
    Call<ResponseBody> queryCarNoList(@Body RequestBody body);

    /**
     * oil-card_recharge-to-driver/recharge
     * @param body
     * @return
     */
    @POST("yz-logistics-app/oil-card_recharge-to-driver/recharge")
    Call<ResponseBody> recharge(@Body RequestBody body);

    /**
     * contract/list
     * @param body
     * @return
     */
    @POST("yz-logistics-app/contract/list")
    Call<ResponseBody> getContractList(@Body RequestBody body);

    /**
     * oil-card_recharge-to-driver/appList
     * @param body
     * @return
     */
    @POST("yz-logistics-app/oil-card_recharge-to-driver/appList")
    Call<ResponseBody> getAppHistoryList(@Body RequestBody body);

    /**
     * transport/getTransportInfo
     * @param body
     * @return
     */
    @POST("yz-logistics-app/transport/getTransportInfo")
    Call<ResponseBody> getTransportInfo(@Body RequestBody body);

    /**
     * plan/viewInfo
     * @param body
     * @return
     */
    @POST("yz-logistics-app/plan/viewInfo")
    Call<ResponseBody> getViewInfoById(@Body RequestBody body);

    /**
     * transport/getTransportBillInfo
     * @param body
     * @return
     */
    @POST("yz-logistics-app/transport/getTransportBillInfo")
    Call<ResponseBody> getTransportBillInfo(@Body RequestBody body);

    /**
     * transport/getWaybillTracking
     * @param body
     * @return
     */
    @POST("yz-logistics-app/transport/getWaybillTracking")
    Call<ResponseBody> getWaybillTracking(@Body RequestBody body);

    /**
     * transport/getTransportListCountForException
     * @param body
     * @return
     */
    @POST("yz-logistics-app/transport/getTransportListCountForException")
    Call<ResponseBody> getTransportListCountForException(@Body RequestBody body);

    /**
     * transport/judgeLToD
     * @param body
     * @return
     */
    @POST("yz-logistics-app/transport/judgeLToD")
    Call<ResponseBody> getJudgeLToD(@Body RequestBody body);

    /**
     * appUser/saveUserHeadImg
     * @param body
     * @return
     */
    @POST("yz-logistics-app/appUser/saveUserHeadImg")
    Call<ResponseBody> saveUserHeadImg(@Body RequestBody body);

    /**
     * carSource/list
     * @param body
     * @return
     */
    @POST("yz-logistics-app/carSource/list")
    Call<ResponseBody> getCarSourceList(@Body RequestBody body);

    /**
     * goods-source/deleteById
     * @param body
     * @return
     */
    @POST("yz-logistics-app/goods-source/deleteById")
    Call<ResponseBody> deleteById(@Body RequestBody body);

    /**
     * goods-source/updateState
     * @param body
     * @return
     */
    @POST("yz-logistics-app/goods-source/updateState")
    Call<ResponseBody> updateState(@Body RequestBody body);

    /**
     * goods-source/saveGoodsSource
     * @param body
     * @return
     */
    @POST("yz-logistics-app/goods-source/saveGoodsSource")
    Call<ResponseBody> saveGoodsSource(@Body RequestBody body);

    /**
     * goods-source/goodsInfoById
     * @param body
     * @return
     */
    @POST("yz-logistics-app/goods-source/goodsInfoById")
    Call<ResponseBody> getGoodsInfoById(@Body RequestBody body);

    /**
     * goods-source/updateById
     * @param body
     * @return
     */
    @POST("yz-logistics-app/goods-source/updateById")
    Call<ResponseBody> updateById(@Body RequestBody body);

    /**
     * goods-source/listOfGoodsInfoForConsignor
     * @param body
     * @return
     */
    @POST("yz-logistics-app/goods-source/listOfGoodsInfoForConsignor")
    Call<ResponseBody> getListOfGoodsInfoForConsignor(@Body RequestBody body);

    /**
     * goods-source/listOfGoodsInfo
     * @param body
     * @return
     */
    @POST("yz-logistics-app/goods-source/listOfGoodsInfo")
    Call<ResponseBody> getListOfGoodsInfo(@Body RequestBody body);

    /**
     * goods-source/askPriceList
     * @param body
     * @return
     */
    @POST("yz-logistics-app/goods-source/askPriceList")
    Call<ResponseBody> getAskPriceList(@Body RequestBody body);

    /**
     * goods-source/updateAskPriceState
     * @param body
     * @return
     */
    @POST("yz-logistics-app/goods-source/updateAskPriceState")
    Call<ResponseBody> updateAskPriceState(@Body RequestBody body);

    /**
     * vehicle/save

     * @param body
     * @return
     */
    @POST("yz-logistics-app/vehicle/save")
    Call<ResponseBody> saveVehicle(@Body RequestBody body);

    /**
     * contract/sign
     * @param body
     * @return
     */
    @POST("yz-logistics-app/contract/sign")
    Call<ResponseBody> signContract(@Body RequestBody body);

    /**
     * enumTypeList/getCarTypeList
     * @return
     */
    @GET("yz-logistics-app/enumTypeList/getCarTypeList")
    @Deprecated
    Call<ResponseBody> getCarTypeList();

    /**
     * appUser/userInfo
     * @param body
     * @return
     */
    @POST("yz-logistics-app/appUser/userInfo")
    Call<ResponseBody> getUserInfo(@Body RequestBody body);

    /**
     * appUser/userInfo
     * @param body
     * @return
     */
    @POST("yz-logistics-app/appUser/userInfo")
    Call<ResponseBody> getUserInfoDetail(@Body RequestBody body);

    /**
     * appUser/updatePassword
     * @param body
     * @return
     */
    @POST("yz-logistics-app/appUser/updatePassword")
    Call<ResponseBody> updatePassword(@Body RequestBody body);

    /**
     * vehicle/query-driver
     * @param body
     * @return
     */
    @POST("yz-logistics-app/vehicle/query-driver")
    Call<ResponseBody> queryDriver(@Body RequestBody body);

    /**
     * car-group/remove-driver
     * @param body
     * @return
     */
    @POST("yz-logistics-app/car-group/remove-driver")
    Call<ResponseBody> removeDriver(@Body RequestBody body);

    /**
     * vehicle/delete
     * @param body
     * @return
     */
    @POST("yz-logistics-app/vehicle/delete")
    Call<ResponseBody> deleteVehicle(@Body RequestBody body);

    /**
     * vehicle/list
     * @param body
     * @return
     */
    @POST("yz-logistics-app/vehicle/list")
    Call<ResponseBody> getVehicleList(@Body RequestBody body);

    /**
     * appUser/saveFeedbackInfo
     * @param body
     * @return
     */
    @POST("yz-logistics-app/appUser/saveFeedbackInfo")
    Call<ResponseBody> saveFeedbackInfo(@Body RequestBody body);

    /**
     * transport/repeatLogisticPayList
     * @param body
     * @return
     */
    @POST("yz-logistics-app/transport/repeatLogisticPayList")
    Call<ResponseBody> repeatLogisticPayList(@Body RequestBody body);

    /**
     * plan/queryBannerList
     * @param body
     * @return
     */
    @POST("yz-logistics-app/plan/queryBannerList")
    Call<ResponseBody> queryBannerList(@Body RequestBody body);

    /**
     * transport/rejectTransport
     * @param body
     * @return
     */
    @POST("yz-logistics-app/transport/rejectTransport")
    Call<ResponseBody> rejectTransport(@Body RequestBody body);

    /**
     * transport/terminate
     * @param body
     * @return
     */
    @POST("yz-logistics-app/transport/terminate")
    Call<ResponseBody> terminateTransport(@Body RequestBody body);

    /**
     * transport/confirmBill
     * @param body
     * @return
     */
    @POST("yz-logistics-app/transport/confirmBill")
    Call<ResponseBody> confirmBill(@Body RequestBody body);

    /**
     * transport/getTransportList
     * @param body
     * @return
     */
    @POST("yz-logistics-app/transport/getTransportList")
    Call<ResponseBody> getTransportList(@Body RequestBody body);

    /**
     * about-me/
     * @return
     */
    @GET("yz-logistics-app/about-me/")
    Call<ResponseBody> about();

    /**
     * appUser/forgetPassword
     * @param body
     * @return
     */
    @POST("yz-logistics-app/appUser/forgetPassword")
    Call<ResponseBody> forgetPassword(@Body RequestBody body);

    /**
     * appSms/sendSms
     * @param body
     * @return
     */
    @POST("yz-logistics-app/appSms/sendSms")
    Call<ResponseBody> sendSms(@Body RequestBody body);

    /**
     * appSms/checkCode
     * @param body
     * @return
     */
    @POST("yz-logistics-app/appSms/checkCode")
    Call<ResponseBody> checkCode(@Body RequestBody body);

    /**
     * api/user/order/generateAffiliationPhoto
     * @param body
     * @return
     */
    @POST("yz-logistics-app/api/user/order/generateAffiliationPhoto")
    Call<ResponseBody> generateAffiliationPhoto(@Body RequestBody body);

    /**
     * 获取版本更新信息
     * @param body
     * @return
     */
    @POST("yz-logistics-app/appLogin/getAppVersion")
    Call<ResponseBody> getAppVersion(@Body RequestBody body);

    /**
     * yszOrderInfo/getYszOrderInfoList
     * @param body
     * @return
     */
    @POST("yz-logistics-app/yszOrderInfo/getYszOrderInfoList")
    Call<ResponseBody> getYszOrderInfoList(@Body RequestBody body);

}
