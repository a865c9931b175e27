/*
 * Holds one bill payment record as plain text fields plus an online flag. The twelve-argument
 * constructor fills every field at once, and getters and setters then read or change one field at
 * a time. No value is parsed, checked or converted, so amounts, dates and times keep whatever
 * format the caller passed.
 */
package com.example.shirs.coop.Model;

import java.io.Serializable;

/**
 * Java serialization works for it because every field is a String or a Boolean, and both are
 * serializable; a field of a non-serializable type would make writing an instance fail with
 * NotSerializableException.
 */
public class RecentPayments implements Serializable {
        String billtype;
        String operator;
        /**
         * Kept as text, so the caller must parse it before any arithmetic; a value such as
         * "150.00" is stored exactly as given.
         */
        String billAmount;
        String serverTransactionId;
        String TransationId;
        String BillerId;
        String BillpayId;
        String CustomerIdOrPartnerId;
        String CustomerName;
        /**
         * Date and time are held in two separate strings; nothing here joins, validates or orders
         * them, so sorting records by time is left to the caller.
         */
        String TransactionDate;
        String TransactionTime;
        /**
         * Boxed Boolean, so it is null whenever the constructor or setOnline gets null; unboxing
         * getOnline() into a boolean then throws NullPointerException.
         */
        Boolean IsOnline;


    /**
     * Every argument is stored as is, with no null checks, trimming or copying, so the record
     * mirrors the caller's values exactly.
     */
    public RecentPayments(String billtype, String operator, String billAmount, String serverTransactionId, String transationId, String billerId, String billpayId, String customerIdOrPartnerId, String customerName, String transactionDate, String transactionTime, Boolean isOnline) {
        this.billtype = billtype;
        this.operator = operator;
        this.billAmount = billAmount;
        this.serverTransactionId = serverTransactionId;
        TransationId = transationId;
        BillerId = billerId;
        BillpayId = billpayId;
        CustomerIdOrPartnerId = customerIdOrPartnerId;
        CustomerName = customerName;
        TransactionDate = transactionDate;
        TransactionTime = transactionTime;
        IsOnline = isOnline;
    }

    public String getBilltype() {
        return billtype;
    }

    public void setBilltype(String billtype) {
        this.billtype = billtype;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public String getServerTransactionId() {
        return serverTransactionId;
    }

    public void setServerTransactionId(String serverTransactionId) {
        this.serverTransactionId = serverTransactionId;
    }

    public String getTransationId() {
        return TransationId;
    }

    public void setTransationId(String transationId) {
        TransationId = transationId;
    }

    public String getBillerId() {
        return BillerId;
    }

    public void setBillerId(String billerId) {
        BillerId = billerId;
    }

    public String getBillpayId() {
        return BillpayId;
    }

    public void setBillpayId(String billpayId) {
        BillpayId = billpayId;
    }

    public String getCustomerIdOrPartnerId() {
        return CustomerIdOrPartnerId;
    }

    public void setCustomerIdOrPartnerId(String customerIdOrPartnerId) {
        CustomerIdOrPartnerId = customerIdOrPartnerId;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getTransactionDate() {
        return TransactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        TransactionDate = transactionDate;
    }

    public String getTransactionTime() {
        return TransactionTime;
    }

    public void setTransactionTime(String transactionTime) {
        TransactionTime = transactionTime;
    }

    public Boolean getOnline() {
        return IsOnline;
    }

    public void setOnline(Boolean online) {
        IsOnline = online;
    }
}
