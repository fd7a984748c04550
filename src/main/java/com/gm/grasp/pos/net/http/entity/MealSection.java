/*
 * Holds one named, coded time section with a long Id and begin and end times kept as unparsed
 * strings; accessors only.
 */
package com.gm.grasp.pos.net.http.entity;

public class MealSection {

    private long Id;
    /**
     * Because the times stay strings, no check keeps EndTime after BeginTime, and a section that
     * crosses midnight gets no special handling here.
     */
    private String BeginTime;
    private String EndTime;
    private String Code;
    private String Name;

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
