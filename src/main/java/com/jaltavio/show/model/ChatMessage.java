/*
 * Holds one chat message's sender id and name, its text and its time. The no-argument constructor
 * and the get/set pairs let Firebase Realtime Database map it to and from child keys named after
 * the getters, such as sender_id.
 */
package com.jaltavio.show.model;

/**
 * One message under a game's chat node.
 */
public class ChatMessage {
    private String sender_id;
    private String sender_name;
    private String message;
    /**
     * Typed Object so that the same field can take a placeholder map on write and a number on
     * read.
     */
    private Object time_stamp;

    public ChatMessage() {
    }

    public ChatMessage(String sender_id, String sender_name, String message, Object time_stamp) {
        this.sender_id = sender_id;
        this.sender_name = sender_name;
        this.message = message;
        this.time_stamp = time_stamp;
    }

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * ServerValue.TIMESTAMP when written, the server's time in ms when read.
     */
    public Object getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(Object time_stamp) {
        this.time_stamp = time_stamp;
    }
}
