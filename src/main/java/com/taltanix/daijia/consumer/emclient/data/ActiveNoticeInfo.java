/*
 * Serializable holder for one notice: its text, a link and a creation time, with no logic.
 */
package com.taltanix.daijia.consumer.emclient.data;

import java.io.Serializable;

public class ActiveNoticeInfo implements Serializable {
    private static final long serialVersionUID = 9046557173866348780L;

    public Long id;
    public String content;
    public String url;
    public long created;
}
