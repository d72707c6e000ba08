package com.pelrenia.network;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.belsavik.net.ServiceResult;

import java.lang.ref.WeakReference;

/**
 * Asynchronous activities will have a reference to an context which performs the activity.
 * Contexts are Activity and Fragment. The result is only delivered while the context is
 * still alive and not finishing.
 *
 * @see Callback
 * @see HttpRequestTask
 * @see ServiceResult
 */
public abstract class ContextAwareCallback<T, A> implements Callback<T> {
    /**
     * Held weakly so that a pending request does not keep a closed Activity or Fragment from being
     * collected.
     */
    private final WeakReference<A> contextRef;

    public ContextAwareCallback(A activity) {
        this.contextRef = new WeakReference(activity);
    }

    @Override
    public void onCallback(ServiceResult<T> swo) {
        // A collected context drops the result. A Fragment counts only while it is attached to a
        // non-finishing Activity. Any other context type runs while it is still referenced.
        A activity = contextRef.get();
        boolean run = (activity != null);
        if (activity instanceof Activity) {
            run &= !((Activity) activity).isFinishing();
        } else if (activity instanceof Fragment) {
            run &= (((Fragment) activity).getActivity() != null) && !((Fragment) activity)
                    .getActivity().isFinishing();
        }
        if (run) {
            // A missing result is handed to the success handler. Without a login result, the
            // request's exception decides.
            if (swo == null || (swo.loginResult != null ? Boolean.TRUE.equals(swo.loginResult.getIsSuccessful()) : swo.exception == null)) {
                handleGetDataIsSuccessful(swo, activity);
            } else {
                handleGetDataIsUnsuccessful(swo, activity);
            }
        }
    }

    public abstract void handleGetDataIsSuccessful(ServiceResult<T> swo, A activity);

    public abstract void handleGetDataIsUnsuccessful(ServiceResult<T> swo, A activity);
}
