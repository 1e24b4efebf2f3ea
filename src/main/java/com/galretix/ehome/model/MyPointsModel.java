/*
 * Holds a points summary: the total as a string and a paged list of point records nested inside
 * PointsModelListBean. Its shape mirrors MyBalanceModel, so a record is reached through
 * PointsModelList and then ModelList, and either of them may be null.
 */
package com.galretix.ehome.model;

import java.util.List;

public class MyPointsModel {

    /**
     * Points are Strings both in the total and in each record, so callers must parse them before
     * doing arithmetic.
     */
    private String TotalPoints;
    private PointsModelListBean PointsModelList;

    public String getTotalPoints() {
        return TotalPoints;
    }

    public void setTotalPoints(String TotalPoints) {
        this.TotalPoints = TotalPoints;
    }

    public PointsModelListBean getPointsModelList() {
        return PointsModelList;
    }

    public void setPointsModelList(PointsModelListBean PointsModelList) {
        this.PointsModelList = PointsModelList;
    }

    public static class PointsModelListBean {

        /**
         * The page count is held independently of the list size.
         */
        private int PageCount;
        /**
         * Null until set; the getter hands back the stored list itself, so changes made through it
         * alter this model.
         */
        private List<ModelListEntity> ModelList;

        public int getPageCount() {
            return PageCount;
        }

        public void setPageCount(int PageCount) {
            this.PageCount = PageCount;
        }

        public List<ModelListEntity> getModelList() {
            return ModelList;
        }

        public void setModelList(List<ModelListEntity> ModelList) {
            this.ModelList = ModelList;
        }
        public static class ModelListEntity {

            private String PointsSourceName;
            /**
             * The time is held as unparsed text.
             */
            private String RecordDateTime;
            private String Points;

            public String getPointsSourceName() {
                return PointsSourceName;
            }

            public void setPointsSourceName(String PointsSourceName) {
                this.PointsSourceName = PointsSourceName;
            }

            public String getRecordDateTime() {
                return RecordDateTime;
            }

            public void setRecordDateTime(String RecordDateTime) {
                this.RecordDateTime = RecordDateTime;
            }

            public String getPoints() {
                return Points;
            }

            public void setPoints(String Points) {
                this.Points = Points;
            }
        }
    }
}
