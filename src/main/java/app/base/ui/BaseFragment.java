/*
 * Adds an optional cancel listener to BaseSimpleFragment and calls it from onResume. onResume runs
 * on the first display as well as on every return to the screen.
 */
package app.base.ui;

import app.callback.OnCancelListener;

/**
 * A screen of the help centre. The cancel listener runs each time the screen is shown again.
 */
public abstract class BaseFragment extends BaseSimpleFragment {
    private OnCancelListener cancelListener;

    public void setListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }
}
