/*
 * Holds one configuration row as five plain string-or-id fields: id, a group name, the setting's
 * name in text, its value and a description. All values are strings, so the reader must parse any
 * number or flag kept in value, and nothing here checks them.
 */
package com.gm.grasp.pos.db.entity;

/**
 * A system configuration entry (text is the key, value its value).
 */
public class DbSystemConfig {

    private Long id;
    private String groupName;
    private String text;
    private String value;
    private String description;

    public DbSystemConfig(Long id, String groupName, String text, String value, String description) {
        this.id = id;
        this.groupName = groupName;
        this.text = text;
        this.value = value;
        this.description = description;
    }

    public DbSystemConfig() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Stores the string unchanged; passing null empties the value rather than restoring any
     * default.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
