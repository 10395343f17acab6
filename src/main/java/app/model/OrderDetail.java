/*
 * Order line record holding goods, price totals, delivery, payment and card fields, all set once
 * by the constructor. Only the order code and payment code are readable, and the order code is
 * also returned by getCancelKey.
 */
package app.model;

public class OrderDetail {

    private long orderCd;
    private int goodsOrderNum;
    private double orderPrice;
    private double goodsPriceBuy;
    private int orderSuccessGb;
    private String goodsImgUrl;
    private String goodsNm;
    private String regDt;
    private int orderCurrGb;
    private int groupCd;
    private double orderPriceBuyTot;
    private double orderPriceTot;
    private double orderPriceDelivery;
    private int orderPaymentGb;
    private long goodsDetailCd;
    private String cardNm;
    private String cardNo;

    /**
     * Prices and totals are doubles stored as passed; the constructor does no arithmetic, so
     * orderPriceTot is not checked against orderPriceBuyTot plus orderPriceDelivery.
     */
    public OrderDetail(long orderCd, int goodsOrderNum, double orderPrice, double goodsPriceBuy, int orderSuccessGb,
            String goodsImgUrl, String goodsNm, String regDt, int orderCurrGb, int groupCd, double orderPriceBuyTot,
            double orderPriceTot, double orderPriceDelivery, int orderPaymentGb, long goodsDetailCd, String cardNm,
            String cardNo) {
        this.orderCd = orderCd;
        this.goodsOrderNum = goodsOrderNum;
        this.orderPrice = orderPrice;
        this.goodsPriceBuy = goodsPriceBuy;
        this.orderSuccessGb = orderSuccessGb;
        this.goodsImgUrl = goodsImgUrl;
        this.goodsNm = goodsNm;
        this.regDt = regDt;
        this.orderCurrGb = orderCurrGb;
        this.groupCd = groupCd;
        this.orderPriceBuyTot = orderPriceBuyTot;
        this.orderPriceTot = orderPriceTot;
        this.orderPriceDelivery = orderPriceDelivery;
        this.orderPaymentGb = orderPaymentGb;
        this.goodsDetailCd = goodsDetailCd;
        this.cardNm = cardNm;
        this.cardNo = cardNo;
    }

    public long getOrderCd() {
        return orderCd;
    }

    /**
     * getCancelKey returns orderCd, the same value as getOrderCd.
     */
    public long getCancelKey() {
        return orderCd;
    }

    /**
     * getPaymentGB returns orderPaymentGb as the raw int code.
     */
    public int getPaymentGB() {
        return orderPaymentGb;
    }
}
