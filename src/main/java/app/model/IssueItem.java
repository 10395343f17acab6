/*
 * Issue record filled once by the constructor and read through getters, several of which are
 * aliases for the same field.
 */
package app.model;

public class IssueItem {

    private long issueCd;
    private int groupCd;
    private String issueThumbUrl;
    private String issueTitle;
    private String issueContent;
    private int issueNum;
    private String issueDate;
    private String issueSource;

    public IssueItem(long issueCd, int groupCd, String issueThumbUrl, String issueTitle, String issueContent,
            int issueNum, String issueDate, String issueSource) {
        this.issueCd = issueCd;
        this.groupCd = groupCd;
        this.issueThumbUrl = issueThumbUrl;
        this.issueTitle = issueTitle;
        this.issueContent = issueContent;
        this.issueNum = issueNum;
        this.issueDate = issueDate;
        this.issueSource = issueSource;
    }

    /**
     * getIssueCD and getIssueCd return the same long code.
     */
    public long getIssueCD() {
        return issueCd;
    }

    public long getIssueCd() {
        return issueCd;
    }

    /**
     * Only the upper-case spelling exists for groupCd here.
     */
    public int getGroupCD() {
        return groupCd;
    }

    public String getIssueThumbURL() {
        return issueThumbUrl;
    }

    /**
     * getImageUrl, getTitle and getSource mirror getIssueThumbURL, getIssueTitle and
     * getIssueSource, so one object can be read under either naming scheme.
     */
    public String getImageUrl() {
        return issueThumbUrl;
    }

    public String getIssueTitle() {
        return issueTitle;
    }

    public String getTitle() {
        return issueTitle;
    }

    public String getIssueContent() {
        return issueContent;
    }

    /**
     * issueNum is returned exactly as stored; no range is enforced.
     */
    public int getIssueNum() {
        return issueNum;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getIssueSource() {
        return issueSource;
    }

    public String getSource() {
        return issueSource;
    }
}
