package com.example.shirs.coop.Model;

/**
 * A section header in the recharge plan list; title is the plan group's name.
 */
public class SectionItem implements Item {
    private final String title;

    public SectionItem(String title) {
        this.title = title;
    }

    /**
     * Always true, because a SectionItem is always a section.
     */
    @Override
    public boolean isSection() {
        return true;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
