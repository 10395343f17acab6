/*
 * Notice list entry filled once by the constructor; notiGb is stored but has no getter.
 */
package app.model;

public class Notice {

    private int noticeCd;
    private int notiGb;
    private String subject;
    private int isNew;
    private String regDate;

    public Notice(int noticeCd, int notiGb, String subject, int isNew, String regDate) {
        this.noticeCd = noticeCd;
        this.notiGb = notiGb;
        this.subject = subject;
        this.isNew = isNew;
        this.regDate = regDate;
    }

    public int getNoticeCd() {
        return noticeCd;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * isNew is an int returned as stored, not a boolean, so callers test its value themselves.
     */
    public int getIsNew() {
        return isNew;
    }

    public String getRegDate() {
        return regDate;
    }
}
