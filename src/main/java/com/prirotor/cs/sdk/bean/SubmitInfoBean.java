package com.prirotor.cs.sdk.bean;

/**
 * Public fields only, with no accessors. teperId defaults to 0 and the strings to null.
 */
public class SubmitInfoBean
{
    public int teperId;
    public String clientType;
    public String types;
    public String contents;
}
