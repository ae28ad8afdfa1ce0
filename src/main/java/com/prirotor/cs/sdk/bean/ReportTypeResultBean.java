/*
 * Describes one entry of the kind stored in the lists of ReportBean's typeMap: id, group, code,
 * name, rank index, status and a selection flag. All of these are public fields with getters and
 * setters.
 */
package com.prirotor.cs.sdk.bean;

public class ReportTypeResultBean {
    /**
     * 在客服系统设置的类别的ID
     */
    public Integer id;
    /**
     * The Integer fields are boxed, so each may be null, and unboxing a null one throws.
     */
    public Integer group;
    public String code;
    public String name;
    public Integer rankIndex;
    public Integer status;
    /**
     * 是否选中
     */
    public boolean isReport;

    public String getCode() {
        return code;
    }

    public Integer getGroup() {
        return group;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getRankIndex() {
        return rankIndex;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * The boolean accessors follow the isX and setX pattern: isReport() reads the field and
     * setReport writes it.
     */
    public boolean isReport() {
        return isReport;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGroup(Integer group) {
        this.group = group;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRankIndex(Integer rankIndex) {
        this.rankIndex = rankIndex;
    }

    public void setReport(boolean report) {
        isReport = report;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Leaves out isReport, so the selection flag never shows in this output.
        return "ReportTypeResultBean{" +
                "id=" + id +
                ", group=" + group +
                ", code=\'" + code + '\'' +
                ", name=\'" + name + '\'' +
                ", rankIndex=" + rankIndex +
                ", status=" + status +
                '}';
    }
}
