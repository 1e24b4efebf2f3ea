/*
 * Holds one comment left on an order: the member who wrote it, the order, two integer ratings, the
 * text and its time, plus a list of handling records. All members are plain fields behind getters
 * and setters, with no checks on rating ranges or list contents.
 */
package com.galretix.ehome.model;

import java.util.List;

public class MakeCommitModel {

    private String ID;
    private String MemberId;
    /**
     * The phone number is a plain String with no format check.
     */
    private String MemberMobilePhone;
    private String OrderId;
    /**
     * The int ratings read 0 when unset, and no range is enforced, so 0 cannot be told apart from
     * a missing rating.
     */
    private int EmployeeLevel;
    private String Comments;
    private int ServiceLevel;
    /**
     * The time is kept as unparsed text.
     */
    private String CommentTime;
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<HandleContentListBean> HandleContentList;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String MemberId) {
        this.MemberId = MemberId;
    }

    public String getMemberMobilePhone() {
        return MemberMobilePhone;
    }

    public void setMemberMobilePhone(String MemberMobilePhone) {
        this.MemberMobilePhone = MemberMobilePhone;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String OrderId) {
        this.OrderId = OrderId;
    }

    public int getEmployeeLevel() {
        return EmployeeLevel;
    }

    public void setEmployeeLevel(int EmployeeLevel) {
        this.EmployeeLevel = EmployeeLevel;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String Comments) {
        this.Comments = Comments;
    }

    public int getServiceLevel() {
        return ServiceLevel;
    }

    public void setServiceLevel(int ServiceLevel) {
        this.ServiceLevel = ServiceLevel;
    }

    public String getCommentTime() {
        return CommentTime;
    }

    public void setCommentTime(String CommentTime) {
        this.CommentTime = CommentTime;
    }

    public List<HandleContentListBean> getHandleContentList() {
        return HandleContentList;
    }

    public void setHandleContentList(List<HandleContentListBean> HandleContentList) {
        this.HandleContentList = HandleContentList;
    }

    /**
     * One handling step: who handled it, when, and what was done.
     */
    public static class HandleContentListBean {

        private String HandleUserName;
        private String HandleTime;
        /**
         * Typed Object, so its runtime type is whatever was set, and callers must check it before
         * casting.
         */
        private Object HandleContent;

        public String getHandleUserName() {
            return HandleUserName;
        }

        public void setHandleUserName(String HandleUserName) {
            this.HandleUserName = HandleUserName;
        }

        public String getHandleTime() {
            return HandleTime;
        }

        public void setHandleTime(String HandleTime) {
            this.HandleTime = HandleTime;
        }

        public Object getHandleContent() {
            return HandleContent;
        }

        public void setHandleContent(Object HandleContent) {
            this.HandleContent = HandleContent;
        }
    }
}
