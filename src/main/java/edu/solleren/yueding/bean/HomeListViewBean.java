/*
 * Holds the home screen's news list as typed objects. HomeListViewBean inherits meta, pagination
 * and a list of Data from JsonBaseListBean. Each Data is one news entry, and its comments are
 * NewsCommentsBean objects. Setters store what they get, without checks.
 */
package edu.solleren.yueding.bean;

import java.util.List;

/**
 * The server's list envelope around the home screen's news.
 */
public class HomeListViewBean extends JsonBaseListBean<HomeListViewBean.Data> {

    /**
     * One news entry. Reference fields stay null and createDate stays 0 until their setters run,
     * so readers must allow for a missing comments list.
     */
    public static class Data {

        private String threadId;
        private String thumbnail;
        private String title;
        private long createDate;
        private String content;
        private List<NewsCommentsBean> comments;

        public String getThreadId() {
            return threadId;
        }

        public void setThreadId(String threadId) {
            this.threadId = threadId;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<NewsCommentsBean> getComments() {
            return comments;
        }

        public void setComments(List<NewsCommentsBean> comments) {
            this.comments = comments;
        }
    }
}
