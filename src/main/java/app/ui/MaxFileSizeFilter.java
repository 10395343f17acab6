/*
 * Adds no behaviour of its own. Its constructor hands all three bounds unchanged to
 * ImageSizeFilter, so every check and message comes from there.
 */
package app.ui;

/**
 * The picker filter of the join sheet: the same bounds as ImageSizeFilter (callers pass 0, 0 and a
 * byte limit, so in effect a file-size limit on every image type).
 */
public class MaxFileSizeFilter extends ImageSizeFilter {

    public MaxFileSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        super(minWidth, minHeight, maxSizeInBytes);
    }
}
