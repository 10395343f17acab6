/*
 * Serializable, read-only record of one event entry: the constructor sets every field once, and
 * there are no setters. Several getters are aliases of the same field, so getCode, getAdCd and
 * getAdCD all give one value.
 */
package app.model;

import java.io.Serializable;

public class EventItem implements Serializable {

    private int adCd;
    private String adTitle;
    private String adImageUrl;
    private String adLinkUrl;
    private int adGb;
    private String adStartD;
    private String adEndD;
    private int adNum;
    private String regDt;
    private int groupCd;
    private String adTitleSub;

    /**
     * Takes its eleven arguments in field order. adStartD, adEndD and regDt are stored as given,
     * with no date parsing.
     */
    public EventItem(int adCd, String adTitle, String adImageUrl, String adLinkUrl, int adGb, String adStartD,
            String adEndD, int adNum, String regDt, int groupCd, String adTitleSub) {
        this.adCd = adCd;
        this.adTitle = adTitle;
        this.adImageUrl = adImageUrl;
        this.adLinkUrl = adLinkUrl;
        this.adGb = adGb;
        this.adStartD = adStartD;
        this.adEndD = adEndD;
        this.adNum = adNum;
        this.regDt = regDt;
        this.groupCd = groupCd;
        this.adTitleSub = adTitleSub;
    }

    /**
     * getAdCD, getAdCd and getCode all return adCd.
     */
    public int getAdCD() {
        return adCd;
    }

    public int getAdCd() {
        return adCd;
    }

    public int getCode() {
        return adCd;
    }

    /**
     * getAdTitle, getTitle and getMainText return adTitle; getAdTitleSub and getSubText return
     * adTitleSub.
     */
    public String getAdTitle() {
        return adTitle;
    }

    public String getTitle() {
        return adTitle;
    }

    public String getMainText() {
        return adTitle;
    }

    /**
     * The image URL and the link URL each have more than one getter name reading a single field.
     */
    public String getAdImageURL() {
        return adImageUrl;
    }

    public String getImageUrl() {
        return adImageUrl;
    }

    public String getAdLinkURL() {
        return adLinkUrl;
    }

    public String getAdLinkUrl() {
        return adLinkUrl;
    }

    public String getLink() {
        return adLinkUrl;
    }

    /**
     * getAdGB, getAdType and getType all return adGb.
     */
    public int getAdGB() {
        return adGb;
    }

    public int getAdType() {
        return adGb;
    }

    public int getType() {
        return adGb;
    }

    public String getAdStartD() {
        return adStartD;
    }

    public String getAdEndD() {
        return adEndD;
    }

    public int getAdNum() {
        return adNum;
    }

    /**
     * regDt, groupCd and the two date strings are returned exactly as the constructor stored them.
     */
    public String getRegDT() {
        return regDt;
    }

    public int getGroupCD() {
        return groupCd;
    }

    public int getGroupCd() {
        return groupCd;
    }

    public String getAdTitleSub() {
        return adTitleSub;
    }

    public String getSubText() {
        return adTitleSub;
    }
}
