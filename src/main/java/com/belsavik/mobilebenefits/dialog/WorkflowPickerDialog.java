/*
 * Lists the text of each Workflow so the user can pick one, with a Cancel button that has no
 * listener and only closes the dialog. configure must supply the list before creation. Labels keep
 * the list's order, so a tapped position matches its index in workflows. WorkflowPickListener
 * receives this fragment, whose package-visible fields hold the list and pickListener.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.Workflow;

import java.util.ArrayList;
import java.util.List;

public class WorkflowPickerDialog extends DialogFragment {

    ArrayList<Workflow> workflows;

    WorkflowCallback pickListener;

    public void configure(ArrayList<Workflow> w, WorkflowCallback listener) {
        workflows = w;
        pickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<CharSequence> workflowLabels = new ArrayList<>();
        // A null list throws NullPointerException here; an empty list shows only the title and
        // Cancel.
        for(Workflow p : workflows) {
            workflowLabels.add(p.getText());
        }

        CharSequence[] accountNameChars = workflowLabels.toArray(new CharSequence[workflowLabels.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getString(R.string.dialog_pick_account_title));
        builder.setItems(accountNameChars, new WorkflowPickListener(this));
        builder.setNegativeButton(getActivity().getString(R.string.OtherDialogBoxButtonCancel), null);
        return builder.create();
    }

}
