package com.zalnodex.nextplus;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment whose view is the layout of getLayoutId(). Once the view exists, assignViews,
 * setListeners, init and getData run in that order.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    /** The fragment's running download, if any; subclasses cancel it before starting another. */
    protected AsyncTask<Void, ?, ?> mBackgroundTask;

    private View mRootView;

    protected abstract int getLayoutId();

    protected abstract void assignViews();

    protected abstract void setListeners();

    protected abstract void init(Bundle savedInstanceState);

    protected abstract void getData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        assignViews();
        setListeners();
        init(savedInstanceState);
        getData();
    }

    @Override
    public void onDestroy() {
        if (mBackgroundTask != null) {
            mBackgroundTask.cancel(true);
        }
        super.onDestroy();
    }

    public View findViewById(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }
}
