/*
 * Plain holder for a department with id, code and name, set through the full constructor or the
 * setters, with no checks or derived values.
 */
package com.gm.grasp.pos.db.entity;

/**
 * Department (部门) of the store, keyed by its server id.
 */
public class DbDepartment {

    /**
     * Primitive long, so a department built with the empty constructor has id 0 until setId runs.
     */
    private long id;
    private String code;
    private String name;

    public DbDepartment(long id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    public DbDepartment() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
