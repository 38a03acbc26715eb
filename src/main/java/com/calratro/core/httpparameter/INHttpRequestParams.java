package com.calratro.core.httpparameter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpRequest;

/**
 * Parameters of a request, from the query of its URI.
 * Pairs are separated by "&" or "::" and split at the first "="; the first value of a name wins.
 */
public class INHttpRequestParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    public INHttpRequestParams(HttpRequest request) {
        this(readQuery(request));
    }

    public INHttpRequestParams(String query) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&|::")) {
            if (pair.isEmpty()) {
                continue;
            }
            int pos = pair.indexOf('=');
            String name = pos < 0 ? pair : pair.substring(0, pos);
            String value = pos < 0 ? "" : pair.substring(pos + 1);
            params.putIfAbsent(name, value);
        }
    }

    private static String readQuery(HttpRequest request) {
        String uri = request.getRequestLine().getUri();
        int pos = uri.indexOf('?');
        return pos < 0 ? "" : uri.substring(pos + 1);
    }

    /**
     * The URL-decoded value, "" when absent or malformed; a name ending in ".b64" gives the
     * Base64-decoded text.
     */
    public String getNoNullParamValue(String name) throws UnsupportedEncodingException {
        String value = params.get(name);
        if (value == null) {
            return "";
        }
        try {
            value = URLDecoder.decode(value, "UTF-8");
            if (name.endsWith(".b64")) {
                value = new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8);
            }
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(INHttpRequestParams.class.getName()).log(Level.WARNING, "bad value of " + name, ex);
            return "";
        }
        return value;
    }

}
