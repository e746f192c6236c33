package com.taltanix.daijia.consumer.emclient.data;

import java.util.List;

/**
 * Plain holder for a named route with its list of JingInfo waypoints.
 */
public class ItemLine {
   public long id;
   public String addressName;
   public List<JingInfo> waypoints;
}
