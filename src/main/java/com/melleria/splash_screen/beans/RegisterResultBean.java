/*
 * Holds only the uid string read from a registration reply, kept unchanged.
 */
package com.melleria.splash_screen.beans;

/**
 * The RegisterResult bean: the user id the server gave the new account.
 */
public class RegisterResultBean {
    private String uid;

    public String getUid() {
        return uid;
    }
}
