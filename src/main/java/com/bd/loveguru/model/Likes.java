/*
 * Wraps one _id string; the empty constructor leaves it null until set_id is called.
 */
package com.bd.loveguru.model;

public class Likes {

    private String _id;

    public Likes() {
    }

    public Likes(String _id) {
        this._id = _id;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
