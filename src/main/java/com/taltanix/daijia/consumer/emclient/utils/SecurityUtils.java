package com.taltanix.daijia.consumer.emclient.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Request signing: the token is the SHA-1 of the sorted parameter values plus a fixed salt.
 */
public class SecurityUtils {

    public static String getToken(Map<String, String> params) {
        List<String> values = new ArrayList<String>();
        if (params != null) {
            values.addAll(params.values());
        }
        values.add("YOUR_TOKEN_SALT");
        // Values are sorted together with the salt, so neither the keys nor the map's order affect
        // the token.
        Collections.sort(values);
        // The hashed text is List.toString's form, "[a, b, c]" with brackets and ", " included,
        // encoded in the platform's default charset.
        return new Sha1().getDigestOfString(values.toString().getBytes());
    }
}
