/*
 * Holds one registration id string for a request body, with a plain getter and setter.
 */
package me.domain.smartcamera.domain.request;

/**
 * 极光推送注册 id
 */
public class JpushRequest {
    private String registrationId;

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }
}
