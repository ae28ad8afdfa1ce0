/*
 * Callback with one method that takes no arguments and returns nothing, for refresh requests.
 */
package app.callback;

public interface OnRefreshListener {

    void onRefresh();
    
}
