/*
 * Wraps a list of RoteData entries, each with a numeric id, a type string and an introduction.
 * There are no meta or pagination fields.
 */
package edu.solleren.yueding.bean;

import java.util.List;

public class RouteBean {

    private List<RoteData> data;

    public List<RoteData> getData() {
        return data;
    }

    public void setData(List<RoteData> data) {
        this.data = data;
    }

    /**
     * One route entry. The id is a long and reads 0 until set, while type and introduction stay
     * null.
     */
    public static class RoteData {

        private long id;
        private String type;
        private String introduction;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }
    }
}
