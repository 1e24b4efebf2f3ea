/*
 * Holds a list of entries, each a set of string fields for an item with an image URL, title,
 * description, target URL and display order. It stores values only and never sorts, filters or
 * checks them.
 */
package com.galretix.ehome.model;

import java.util.List;

public class ADModel {

    /**
     * Starts null until setAds is called. The list passed in is stored by reference, so later
     * changes to that list show through getAds.
     */
    private java.util.List<AdsEntity> ads;

    public static class AdsEntity {
        private String AppADId;
        private String ImageUrl;
        private String Title;
        private String Description;
        private String ToURL;
        /**
         * Kept as a String, so ordering by it compares text: "10" sorts before "9" unless it is
         * parsed to a number first.
         */
        private String DisplayOrder;

        public String getAppADId() {
            return AppADId;
        }

        public void setAppADId(String appADId) {
            AppADId = appADId;
        }

        public String getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String imageUrl) {
            ImageUrl = imageUrl;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public String getToURL() {
            return ToURL;
        }

        public void setToURL(String toURL) {
            ToURL = toURL;
        }

        public String getDisplayOrder() {
            return DisplayOrder;
        }

        public void setDisplayOrder(String displayOrder) {
            DisplayOrder = displayOrder;
        }
    }

    public void setAds(List<AdsEntity> ads) {
        this.ads = ads;
    }

    public List<AdsEntity> getAds() {
        return ads;
    }
}
