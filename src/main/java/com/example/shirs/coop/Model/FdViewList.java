/*
 * Carries one fixed deposit's figures and flags for display: the constructor copies fifteen values
 * into private fields and matching getters hand them back, with no setters, conversion or
 * validation. Every field is a String or a Boolean, both serializable, so the object serializes
 * with default Java serialization.
 */
package com.example.shirs.coop.Model;

import java.io.Serializable;

/**
 * One fixed deposit as the FD carousel shows it; the FD counterpart of RdViewList. Serializable,
 * because the list goes into the pager fragments' arguments.
 */
public class FdViewList implements Serializable {
    /**
     * Amounts, rates and dates are kept as text, so no rounding or formatting happens here; adding
     * a field of a type that is not Serializable would make serializing the object throw
     * NotSerializableException.
     */
    private String fdamount;
    private String interest;
    private String maturityAmount;
    private String fromfdDate;
    private String frequencyInMonths;
    private String nexttickdate;
    private String maturitydate;
    /**
     * The three flags are boxed Booleans and may be null; testing a getter's result directly in an
     * if unboxes it and throws NullPointerException on null, so compare with Boolean.TRUE.equals.
     */
    private Boolean preclosed;
    private Boolean isFlexible;
    private String fdAccountnumber;
    private String tenure;
    private Boolean isclosed;
    private String frequencydescription;
    private String nextpayoutamount;
    private String fdstatementcount;

    /**
     * Fifteen arguments, twelve of them Strings. Keep the order: fdamount, interest,
     * maturityAmount, fromfdDate, frequencyInMonths, nexttickdate, maturitydate, preclosed,
     * isFlexible, fdAccountnumber, tenure, isclosed, frequencydescription, nextpayoutamount,
     * fdstatementcount.
     */
    public FdViewList(String fdamount, String interest, String maturityAmount, String fromfdDate, String frequencyInMonths, String nexttickdate, String maturitydate, Boolean preclosed, Boolean isFlexible, String fdAccountnumber, String tenure, Boolean isclosed, String frequencydescription, String nextpayoutamount, String fdstatementcount) {
        // Arguments land in fields by position only; since twelve share the type String, a swapped
        // pair compiles and shows, for example, the maturity date as the next payout date.
        this.fdamount = fdamount;
        this.interest = interest;
        this.maturityAmount = maturityAmount;
        this.fromfdDate = fromfdDate;
        this.frequencyInMonths = frequencyInMonths;
        this.nexttickdate = nexttickdate;
        this.maturitydate = maturitydate;
        this.preclosed = preclosed;
        this.isFlexible = isFlexible;
        this.fdAccountnumber = fdAccountnumber;
        this.tenure = tenure;
        this.isclosed = isclosed;
        this.frequencydescription = frequencydescription;
        this.nextpayoutamount = nextpayoutamount;
        this.fdstatementcount = fdstatementcount;
    }

    public String getFdamount() {
        return fdamount;
    }

    public String getInterest() {
        return interest;
    }

    public String getMaturityAmount() {
        return maturityAmount;
    }

    public String getFromfdDate() {
        return fromfdDate;
    }

    public String getFrequencyInMonths() {
        return frequencyInMonths;
    }

    public String getNexttickdate() {
        return nexttickdate;
    }

    public String getMaturitydate() {
        return maturitydate;
    }

    public Boolean getPreclosed() {
        return preclosed;
    }

    /**
     * Returns isFlexible; this getter drops the is prefix, unlike getIsclosed.
     */
    public Boolean getFlexible() {
        return isFlexible;
    }

    public String getFdAccountnumber() {
        return fdAccountnumber;
    }

    public String getTenure() {
        return tenure;
    }

    public Boolean getIsclosed() {
        return isclosed;
    }

    public String getFrequencydescription() {
        return frequencydescription;
    }

    public String getNextpayoutamount() {
        return nextpayoutamount;
    }

    public String getFdstatementcount() {
        return fdstatementcount;
    }
}
