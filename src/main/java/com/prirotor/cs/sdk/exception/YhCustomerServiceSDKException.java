/*
 * Checked exception, so callers must catch or declare it; it can optionally carry a message.
 */
package com.prirotor.cs.sdk.exception;

public class YhCustomerServiceSDKException extends Exception
{

    public YhCustomerServiceSDKException()
    {
        super();
    }

    public YhCustomerServiceSDKException(String message)
    {
        super(message);
    }
}
