/*
 * Holds a single image URL with a getter and no setter or constructor arguments.
 */
package app.model;

public class ProductImage {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
