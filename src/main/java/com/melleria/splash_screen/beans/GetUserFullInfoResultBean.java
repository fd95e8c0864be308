/*
 * Carries the signed-in user's profile; WelcomeScreen copies name, mobile and email into
 * PrefsManager after sign-in, and uid is not read there.
 */
package com.melleria.splash_screen.beans;

/**
 * The getUserFullInfoResult bean; Gson fills the fields by their JSON keys.
 */
public class GetUserFullInfoResultBean {
    private String uid;
    private String name;
    private String mobile;
    private String email;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }
}
