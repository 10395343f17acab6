package app.model;

public class Letter {

    private String imageUrl;
    private boolean read;

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isRead() {
        return read;
    }
}
