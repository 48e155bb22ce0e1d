/*
 * Plain holder for one post: its int id, author name and author URL, text content, praise count,
 * comment UUID string, and lists of Comments and Files. Setters store values as given. The numbers
 * read 0 and the other fields read null until set.
 */
package edu.solleren.yueding.bean;

import java.util.List;

public class Tweets {

    private int id;
    private String authorName;
    private String authorURL;
    private String content;
    /**
     * Changes only through setPraiseNum, since nothing here counts praises itself.
     */
    private int praiseNum;
    private String commentUUID;
    /**
     * Both lists are stored by reference as passed in, so changes the caller makes to them
     * afterward show through the getters.
     */
    private List<Comments> comments;
    private List<Files> files;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorURL() {
        return authorURL;
    }

    public void setAuthorURL(String authorURL) {
        this.authorURL = authorURL;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getCommentUUID() {
        return commentUUID;
    }

    public void setCommentUUID(String commentUUID) {
        this.commentUUID = commentUUID;
    }

    public List<Comments> getComments() {
        return comments;
    }

    public void setComments(List<Comments> comments) {
        this.comments = comments;
    }

    public List<Files> getFiles() {
        return files;
    }

    public void setFiles(List<Files> files) {
        this.files = files;
    }
}
