/*
 * Holds one bill payment as ten Strings: the constructor stores each argument unchanged and each
 * getter returns its field. No setter exists, so the values stay as constructed; nothing is
 * parsed, trimmed or checked, and null passes straight through.
 */
package com.example.shirs.coop.Model;

/**
 * One bill payment in the bill-pay history. All ten values are Strings, stored as given, so
 * keep the order: billType, operator, billAmount, transactionId, billpayId, status,
 * transactionDate, transactionTime, billerId, requestId.
 */
public class BillTransactions {
    private String billType;
    private String operator;
    private String billAmount;
    private String transactionId;
    private String billpayId;
    private String status;
    private String transactionDate;
    private String transactionTime;
    private String billerId;
    private String requestId;

    /**
     * Every parameter has the same type, so swapping two arguments still compiles and quietly
     * puts, say, the biller id into the request id slot.
     */
    public BillTransactions(String billType, String operator, String billAmount, String transactionId, String billpayId, String status, String transactionDate, String transactionTime, String billerId, String requestId) {
        this.billType = billType;
        this.operator = operator;
        this.billAmount = billAmount;
        this.transactionId = transactionId;
        this.billpayId = billpayId;
        this.status = status;
        this.transactionDate = transactionDate;
        this.transactionTime = transactionTime;
        this.billerId = billerId;
        this.requestId = requestId;
    }

    public String getBillType() {
        return billType;
    }

    public String getOperator() {
        return operator;
    }

    /**
     * The amount comes back as the text it was built with; a caller doing arithmetic must parse it
     * and handle a non-numeric or null value.
     */
    public String getBillAmount() {
        return billAmount;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getBillpayId() {
        return billpayId;
    }

    public String getStatus() {
        return status;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public String getBillerId() {
        return billerId;
    }

    public String getRequestId() {
        return requestId;
    }
}
