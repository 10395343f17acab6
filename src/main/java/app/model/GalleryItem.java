/*
 * Immutable path, type and id for one gallery entry, each set once by the constructor.
 */
package app.model;

public class GalleryItem {

    private String path;
    private int type;
    private long id;

    public GalleryItem(String path, int type, long id) {
        this.path = path;
        this.type = type;
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }
}
