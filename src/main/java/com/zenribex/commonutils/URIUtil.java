/*
 * One static helper for percent-encoding URLs.
 */
package com.zenribex.commonutils;

import java.net.URI;
import java.net.URISyntaxException;

public class URIUtil {

    /**
     * Percent-encodes the path and query of a URL written in plain text, leaving the scheme and
     * host as they are: "http://h/a b.apk?x=中" gives "http://h/a%20b.apk?x=%E4%B8%AD".
     */
    public static String encodePathQuery(String url) throws URISyntaxException {
        int q = url.indexOf('?');
        String query = q < 0 ? null : url.substring(q + 1);
        String rest = q < 0 ? url : url.substring(0, q);
        int s = rest.indexOf("://");
        // The path starts at the first '/' after "://", or after the start of the string when
        // there is no scheme.
        int p = rest.indexOf('/', s < 0 ? 0 : s + 3);
        // With no slash the whole string is the head and the path is empty.
        String head = p < 0 ? rest : rest.substring(0, p);
        String path = p < 0 ? "" : rest.substring(p);
        // The multi-argument URI constructor quotes characters that are not allowed, '%' among
        // them, so the input must not already be encoded: "a%20b" would become "a%2520b".
        return head + new URI(null, null, path, query, null).toASCIIString();
    }
}
