package com.galretix.ehome.event;

/**
 * Posted after a login or a session refresh, asking whether the user has new messages. Carries
 * the user id.
 */
public class RequestIsHaveMessageEvent {
    private String userId;

    public RequestIsHaveMessageEvent(String userId) {
        this.userId = userId;
    }
}
