/*
 * Pager adapter that shows each chart of a ChartBundle as a page, with pie charts first and
 * percentage charts after them. Each page is an HtmlFragment given the chart's HtmlTemplate, and
 * the page title is the chart's Title.
 */
package com.belsavik.mobilebenefits.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belsavik.mobilebenefits.fragment.HtmlFragment;
import com.belsavik.resource.chart.ChartBundle;

public class ChartPagerAdapter extends FragmentStatePagerAdapter {

    ChartBundle chartBundle;

    public ChartPagerAdapter(FragmentManager fragmentManager, ChartBundle chartBundle) {
        super(fragmentManager);
        this.chartBundle = chartBundle;
    }

    @Override
    public int getCount() {
        return chartBundle.PieCharts.size() + chartBundle.PercentageCharts.size();
    }

    @Override
    public Fragment getItem(int index) {

        String payload = null;
        // Indices map onto the two lists in order. With 2 pie and 3 percentage charts, index 1 is
        // pie chart 1 and index 3 is percentage chart 1 (3 - 2). An index past both lists leaves
        // payload null.
        if (index < chartBundle.PieCharts.size()) {
            payload = chartBundle.PieCharts.get(index).HtmlTemplate;
        } else if ((index - chartBundle.PieCharts.size()) < chartBundle.PercentageCharts.size()) {
            payload = chartBundle.PercentageCharts.get(index - chartBundle.PieCharts.size()).HtmlTemplate;
        }

        // the chart HTML is rendered in a web view
        HtmlFragment htmlFragment = new HtmlFragment();
        htmlFragment.setHtml(payload);
        return htmlFragment;
    }

    @Override
    public CharSequence getPageTitle(int index) {

        CharSequence title = null;
        // Uses the same index split as getItem, so a page's title always matches its chart.
        if (index < chartBundle.PieCharts.size()) {
            title = chartBundle.PieCharts.get(index).Title;
        } else if ((index - chartBundle.PieCharts.size()) < chartBundle.PercentageCharts.size()) {
            title = chartBundle.PercentageCharts.get(index - chartBundle.PieCharts.size()).Title;
        }
        return title;
    }

}
