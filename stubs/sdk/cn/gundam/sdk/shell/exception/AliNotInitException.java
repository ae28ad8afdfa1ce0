/*
 * Stand-in for the UC channel SDK's checked exception: the SDK is not initialised.
 */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException(String message) {
        super(message);
    }
}
