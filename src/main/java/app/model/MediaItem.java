/*
 * Media list entry holding a code, name, category, thumbnail and video URLs, a date and two
 * counts. The no-argument constructor leaves every field null or zero, the six-argument one leaves
 * the counts at zero, and the eight-argument one chains to it and then sets niceCnt and
 * commentCnt.
 */
package app.model;

public class MediaItem {

    private String groupMediaCd;
    private String groupMediaNm;
    private int groupMediaCategoryCd;
    private String groupMediaThumbUrl;
    private String groupMediaVideoUrl;
    private String regDt;
    private int niceCnt;
    private int commentCnt;

    public MediaItem() {
    }

    public MediaItem(String groupMediaCd, String groupMediaNm, int groupMediaCategoryCd, String groupMediaThumbUrl,
            String groupMediaVideoUrl, String regDt) {
        this.groupMediaCd = groupMediaCd;
        this.groupMediaNm = groupMediaNm;
        this.groupMediaCategoryCd = groupMediaCategoryCd;
        this.groupMediaThumbUrl = groupMediaThumbUrl;
        this.groupMediaVideoUrl = groupMediaVideoUrl;
        this.regDt = regDt;
    }

    public MediaItem(String groupMediaCd, String groupMediaNm, int groupMediaCategoryCd, String groupMediaThumbUrl,
            String groupMediaVideoUrl, String regDt, int niceCnt, int commentCnt) {
        this(groupMediaCd, groupMediaNm, groupMediaCategoryCd, groupMediaThumbUrl, groupMediaVideoUrl, regDt);
        this.niceCnt = niceCnt;
        this.commentCnt = commentCnt;
    }

    /**
     * getGroupMediaCd and getMediaCd return the same code.
     */
    public String getGroupMediaCd() {
        return groupMediaCd;
    }

    public String getMediaCd() {
        return groupMediaCd;
    }

    /**
     * getMediaName and getChannelName both return groupMediaNm.
     */
    public String getMediaName() {
        return groupMediaNm;
    }

    public String getChannelName() {
        return groupMediaNm;
    }

    public int getGroupMediaCategoryCd() {
        return groupMediaCategoryCd;
    }

    /**
     * getThumbnailUrl and getThumbUrl are the same thumbnail accessor.
     */
    public String getThumbnailUrl() {
        return groupMediaThumbUrl;
    }

    public String getThumbUrl() {
        return groupMediaThumbUrl;
    }

    public String getVideoUrl() {
        return groupMediaVideoUrl;
    }

    /**
     * getDate returns regDt as the stored string, without parsing.
     */
    public String getDate() {
        return regDt;
    }

    /**
     * Both counts read 0 for objects built with the shorter constructors.
     */
    public int getLikeCount() {
        return niceCnt;
    }

    public int getCommentCount() {
        return commentCnt;
    }
}
