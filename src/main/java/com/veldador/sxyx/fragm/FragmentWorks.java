/*
 * Fragment that inflates the works layout, binds its ButterKnife views and marks itself prepared.
 * Once its activity is created, it sets its visible hint to true. setUserVisibleHint only forwards
 * to the superclass.
 */
package com.veldador.sxyx.fragm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.veldador.sxyx.R;

public class FragmentWorks extends Fragment {
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmentworks, container, false);
        ButterKnife.bind(this, view);
        isPrepared = true;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUserVisibleHint(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

}
