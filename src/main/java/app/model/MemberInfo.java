/*
 * Subscription product record set once by the constructor; only the code and product id are
 * readable, each through two alias getters.
 */
package app.model;

public class MemberInfo {

    private int subscriptionCd;
    private String productId;
    private int groupCd;
    /**
     * Prices are kept as doubles, and groupCd and description have no getters in this class.
     */
    private double productPriceKr;
    private double productPriceUs;
    private String description;

    public MemberInfo(int subscriptionCd, String productId, int groupCd, double productPriceKr,
            double productPriceUs, String description) {
        this.subscriptionCd = subscriptionCd;
        this.productId = productId;
        this.groupCd = groupCd;
        this.productPriceKr = productPriceKr;
        this.productPriceUs = productPriceUs;
        this.description = description;
    }

    /**
     * getMemberType and getProductNo both return subscriptionCd.
     */
    public int getMemberType() {
        return subscriptionCd;
    }

    public int getProductNo() {
        return subscriptionCd;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductCode() {
        return productId;
    }
}
