package com.bd.loveguru.model;

/**
 * One chat message as stored under the database's "Chats" node. {@code time} holds epoch
 * milliseconds as a string; {@code type} is "image" for a picture message.
 */
public class Chat {
    private String sender;
    private String receiver;
    private String message;
    private String type;
    private String time;
    private boolean isseen;

    public Chat() {
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isIsseen() {
        return isseen;
    }

    public void setIsseen(boolean isseen) {
        this.isseen = isseen;
    }
}
