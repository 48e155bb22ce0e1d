/*
 * Serializable holder for a team-creation reply: a meta string, a long data value and a nested
 * Pagination whose next minimum id is a long, not a string as in PaginationJsonBean.
 */
package edu.solleren.yueding.bean;

import java.io.Serializable;

public class TeamCreateBean implements Serializable {

    private String meta;
    private Pagination pagination;
    private long data;

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }

    /**
     * Pagination is an inner, non-static class, so each instance is tied to an enclosing
     * TeamCreateBean and cannot be created without one; it is Serializable so a serialized bean
     * can carry it.
     */
    public class Pagination implements Serializable {

        private long nextMinId;
        private String nextPageUrl;
        private String sort;

        public long getNextMinId() {
            return nextMinId;
        }

        public void setNextMinId(long nextMinId) {
            this.nextMinId = nextMinId;
        }

        public void setNextPageUrl(String nextPageUrl) {
            this.nextPageUrl = nextPageUrl;
        }

        public String getNextPageUrl() {
            return nextPageUrl;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getSort() {
            return sort;
        }
    }
}
