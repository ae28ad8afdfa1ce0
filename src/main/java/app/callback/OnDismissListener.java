/*
 * Callback with one method that takes no arguments and returns nothing, for dismissal.
 */
package app.callback;

public interface OnDismissListener {
    
    void onDismiss();
    
}
