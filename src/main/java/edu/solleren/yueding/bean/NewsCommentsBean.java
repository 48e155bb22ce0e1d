/*
 * One comment on a news entry, holding its author's name and its text. HomeListViewBean.Data keeps
 * a list of these.
 */
package edu.solleren.yueding.bean;

public class NewsCommentsBean {

    private String authorName;
    private String content;

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
