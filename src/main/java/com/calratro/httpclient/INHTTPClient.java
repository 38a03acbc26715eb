/*
 * Builds callappcommand queries for the getrecords and getsinglerecord commands and fetches each
 * with one GET. The public methods differ only in the query they hand to send: recordsQuery gives
 * class, filter and order, the paging form appends recordforpage and page, and the single form
 * gives class and id. send then puts the base URL and the URL-encoded session id in front. Filter
 * and order travel as UTF-8 bytes in Base64, then URL-encoded, because Base64 output can hold the
 * characters +, / and =.
 */
package com.calratro.httpclient;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Sends record commands to the callappcommand of another server within a session opened there.
 * The flag "unused" is false at every caller and has no effect. The answer is the response body,
 * "" when the request fails.
 */
public class INHTTPClient {

    private final INHTTPClientConfig config;
    private final String websession;

    public INHTTPClient(INHTTPClientConfig config, String websession) {
        this.config = config;
        this.websession = websession;
    }

    public String sendCommandGetRecord(Class c, String where, String order, boolean unused, boolean show_request) throws UnsupportedEncodingException {
        return send(recordsQuery(c, where, order), show_request);
    }

    public String sendCommandGetRecordPaging(Class c, String where, String order, boolean unused, boolean show_request,
            int recordForPage, int page) throws UnsupportedEncodingException {
        return send(recordsQuery(c, where, order) + "&recordforpage=" + recordForPage + "&page=" + page, show_request);
    }

    public String sendCommandGetSingleRecord(Class c, String id, boolean unused, boolean show_request) throws UnsupportedEncodingException {
        return send("command=getsinglerecord&class=" + encode(c.getCanonicalName()) + "&id=" + encode(id), show_request);
    }

    private String recordsQuery(Class c, String where, String order) throws UnsupportedEncodingException {
        return "command=getrecords&class=" + encode(c.getCanonicalName())
                + "&filter.b64=" + encodeBase64(where) + "&order.b64=" + encodeBase64(order);
    }

    /**
     * Example: the text "a" is the byte 0x61, which is "YQ==" in Base64 and "YQ%3D%3D" once
     * URL-encoded.
     */
    private String encodeBase64(String text) throws UnsupportedEncodingException {
        return encode(Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
    }

    private String encode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8");
    }

    private String send(String query, boolean show_request) throws UnsupportedEncodingException {
        String base = config.getBaseUrl();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        String url = base + "/callappcommand?idsession=" + encode(websession) + "&" + query;
        if (show_request) {
            System.out.println(url);
        }
        HttpURLConnection cnn = null;
        try {
            cnn = (HttpURLConnection) new URL(url).openConnection();
            cnn.setRequestMethod("GET");
            // The body is read whole and decoded as UTF-8; an error status makes getInputStream
            // throw an IOException, which ends in the catch below.
            try (InputStream in = cnn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException ex) {
            // The full URL is logged, session id included, and the caller gets "" instead of an
            // exception; the finally block disconnects in either case.
            Logger.getLogger(INHTTPClient.class.getName()).log(Level.SEVERE, url, ex);
            return "";
        } finally {
            if (cnn != null) {
                cnn.disconnect();
            }
        }
    }

}
