package com.demoapp;

import org.apache.http.entity.ContentType;
import org.apache.http.nio.entity.NStringEntity;
import org.apache.http.nio.protocol.BasicAsyncRequestHandler;

/**
 * An HTTP command of the jar, served under its Register pattern.
 */
public class DemoHello extends BasicAsyncRequestHandler {

    public DemoHello() {
        super((request, response, context) -> response.setEntity(
                new NStringEntity("hello from demoapp", ContentType.create("text/plain", "UTF-8"))));
    }
}
