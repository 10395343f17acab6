/*
 * Mutable purchase record filled field by field through setters. Only packageName, productId and
 * autoRenewing can be read back here; the other fields are written but have no getters in this
 * class.
 */
package app.model;

public class PurchaseRecord {

    private String orderId;
    private String packageName;
    private String productId;
    /**
     * purchaseTime is a long stored exactly as passed; no unit conversion happens here.
     */
    private long purchaseTime;
    private String purchaseState;
    private String purchaseToken;
    /**
     * quantity and the two flags stay 0 and false until their setters run.
     */
    private int quantity;
    private boolean autoRenewing;
    private boolean acknowledged;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setPurchaseState(String purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * isAutoRenewing and setAutoRenewing form the only read-write boolean pair.
     */
    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }
}
