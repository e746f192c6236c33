package com.taltanix.daijia.consumer.emclient.params;

import com.google.gson.JsonElement;

/**
 * A pass-through push message, read by Gson from the push payload. type names the event
 * (NEW_NOTICE, ORDER_ACCEPT, ...), title and description are shown to the user, and data carries
 * the event's value (an order id for the order events).
 */
public class PushMessage {
    public String type;
    public String title;
    public String description;
    /**
     * Kept as raw JSON because its shape depends on type.
     */
    public JsonElement data;
}
