/*
 * Holds one period label with its invoices and a date used for ordering; the constructor leaves
 * fullDate null until setFullDate is called, and compareTo compares that date alone.
 */
package com.prilevex.waterpay.models;

import java.util.Date;
import java.util.List;

/**
 * Groups the invoices of one period label. Sorting relies only on fullDate.
 */
public class SectionInvoice implements Comparable<SectionInvoice> {
    private String period;
    private List<Invoice> invoices;
    private Date fullDate;

    public SectionInvoice(String period, List<Invoice> invoices) {
        this.period = period;
        this.invoices = invoices;
    }

    public Date getFullDate() {
        return fullDate;
    }

    public void setFullDate(Date fullDate) {
        this.fullDate = fullDate;
    }

    public String getPeriod() {
        return period;
    }

    public List<Invoice> getInvoices() {
        return invoices;
    }

    @Override
    public int compareTo(SectionInvoice obj) {
        // When either section lacks fullDate, the result is 0, so that section ties with every
        // other one.
        if (getFullDate() != null && obj.getFullDate() != null) {
            return getFullDate().compareTo(obj.getFullDate());
        }
        return 0;
    }
}
