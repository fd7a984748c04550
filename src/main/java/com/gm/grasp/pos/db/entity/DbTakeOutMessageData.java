/*
 * Record of one take-out push message, kept with its id, messageId and createTime. It is built
 * either whole by the four-argument constructor or field by field through setters.
 */
package com.gm.grasp.pos.db.entity;

/**
 * A take-out push message already handled: data is the MD5 of the message's Data, createTime in seconds.
 */
public class DbTakeOutMessageData {

    private Long id;
    private String data;
    private String messageId;
    /**
     * A primitive long, so an unset time reads as 0 rather than null.
     */
    private long createTime;

    /**
     * Arguments are in field order; id may be null, while the other three are stored as given.
     */
    public DbTakeOutMessageData(Long id, String data, String messageId, long createTime) {
        this.id = id;
        this.data = data;
        this.messageId = messageId;
        this.createTime = createTime;
    }

    public DbTakeOutMessageData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

}
