/*
 * Simple XML fills the bundle's optional Screen child through an annotated getter and setter.
 */
package com.belsavik.consumer;

import com.belsavik.resource.Screen;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="LoginInformationBundle")
public class LoginInformationBundle {
    /**
     * Stays null when the bundle has no Screen element.
     */
    private Screen _Screen;

    /**
     * Getter and setter carry the same annotation, so Simple XML reads and writes them as one
     * property.
     */
    @Element(name = "Screen", required = false)
    public Screen getScreen() {
        return _Screen;
    }

    @Element(name = "Screen", required = false)
    public void setScreen(Screen screen) {
        this._Screen = screen;
    }

}
