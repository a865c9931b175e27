package com.example.shirs.coop.Model;

/**
 * A row of the recharge plan list: either a section header (SectionItem) or a plan (EntryItem).
 */
public interface Item {
    boolean isSection();

    String getTitle();
}
