package com.taltanix.daijia.consumer.emclient.data;

/**
 * Plain holder for one event's id, time span, address and image.
 */
public class Event{
    public long id;
    public long start;
    public long end;
    public String chainedAddress;
    public String centreActivityImage;
}
