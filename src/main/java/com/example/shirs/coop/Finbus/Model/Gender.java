package com.example.shirs.coop.Finbus.Model;

/**
 * One choice in the gender picker of the Finbus personal-information step.
 */
public class Gender {
    private String gender;

    public Gender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }
}
