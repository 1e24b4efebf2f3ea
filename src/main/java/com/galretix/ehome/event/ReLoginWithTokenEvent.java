package com.galretix.ehome.event;

/**
 * Posted when the server rejects the session token. Carries the server's message as given.
 */
public class ReLoginWithTokenEvent {
    private String msg;

    public ReLoginWithTokenEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
