/*
 * Serializable holder for one star of a group; WriteActivity receives a list of them in the
 * "star_data" extra. One constructor fills the member fields and leaves selected false, the other
 * fills the picker fields with a selection flag and leaves memCd and notCancel at 0. The getters
 * return only three stored strings and codes under many names, so any alias reads the same value
 * as its plain getter.
 */
package app.model;

import java.io.Serializable;

public class StarMember implements Serializable {

    private long starCd;
    private long memCd;
    private int groupCd;
    private String starNm;
    private String starUrl;
    private int notCancel;
    private boolean selected;

    public StarMember(long starCd, long memCd, int groupCd, String starNm, String starUrl, int notCancel) {
        this.starCd = starCd;
        this.memCd = memCd;
        this.groupCd = groupCd;
        this.starNm = starNm;
        this.starUrl = starUrl;
        this.notCancel = notCancel;
    }

    public StarMember(long starCd, int groupCd, String starNm, String starUrl, boolean selected) {
        this.starCd = starCd;
        this.groupCd = groupCd;
        this.starNm = starNm;
        this.starUrl = starUrl;
        this.selected = selected;
    }

    public long getStarCd() {
        return starCd;
    }

    public long getMemCd() {
        return memCd;
    }

    public int getGroupCd() {
        return groupCd;
    }

    public int getGroupCD() {
        return groupCd;
    }

    public String getStarNm() {
        return starNm;
    }

    public String getName() {
        return starNm;
    }

    public String getNickName() {
        return starNm;
    }

    public String getStarUrl() {
        return starUrl;
    }

    public String getImageUrl() {
        return starUrl;
    }

    public String getImagePath() {
        return starUrl;
    }

    public String getProfileUrl() {
        return starUrl;
    }

    public String getProfileImageUrl() {
        return starUrl;
    }

    public int getNotCancel() {
        return notCancel;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The only mutable field. WriteActivity reads it once on opening to preselect a star, and when
     * more than one star has it set, the last one in the list wins.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
