/*
 * Template for fragments: keeps the attached activity and inflates the subclass's layout without
 * attaching it to the container. It then calls initViews with the new view and then initData, in
 * that order, before returning the view.
 */
package app.base.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the customer-service screens: inflates getLayoutId(), then runs initViews and initData
 * each time the view is built, including when the screen comes back from the back stack.
 */
public abstract class BaseSimpleFragment extends Fragment {
    protected Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // activity is written only here and is available to subclasses from attach on.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view, savedInstanceState);
        initData();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView, Bundle savedInstanceState);

    protected abstract void initData();
}
