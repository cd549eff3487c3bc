/*
 * Holds one group of services that share a category code, as built by
 * FPServiceRepository.getSectionizeService. The list reference is kept as given, so changes made
 * to that list elsewhere show up here.
 */
package com.prilevex.waterpay.resources.models;

import com.prilevex.waterpay.models.FPService;

import java.util.List;

public class SectionService {
    private String categoryCode;
    /**
     * All entries are expected to carry the categoryCode above, since the grouping code adds only
     * matching services.
     */
    private List<FPService> fpServices;

    public SectionService(String categoryCode, List<FPService> fpServices) {
        this.categoryCode = categoryCode;
        this.fpServices = fpServices;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public List<FPService> getFpServices() {
        return fpServices;
    }

    public void setFpServices(List<FPService> fpServices) {
        this.fpServices = fpServices;
    }
}
