/*
 * Pushes percent-complete progress reports into a ProgressBar, which setProgressBar can replace or
 * clear.
 */
package com.belsavik.mobilebenefits.progress;

import android.widget.ProgressBar;

import com.belsavik.net.ProgressListener;

public class ProgressBarUpdater implements ProgressListener {

    private ProgressBar progressBar;

    public ProgressBarUpdater(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgress(int percentComplete) {
        // With no bar attached, progress reports are dropped instead of failing.
        if (progressBar != null) {
            progressBar.setProgress(percentComplete);
        }
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
}
