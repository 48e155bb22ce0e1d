/*
 * Generic envelope around a list of T, with the same meta and pagination fields as JsonBaseBeen.
 * Subclasses such as HomeListViewBean fix T to their item type, and data stays null until set.
 */
package edu.solleren.yueding.bean;

import java.util.List;

public class JsonBaseListBean<T> {

    private String meta;
    private PaginationJsonBean pagination;
    private List<T> data;

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public PaginationJsonBean getPagination() {
        return pagination;
    }

    public void setPagination(PaginationJsonBean pagination) {
        this.pagination = pagination;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
