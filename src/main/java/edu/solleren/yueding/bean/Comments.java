/*
 * Holds one comment: author id and name, content, parent id and thread id. Only the name and
 * content have getters; the three ids have setters alone, so nothing in this class reads them
 * back.
 */
package edu.solleren.yueding.bean;

public class Comments {

    private long author_id;
    private String authorName;
    private String content;
    private long parent_id;
    private String thread_id;

    public void setAuthor_id(long author_id) {
        this.author_id = author_id;
    }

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

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public void setThread_id(String thread_id) {
        this.thread_id = thread_id;
    }
}
