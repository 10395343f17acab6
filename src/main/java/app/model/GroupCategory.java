/*
 * Read-only description of one media category of a group; MediaFragment uses its code as a tab tag
 * and its name as the tab text.
 */
package app.model;

public class GroupCategory {

    private int groupCd;
    private String categoryVersion;
    /**
     * Held as a String, so it can serve as a TabLayout tag that MediaFragment casts back to
     * String.
     */
    private String categoryCd;
    private String categoryNm;
    private String categoryRegDt;

    public GroupCategory(int groupCd, String categoryVersion, String categoryCd, String categoryNm,
            String categoryRegDt) {
        this.groupCd = groupCd;
        this.categoryVersion = categoryVersion;
        this.categoryCd = categoryCd;
        this.categoryNm = categoryNm;
        this.categoryRegDt = categoryRegDt;
    }

    public int getGroupCD() {
        return groupCd;
    }

    public String getCategoryVersion() {
        return categoryVersion;
    }

    public String getCategoryCD() {
        return categoryCd;
    }

    /**
     * getCategoryNM and getName return the same field.
     */
    public String getCategoryNM() {
        return categoryNm;
    }

    public String getName() {
        return categoryNm;
    }

    public String getCategoryRegDT() {
        return categoryRegDt;
    }
}
