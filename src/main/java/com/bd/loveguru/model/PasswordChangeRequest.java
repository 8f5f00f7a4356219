package com.bd.loveguru.model;

/**
 * Body of the forgotten-password change; {@code secret} is the app's shared secret.
 */
public class PasswordChangeRequest {

    String userId;
    String newPassword;
    String secret;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
