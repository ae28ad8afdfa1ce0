/*
 * Callback that reports a view, its position and an action string together.
 */
package app.callback;

import android.view.View;

public interface OnItemActionListener {
    
    void onItemAction(View view, int position, String action);
    
}
