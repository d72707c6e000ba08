/*
 * Identifies a mobile product instance and its named parameters, and converts to and from XML with
 * Simple's Persister. Both elements are required, so reading XML that lacks either one fails.
 */
package com.pelrenia.resource;

import com.belsavik.mobilebenefits.FormXmlEncoder;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Root
public class MobileProductInstanceBundle implements Serializable {
	private static final long serialVersionUID = 1L;
	@Element(required = true)
	public String MobileProductInstanceId;
	@ElementList(required = true)
	public ArrayList<MobileProductInstanceParameter> Parameters;

    public static MobileProductInstanceBundle fromXmlString(String xml) {
        Serializer serializer = new Persister();
        MobileProductInstanceBundle finalResult = null;
        try {
            // Reads in non-strict mode, so XML elements with no matching field are ignored; any
            // parse error is printed and null is returned.
            finalResult = serializer.read(MobileProductInstanceBundle.class, xml, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return finalResult;
    }

    /**
     * If writing throws, the bytes written before the failure are returned, which may be none.
     */
    private static byte[] toByteArray(MobileProductInstanceBundle object) {
        Serializer serializer = new Persister();
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        try {
            serializer.write(object, output);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return output.toByteArray();
    }

	/**
	 * Scans Parameters in order and returns the first match's Value, so with duplicate names the
	 * earliest wins; returns null when no name matches.
	 */
	public String getParameter(String name) {
		for (MobileProductInstanceParameter param : Parameters) {
			if (param.Name.equals(name))
				return param.Value;
		}

		return null;
	}

    public String toXmlString() {
        return FormXmlEncoder.bytesToString(toByteArray(this));
    }
}
