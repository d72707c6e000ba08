/*
 * Callback that receives the progress of an operation as an integer percentage.
 */
package com.belsavik.net;

public interface ProgressListener {
    void onProgress(int progressPercentage);
}
