/*
 * Callback with one method that takes no arguments and returns nothing, for completion.
 */
package app.callback;

public interface OnCompleteListener {
    
    void onComplete();
    
}
