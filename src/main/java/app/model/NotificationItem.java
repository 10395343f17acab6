/*
 * Notification entry extending BaseItem; the constructor stores sixteen values, and the getters
 * expose them under names that do not match the fields they read. getProfileUrl is the only getter
 * with logic: it chooses between the two profile URL fields by noticeGb.
 */
package app.model;

public class NotificationItem extends BaseItem {

    private String noticeCd;
    private int noticeGb;
    private int groupCd;
    private String groupNm;
    private int contentGb;
    private String postCd;
    private int postGb;
    private int memCdPost;
    private String memNickNmPost;
    private int memCdSub;
    private String memNickNmSub;
    private String memNickUrl;
    private int memLvl;
    private String regDt;
    private String memNickUrlPost;
    private String memNickUrlSub;

    public NotificationItem(String noticeCd, int noticeGb, int groupCd, String groupNm, int contentGb, String postCd,
            int postGb, int memCdPost, String memNickNmPost, int memCdSub, String memNickNmSub, String memNickUrl,
            int memLvl, String regDt, String memNickUrlPost, String memNickUrlSub) {
        this.noticeCd = noticeCd;
        this.noticeGb = noticeGb;
        this.groupCd = groupCd;
        this.groupNm = groupNm;
        this.contentGb = contentGb;
        this.postCd = postCd;
        this.postGb = postGb;
        this.memCdPost = memCdPost;
        this.memNickNmPost = memNickNmPost;
        this.memCdSub = memCdSub;
        this.memNickNmSub = memNickNmSub;
        this.memNickUrl = memNickUrl;
        this.memLvl = memLvl;
        this.regDt = regDt;
        this.memNickUrlPost = memNickUrlPost;
        this.memNickUrlSub = memNickUrlSub;
    }

    /**
     * getType returns noticeGb, the same value getProfileUrl branches on.
     */
    public int getType() {
        return noticeGb;
    }

    public int getGroupCd() {
        return groupCd;
    }

    /**
     * getNickName returns groupNm, the group name field.
     */
    public String getNickName() {
        return groupNm;
    }

    public String getPostCd() {
        return postCd;
    }

    public int getPostType() {
        return postGb;
    }

    /**
     * getStarMemCd and getContent read memCdPost and memNickNmPost, while getMemCd and getStarName
     * read memCdSub and memNickNmSub.
     */
    public int getStarMemCd() {
        return memCdPost;
    }

    public String getContent() {
        return memNickNmPost;
    }

    public int getMemCd() {
        return memCdSub;
    }

    public String getStarName() {
        return memNickNmSub;
    }

    public String getProfileKey() {
        return memNickUrl;
    }

    /**
     * getDefaultProfileIndex returns memLvl unchanged.
     */
    public int getDefaultProfileIndex() {
        return memLvl;
    }

    public String getDate() {
        return regDt;
    }

    /**
     * Only noticeGb equal to 1 selects memNickUrlPost; any other value, for example 2 or 0,
     * selects memNickUrlSub, and memNickUrl is never consulted here.
     */
    public String getProfileUrl() {
        return noticeGb == 1 ? memNickUrlPost : memNickUrlSub;
    }
}
