/*
 * Holds one service setup record decoded by Gson, each field taking the JSON key in its
 * @SerializedName. Only the four collection-day fields have accessors; the rest, such as the
 * notification flags and timestamps, are private without getters or setters, so only reflection
 * such as Gson's can set or read them.
 */
package com.prilevex.waterpay.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SetupService {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("service_id")
    @Expose
    private Integer serviceId;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * collectStart and collectEnd are primitive int and read 0 when their key is missing, whereas
     * minCollectDay and maxCollectDay are Integer and read null, so unboxing those in a comparison
     * needs a null check first.
     */
    @SerializedName("collect_start")
    @Expose
    private int collectStart;
    @SerializedName("collect_end")
    @Expose
    private int collectEnd;
    @SerializedName("min_collect_day")
    @Expose
    private Integer minCollectDay;
    @SerializedName("max_collect_day")
    @Expose
    private Integer maxCollectDay;
    @SerializedName("when_pay")
    @Expose
    private Integer whenPay;
    @SerializedName("when_create")
    @Expose
    private Integer whenCreate;
    @SerializedName("when_update")
    @Expose
    private Integer whenUpdate;
    /**
     * The send flags and timing fields are Integer, not boolean, so whatever number the JSON holds
     * is kept as is and an absent key gives null.
     */
    @SerializedName("send_sms")
    @Expose
    private Integer sendSms;
    @SerializedName("send_email")
    @Expose
    private Integer sendEmail;
    @SerializedName("send_whatsapp")
    @Expose
    private Integer sendWhatsapp;
    @SerializedName("max_sms")
    @Expose
    private Integer maxSms;
    @SerializedName("popular")
    @Expose
    private Integer popular;
    @SerializedName("system_charge")
    @Expose
    private String systemCharge;
    @SerializedName("collect_notify")
    @Expose
    private Integer collectNotify;
    @SerializedName("three_day_before_delay")
    @Expose
    private Integer threeDayBeforeDelay;
    @SerializedName("two_day_before_delay")
    @Expose
    private Integer twoDayBeforeDelay;
    @SerializedName("one_day_before_delay")
    @Expose
    private Integer oneDayBeforeDelay;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    public Integer getMinCollectDay() {
        return minCollectDay;
    }

    public void setMinCollectDay(Integer minCollectDay) {
        this.minCollectDay = minCollectDay;
    }

    public Integer getMaxCollectDay() {
        return maxCollectDay;
    }

    public void setMaxCollectDay(Integer maxCollectDay) {
        this.maxCollectDay = maxCollectDay;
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

}
