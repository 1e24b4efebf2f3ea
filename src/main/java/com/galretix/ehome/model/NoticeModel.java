/*
 * Holds one notice as a numeric type code, a title and a body text, each stored and returned
 * unchanged; NoticeType reads 0 and the strings read null until set.
 */
package com.galretix.ehome.model;

public class NoticeModel {

    private int NoticeType;
    private String Content;
    private String Title;

    public int getNoticeType() {
        return NoticeType;
    }

    public void setNoticeType(int NoticeType) {
        this.NoticeType = NoticeType;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }
}
