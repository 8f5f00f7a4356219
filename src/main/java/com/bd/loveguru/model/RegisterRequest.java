/*
 * Sign-up body; Gson writes name, phone and password under their own names and leaves out any
 * field still null.
 */
package com.bd.loveguru.model;

/**
 * Body of the sign-up request.
 */
public class RegisterRequest {

    String name;
    String phone;
    String password;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
