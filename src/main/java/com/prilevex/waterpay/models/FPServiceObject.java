/*
 * Plain mutable holder for one service's category, period, price and collection-window values,
 * filled and read only through its setters and getters. It carries no Gson annotations, so any
 * JSON mapping would use the field names as written, and toString gives a partial text view.
 */
package com.prilevex.waterpay.models;

public class FPServiceObject {

    private String categoryCode;
    private String periodCode;
    private String description;
    /**
     * price and pu are independent doubles; nothing here derives one from the other or checks that
     * either is non-negative.
     */
    private double price;
    private double pu;
    /**
     * Numeric fields start at 0 and String fields at null until their setter is called, so an
     * unset object reads as a zero-price, zero-delay entry.
     */
    private int paymentDelay;
    private String name;
    private int collectStart;
    private int collectEnd;
    private String avatar;

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getPeriodCode() {
        return periodCode;
    }

    public void setPeriodCode(String periodCode) {
        this.periodCode = periodCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPaymentDelay() {
        return paymentDelay;
    }

    public void setPaymentDelay(int paymentDelay) {
        this.paymentDelay = paymentDelay;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPu() {
        return pu;
    }

    public void setPu(double pu) {
        this.pu = pu;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCollectStart() {
        return collectStart;
    }

    public void setCollectStart(int collectStart) {
        this.collectStart = collectStart;
    }

    public int getCollectEnd() {
        return collectEnd;
    }

    public void setCollectEnd(int collectEnd) {
        this.collectEnd = collectEnd;
    }

    /**
     * Prints paymentDelay under the label maxPaymentDay and leaves out collectStart, collectEnd
     * and avatar, so those values never show in this text.
     */
    @Override
    public String toString() {
        return "FPServiceObject{" +
                "categoryCode='" + categoryCode + '\'' +
                ", periodCode='" + periodCode + '\'' +
                ", description='" + description + '\'' +
                ", price=" + price +
                ", pu=" + pu +
                ", maxPaymentDay=" + paymentDelay +
                ", name='" + name + '\'' +
                '}';
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }
}
