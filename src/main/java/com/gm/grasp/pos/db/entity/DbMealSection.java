/*
 * Data record for a meal section: an id, a code, a name and begin and end times. The times are
 * held as plain strings and never parsed here, so their format and any comparison between them
 * fall to callers.
 */
package com.gm.grasp.pos.db.entity;

public class DbMealSection {
    /**
     * Primitive long, so the no-arg constructor gives an id of 0 rather than null.
     */
    private long Id;
    private String BeginTime; //开始时间
    private String EndTime;//结束时间
    private String Code;//餐段编码
    private String Name;//餐段名称

    public DbMealSection(long id, String beginTime, String endTime, String code, String name) {
        Id = id;
        BeginTime = beginTime;
        EndTime = endTime;
        Code = code;
        Name = name;
    }

    /**
     * Leaves every string field null.
     */
    public DbMealSection() {
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
