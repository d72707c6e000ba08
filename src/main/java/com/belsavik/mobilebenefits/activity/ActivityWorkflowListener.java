/*
 * Forwards each workflow received through WorkflowCallback to the HomeActivity given at
 * construction, which handles it in handleWorkflow.
 */
package com.belsavik.mobilebenefits.activity;

import com.belsavik.mobilebenefits.dialog.WorkflowCallback;
import com.belsavik.resource.Workflow;

class ActivityWorkflowListener implements WorkflowCallback
{
    final HomeActivity activity;

    ActivityWorkflowListener(HomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onWorkflow(Workflow workflow)
    {
        this.activity.handleWorkflow(workflow);
    }
}
