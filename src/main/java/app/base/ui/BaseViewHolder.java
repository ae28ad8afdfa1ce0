/*
 * Holds one row's view and item. getRootView builds the view on first call and tags it with this
 * holder. setData stores the item before calling updateView, which reads it through getData.
 */
package app.base.ui;

import android.content.Context;
import android.view.View;

/**
 * One row of a BaseListAdapter: createView builds the row once, updateView shows getData().
 */
public abstract class BaseViewHolder<T> {
    private final Context holderContext;
    private View rootView;
    private T data;

    public BaseViewHolder(Context context) {
        this.holderContext = context;
    }

    public abstract View createView(Context context);

    public abstract void updateView();

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        updateView();
    }

    public View getRootView() {
        if (rootView == null) {
            rootView = createView(holderContext);
            rootView.setTag(this);
        }
        return rootView;
    }
}
