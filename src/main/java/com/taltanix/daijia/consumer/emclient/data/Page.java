/*
 * Holds one page of a paged result, keeping the element array as raw JSON until getContent turns
 * it into typed objects.
 */
package com.taltanix.daijia.consumer.emclient.data;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.LinkedList;
import java.util.List;

public class Page {
    public long totalPages;
    public long totalElements;
    public long number;

    public boolean first;
    public boolean last;

    public JsonArray content;

    /**
     * 从分页实体的content中解析内容
     *
     * @param eClazz 元素的类
     * @param <T>    泛型
     */
    public <T> List<T> getContent(Class<T> eClazz) {
        // A null content yields an empty list, not null; otherwise each element is parsed into one
        // T in array order, so three elements give three items.
        List<T> list = new LinkedList<>();
        if (this.content != null && !this.content.isJsonNull()) {
            Gson gson = new Gson();
            for (JsonElement je : this.content) {
                list.add(gson.fromJson(je, eClazz));
            }
        }
        return list;
    }

}
