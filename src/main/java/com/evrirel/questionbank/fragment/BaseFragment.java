/*
 * Fixes the creation order for subclasses: the layout id comes first, views are bound next, and
 * data is loaded last with the attached Context.
 */
package com.evrirel.questionbank.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** Base of the question bank's home fragments: its layout, then initView, then initData, each time the view is made. */
public abstract class BaseFragment extends Fragment {
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored in onAttach, which runs before onCreateView, so initData never receives null from
        // here.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(initLayout(), container, false);
        // initView runs before initData, so loaded data can be put into views already found.
        initView(view);
        initData(context);
        return view;
    }

    protected abstract int initLayout();

    protected abstract void initView(View view);

    protected abstract void initData(Context context);
}
