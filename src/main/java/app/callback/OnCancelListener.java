/*
 * Callback with one method that takes no arguments and returns nothing, for cancel events.
 */
package app.callback;

public interface OnCancelListener {
    
    void onCancel();
    
}
