/*
 * Holds a double hours total alongside a nested page of working-hour entries, each with a name,
 * start and end time strings and its own double hour count. No method sums the entries into
 * AmountHous, so the total and the per-entry hours are independent values, and EmpWorkingHours
 * stays null until set.
 */
package com.galretix.ehome.model;

import java.util.List;

public class WorkHourModel {

    private double AmountHous;
    private EmpWorkingHoursBean EmpWorkingHours;

    public double getAmountHous() {
        return AmountHous;
    }

    public void setAmountHous(double AmountHous) {
        this.AmountHous = AmountHous;
    }

    public EmpWorkingHoursBean getEmpWorkingHours() {
        return EmpWorkingHours;
    }

    public void setEmpWorkingHours(EmpWorkingHoursBean EmpWorkingHours) {
        this.EmpWorkingHours = EmpWorkingHours;
    }

    public static class EmpWorkingHoursBean {

        private int PageCount;
        /**
         * The list is shared by reference with whatever was passed to setModelList; it is null,
         * not empty, when never set, so iterate only after a null check.
         */
        private List<ModelListBean> ModelList;

        public int getPageCount() {
            return PageCount;
        }

        public void setPageCount(int PageCount) {
            this.PageCount = PageCount;
        }

        public List<ModelListBean> getModelList() {
            return ModelList;
        }

        public void setModelList(List<ModelListBean> ModelList) {
            this.ModelList = ModelList;
        }

        public static class ModelListBean {

            private String WorkingHoursName;
            /**
             * StartTime and EndTime are plain strings, and Hour is not computed from them here.
             */
            private String StartTime;
            private String EndTime;
            private double Hour;

            public String getWorkingHoursName() {
                return WorkingHoursName;
            }

            public void setWorkingHoursName(String WorkingHoursName) {
                this.WorkingHoursName = WorkingHoursName;
            }

            public String getStartTime() {
                return StartTime;
            }

            public void setStartTime(String StartTime) {
                this.StartTime = StartTime;
            }

            public String getEndTime() {
                return EndTime;
            }

            public void setEndTime(String EndTime) {
                this.EndTime = EndTime;
            }

            public double getHour() {
                return Hour;
            }

            public void setHour(double Hour) {
                this.Hour = Hour;
            }
        }
    }
}
