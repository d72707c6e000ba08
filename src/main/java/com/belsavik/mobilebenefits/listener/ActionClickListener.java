/*
 * Abstract click listener carrying an Action that callers set with setAction and subclasses read
 * through getAction; it stays null until set.
 */
package com.belsavik.mobilebenefits.listener;

import android.view.View;

import com.belsavik.resource.Action;

public abstract class ActionClickListener implements View.OnClickListener {

    private Action action;

    protected Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
