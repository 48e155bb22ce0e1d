/*
 * Describes one vote: its int id, title, number of voters, end time as a long, introduction, and
 * the list of Items a voter picks from. Each Items pairs an int id with the option's text.
 * numberOfVoters is a stored value, not counted from items.
 */
package edu.solleren.yueding.bean;

import java.util.List;

public class VoteBean {

    private int id;
    private String title;
    private int numberOfVoters;
    private long endTime;
    private String introduction;
    /**
     * Stored by reference, so the caller's later changes to the list show through getItems.
     */
    private List<Items> items;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNumberOfVoters() {
        return numberOfVoters;
    }

    public void setNumberOfVoters(int numberOfVoters) {
        this.numberOfVoters = numberOfVoters;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    public static class Items {

        private int id;
        private String item;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }
    }
}
