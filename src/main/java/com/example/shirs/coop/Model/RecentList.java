/*
 * Pairs a short name with a full name for one recent entry; the constructor sets both, and setters
 * can replace them.
 */
package com.example.shirs.coop.Model;

public class RecentList
{
    private String name_short;
    private String full_name;
    public RecentList(String name_short, String full_name)
    {
        this.name_short = name_short;
        this.full_name = full_name;
    }

    public String getName_short() {
        return name_short;
    }

    public void setName_short(String name_short) {
        this.name_short = name_short;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }
}
