/*
 * Stand-in for the UC channel SDK's checked exception: the activity is missing.
 */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
