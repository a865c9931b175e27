package com.example.shirs.coop.Model;

/**
 * One phone contact offered as a recharge number. image is the text shown in the contact's
 * badge (an initial, or "N" for a typed-in new number).
 */
public class Contacts {
    private String name;
    private String number;
    private String image;

    public Contacts(String name, String number, String image) {
        this.name = name;
        this.number = number;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getImage() {
        return image;
    }
}
