/*
 * Fixed pair of a title and an int image value, set by the constructor and read through getters.
 */
package app.model;

public class PremiumInfo {

    private String title;
    private int imageRes;

    public PremiumInfo(String title, int imageRes) {
        this.title = title;
        this.imageRes = imageRes;
    }

    public String getTitle() {
        return title;
    }

    public int getImageRes() {
        return imageRes;
    }
}
