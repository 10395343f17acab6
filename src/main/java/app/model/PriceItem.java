/*
 * Price entry with a type, price and onOff value set once; onOff is stored but has no getter.
 */
package app.model;

public class PriceItem {

    private int type;
    private double price;
    private int onOff;

    public PriceItem(int type, double price, int onOff) {
        this.type = type;
        this.price = price;
        this.onOff = onOff;
    }

    public int getType() {
        return type;
    }

    public double getPrice() {
        return price;
    }
}
