/*
 * Holds one configuration entry: id, group name, display text, value and description, each read
 * and written directly.
 */
package com.gm.grasp.pos.net.http.entity;

public class SystemConfig {

    /**
     * Id : 0
     * GroupName : String
     * Text : String
     * Value : String
     * Description : String
     */

    private long Id;
    /**
     * GroupName is only stored; this class does no grouping or lookup by it.
     */
    private String GroupName;
    private String Text;
    /**
     * Value is kept as a string whatever it represents, so callers must convert it themselves;
     * nothing here parses it.
     */
    private String Value;
    private String Description;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
