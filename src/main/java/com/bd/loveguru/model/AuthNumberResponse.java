/*
 * Holds an exist flag and an _id string; the no-argument constructor leaves exist false and _id
 * null until the setters run.
 */
package com.bd.loveguru.model;

public class AuthNumberResponse {

    private boolean exist;
    private String _id;

    public AuthNumberResponse() {
    }

    public AuthNumberResponse(boolean exist, String _id) {
        this.exist = exist;
        this._id = _id;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String id) {
        this._id = id;
    }
}
