/*
 * Callback for an unread-state notice and for an operation code with its typed result.
 */
package com.prirotor.cs.sdk.listener;

public interface YhCallbackListener<T>
{
    void notifyMessage(boolean unread);

    void callback(int operation, T result);
}
