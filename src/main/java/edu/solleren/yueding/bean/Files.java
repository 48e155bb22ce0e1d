/*
 * Holds one picture URL, which CommunityItemGridViewAdapter loads into each cell.
 */
package edu.solleren.yueding.bean;

public class Files {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
