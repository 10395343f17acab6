/*
 * Per-group settings record: the constructor stores a group code, a version string and eight int
 * check values, and each check value is readable through two getters. The lower-case chk getters
 * and the shorter names return the same field, so either set gives identical results.
 */
package app.model;

public class StarChannelInfo {

    private int groupCd;
    private String version;
    private int starPostChk;
    private int myStarCommentChk;
    private int myStarNiceChk;
    private int otherStarCommentChk;
    private int otherStarNiceChk;
    private int scheduleChk;
    private int myCommentChk;
    private int myNiceChk;

    /**
     * The eight int values are stored as passed, with no check that they fall in any range.
     */
    public StarChannelInfo(int groupCd, String version, int starPostChk, int myStarCommentChk, int myStarNiceChk,
            int otherStarCommentChk, int otherStarNiceChk, int scheduleChk, int myCommentChk, int myNiceChk) {
        this.groupCd = groupCd;
        this.version = version;
        this.starPostChk = starPostChk;
        this.myStarCommentChk = myStarCommentChk;
        this.myStarNiceChk = myStarNiceChk;
        this.otherStarCommentChk = otherStarCommentChk;
        this.otherStarNiceChk = otherStarNiceChk;
        this.scheduleChk = scheduleChk;
        this.myCommentChk = myCommentChk;
        this.myNiceChk = myNiceChk;
    }

    /**
     * Only getGroupCD reads groupCd here; there is no lower-case alias.
     */
    public int getGroupCD() {
        return groupCd;
    }

    public String getVersion() {
        return version;
    }

    /**
     * getStarPostchk and getStarPost both return starPostChk; the pairs below follow the same
     * pattern for each field.
     */
    public int getStarPostchk() {
        return starPostChk;
    }

    public int getStarPost() {
        return starPostChk;
    }

    public int getMyStarCommentchk() {
        return myStarCommentChk;
    }

    public int getMyStarComment() {
        return myStarCommentChk;
    }

    public int getMyStarNicechk() {
        return myStarNiceChk;
    }

    public int getMyStarNice() {
        return myStarNiceChk;
    }

    public int getOtherStarCommentchk() {
        return otherStarCommentChk;
    }

    public int getOtherStarComment() {
        return otherStarCommentChk;
    }

    public int getOtherStarNicechk() {
        return otherStarNiceChk;
    }

    public int getOtherStarNice() {
        return otherStarNiceChk;
    }

    /**
     * getSchedulechk and getSchedule read scheduleChk, and the last two pairs read myCommentChk
     * and myNiceChk.
     */
    public int getSchedulechk() {
        return scheduleChk;
    }

    public int getSchedule() {
        return scheduleChk;
    }

    public int getMyCommentchk() {
        return myCommentChk;
    }

    public int getMyComment() {
        return myCommentChk;
    }

    public int getMyNicechk() {
        return myNiceChk;
    }

    public int getMyNice() {
        return myNiceChk;
    }
}
