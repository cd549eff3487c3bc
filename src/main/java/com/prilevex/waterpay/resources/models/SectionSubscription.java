/*
 * Pairs a service code with a list of client result items, a grouping holder in the same style as
 * SectionService. The constructor and setter keep the list reference they are given, so later
 * changes to that list are visible through getResultItems.
 */
package com.prilevex.waterpay.resources.models;

import com.prilevex.waterpay.network.response.ClientResultItem;

import java.util.List;

public class SectionSubscription {
    private String serviceCode;
    private List<ClientResultItem> resultItems;

    public SectionSubscription(String serviceCode, List<ClientResultItem> resultItems) {
        this.serviceCode = serviceCode;
        this.resultItems = resultItems;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public List<ClientResultItem> getResultItems() {
        return resultItems;
    }

    public void setResultItems(List<ClientResultItem> resultItems) {
        this.resultItems = resultItems;
    }
}
