/*
 * Wraps a single list of Tweets, which stays null until setTweets is called.
 */
package edu.solleren.yueding.bean;

import java.util.List;

public class CommuntiyData {

    private List<Tweets> tweets;

    public List<Tweets> getTweets() {
        return tweets;
    }

    public void setTweets(List<Tweets> tweets) {
        this.tweets = tweets;
    }
}
