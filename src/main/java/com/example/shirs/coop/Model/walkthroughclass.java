/*
 * Pairs one walkthrough text with an int image value. The constructor sets both and the setters
 * may replace them, with no checking.
 */
package com.example.shirs.coop.Model;

public class walkthroughclass {

    private String walkthroughText1;

    private int image;

    public walkthroughclass(String walkthroughText1,int image_id) {
        this.walkthroughText1 = walkthroughText1;
        this.image = image_id;
    }

    public String getWalkthroughText1() {
        return walkthroughText1;
    }

    public void setWalkthroughText1(String walkthroughText1) {
        this.walkthroughText1 = walkthroughText1;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
