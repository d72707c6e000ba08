package com.belsavik.consumer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The error body of a failed call; its Detail carries the login result. Other elements are
 * skipped.
 */
@Root(name = "Fault", strict = false)
public class Fault {

    @Element(required = false)
    public FaultDetail Detail;

    @Root(strict = false)
    public static class FaultDetail {
        @Element(name = "ConsumerLoginResult", required = false)
        public ConsumerLoginResult consumerLoginResult;
    }
}
