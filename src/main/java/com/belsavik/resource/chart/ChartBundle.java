/*
 * Groups the pie and percentage charts read from XML.
 */
package com.belsavik.resource.chart;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ChartBundle")
public class ChartBundle implements Serializable {
    private static final long serialVersionUID = 1L;

    @ElementList(required = false)
    public ArrayList<PieChart> PieCharts = new ArrayList<PieChart>();

    @ElementList(required = false)
    public ArrayList<PercentageChart> PercentageCharts = new ArrayList<PercentageChart>();

    /**
     * True when either list has at least one chart; both lists start empty, so a bundle made in
     * code has none.
     */
    public boolean hasCharts() {
        return !PieCharts.isEmpty() || !PercentageCharts.isEmpty();
    }
}
