/*
 * Receives the workflow a user picks in WorkflowPickerDialog.
 */
package com.belsavik.mobilebenefits.dialog;

import com.belsavik.resource.Workflow;

public interface WorkflowCallback {
    public void onWorkflow(Workflow workflow);
}
