/*
 * Fixed image URL and read flag for one letter, set only by the constructor and exposed through
 * getters.
 */
package app.model;

public class Letter {

    private String imageUrl;
    private boolean read;

    public Letter(String imageUrl, boolean read) {
        this.imageUrl = imageUrl;
        this.read = read;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isRead() {
        return read;
    }
}
