/*
 * Shows a list of disclaimers fetched from the URI passed to newInstance, and posts a previously
 * captured form once the user has both scrolled to the end of the list and ticked the agreement
 * box. onCreate reads the arguments, and onCreateView wires the views and issues a GET whose reply
 * arrives in onCallback. onCallback binds the list, keeps the disclaimer image and submit URL, and
 * reveals the input area. The scroll and checkbox listeners keep hasRead and the submit button
 * colour current. The click handler can first save the disclaimer image to the device gallery
 * before posting the form bytes, and PostResponse handles the post's reply.
 */
package com.belsavik.mobilebenefits.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrenia.network.Callback;
import com.pelrenia.network.RestClient;
import com.pelrenia.resource.HsaDisclaimerDto;
import com.pelrenia.resource.HsaTransactionDisclaimersDto;
import com.pelrenia.resource.HsaTransactionDisclaimersImageDto;
import com.belsavik.config.AppSettings;
import com.belsavik.net.ServiceResult;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.BaseNonLoginActivity;
import com.belsavik.mobilebenefits.activity.BenefitsActivity;
import com.belsavik.mobilebenefits.dialog.YesNoDialog;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.mobilebenefits.enums.ServiceCallType;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.Form;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HsaTransactionDisclaimerFragment extends Fragment implements Callback<HsaTransactionDisclaimersDto> {

    /**
     * Bundle keys written by newInstance and read back by onCreate, so each pair must stay in step
     * or the value comes back as a default.
     */
    private static final String PREVIOUS_SCREEN_AS_FORM_KEY = "PreviousScreenAsForm";
    private static final String DISCLAIMER_URI_KEY = "DisclaimerUri";
    private static final String DISCLAIMER_TITLE_KEY = "TitleId";
    private static final String DISCLAIMER_IMAGE_CANNOT_BE_SAVED_KEY = "DisclaimerImageCannotBeSavedMessageId";

    /**
     * DisclaimerScrollListener reaches into this field to remove its own listener once the end is
     * reached.
     */
    ListView disclaimerList;
    private CheckBox agreementCheckBox;
    private CheckBox saveAsImageCheckBox;
    private Button submitButton;
    private ViewGroup userInputLayout;
    private TextView loadingText;

    /**
     * Filled by onCallback and null until the disclaimers load; a null value makes
     * trySaveDisclaimerImage report failure.
     */
    private HsaTransactionDisclaimersImageDto hsaTransactionDisclaimersImageDto;

    private int disclaimerTitleId;
    private String disclaimerUrl;
    private int disclaimerImageCannotBeSavedMessageId;
    private Form previousScreenAsForm;
    /**
     * Set only by onCallback on a successful load, and submit posts to it, so a submit before
     * loading has no target URL.
     */
    private String submitUrl;
    /**
     * Becomes true once the list can no longer scroll down and is never reset; together with the
     * agreement checkbox it gates submission.
     */
    boolean hasRead = false;

    /**
     * A single callback instance serves every post made by submit.
     */
    private PostResponse postResponseCallback = new PostResponse(this);

    /**
     * Builds one map per disclaimer, and SimpleAdapter copies the Header value to text1 and the
     * Text value to text2 of the platform two-line row, so three disclaimers give three rows.
     */
    private void bindDisclaimerList(List<HsaDisclaimerDto> disclaimers) {
        ArrayList items = new ArrayList();

        for(HsaDisclaimerDto disclaimer : disclaimers)
        {
            HashMap map = new HashMap();
            map.put("Header", disclaimer.Header);
            map.put("Text", disclaimer.Text);
            items.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(getActivity(), items,
                android.R.layout.two_line_list_item,
                new String[]{"Header","Text"},
                new int[]{android.R.id.text1, android.R.id.text2});
        disclaimerList.setAdapter(adapter);
    }

    final void displayDefaultErrorDialog() {
        LoginErrorDialog loginErrorDialog = new LoginErrorDialog();
        loginErrorDialog.showGenericError();
        ((BenefitsActivity)getActivity()).showDialogFragment(loginErrorDialog);
    }

    /**
     * Both conditions are required, so checking the agreement box before scrolling to the end
     * still yields false.
     */
    private boolean getIsFormValid()
    {
        return hasRead && agreementCheckBox.isChecked();
    }

    /**
     * Inserts a gallery row first and then writes the bitmap into it as a JPEG at quality 100. It
     * returns the row's URI as a string, or null when the bitmap is null or any step throws.
     */
    public static final String insertImage(ContentResolver cr,
                                           Bitmap source,
                                           String title,
                                           String description) {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

        Uri url = null;
        String stringUrl = null;    /* value to be returned */

        try {
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (source != null) {
                OutputStream imageOut = cr.openOutputStream(url);
                try {
                    source.compress(Bitmap.CompressFormat.JPEG, 100, imageOut);
                }finally {
                    imageOut.close();
                }

            } else {
                // With no bitmap, the row just inserted is removed so that no empty gallery entry
                // is left behind.
                cr.delete(url, null, null);
                url = null;
            }
        } catch (Exception e) {
            if (url != null) {
                cr.delete(url, null, null);
                url = null;
            }
        }

        if (url != null) {
            stringUrl = url.toString();
        }

        return stringUrl;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment HsaTransactionDisclaimerFragment.
     */
    public static HsaTransactionDisclaimerFragment newInstance(
            int titleId, int disclaimerImageCannotBeSavedMessageId, Uri disclaimerUri, Form previousScreenAsForm) {

        // Rejected up front because disclaimerUri.toString() below would otherwise fail.
        if(disclaimerUri == null) { throw new IllegalArgumentException("The getDisclaimerUri parameter cannot be null."); }

        HsaTransactionDisclaimerFragment fragment = new HsaTransactionDisclaimerFragment();
        // The 2 is only an initial capacity, and the bundle grows to hold the four entries put
        // into it.
        Bundle args = new Bundle(2);
        args.putInt(DISCLAIMER_TITLE_KEY, titleId);
        args.putInt(DISCLAIMER_IMAGE_CANNOT_BE_SAVED_KEY, disclaimerImageCannotBeSavedMessageId);
        args.putString(DISCLAIMER_URI_KEY, disclaimerUri.toString());
        args.putSerializable(PREVIOUS_SCREEN_AS_FORM_KEY, previousScreenAsForm);
        fragment.setArguments(args);
        return fragment;
    }

    public HsaTransactionDisclaimerFragment() {
    }

    /**
     * Casts the host to BaseNonLoginActivity for the loading view, then posts the form's bytes to
     * submitUrl; the reply goes to postResponseCallback.
     */
    final void submit()
    {
        ((BaseNonLoginActivity)getActivity()).displayLoadingView(ServiceCallType.SubmittingHsaDistribution);
        RestClient.getInstance().postBytes(submitUrl, previousScreenAsForm.toByteArray(), ConsumerLoginResult.class, false, postResponseCallback);
    }

    /**
     * If the form is invalid, a reminder toast is shown. If the save-image box is unchecked, the
     * form is submitted directly. If the box is checked and the save succeeds, the form is
     * submitted. If the save fails, a yes/no dialog whose yes button submits without the image is
     * shown instead.
     */
    final void submitButton_onClick()
    {
        if(this.getIsFormValid())
        {

            if(saveAsImageCheckBox.isChecked()) {
                if(this.trySaveDisclaimerImage(hsaTransactionDisclaimersImageDto))
                {
                    this.submit();
                } else {
                    final YesNoDialog yesNoDialog = new YesNoDialog();

                    SaveWithoutImageListener yesOnClickListener = new SaveWithoutImageListener(this, yesNoDialog);
                    yesNoDialog.configure(
                            this.getString(R.string.fragment_hsa_transaction_disclaimer_image_cannot_be_saved_title),
                            this.getString(disclaimerImageCannotBeSavedMessageId),
                            yesOnClickListener,
                            this.getString(R.string.OtherDialogBoxButtonSubmit),
                            this.getString(R.string.OtherDialogBoxButtonCancel));
                    ((BenefitsActivity)this.getActivity()).showDialogFragment(yesNoDialog);
                }
            } else {
                this.submit();
            }
        } else {
            Toast.makeText(getActivity(), R.string.fragment_hsa_transaction_disclaimer_reminder, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes the Base64 string into a bitmap and saves it using the disclaimer title as both
     * title and description; success means insertImage returned a URI. A null DTO gives false, and
     * so does an undecodable image, because insertImage deletes the row for a null bitmap.
     */
    private boolean trySaveDisclaimerImage(HsaTransactionDisclaimersImageDto totalDisclaimerImage)
    {
        boolean isSuccessful = false;
        if(totalDisclaimerImage != null)
        {
            byte[] decodedString = Base64.decode(totalDisclaimerImage.DisclaimerItemsAsImageAsBase64String, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            String titleAndDescription = this.getString(disclaimerTitleId);
            String saveImageAttemptResult = insertImage(this.getContext().getContentResolver(), decodedByte, titleAndDescription, titleAndDescription);
            isSuccessful = saveImageAttemptResult != null;
        }

        return isSuccessful;
    }

    /**
     * Only the text colour changes (white when valid, grey otherwise), and the button stays
     * clickable, which is why submitButton_onClick checks validity again.
     */
    final void updateSubmitButton()
    {
        int submitColor;
        if (this.getIsFormValid()) {
            submitColor = Color.WHITE;
        } else {
            submitColor = Color.GRAY;
        }
        submitButton.setTextColor(submitColor);
    }

    @Override
    public void onCallback(ServiceResult<HsaTransactionDisclaimersDto> result)
    {
        // The loading text is hidden whatever the outcome.
        loadingText.setVisibility(View.GONE);
        // A missing body, missing list or empty list all count as failure, so an empty Disclaimers
        // list shows an error dialog rather than an empty screen.
        if(result.data != null && result.data.Disclaimers != null && result.data.Disclaimers.size() > 0)
        {
            bindDisclaimerList(result.data.Disclaimers);
            // hasRead can only become true after this point, because the scroll listener is
            // attached only once rows are bound.
            disclaimerList.setOnScrollListener(new DisclaimerScrollListener(this));
            hsaTransactionDisclaimersImageDto = result.data.HsaTransactionDisclaimersImageDto;
            userInputLayout.setVisibility(View.VISIBLE);
            submitUrl = result.data.SubmitUrl;
        } else {
            // A failed result supplies its loginResult to the dialog; any other outcome gets the
            // generic error.
            if(result.hasFailed()) {
                LoginErrorDialog loginErrorDialog = new LoginErrorDialog();
                loginErrorDialog.showResult(result.loginResult);
                ((BenefitsActivity)getActivity()).showDialogFragment(loginErrorDialog);
            } else {
                displayDefaultErrorDialog();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the empty constructor and no arguments fails here rather than
        // later with unset fields.
        if (getArguments() != null) {
            disclaimerTitleId = getArguments().getInt(DISCLAIMER_TITLE_KEY);
            disclaimerImageCannotBeSavedMessageId = getArguments().getInt(DISCLAIMER_IMAGE_CANNOT_BE_SAVED_KEY);
            disclaimerUrl = getArguments().getString(DISCLAIMER_URI_KEY);
            previousScreenAsForm = (Form) getArguments().getSerializable(PREVIOUS_SCREEN_AS_FORM_KEY);
        } else {
            throw new IllegalArgumentException("Fragment arguments were not found. Use newInstance() to construct.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_hsa_transaction_disclaimer, container, false);

        loadingText = fragmentView.findViewById(R.id.textView_loading);
        userInputLayout = fragmentView.findViewById(R.id.layout_user_input);

        TextView disclaimerTitle = fragmentView.findViewById(R.id.textView_disclaimer_title);
        // disclaimerTitleId is an int, so it is used as a string resource id.
        disclaimerTitle.setText(disclaimerTitleId);
        disclaimerTitle.setTextColor(AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidPrimaryClickableKey));

        disclaimerList = fragmentView.findViewById(R.id.listView_disclaimers);
        submitButton = fragmentView.findViewById(R.id.submit_button);
        agreementCheckBox = fragmentView.findViewById(R.id.agreementCheckBox);
        saveAsImageCheckBox = fragmentView.findViewById(R.id.saveAsImageCheckBox);

        // The screen starts in its loading state, and onCallback switches these two views on
        // success.
        loadingText.setVisibility(View.VISIBLE);
        userInputLayout.setVisibility(View.GONE);

        // Paints the button grey at start, since hasRead is still false.
        updateSubmitButton();

        agreementCheckBox.setOnCheckedChangeListener(new AgreementChangeListener(this));

        agreementCheckBox.setTextColor(AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidRedKey));

        submitButton.setOnClickListener(new SubmitClickListener(this));

        Button backButton = (Button) fragmentView.findViewById(R.id.back_button);

        // The back button is wired only when the host is a HomeActivity, and it is hidden in every
        // other host.
        if(getActivity() instanceof HomeActivity) {
            backButton.setOnClickListener(new BackClickListener(this));
        } else {
            backButton.setVisibility(View.GONE);
        }

        // The GET is issued each time the view is created, and its reply comes back to this
        // fragment's onCallback.
        RestClient.getInstance().get(disclaimerUrl, HsaTransactionDisclaimersDto.class, false, this);

        return fragmentView;
    }

    static class DisclaimerScrollListener implements AbsListView.OnScrollListener {

        DisclaimerScrollListener(HsaTransactionDisclaimerFragment fragment) {this.fragment = fragment;}

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // canScrollVertically(1) returns false at the bottom, so a list short enough to fit on
            // screen counts as read at its first callback.
            if( !view.canScrollVertically(1) ) {
                this.fragment.hasRead = true;
                this.fragment.disclaimerList.setOnScrollListener(null);
            }
            // Runs on every callback, including the one that sets hasRead, so the colour changes
            // at the moment reading completes.
            this.fragment.updateSubmitButton();
        }

        final HsaTransactionDisclaimerFragment fragment;
    }

    static class AgreementChangeListener
        implements CompoundButton.OnCheckedChangeListener {

        /**
         * Any change in the agreement box, whether on or off, re-evaluates the button colour.
         */
        public void onCheckedChanged(CompoundButton buttonview, boolean flag) {
            fragment.updateSubmitButton();
        }

        AgreementChangeListener(HsaTransactionDisclaimerFragment fragment) {
            this.fragment = fragment;
        }

        final HsaTransactionDisclaimerFragment fragment;
    }

    static class SubmitClickListener
        implements android.view.View.OnClickListener {

        public void onClick(View view) {
            fragment.submitButton_onClick();
        }


        SubmitClickListener(HsaTransactionDisclaimerFragment fragment) {
            this.fragment = fragment;
        }

        final HsaTransactionDisclaimerFragment fragment;
    }

    static class BackClickListener implements android.view.View.OnClickListener {

        public void onClick(View view) {
            // Hands the press to the host activity's own back handling.
            fragment.getActivity().onBackPressed();
        }


        BackClickListener(HsaTransactionDisclaimerFragment fragment) {
            this.fragment = fragment;
        }

        final HsaTransactionDisclaimerFragment fragment;
    }

    static class SaveWithoutImageListener
        implements android.view.View.OnClickListener {

        /**
         * This is the yes action of the save-failed dialog: it closes the dialog and then submits
         * without the image.
         */
        public void onClick(View view) {
            yesNoDialog.dismiss();
            fragment.submit();
        }


        SaveWithoutImageListener(HsaTransactionDisclaimerFragment fragment, YesNoDialog yesNoDialog) {
            this.fragment = fragment;
            this.yesNoDialog = yesNoDialog;
        }

        final HsaTransactionDisclaimerFragment fragment;


        final YesNoDialog yesNoDialog;

    }

    static class PostResponse
        implements Callback<ConsumerLoginResult> {

        /**
         * Strips bold tags before the toast, so "<b>Done</b>" is shown as "Done", and then the
         * activity returns home.
         */
        private void processResult(ConsumerLoginResult consumerloginresult) {
            String result = consumerloginresult.getMessage().replace("<b>", "").replace("</b>", "");
            BenefitsActivity benefitsActivity = (BenefitsActivity)fragment.getActivity();
            benefitsActivity.showToast(result);
            benefitsActivity.returnToHome();
        }

        @Override
        public void onCallback(ServiceResult<ConsumerLoginResult> result){
            // Success needs a non-null result, a non-null loginResult and its success flag all at
            // once.
            boolean isSuccessful =
                (result != null
                 && result.loginResult != null
                 && result.loginResult.getIsSuccessful());
            if (isSuccessful) {
                processResult(result.loginResult);
                return;
            }

            // Only a null result or null loginResult gets the generic dialog; an unsuccessful
            // loginResult is shown with its flag set to true.
            boolean genericError =
                (result == null || result.loginResult == null);
            if (genericError) {
                fragment.displayDefaultErrorDialog();
                return;
            }

            LoginErrorDialog loginErrorDialog = new LoginErrorDialog();
            loginErrorDialog.showResultWithFlag(result.loginResult, true);
            ((BenefitsActivity)fragment.getActivity())
                .showDialogFragment(loginErrorDialog);
        }


        PostResponse(HsaTransactionDisclaimerFragment hsatransactiondisclaimerfragment) {
            fragment = hsatransactiondisclaimerfragment;
        }

        final HsaTransactionDisclaimerFragment fragment;

    }
}
