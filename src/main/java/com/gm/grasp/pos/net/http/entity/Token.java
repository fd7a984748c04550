/*
 * Holds an access token and its expiry time, both as Strings; nothing here parses the expiry or
 * checks whether the token is still valid.
 */
package com.gm.grasp.pos.net.http.entity;

public class Token {

    private String ExpiryTime;
    private String AccessToken;

    public String getAccessToken() {
        return AccessToken;
    }

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    public String getExpiryTime() {
        return ExpiryTime;
    }

    public void setExpiryTime(String expiryTime) {
        ExpiryTime = expiryTime;
    }
}
