package com.prirotor.cs.sdk.bean;

/**
 * Public fields only, with no accessors. typeId defaults to 0 and the strings to null.
 */
public class SubmitInfoBean
{
    public int typeId;
    public String clientType;
    public String types;
    public String contents;
}
