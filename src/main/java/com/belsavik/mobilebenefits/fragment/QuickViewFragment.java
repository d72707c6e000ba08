/*
 * Loads the quick-view chart bundle from the service and shows it in a ViewPager, with a loading
 * label while the request runs and a no-views label when nothing usable comes back. onCreateView
 * shows the loading state and starts the request, and the REST callback then chooses between the
 * chart view and the no-charts view. Those two display methods toggle the same three views, so
 * exactly one of them is visible after each step. A failed result also raises a login error dialog
 * through the hosting activity.
 */
package com.belsavik.mobilebenefits.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrenia.network.Callback;
import com.pelrenia.network.RestClient;
import com.belsavik.config.AppSettings;
import com.belsavik.config.ServiceUris;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.activity.BenefitsActivity;
import com.belsavik.mobilebenefits.adapters.ChartPagerAdapter;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.net.ServiceResult;
import com.belsavik.resource.chart.ChartBundle;

/**
 * Receives the REST result through onCallback, which is passed as the callback in getChartBundle.
 */
public class QuickViewFragment extends Fragment implements Callback<ChartBundle>
{
    private View view;
    private ViewPager viewPager;
    private TextView  loadingText;
    private TextView  noViewsText;
    private ChartPagerAdapter _adapter;
    
    private void displayErrorDialog(ConsumerLoginResult loginResult){
		LoginErrorDialog error = new LoginErrorDialog();
		
		error.showResult(loginResult);
    	// The host activity must be a BenefitsActivity, which shows the dialog.
    	BenefitsActivity activity = (BenefitsActivity) getActivity();			
		activity.showDialogFragment(error);
    }
    
    private void getChartBundle(){
    	ServiceUris serviceUris = ServiceUris.getInstance();
        Uri serviceUri = serviceUris.getQuickViewUri();
        // Appends showTitle=false to the quick-view URI before the request.
        serviceUri = serviceUri.buildUpon().appendQueryParameter("showTitle", "false").build();
        
        RestClient restclient = RestClient.getInstance();
        restclient.get(serviceUri.toString(), ChartBundle.class, false, this);
    }
    
    @Override
    public void onCallback(ServiceResult<ChartBundle> result){
    	// Charts are shown only when the data is present and reports charts; otherwise the
    	// no-views text appears.
    	if (result.data != null && result.data.hasCharts()){
        	updateDisplayChartBundle(result.data);
    	} else {
        	updateDisplayNoChartBundle();
    	}	
		// This is checked separately from the data, so a failed result that still carries charts
		// shows both the charts and the error dialog.
		if (result.hasFailed()){
			displayErrorDialog(result.loginResult);
		}
   }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        view = inflater.inflate(R.layout.fragment_quickview, container, false);
        
        viewPager = (ViewPager) view.findViewById(R.id.vp_quickview);
        loadingText = (TextView) view.findViewById(R.id.textView_loading);
        noViewsText = (TextView) view.findViewById(R.id.textView_noviews);
        
        // Set title color as specified in settings
        View charts_title = view.findViewById(R.id.pts_quickview);
        charts_title.setBackground(AppSettings.getInstance().getColorDrawableParameter(AppSettings.colorAndroidTitleKey));
        
        // Show the loading screen and fill the data
        viewPager.setVisibility(View.GONE);
        noViewsText.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);
        // The request starts only after the loading state is visible, so the callback always
        // replaces that state.
        getChartBundle();
        
        return view;
    }

    public void updateDisplayChartBundle(ChartBundle chartBundle){
        // The adapter uses the activity's fragment manager, not a child manager, to hold the chart
        // pages.
        _adapter = new ChartPagerAdapter(getActivity().getSupportFragmentManager(), chartBundle);

        // Hide the loading text and display the viewpager
        loadingText.setVisibility(View.GONE);
        noViewsText.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        // Keeps up to ten pages on each side of the current one alive instead of recreating them
        // while swiping.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setAdapter(_adapter);
    }
    
    public void updateDisplayNoChartBundle(){
    	loadingText.setVisibility(View.GONE);
    	viewPager.setVisibility(View.GONE);
    	noViewsText.setVisibility(View.VISIBLE);
    	
    }
}
