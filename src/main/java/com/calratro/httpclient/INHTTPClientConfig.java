package com.calratro.httpclient;

/**
 * Where the other server is, e.g. "http://host:8080".
 */
public class INHTTPClientConfig {

    private final String baseUrl;

    public INHTTPClientConfig(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

}
