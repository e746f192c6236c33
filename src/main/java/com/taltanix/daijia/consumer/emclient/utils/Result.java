/*
 * Parses a result string once, in the constructor, by scanning key={value} pairs with one regular
 * expression; keys other than the three are ignored.
 */
package com.taltanix.daijia.consumer.emclient.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Alipay pay result text, "resultStatus={9000};memo={...};result={...}", split into its
 * parts. A part that is absent stays null.
 */
public class Result {
    /**
     * The lazy value stops only at a brace followed by ";key={" or by an optional ";" and the end,
     * so "memo={a}b};result={1}" gives memo "a}b" and result "1".
     */
    private static final Pattern PART = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|;?$)", Pattern.DOTALL);

    public String resultStatus;
    public String memo;
    public String result;

    public Result(String raw) {
        if (raw == null) {
            return;
        }
        Matcher m = PART.matcher(raw.trim());
        while (m.find()) {
            if (m.group(1).equals("resultStatus")) {
                resultStatus = m.group(2);
            } else if (m.group(1).equals("memo")) {
                memo = m.group(2);
            } else if (m.group(1).equals("result")) {
                result = m.group(2);
            }
        }
    }
}
