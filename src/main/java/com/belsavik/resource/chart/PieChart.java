/*
 * A titled pie chart; its HTML template travels in XML as a CDATA block.
 */
package com.belsavik.resource.chart;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "PieChart")
public class PieChart implements Serializable {
    private static final long serialVersionUID = 1L;

    @Element(required = false)
    public String Title;

    @Element(required = false, data = true)
    public String HtmlTemplate;
}
