/*
 * Gathers a group number, an optional type id and text content, with plain accessors over public
 * fields.
 */
package com.prirotor.cs.sdk.bean;

public class ReportSubmitBean {
    /**
     * Primitive, so it reads 0 when never set, while typeId is boxed and stays null.
     */
    public int group;

    public Integer typeId;
    public String content;

    public String getContent() {
        return content;
    }

    public int getGroup() {
        return group;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    @Override
    public String toString() {
        return "ReportSubmitBean{" +
                "group=" + group +
                ", typeId=" + typeId +
                ", content=\'" + content + '\'' +
                '}';
    }
}
