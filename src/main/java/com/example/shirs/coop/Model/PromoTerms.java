package com.example.shirs.coop.Model;

/**
 * One line of a promo code's terms and conditions.
 */
public class PromoTerms {
    private String order;
    private String description;
    private String promoCodeName;

    public PromoTerms(String order, String description, String promoCodeName) {
        this.order = order;
        this.description = description;
        this.promoCodeName = promoCodeName;
    }

    public String getDescription() {
        return description;
    }
}
