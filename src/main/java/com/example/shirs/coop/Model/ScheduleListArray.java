/*
 * Gson target for one schedule entry, with @SerializedName tying each field to its capitalised
 * JSON key.
 */
package com.example.shirs.coop.Model;

import com.google.gson.annotations.SerializedName;

public class ScheduleListArray {

    /**
     * A missing "Amount" key leaves the int at 0, so an absent amount reads the same as a zero
     * one.
     */
    @SerializedName("Amount")
    int  Amount;
    @SerializedName("ScheduleType")
    String ScheduleType;
    @SerializedName("NextPayoutDate")
    String NextPayoutDate ;

    public int getAmount() {
        return Amount;
    }

    public void setAmount(int amount) {
        Amount = amount;
    }

    public String getScheduleType() {
        return ScheduleType;
    }

    public void setScheduleType(String scheduleType) {
        ScheduleType = scheduleType;
    }

    public String getNextPayoutDate() {
        return NextPayoutDate;
    }

    public void setNextPayoutDate(String nextPayoutDate) {
        NextPayoutDate = nextPayoutDate;
    }
}
