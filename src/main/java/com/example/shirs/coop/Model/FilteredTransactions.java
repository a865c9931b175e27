/*
 * Holds one statement row: the constructor stores seven values as given and five getters read them
 * back; nothing is parsed or checked and no setter exists.
 */
package com.example.shirs.coop.Model;

/**
 * One savings-account transaction in the statement list. transDesc holds the server's Remarks,
 * id its bankAccountTransactionId and type its TransactionType.
 */
public class FilteredTransactions {
    private String date;
    private String amount;
    private String balance;
    private String transDesc;
    private String id;
    private String type;
    private Boolean isFundOut;

    /**
     * date, amount and balance stay Strings, so callers that sort or total rows must parse them
     * and handle null themselves.
     */
    public FilteredTransactions(String date, String amount, String balance, String transDesc, String id, String type, Boolean isFundOut) {
        this.date = date;
        this.amount = amount;
        this.balance = balance;
        this.transDesc = transDesc;
        this.id = id;
        this.type = type;
        this.isFundOut = isFundOut;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getTransDesc() {
        return transDesc;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
