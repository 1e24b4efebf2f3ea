/*
 * Holds one page of staff results: a total page count and a list of entries, each describing one
 * employee with identity, contact, distance, rating, order counts, schedule text, service count,
 * image, age, location strings, region and a boolean flag. Values are stored exactly as set;
 * numbers default to 0 and references to null. Only the entry class is Serializable, so an entry
 * can be serialized alone while the page wrapper cannot.
 */
package com.galretix.ehome.model;

import java.io.Serializable;
import java.util.List;

public class WaiterModel {

    private int PageCount;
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

    /**
     * No serialVersionUID is declared, so Java computes one from the class shape; adding, removing
     * or retyping a field changes it, and entries serialized earlier then fail to read back with
     * InvalidClassException.
     */
    public static class ModelListEntity implements Serializable {

        private String EmployeeId;
        private String EmployeeName;
        private String MobilePhone;
        /**
         * Distance is a double with no unit recorded here; callers must agree on the unit when
         * formatting it.
         */
        private double Distance;
        private int StarLevel;
        /**
         * RefuseOrderCount and ReceiveOrderCount are separate ints and nothing here derives a
         * total or ratio from them; a caller computing a rate must guard against a zero
         * ReceiveOrderCount.
         */
        private int RefuseOrderCount;
        private int ReceiveOrderCount;
        /**
         * Typed Object, so any value may be stored; when an entry is serialized this value must
         * itself be Serializable or writing fails with NotSerializableException.
         */
        private Object MasterService;
        private String SchedulingFormat;
        private int ServiceCount;
        private String EmployeeImageUrl;
        private int Age;
        /**
         * EmployeeLng and EmployeeIat are strings, so numeric use requires parsing by the caller;
         * a null or non-numeric value is not rejected here.
         */
        private String EmployeeLng;
        private String EmployeeIat;
        private String ServiceRegion;
        /**
         * Stored as a boolean that defaults to false and is read through isNonReservationReason.
         */
        private boolean NonReservationReason;

        public String getEmployeeId() {
            return EmployeeId;
        }

        public void setEmployeeId(String EmployeeId) {
            this.EmployeeId = EmployeeId;
        }

        public String getEmployeeName() {
            return EmployeeName;
        }

        public void setEmployeeName(String EmployeeName) {
            this.EmployeeName = EmployeeName;
        }

        public String getMobilePhone() {
            return MobilePhone;
        }

        public void setMobilePhone(String MobilePhone) {
            this.MobilePhone = MobilePhone;
        }

        public double getDistance() {
            return Distance;
        }

        public void setDistance(double Distance) {
            this.Distance = Distance;
        }

        public int getStarLevel() {
            return StarLevel;
        }

        public void setStarLevel(int StarLevel) {
            this.StarLevel = StarLevel;
        }

        public int getRefuseOrderCount() {
            return RefuseOrderCount;
        }

        public void setRefuseOrderCount(int RefuseOrderCount) {
            this.RefuseOrderCount = RefuseOrderCount;
        }

        public int getReceiveOrderCount() {
            return ReceiveOrderCount;
        }

        public void setReceiveOrderCount(int ReceiveOrderCount) {
            this.ReceiveOrderCount = ReceiveOrderCount;
        }

        public Object getMasterService() {
            return MasterService;
        }

        public void setMasterService(Object MasterService) {
            this.MasterService = MasterService;
        }

        public String getSchedulingFormat() {
            return SchedulingFormat;
        }

        public void setSchedulingFormat(String SchedulingFormat) {
            this.SchedulingFormat = SchedulingFormat;
        }

        public int getServiceCount() {
            return ServiceCount;
        }

        public void setServiceCount(int ServiceCount) {
            this.ServiceCount = ServiceCount;
        }

        public String getEmployeeImageUrl() {
            return EmployeeImageUrl;
        }

        public void setEmployeeImageUrl(String EmployeeImageUrl) {
            this.EmployeeImageUrl = EmployeeImageUrl;
        }

        public int getAge() {
            return Age;
        }

        public void setAge(int Age) {
            this.Age = Age;
        }

        public String getEmployeeLng() {
            return EmployeeLng;
        }

        public void setEmployeeLng(String EmployeeLng) {
            this.EmployeeLng = EmployeeLng;
        }

        public String getEmployeeIat() {
            return EmployeeIat;
        }

        public void setEmployeeIat(String EmployeeIat) {
            this.EmployeeIat = EmployeeIat;
        }

        public String getServiceRegion() {
            return ServiceRegion;
        }

        public void setServiceRegion(String ServiceRegion) {
            this.ServiceRegion = ServiceRegion;
        }

        public boolean isNonReservationReason() {
            return NonReservationReason;
        }

        public void setNonReservationReason(boolean NonReservationReason) {
            this.NonReservationReason = NonReservationReason;
        }
    }
}
