/*
 * Holds one issue feed entry built once through the constructor, plus a mutable translation state
 * that callers set afterwards. The translated flag and translatedText start as false and null and
 * change only through their setters, while the original content stays reachable through getContent
 * and getOriginalText.
 */
package app.model;

public class IssueFeedItem {

    private long issueCd;
    private int languageCd;
    private int groupCd;
    private String thumbFileName;
    private String issueFileName;
    private String title;
    private String content;
    private String source;
    private int issueNum;
    private String date;
    private boolean translated;
    private String translatedText;

    /**
     * issueCd arrives as an int and is widened into the long field, so getIssueCd never returns a
     * value outside the int range for objects built here.
     */
    public IssueFeedItem(int issueCd, int languageCd, int groupCd, String thumbFileName, String issueFileName,
            String title, String content, String source, int issueNum, String date) {
        this.issueCd = issueCd;
        this.languageCd = languageCd;
        this.groupCd = groupCd;
        this.thumbFileName = thumbFileName;
        this.issueFileName = issueFileName;
        this.title = title;
        this.content = content;
        this.source = source;
        this.issueNum = issueNum;
        this.date = date;
    }

    public long getIssueCd() {
        return issueCd;
    }

    public int getGroupCD() {
        return groupCd;
    }

    public int getGroupCd() {
        return groupCd;
    }

    public String getImageUrl() {
        return thumbFileName;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the same content field as getContent, so the original stays available after a
     * translation is stored.
     */
    public String getOriginalText() {
        return content;
    }

    public String getSource() {
        return source;
    }

    public String getDate() {
        return date;
    }

    public boolean isTranslated() {
        return translated;
    }

    public void setTranslated(boolean translated) {
        this.translated = translated;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }
}
