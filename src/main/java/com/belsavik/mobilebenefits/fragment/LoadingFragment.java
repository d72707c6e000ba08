/*
 * Shows a formatted progress message for a service call type, with either a horizontal or a
 * circular progress bar. The caller fills loadingViewType and args before the view is created,
 * because onCreateView formats the message from them. The visible bar is handed to a lazily
 * created ProgressBarUpdater, which may be fetched before the view exists and receives its bar
 * once the view is built.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belsavik.config.ProgressMessages;
import com.belsavik.mobilebenefits.enums.ServiceCallType;
import com.belsavik.mobilebenefits.progress.ProgressBarUpdater;
import com.belsavik.mobilebenefits.gbc.R;

//@formatter:off
/**
 * Displays a progress message for the current loading view type, together
 * with either a horizontal or a circular progress bar.
 *
 */
//@formatter:on
public class LoadingFragment extends Fragment {
    private View view;
    public ServiceCallType loadingViewType;
    /**
     * Extra values handed to ProgressMessages.formatProgressMessage along with loadingViewType.
     */
    public Object[] args;

    ProgressBarUpdater updateProgressBarOnPostProgressChangedHandler;

    public ProgressBarUpdater getUpdateProgressBarOnPostProgressChangedHandler() {
        // Created on first access, with a null argument; onCreateView later hands it the visible
        // bar through setProgressBar.
        if (updateProgressBarOnPostProgressChangedHandler == null) {
            updateProgressBarOnPostProgressChangedHandler = new ProgressBarUpdater(null);
        }
        return updateProgressBarOnPostProgressChangedHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_loading, container, false);

        String message = ProgressMessages.formatProgressMessage(getActivity(), loadingViewType, args);
        TextView messageView = (TextView) view.findViewById(R.id.Label);

        messageView.setText(message);

        ProgressBar spinner = (ProgressBar) view.findViewById(R.id.ProgressBarHorizontal);
        ProgressBar circle = (ProgressBar) view.findViewById(R.id.ProgressBar);
        ProgressBar progressBar;

        // Receipt submissions get the horizontal bar (named spinner) and every other type gets the
        // circular one; the unused bar is set to GONE so it takes no space.
        if (ProgressMessages.isReceiptSubmission(loadingViewType)) {
            circle.setVisibility(View.GONE);
            spinner.setVisibility(View.VISIBLE);
            progressBar = spinner;
        } else {
            circle.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);
            progressBar = circle;
        }

        // Hand the visible progress bar to the progress handler
        getUpdateProgressBarOnPostProgressChangedHandler().setProgressBar(progressBar);
        return view;
    }
}
