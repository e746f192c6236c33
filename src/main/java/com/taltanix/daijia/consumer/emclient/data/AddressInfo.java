/*
 * Plain holder for one place: coordinates, address text and an id.
 */
package com.taltanix.daijia.consumer.emclient.data;

public class AddressInfo {
   public double latitude;
   public double longitude;
   public String address;
   public String addressDetail;
   public long   id;
}
