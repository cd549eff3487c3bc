/*
 * Pairs a period label with its WaterBillDAO list and an optional date, ordering sections by that
 * date.
 */
package com.prilevex.waterpay.models;

import java.util.Date;
import java.util.List;

public class SectionWaterBill implements Comparable<SectionWaterBill> {
    private String period;
    private List<WaterBillDAO> waterBillDAOS;
    private Date fullDate;

    public SectionWaterBill(String period,List<WaterBillDAO> waterBillDAOS){
        this.period = period;
        this.waterBillDAOS = waterBillDAOS;
    }

    public Date getFullDate() {
        return fullDate;
    }

    public void setFullDate(Date month) {
        this.fullDate = month;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public List<WaterBillDAO> getWaterBillDAOS() {
        return waterBillDAOS;
    }

    public void setWaterBillDAOS(List<WaterBillDAO> waterBillDAOS) {
        this.waterBillDAOS = waterBillDAOS;
    }


    /**
     * The constructor leaves fullDate null, so call setFullDate before sorting; January against
     * March gives a negative result, while any comparison involving a null date gives 0.
     */
    @Override
    public int compareTo(SectionWaterBill obj) {
        if (getFullDate() != null && obj.getFullDate() != null) {
            return getFullDate().compareTo(obj.getFullDate());
        }
        return 0;
    }
}
