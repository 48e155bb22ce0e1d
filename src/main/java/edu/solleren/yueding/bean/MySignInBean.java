/*
 * Plain holder for a sign-in entry's numeric id, name and image URL. The id reads 0 and the
 * strings read null until set.
 */
package edu.solleren.yueding.bean;

public class MySignInBean {

    private long id;
    private String name;
    private String imageUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
