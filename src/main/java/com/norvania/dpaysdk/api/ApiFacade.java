/*
 * Static entry points for server calls. Each method passes its arguments unchanged to the
 * ServerApi method of the same name and returns that response, so the caller gets either the first
 * reply or the reply to a retry made after a token refresh. Each call blocks for as long as the
 * network request and any refresh take.
 */
package com.norvania.dpaysdk.api;

import com.norvania.dpaysdk.api.response.AppConfigResponse;
import com.norvania.dpaysdk.api.response.ConsumptionHistoryResponse;
import com.norvania.dpaysdk.api.response.ConsumptionListResponse;
import com.norvania.dpaysdk.api.response.CreatePayOrderResponse;
import com.norvania.dpaysdk.api.response.FeedbackResponse;
import com.norvania.dpaysdk.api.response.GoodsPriceResponse;
import com.norvania.dpaysdk.api.response.MessagesResponse;
import com.norvania.dpaysdk.api.response.PurchaseGoodsResponse;
import com.norvania.dpaysdk.api.response.QueryOrderResponse;
import com.norvania.dpaysdk.api.response.QueryRechargeResponse;
import com.norvania.dpaysdk.api.response.RechargeRecordsResponse;
import com.norvania.dpaysdk.api.response.UserGoodsResponse;
import com.norvania.dpaysdk.entity.DPayGoods;

import java.util.ArrayList;

public class ApiFacade {


    /**
     * The result is null when ServerApi cannot build the endpoint URL, so callers should check it
     * before reading a result code.
     */
    public static AppConfigResponse getAppConfig(){
        return ServerApi.getAppConfig();
    }

    public static QueryRechargeResponse queryRecharge(String rechargeId, String uRechargeId){

        return ServerApi.queryRecharge(rechargeId, uRechargeId);
    }

    /**
     * Paging values go to the request as given; no range check is made here.
     */
    public static RechargeRecordsResponse getRechargeRecords( int page, int itemCountPerPage){
        return ServerApi.getRechargeRecords(page, itemCountPerPage);
    }

    public static ConsumptionListResponse getConsumptionList( String consumptionType, int categoryId, int page, int itemCountPerPage){
        return ServerApi.getConsumptionList(consumptionType, categoryId, page, itemCountPerPage);
    }

    public static UserGoodsResponse getUserGoods(int userId, int goodsId){
        return ServerApi.getUserGoods(userId, goodsId);
    }

    public static ConsumptionHistoryResponse getConsumptionHistory(String consumptionType, int categoryId, int page, int itemCountPerPage){
        return ServerApi.getConsumptionHistory(consumptionType, categoryId, page, itemCountPerPage);
    }

    /**
     * The response is built with the session key of the request that produced it; see
     * ServerApi.purchaseGoods.
     */
    public static PurchaseGoodsResponse purchaseGoods(ArrayList<DPayGoods> goods, String extra){
        return ServerApi.purchaseGoods(goods, extra);
    }


    /**
     * amount travels as a float next to the goods list; nothing here checks it against the goods'
     * prices.
     */
    public static CreatePayOrderResponse createPayOrder(ArrayList<DPayGoods> goods, float amount, String extra){
        return ServerApi.createPayOrder(goods, amount, extra);
    }

    public static GoodsPriceResponse queryGoodsPrices(ArrayList<Integer> goodsIdList) {
        return ServerApi.queryGoodsPrices(goodsIdList);
    }

    public static QueryOrderResponse queryOrder(String orderId) {
        return ServerApi.queryOrder(orderId);
    }

    /**
     * Only page and page size come from the caller; ServerApi fixes the first request argument.
     */
    public static MessagesResponse getMessages(int page, int itemCountPerPage) {
        return ServerApi.getMessages(page, itemCountPerPage);
    }

    public static FeedbackResponse submitFeedback(int userId, String content, String contact) {
        return ServerApi.submitFeedback(userId, content, contact);
    }

}
