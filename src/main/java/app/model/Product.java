/*
 * Serializable goods record. The short constructor sets identity, name, image, the four prices,
 * discount, sales type, state and order result; the long one chains to it and adds the goods code,
 * three URLs, limits, flags and a price-list string. Most fields have several alias getters
 * returning the same value, and state is the only field with a setter.
 */
package app.model;

import java.io.Serializable;

public class Product implements Serializable {

    private long goodsDetailCd;
    private long goodsCd;
    private String goodsNm;
    private String goodsImgUrl;
    private long goodsPriceKr;
    private double goodsPriceUs;
    private long goodsPriceBuyKr;
    private double goodsPriceBuyUs;
    private int goodsDisPer;
    private int goodsSalesType;
    private int goodsState;
    private String goodsTUrl;
    private String goodsMUrl;
    private String goodsBUrl;
    private int goodsSalesLimit;
    private int goodsCultureGb;
    private int goodsDisGb;
    private int orderSuccessGb;
    private String goodsDetailPrice;
    /**
     * count starts at 1 and no method here changes it.
     */
    private int count = 1;

    /**
     * Fields not set here, such as goodsCd and the URL strings, stay 0 or null when this
     * constructor is used alone.
     */
    public Product(long goodsDetailCd, String goodsNm, String goodsImgUrl, long goodsPriceKr, double goodsPriceUs,
            long goodsPriceBuyKr, double goodsPriceBuyUs, int goodsDisPer, int goodsSalesType, int goodsState,
            int orderSuccessGb) {
        this.goodsDetailCd = goodsDetailCd;
        this.goodsNm = goodsNm;
        this.goodsImgUrl = goodsImgUrl;
        this.goodsPriceKr = goodsPriceKr;
        this.goodsPriceUs = goodsPriceUs;
        this.goodsPriceBuyKr = goodsPriceBuyKr;
        this.goodsPriceBuyUs = goodsPriceBuyUs;
        this.goodsDisPer = goodsDisPer;
        this.goodsSalesType = goodsSalesType;
        this.goodsState = goodsState;
        this.orderSuccessGb = orderSuccessGb;
    }

    public Product(long goodsDetailCd, long goodsCd, String goodsNm, String goodsImgUrl, long goodsPriceKr,
            double goodsPriceUs, long goodsPriceBuyKr, double goodsPriceBuyUs, int goodsDisPer, int goodsSalesType,
            int goodsState, String goodsTUrl, String goodsMUrl, String goodsBUrl, int goodsSalesLimit,
            int goodsCultureGb, int goodsDisGb, int orderSuccessGb, String goodsDetailPrice) {
        // Chaining first keeps the shared fields set in one place; afterwards the extra fields
        // overwrite their defaults.
        this(goodsDetailCd, goodsNm, goodsImgUrl, goodsPriceKr, goodsPriceUs, goodsPriceBuyKr, goodsPriceBuyUs,
                goodsDisPer, goodsSalesType, goodsState, orderSuccessGb);
        this.goodsCd = goodsCd;
        this.goodsTUrl = goodsTUrl;
        this.goodsMUrl = goodsMUrl;
        this.goodsBUrl = goodsBUrl;
        this.goodsSalesLimit = goodsSalesLimit;
        this.goodsCultureGb = goodsCultureGb;
        this.goodsDisGb = goodsDisGb;
        this.goodsDetailPrice = goodsDetailPrice;
    }

    /**
     * getGoodsDetailCd, getDetailCd and getId all return goodsDetailCd, while getGoodsId returns
     * goodsCd, which is 0 for objects built with the short constructor.
     */
    public long getGoodsDetailCd() {
        return goodsDetailCd;
    }

    public long getDetailCd() {
        return goodsDetailCd;
    }

    public long getId() {
        return goodsDetailCd;
    }

    public long getGoodsId() {
        return goodsCd;
    }

    public String getGoodsNM() {
        return goodsNm;
    }

    public String getName() {
        return goodsNm;
    }

    public String getGoodsImgURL() {
        return goodsImgUrl;
    }

    public String getImageUrl() {
        return goodsImgUrl;
    }

    /**
     * Four getters return goodsPriceKr as a long.
     */
    public long getGoodsPriceKR() {
        return goodsPriceKr;
    }

    public long getPriceKr() {
        return goodsPriceKr;
    }

    public long getOriginalPriceKrw() {
        return goodsPriceKr;
    }

    public long getOriginalWonPrice() {
        return goodsPriceKr;
    }

    /**
     * goodsPriceUs is a double, unlike the long Kr fields, so it can hold fractional amounts; four
     * getters return it.
     */
    public double getGoodsPriceUS() {
        return goodsPriceUs;
    }

    public double getPriceUs() {
        return goodsPriceUs;
    }

    public double getOriginalPriceUsd() {
        return goodsPriceUs;
    }

    public double getOriginalDollarPrice() {
        return goodsPriceUs;
    }

    /**
     * The buy price fields are separate from the list prices above; for example getPriceKrw
     * returns goodsPriceBuyKr, not goodsPriceKr, so a caller wanting the list price must use
     * getPriceKr.
     */
    public long getGoodsPriceBuyKR() {
        return goodsPriceBuyKr;
    }

    public long getBuyPriceKr() {
        return goodsPriceBuyKr;
    }

    public long getPriceKrw() {
        return goodsPriceBuyKr;
    }

    public long getWonPrice() {
        return goodsPriceBuyKr;
    }

    public double getGoodsPriceBuyUS() {
        return goodsPriceBuyUs;
    }

    public double getBuyPriceUs() {
        return goodsPriceBuyUs;
    }

    public double getPriceUsd() {
        return goodsPriceBuyUs;
    }

    public double getDollarPrice() {
        return goodsPriceBuyUs;
    }

    /**
     * getDiscountPercent and getDiscountRate return the stored goodsDisPer; no discount is
     * computed from the prices.
     */
    public int getDiscountPercent() {
        return goodsDisPer;
    }

    public int getDiscountRate() {
        return goodsDisPer;
    }

    public int getGoodsSalesType() {
        return goodsSalesType;
    }

    public int getSalesType() {
        return goodsSalesType;
    }

    public int getGoodsState() {
        return goodsState;
    }

    public int getState() {
        return goodsState;
    }

    /**
     * getState and getGoodsState both reflect a setState call immediately, since they read the
     * same field.
     */
    public void setState(int state) {
        this.goodsState = state;
    }

    public int getOrderSuccessGb() {
        return orderSuccessGb;
    }

    /**
     * getPriceList returns goodsDetailPrice as the raw string; it is null when the short
     * constructor built the object.
     */
    public String getPriceList() {
        return goodsDetailPrice;
    }

    public int getCount() {
        return count;
    }
}
