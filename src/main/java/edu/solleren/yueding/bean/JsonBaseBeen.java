/*
 * Generic envelope around a single data value of type T, with a meta string and a
 * PaginationJsonBean. JsonBaseListBean is the separate counterpart for lists, and neither class
 * extends the other.
 */
package edu.solleren.yueding.bean;

public class JsonBaseBeen<T> {

    private String meta;
    private PaginationJsonBean pagination;
    private T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
