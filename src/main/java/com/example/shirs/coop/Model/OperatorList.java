/*
 * Describes one biller: its id, name, mode, category description, amount exactness rule, numeric
 * id and whether ad hoc payment is accepted, each with a getter and setter.
 */
package com.example.shirs.coop.Model;

public class OperatorList {
    private  String biller_id;
    private String biller_name;
    private String biller_mode;
    private String BillerCategoryDesc;
    private String PaymentAmtExactness;
    private int id;
    /**
     * A Boolean object, so it may be null, and getAcceptAdHocPayment returns it unchanged.
     */
    private Boolean AcceptAdHocPayment;




    /**
     * The capitalised fields are assigned without this because the parameters differ only in case;
     * Java names are case sensitive, so renaming a parameter to match its field would make that
     * line assign the parameter to itself.
     */
    public OperatorList(String biller_id, String biller_name, String biller_mode, String billerCategoryDesc, String paymentAmtExactness, int id, Boolean acceptAdHocPayment) {
        this.biller_id = biller_id;
        this.biller_name = biller_name;
        this.biller_mode = biller_mode;
        BillerCategoryDesc = billerCategoryDesc;
        PaymentAmtExactness = paymentAmtExactness;
        this.id = id;
        AcceptAdHocPayment = acceptAdHocPayment;
    }

    public String getBiller_id() {
        return biller_id;
    }

    public String getBiller_name() {
        return biller_name;
    }

    public void setBiller_id(String biller_id) {
        this.biller_id = biller_id;
    }

    public void setBiller_name(String biller_name) {
        this.biller_name = biller_name;
    }

    public String getBiller_mode() {
        return biller_mode;
    }

    public void setBiller_mode(String biller_mode) {
        this.biller_mode = biller_mode;
    }

    public String getBillerCategoryDesc() {
        return BillerCategoryDesc;
    }

    public void setBillerCategoryDesc(String billerCategoryDesc) {
        BillerCategoryDesc = billerCategoryDesc;
    }

    public String getPaymentAmtExactness() {
        return PaymentAmtExactness;
    }

    public void setPaymentAmtExactness(String paymentAmtExactness) {
        PaymentAmtExactness = paymentAmtExactness;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Boolean getAcceptAdHocPayment() {
        return AcceptAdHocPayment;
    }

    public void setAcceptAdHocPayment(Boolean acceptAdHocPayment) {
        AcceptAdHocPayment = acceptAdHocPayment;
    }
}
