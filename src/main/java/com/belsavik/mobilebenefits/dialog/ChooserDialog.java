/*
 * Shows the values of a ChooserInputValueSet as a single-choice or multi-choice alert, picked by
 * the set's style. configure must run before the dialog is shown, and onCreate closes any instance
 * whose value set is still null. For multiple choice, a checkbox listener shares the set's checked
 * array and is handed, with the set and the screen, to the OK listener. For single choice, one
 * listener takes each tap and there are no buttons.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.BaseAdapter;

import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.ChooserInputValueSet;

public class ChooserDialog extends DialogFragment {


    private String title;
    private ChooserInputValueSet valueSet;

    BaseAdapter adapter;

    /**
     * Call after construction and before showing; the fields keep the caller's references, so
     * later changes to the value set show up when the dialog is built.
     */
    public void configure(String s, ChooserInputValueSet valueSet, BaseAdapter adapter) {
            title = s;
            this.valueSet = valueSet;
            this.adapter = adapter;
    }

    /**
     * A dialog the system recreates, for example on rotation, was never configured, so it closes
     * instead of showing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == valueSet) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = null;
        // Only SingleChoice and MultiChoice build a dialog; any other style leaves dialog null.
        switch (valueSet.getStyle()) {

            case SingleChoice: {
                dialog = createSingleChoiceDialog();
                break;
            }

            case MultiChoice: {
                dialog = createMultiChoiceDialog();
                break;
            }
        }
        return dialog;
    }

    private AlertDialog createMultiChoiceDialog() {
        // The set's checked array is shared with the checkbox listener, which the OK listener gets
        // along with the value set.
        final boolean[] checked = valueSet.getCheckedItems();
        final ChooserCheckboxListener checkboxListener = new ChooserCheckboxListener(this, checked);
        // The host is cast to ActivityScreen, so showing this dialog from any other activity
        // throws ClassCastException.
        final ChooserOkListener listener = new ChooserOkListener(this, (ActivityScreen) getActivity(), valueSet, checkboxListener);
        ChooserCancelListener cancelListener = new ChooserCancelListener(this);

        // Not cancelable, so back and outside touches are ignored and only OK or Cancel closes it.
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.OtherDialogBoxButtonOK), listener)
                .setNegativeButton(getString(R.string.OtherDialogBoxButtonCancel), cancelListener)
                .setMultiChoiceItems(valueSet.getValueNames(), valueSet.getCheckedItems(), checkboxListener)
                .create();
    }

    private AlertDialog createSingleChoiceDialog() {
        final ChooserSingleChoiceListener listener = new ChooserSingleChoiceListener(this, (ActivityScreen) getActivity(), valueSet,title);

        // getValue() is the preselected row index; with no buttons, the single-choice listener
        // alone handles the pick.
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setCancelable(false)
                .setSingleChoiceItems(valueSet.getValueNames(), valueSet.getValue(), listener)
                .create();
    }

}
