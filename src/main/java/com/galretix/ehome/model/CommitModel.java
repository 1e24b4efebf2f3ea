/*
 * Represents one page of comment records: a page count plus a list of entries. Each entry ties a
 * member and an order to two integer ratings, comment text and a comment time. Every field is a
 * plain value with a setter and getter and no checks, so ranges and formats depend entirely on
 * whoever fills it.
 */
package com.galretix.ehome.model;

import java.util.List;

public class CommitModel {

    /**
     * Defaults to 0 and is independent of ModelList's size, so an empty or null list can sit
     * beside any count.
     */
    private int PageCount;
    private List<ModelListEntity> ModelList;

    public void setPageCount(int PageCount) {
        this.PageCount = PageCount;
    }

    public void setModelList(List<ModelListEntity> ModelList) {
        this.ModelList = ModelList;
    }

    public int getPageCount() {
        return PageCount;
    }

    public List<ModelListEntity> getModelList() {
        return ModelList;
    }

    public static class ModelListEntity {

        private String ID;
        private String MemberId;
        private String MemberMobilePhone;
        private String OrderId;
        /**
         * No range is enforced on this field or on ServiceLevel; any int, including a negative
         * one, is accepted.
         */
        private int EmployeeLevel;
        private String Comments;
        private int ServiceLevel;
        /**
         * Held as text, so comparing two times orders them by characters, not by time value.
         */
        private String CommentTime;

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setMemberId(String MemberId) {
            this.MemberId = MemberId;
        }

        public void setMemberMobilePhone(String MemberMobilePhone) {
            this.MemberMobilePhone = MemberMobilePhone;
        }

        public void setOrderId(String OrderId) {
            this.OrderId = OrderId;
        }

        public void setEmployeeLevel(int EmployeeLevel) {
            this.EmployeeLevel = EmployeeLevel;
        }

        public void setComments(String Comments) {
            this.Comments = Comments;
        }

        public void setServiceLevel(int ServiceLevel) {
            this.ServiceLevel = ServiceLevel;
        }

        public void setCommentTime(String CommentTime) {
            this.CommentTime = CommentTime;
        }

        public String getID() {
            return ID;
        }

        public String getMemberId() {
            return MemberId;
        }

        public String getMemberMobilePhone() {
            return MemberMobilePhone;
        }

        public String getOrderId() {
            return OrderId;
        }

        public int getEmployeeLevel() {
            return EmployeeLevel;
        }

        public String getComments() {
            return Comments;
        }

        public int getServiceLevel() {
            return ServiceLevel;
        }

        public String getCommentTime() {
            return CommentTime;
        }
    }
}
