package com.example.shirs.coop.Model;

/**
 * One promo code offered on the payment confirmation. All five values are Strings, so keep the
 * order: name, id, type, description, terms-and-conditions label.
 */
public class PromoCode {
    private String promoName;
    private String promoId;
    private String promoType;
    private String promoDescription;
    private String promoTermsAndCondition;

    public PromoCode(String promoName, String promoId, String promoType, String promoDescription, String promoTermsAndCondition) {
        this.promoName = promoName;
        this.promoId = promoId;
        this.promoType = promoType;
        this.promoDescription = promoDescription;
        this.promoTermsAndCondition = promoTermsAndCondition;
    }

    public String getPromoName() {
        return promoName;
    }

    public String getPromoId() {
        return promoId;
    }

    public String getPromoType() {
        return promoType;
    }

    public String getPromoDescription() {
        return promoDescription;
    }

    public String getPromoTermsAndCondition() {
        return promoTermsAndCondition;
    }
}
