/*
 * Holds one page of orders from a paged result: the overall count in total and this page's orders
 * in rows.
 */
package com.taltanix.daijia.consumer.emclient.data;

import java.util.List;

public class ShenBuPage {
    public int total;
    public List<ShenBuOrder> rows;
}
