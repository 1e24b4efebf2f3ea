/*
 * Holds the city lists: a flat hot-city list and an open-city list grouped under letter keys, with
 * each group holding its city entries. Only the innermost CityModelListBean is mapped to an xUtils
 * database table through the Table and Column annotations, so it can be stored and queried as
 * rows. The other beans are plain holders.
 */
package com.galretix.ehome.model;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

public class NewCityModel {

    private List<HotCityListBean> HotCityList;

    private List<OpenCityListBean> OpenCityList;

    public List<OpenCityListBean> getOpenCityList() {
        return OpenCityList;
    }

    public void setOpenCityList(List<OpenCityListBean> OpenCityList) {
        this.OpenCityList = OpenCityList;
    }

    public List<HotCityListBean> getHotCityList() {
        return HotCityList;
    }

    public void setHotCityList(List<HotCityListBean> HotCityList) {
        this.HotCityList = HotCityList;
    }

    /**
     * Has the same fields as CityModelListBean but carries no database annotations.
     */
    public static class HotCityListBean {
        private String RegionId;
        private String RegionName;
        private String FullPinYin;
        /**
         * Typed Object, so its runtime type is whatever was set.
         */
        private Object Sort;

        public String getRegionId() {
            return RegionId;
        }

        public void setRegionId(String RegionId) {
            this.RegionId = RegionId;
        }

        public String getRegionName() {
            return RegionName;
        }

        public void setRegionName(String RegionName) {
            this.RegionName = RegionName;
        }

        public String getFullPinYin() {
            return FullPinYin;
        }

        public void setFullPinYin(String FullPinYin) {
            this.FullPinYin = FullPinYin;
        }

        public Object getSort() {
            return Sort;
        }

        public void setSort(Object Sort) {
            this.Sort = Sort;
        }
    }

    public static class OpenCityListBean {
        /**
         * The key under which this group's cities are listed; nothing checks that it matches their
         * names.
         */
        private String LetterKey;
        private List<CityModelListBean> CityModelList;

        public String getLetterKey() {
            return LetterKey;
        }

        public void setLetterKey(String LetterKey) {
            this.LetterKey = LetterKey;
        }

        public List<CityModelListBean> getCityModelList() {
            return CityModelList;
        }

        public void setCityModelList(List<CityModelListBean> CityModelList) {
            this.CityModelList = CityModelList;
        }
        /**
         * Rows live in the table named citymodellistbean; renaming the table or its columns
         * changes where xUtils reads and writes them.
         */
        @Table(name="citymodellistbean")
        public static class CityModelListBean {

            /**
             * RegionId is the primary key (isId = true), so two cities with the same RegionId map
             * to a single row.
             */
            @Column(name = "RegionId", isId = true)
            private String RegionId;
            @Column(name = "RegionName")
            private String RegionName;
            @Column(name = "FullPinYin")
            private String FullPinYin;
            /**
             * Sort has no Column annotation, so it is not stored in the table and is left null on
             * rows read from it.
             */
            private Object Sort;

            /**
             * A public no-argument constructor lets the database library create instances when it
             * reads rows.
             */
            public CityModelListBean() {

            }

            /**
             * Leaves RegionId null, so an entry built this way has no primary key until
             * setRegionId is called.
             */
            public CityModelListBean(String RegionName, String FullPinYin) {
                this.RegionName = RegionName;
                this.FullPinYin = FullPinYin;
            }

            public String getRegionId() {
                return RegionId;
            }

            public void setRegionId(String RegionId) {
                this.RegionId = RegionId;
            }

            public String getRegionName() {
                return RegionName;
            }

            public void setRegionName(String RegionName) {
                this.RegionName = RegionName;
            }

            public String getFullPinYin() {
                return FullPinYin;
            }

            public void setFullPinYin(String FullPinYin) {
                this.FullPinYin = FullPinYin;
            }

            public Object getSort() {
                return Sort;
            }

            public void setSort(Object Sort) {
                this.Sort = Sort;
            }
        }
    }
}
