/*
 * Request bean whose code is fixed at 21 and whose params are stored as a String. The nested
 * Params carries only a type, fixed at 1.
 */
package com.prirotor.cs.sdk.bean;

import java.io.Serializable;

public class SessionReqBean implements Serializable
{
    public final Integer code = 21;
    public String params;

    public Integer getCode()
    {
        return code;
    }

    public String getParams()
    {
        return params;
    }

    public void setParams(String params)
    {
        this.params = params;
    }


    @Override
    public String toString()
    {
        return "SessionReqBean{" +
                "code=" + code +
                ", params=" + params +
                '}';
    }

    public static class Params implements Serializable
    {
        /**
         * Final with only a getter, so every Params reports type 1.
         */
        public final Integer type = 1;

        public Integer getType()
        {
            return type;
        }
    }
}
