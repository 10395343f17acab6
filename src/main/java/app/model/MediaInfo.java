/*
 * Carries one media entry's details with its codes kept as strings; after construction only niceYn
 * and the two counts can change, through setters, while title and video URL stay fixed.
 */
package app.model;

public class MediaInfo {

    private String groupMediaCd;
    private String groupCd;
    private String groupMediaNm;
    private String groupMediaThumbUrl;
    private String groupMediaVideoUrl;
    private String groupMediaContent;
    private String groupMediaCategoryCd;
    private String niceYn;
    private int niceCnt;
    private int commentCnt;
    private String regDt;

    /**
     * Every constructor argument is stored, but only groupMediaNm, groupMediaVideoUrl, niceYn,
     * niceCnt and commentCnt have accessors here.
     */
    public MediaInfo(String groupMediaCd, String groupCd, String groupMediaNm, String groupMediaThumbUrl,
            String groupMediaVideoUrl, String groupMediaContent, String groupMediaCategoryCd, String niceYn,
            int niceCnt, int commentCnt, String regDt) {
        this.groupMediaCd = groupMediaCd;
        this.groupCd = groupCd;
        this.groupMediaNm = groupMediaNm;
        this.groupMediaThumbUrl = groupMediaThumbUrl;
        this.groupMediaVideoUrl = groupMediaVideoUrl;
        this.groupMediaContent = groupMediaContent;
        this.groupMediaCategoryCd = groupMediaCategoryCd;
        this.niceYn = niceYn;
        this.niceCnt = niceCnt;
        this.commentCnt = commentCnt;
        this.regDt = regDt;
    }

    public String getTitle() {
        return groupMediaNm;
    }

    public String getVideoUrl() {
        return groupMediaVideoUrl;
    }

    public String getNiceYn() {
        return niceYn;
    }

    public void setNiceYn(String niceYn) {
        this.niceYn = niceYn;
    }

    /**
     * getLikeCount and setLikeCount work on niceCnt; setting it does not touch niceYn, so a caller
     * changing one must update the other itself.
     */
    public int getLikeCount() {
        return niceCnt;
    }

    public void setLikeCount(int likeCount) {
        this.niceCnt = likeCount;
    }

    /**
     * commentCnt is replaced outright, never incremented, so callers pass the new total.
     */
    public int getCommentCount() {
        return commentCnt;
    }

    public void setCommentCount(int commentCount) {
        this.commentCnt = commentCount;
    }
}
