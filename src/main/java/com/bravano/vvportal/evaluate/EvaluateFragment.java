/*
 * Builds a fragment whose view is only the inflated fragment_evaluate layout; the target and page
 * given to newInstance are kept in its arguments.
 */
package com.bravano.vvportal.evaluate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.touchv.aBEhoH1.R;

/**
 * The discussion tab of a detail page; it shows that there are no comments.
 */
public class EvaluateFragment extends Fragment {

    /**
     * The values go in the arguments so they survive recreation; any reader must use these exact
     * keys.
     */
    public static EvaluateFragment newInstance(String targetId, int page, int targetType) {
        EvaluateFragment fragment = new EvaluateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("targetId", targetId);
        bundle.putInt("page", page);
        bundle.putInt("targetType", targetType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_evaluate, container, false);
    }
}
