/*
 * Value holder for one media clip record: the constructor fills every field once and the class
 * offers only getters. Several getters are aliases that return the same field under a different
 * spelling, so callers using either name see identical values.
 */
package app.model;

public class HotClipItem {

    private String groupMediaCd;
    private int groupCd;
    private String groupMediaThumbUrl;
    private String groupMediaVideoUrl;
    private String groupMediaNm;
    private String groupMediaTContent;
    private int groupMediaCategoryCd;
    private String regDt;
    private int likeCount;
    private int replyCount;

    public HotClipItem(String groupMediaCd, int groupCd, String groupMediaThumbUrl, String groupMediaVideoUrl,
            String groupMediaNm, String groupMediaTContent, int groupMediaCategoryCd, String regDt, int likeCount,
            int replyCount) {
        this.groupMediaCd = groupMediaCd;
        this.groupCd = groupCd;
        this.groupMediaThumbUrl = groupMediaThumbUrl;
        this.groupMediaVideoUrl = groupMediaVideoUrl;
        this.groupMediaNm = groupMediaNm;
        this.groupMediaTContent = groupMediaTContent;
        this.groupMediaCategoryCd = groupMediaCategoryCd;
        this.regDt = regDt;
        this.likeCount = likeCount;
        this.replyCount = replyCount;
    }

    /**
     * getGroupMediaCD and getGroupMediaCd both return groupMediaCd; likewise getGroupCD and
     * getGroupCd both return groupCd.
     */
    public String getGroupMediaCD() {
        return groupMediaCd;
    }

    public String getGroupMediaCd() {
        return groupMediaCd;
    }

    public int getGroupCD() {
        return groupCd;
    }

    public int getGroupCd() {
        return groupCd;
    }

    public String getGroupMediaThumbURL() {
        return groupMediaThumbUrl;
    }

    /**
     * getImageUrl is another accessor for the thumbnail URL, the same value as
     * getGroupMediaThumbURL.
     */
    public String getImageUrl() {
        return groupMediaThumbUrl;
    }

    public String getGroupMediaVideoURL() {
        return groupMediaVideoUrl;
    }

    public String getGroupMediaNM() {
        return groupMediaNm;
    }

    /**
     * getContent returns groupMediaNm, not groupMediaTContent; use getGroupMediaTContent for that
     * field.
     */
    public String getContent() {
        return groupMediaNm;
    }

    public String getGroupMediaTContent() {
        return groupMediaTContent;
    }

    public int getGroupMediaCategoryCD() {
        return groupMediaCategoryCd;
    }

    public int getGroupMediaCategoryCd() {
        return groupMediaCategoryCd;
    }

    public String getRegDT() {
        return regDt;
    }

    /**
     * Both counts are fixed at construction; nothing here increments them.
     */
    public int getLikeCount() {
        return likeCount;
    }

    public int getReplyCount() {
        return replyCount;
    }
}
