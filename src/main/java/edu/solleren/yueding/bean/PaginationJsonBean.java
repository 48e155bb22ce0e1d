/*
 * Plain holder for paging fields: the next page URL, the next minimum id and the sort value, all
 * kept as strings and read or written only through getters and setters.
 */
package edu.solleren.yueding.bean;

public class PaginationJsonBean {

    private String nextPageUrl;
    private String nextMinId;
    private String sort;

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public void setNextPageUrl(String nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }

    public String getNextMinId() {
        return nextMinId;
    }

    public void setNextMinId(String nextMinId) {
        this.nextMinId = nextMinId;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
