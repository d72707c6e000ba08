/*
 * Inflates the welcome layout and returns it, with no screen binding or listeners. Unlike the
 * other fragments here, it extends the support Fragment directly rather than BaseFragment.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsavik.mobilebenefits.gbc.R;

public class WelcomeFragment extends Fragment {

    private View view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        view = inflater.inflate(R.layout.fragment_welcome, container, false);
        return view;
    }
}
