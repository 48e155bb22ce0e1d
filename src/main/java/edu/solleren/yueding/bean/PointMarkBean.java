/*
 * Plain holder that pairs an address string with an image URL string, both null until set.
 */
package edu.solleren.yueding.bean;

public class PointMarkBean {

    private String address;
    private String imageUrl;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
