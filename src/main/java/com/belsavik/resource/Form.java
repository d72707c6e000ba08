/*
 * Collects key/value pairs into a Form element and writes it as XML with Simple's Persister under
 * the annotated namespace. Pairs are appended through addKeyValuePair, which creates the list on
 * first use. toByteArray produces the XML bytes and toXmlString turns those bytes into a string
 * through FormXmlEncoder. The instance methods delegate to the static ones.
 */
package com.belsavik.resource;

import com.belsavik.mobilebenefits.FormXmlEncoder;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Namespace(reference = "http://www.belsavik.com/2011/02/07/ConsumerServices")
@Root(name = "Form")
@SuppressWarnings("serial")
public class Form implements Serializable {
    @ElementList(required = false)
    public ArrayList<KeyValuePair> KeyValuePairs;

    private void addKeyValuePair(KeyValuePair keyValuePair) {
        ArrayList<KeyValuePair> keyValuePairs = getKeyValuePairs();
        keyValuePairs.add(keyValuePair);
    }

    /**
     * The list is created on first use, so a form built or parsed without a KeyValuePairs element
     * can still take pairs.
     */
    private ArrayList<KeyValuePair> getKeyValuePairs() {
        if (null == KeyValuePairs) {
            KeyValuePairs = new ArrayList<KeyValuePair>();
        }
        return KeyValuePairs;
    }

    public static byte[] toByteArray(Form form) {
        Serializer serializer = new Persister();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        // A write failure is only printed, and the bytes written so far are returned, possibly
        // none.
        try {
            serializer.write(form, bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes.toByteArray();
    }

    public static String toXmlString(Form form) {
        return FormXmlEncoder.bytesToString(toByteArray(form));
    }

    /**
     * Each call appends a new pair; an existing pair with the same key is not replaced.
     */
    public void addKeyValuePair(String Key, String Value) {
        addKeyValuePair(KeyValuePair.Create(Key, Value));
    }

    public byte[] toByteArray() {
        return toByteArray(this);
    }

    public String toXmlString() {
        return toXmlString(this);
    }
}
