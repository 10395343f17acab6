/*
 * Mutable holder for a link's url, title and image URL, filled through setters after construction.
 */
package app.model;

public class OpenGraphData {

    private String url;
    private String title;
    private String imageUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * getImage pairs with setImageUrl; both use the imageUrl field.
     */
    public String getImage() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
