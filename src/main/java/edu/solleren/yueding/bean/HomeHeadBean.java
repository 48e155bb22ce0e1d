/*
 * Fixes JsonBaseListBean's element type to HomeHeadBean.Data, so a parser given this class knows
 * the fields of each list entry. Data is a static nested class, so it can be created without an
 * outer HomeHeadBean, as reflective JSON parsers need.
 */
package edu.solleren.yueding.bean;

/**
 * The server's list envelope around the home screen's matches.
 */
public class HomeHeadBean extends JsonBaseListBean<HomeHeadBean.Data> {

    /**
     * One entry: a long match id, thumbnail, title, place, phone number, an int count and content
     * text, each with a plain getter and setter.
     */
    public static class Data {

        private long matchId;
        private String thumbnail;
        private String title;
        private String matchPlace;
        private String phoneNumber;
        private int count;
        private String content;

        public long getMatchId() {
            return matchId;
        }

        public void setMatchId(long matchId) {
            this.matchId = matchId;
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

        public String getMatchPlace() {
            return matchPlace;
        }

        public void setMatchPlace(String matchPlace) {
            this.matchPlace = matchPlace;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
