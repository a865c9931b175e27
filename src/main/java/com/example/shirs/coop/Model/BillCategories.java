package com.example.shirs.coop.Model;

/**
 * One bill-pay category tile. image is a drawable resource id; esignStatus and kycflag are the
 * member's KYC state at the time the list was built.
 */
public class BillCategories {
    private String name;
    private int image;
    private int id;
    private String status;
    private String esignStatus;
    private Boolean kycflag;

    public BillCategories(String name, int image, int id, String status, String esignStatus, Boolean kycflag) {
        this.name = name;
        this.image = image;
        this.id = id;
        this.status = status;
        this.esignStatus = esignStatus;
        this.kycflag = kycflag;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getEsignStatus() {
        return esignStatus;
    }
}
