/*
 * Holds one comment, built by one of two constructors: one tied to its post and group, the other
 * carrying the author's profile. Many getters are aliases that read the same field. The like
 * count, like flag and translation state can change later through setters.
 */
package app.model;

public class CommentItem {

    private String commentCd;
    private String content;
    private String regDt;
    private int niceCnt;
    private int memGb;
    private String nickNm;
    private String nickUrl;
    private int memLvl;
    private String niceYn;
    private long memGroupCd;
    private int starCd;
    private String postCd;
    private int gb;
    private int postGb;
    private int groupCd;
    /**
     * liked, trans and transContent are set by no constructor, so they start as false or null.
     */
    private boolean liked;
    private boolean trans;
    private String transContent;

    /**
     * Leaves the author fields (memGb, nickNm, nickUrl, memLvl, memGroupCd, starCd) at 0 or null.
     */
    public CommentItem(String commentCd, String postCd, int gb, int postGb, int groupCd, String content,
            int niceCnt, String niceYn, String regDt) {
        this.commentCd = commentCd;
        this.postCd = postCd;
        this.gb = gb;
        this.postGb = postGb;
        this.groupCd = groupCd;
        this.content = content;
        this.niceCnt = niceCnt;
        this.niceYn = niceYn;
        this.regDt = regDt;
    }

    /**
     * Leaves postCd, gb, postGb and groupCd unset, so for such items getPostCd returns null and
     * getGroupCd returns 0.
     */
    public CommentItem(String commentCd, String content, String regDt, int niceCnt, int memGb, String nickNm,
            String nickUrl, int memLvl, String niceYn, long memGroupCd, int starCd) {
        this.commentCd = commentCd;
        this.content = content;
        this.regDt = regDt;
        this.niceCnt = niceCnt;
        this.memGb = memGb;
        this.nickNm = nickNm;
        this.nickUrl = nickUrl;
        this.memLvl = memLvl;
        this.niceYn = niceYn;
        this.memGroupCd = memGroupCd;
        this.starCd = starCd;
    }

    /**
     * getCommentCd, getCommentCode and getReplyId all return commentCd.
     */
    public String getCommentCd() {
        return commentCd;
    }

    public String getCommentCode() {
        return commentCd;
    }

    public String getReplyId() {
        return commentCd;
    }

    public String getContent() {
        return content;
    }

    public String getText() {
        return content;
    }

    public String getDate() {
        return regDt;
    }

    public String getRegDate() {
        return regDt;
    }

    /**
     * getCommentGb and getGB both return gb; getPostGb and getPostGB both return postGb.
     */
    public int getCommentGb() {
        return gb;
    }

    public int getGB() {
        return gb;
    }

    public int getGroupCd() {
        return groupCd;
    }

    public int getGroupId() {
        return groupCd;
    }

    public String getPostCd() {
        return postCd;
    }

    public int getPostGb() {
        return postGb;
    }

    public int getPostGB() {
        return postGb;
    }

    public int getLikeCount() {
        return niceCnt;
    }

    public void setLikeCount(int likeCount) {
        this.niceCnt = likeCount;
    }

    /**
     * niceYn and liked are separate fields; setting one never updates the other.
     */
    public String getLikeYn() {
        return niceYn;
    }

    public void setLikeYn(String likeYn) {
        this.niceYn = likeYn;
    }

    /**
     * getMemGB and getNGB both return memGb.
     */
    public int getMemGB() {
        return memGb;
    }

    public int getNGB() {
        return memGb;
    }

    public String getNickname() {
        return nickNm;
    }

    public String getProfileImage() {
        return nickUrl;
    }

    public int getProfileIndex() {
        return memLvl;
    }

    /**
     * Widens the int starCd to long.
     */
    public long getStarId() {
        return starCd;
    }

    /**
     * Returns memGroupCd, not starCd.
     */
    public long getUserId() {
        return memGroupCd;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isTrans() {
        return trans;
    }

    public void setTrans(boolean trans) {
        this.trans = trans;
    }

    public String getTransContent() {
        return transContent;
    }

    public void setTransContent(String transContent) {
        this.transContent = transContent;
    }
}
