/*
 * Account state returned by the login, user and charge requests and kept by DataCollectionCenter.
 * It holds the balance and the subscription end, which DataCollectionCenter's Consume uses to
 * decide how to charge.
 */
package com.example.shrinkconvert.model;

import java.io.Serializable;

public class User implements Serializable {
    private int dbid;
    private String name;
    private String head;
    /**
     * Both values stay 0 unless the server response or a setter supplies them, and a 0 balance
     * covers no priced charge.
     */
    private int remaind_times=0;
    private long expiration_time=0;

    public User(int dbid, String name) {
        this.dbid = dbid;
        this.name = name;
    }

    public int getDbid() {
        return dbid;
    }

    public String getName() {
        return name;
    }

    public String getHead() {
        return head;
    }

    public void setRemaind_times(int remaind_times) {
        this.remaind_times = remaind_times;
    }

    public void setExpiration_time(long expiration_time) {
        this.expiration_time = expiration_time;
    }

    public int getRemaind_times() {
        return remaind_times;
    }

    public long getExpiration_time() {
        return expiration_time;
    }

    /**
     * The text starts with " LocalMsg{" rather than the class name.
     */
    @Override
    public String toString() {
        return " LocalMsg{" +
                "dbid=" + dbid +
                ", name=" + name +
                ", head=" + head +
                ", remaind_times=" + remaind_times +
                ", expiration_time=" + expiration_time +
                "} ";
    }
}
