/*
 * Holds a status, a message and a map from an Integer key to lists of ReportTypeResultBean,
 * exposed through public fields and plain accessors.
 */
package com.prirotor.cs.sdk.bean;

import java.util.List;
import java.util.Map;

public class ReportBean {
    public int status;
    public String msg;
    public Map<Integer, List<ReportTypeResultBean>> typeMap;

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public Map<Integer, List<ReportTypeResultBean>> getTypeMap() {
        return typeMap;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTypeMap(Map<Integer, List<ReportTypeResultBean>> typeMap) {
        this.typeMap = typeMap;
    }

    @Override
    public String toString() {
        // Labels the map as map= and quotes status although it is an int, e.g. status='0'.
        return "ReportBean{" +
                "status=\'" + status + '\'' +
                ", msg=\'" + msg + '\'' +
                ", map=" + typeMap +
                '}';
    }
}
