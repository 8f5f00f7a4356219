/*
 * Carries one post id through a getter and a setter.
 */
package com.bd.loveguru.model;

public class AddLikeRequest {

    String postId;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }
}
