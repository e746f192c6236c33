package com.taltanix.daijia.consumer.emclient.params;

import com.google.gson.JsonElement;

/**
 * The server's reply envelope: code 0 means success, message explains a refusal, data is the
 * payload.
 */
public class ApiResult {
    public int code;
    public String message;
    /**
     * Left null by Gson when the reply has no data field.
     */
    public JsonElement data;
}
