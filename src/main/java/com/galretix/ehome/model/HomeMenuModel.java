/*
 * Groups menu entries into four fixed lists, Module1 to Module4. Each entry holds a region, module
 * number, sort index, page, order style, service item IDs and a setting ID, plus a service item's
 * image URL, name and HTML5 URL. The lists and entries only store what is set: nothing checks that
 * an entry's Module number matches the list it sits in, and nothing sorts entries by SortIndex.
 */
package com.galretix.ehome.model;

import java.util.List;

public class HomeMenuModel {

    /**
     * Each list is null until its setter runs and is stored by reference, so changes made
     * afterwards to the passed list appear through the getter.
     */
    private List<ModuleBean> Module1;
    private List<ModuleBean> Module2;
    private List<ModuleBean> Module3;
    private List<ModuleBean> Module4;

    public List<ModuleBean> getModule1() {
        return Module1;
    }

    public void setModule1(List<ModuleBean> Module1) {
        this.Module1 = Module1;
    }

    public List<ModuleBean> getModule2() {
        return Module2;
    }

    public void setModule2(List<ModuleBean> Module2) {
        this.Module2 = Module2;
    }

    public List<ModuleBean> getModule3() {
        return Module3;
    }

    public void setModule3(List<ModuleBean> Module3) {
        this.Module3 = Module3;
    }

    public List<ModuleBean> getModule4() {
        return Module4;
    }

    public void setModule4(List<ModuleBean> Module4) {
        this.Module4 = Module4;
    }
    public static class ModuleBean {

        private String RegionId;
        /**
         * Module, SortIndex and OrderStyle default to 0 when never set, so a missing value
         * compares as 0.
         */
        private int Module;
        private int SortIndex;
        private String ItemPage;
        private int OrderStyle;
        /**
         * A single String even if it names several items; no splitting or parsing happens here.
         */
        private String ServiceItemIds;
        private String HomeSettingId;

        /**
         * The setters for these three fields take lowercase-led parameters and assign without
         * "this.". This works because each parameter name differs in case from its field.
         */
        private String ServiceItemImageUrl;
        private String ServiceItemName;
        private String ServiceItemHtml5Url;


        public String getServiceItemHtml5Url() {
            return ServiceItemHtml5Url;
        }

        public void setServiceItemHtml5Url(String serviceItemHtml5Url) {
            ServiceItemHtml5Url = serviceItemHtml5Url;
        }

        public String getServiceItemName() {
            return ServiceItemName;
        }

        public void setServiceItemName(String serviceItemName) {
            ServiceItemName = serviceItemName;
        }

        public String getServiceItemImageUrl() {
            return ServiceItemImageUrl;
        }

        public void setServiceItemImageUrl(String serviceItemImageUrl) {
            ServiceItemImageUrl = serviceItemImageUrl;
        }

        public String getRegionId() {
            return RegionId;
        }

        public void setRegionId(String RegionId) {
            this.RegionId = RegionId;
        }

        public int getModule() {
            return Module;
        }

        public void setModule(int Module) {
            this.Module = Module;
        }

        public int getSortIndex() {
            return SortIndex;
        }

        public void setSortIndex(int SortIndex) {
            this.SortIndex = SortIndex;
        }

        public String getItemPage() {
            return ItemPage;
        }

        public void setItemPage(String ItemPage) {
            this.ItemPage = ItemPage;
        }

        public int getOrderStyle() {
            return OrderStyle;
        }

        public void setOrderStyle(int OrderStyle) {
            this.OrderStyle = OrderStyle;
        }

        public String getServiceItemIds() {
            return ServiceItemIds;
        }

        public void setServiceItemIds(String ServiceItemIds) {
            this.ServiceItemIds = ServiceItemIds;
        }

        public String getHomeSettingId() {
            return HomeSettingId;
        }

        public void setHomeSettingId(String HomeSettingId) {
            this.HomeSettingId = HomeSettingId;
        }
    }
}
