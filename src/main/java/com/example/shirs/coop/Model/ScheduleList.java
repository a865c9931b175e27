/*
 * Holds one schedule row: an amount with its schedule type and next payout date, all set by the
 * constructor and changeable through setters.
 */
package com.example.shirs.coop.Model;

public class ScheduleList {
    /**
     * Whole numbers only; the date stays a string in whatever format the caller gives.
     */
    int amount;
    String scheduleType, nextPayoutDate;

    public ScheduleList(int amount, String scheduleType, String nextPayoutDate) {
        this.amount=amount;
        this.scheduleType=scheduleType;
        this.nextPayoutDate=nextPayoutDate;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    public String getNextPayoutDate() {
        return nextPayoutDate;
    }

    public void setNextPayoutDate(String nextPayoutDate) {
        this.nextPayoutDate = nextPayoutDate;
    }
}
