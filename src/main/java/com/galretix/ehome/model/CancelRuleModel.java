/*
 * Stores one rule's description text with an int sort key that defaults to 0 when never set.
 */
package com.galretix.ehome.model;

/**
 * 描    述:取消规则类
 */

public class CancelRuleModel {

    private String Description;
    /**
     * Nothing in this class sorts by this value; ordering is left to callers.
     */
    private int SortIndex;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public int getSortIndex() {
        return SortIndex;
    }

    public void setSortIndex(int SortIndex) {
        this.SortIndex = SortIndex;
    }
}
