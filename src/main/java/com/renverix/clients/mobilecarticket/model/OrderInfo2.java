/*
 * Holds one user's session id, user name, cookie and token as plain strings with no checks. A
 * single instance is built when the class loads and is kept in a private static field. The user
 * name can be set but has no getter here.
 */
package com.renverix.clients.mobilecarticket.model;

/**
 * 保存用户的token、cookie、用户名和sessionid
 */
public final class OrderInfo2 {

    /**
     * 单例
     */
    private static OrderInfo2 instance = new OrderInfo2();
    /**
     * sessionid
     */
    private String sessionId;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 用户cookie
     */
    private String cookie;

    private String token;

    public final String getToken() {
        return token;
    }

    public final void setToken(final String token) {
        this.token = token;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    public final String getCookie() {
        return cookie;
    }

    public final void setUserName(final String userName) {
        this.userName = userName;
    }

    public final void setCookie(final String cookie) {
        this.cookie = cookie;
    }
}
