/*
 * Immutable record of a member's profile and settings, filled once through the constructor and
 * read through getters. It holds country, interface and translation language codes, two name
 * parts, an email, an app version and two int flags (memPushChk and memAdChk). Several getters are
 * extra names that read the same field as another getter, so the value a getter returns follows
 * the field its body reads, not its name.
 */
package app.model;

public class UserInfo {

    private int memGb;
    private String countryCd;
    private String languageCd;
    private String languageTransCd;
    private String memFirstNm;
    private String memSecondNm;
    private String memEmail;
    private String appVer;
    private int memPushChk;
    private int memAdChk;

    /**
     * Arguments are taken in field order with no checks. Null strings and any flag value are
     * stored as given and returned unchanged by every getter that reads that field.
     */
    public UserInfo(int memGb, String countryCd, String languageCd, String languageTransCd, String memFirstNm,
            String memSecondNm, String memEmail, String appVer, int memPushChk, int memAdChk) {
        this.memGb = memGb;
        this.countryCd = countryCd;
        this.languageCd = languageCd;
        this.languageTransCd = languageTransCd;
        this.memFirstNm = memFirstNm;
        this.memSecondNm = memSecondNm;
        this.memEmail = memEmail;
        this.appVer = appVer;
        this.memPushChk = memPushChk;
        this.memAdChk = memAdChk;
    }

    public int getMemGb() {
        return memGb;
    }

    public int getMemCd() {
        return memGb;
    }

    public String getCountryCd() {
        return countryCd;
    }

    public String getLanguageCd() {
        return languageCd;
    }

    public String getLanguageCD() {
        return languageCd;
    }

    public String getLanguage() {
        return languageCd;
    }

    public String getLanguageTransCd() {
        return languageTransCd;
    }

    public String getLanguageTransCD() {
        return languageTransCd;
    }

    public String getTransLanguage() {
        return languageTransCd;
    }

    public String getTranslateLang() {
        return languageTransCd;
    }

    public String getTranslateLanguage() {
        return languageTransCd;
    }

    public String getUserId() {
        return languageTransCd;
    }

    public String getMemFirstNm() {
        return memFirstNm;
    }

    public String getMemSecondNm() {
        return memSecondNm;
    }

    public String getMemEmail() {
        return memEmail;
    }

    public String getEmail() {
        return memEmail;
    }

    public String getAppVer() {
        return appVer;
    }

    public int getMemPushChk() {
        return memPushChk;
    }

    public int getNoticeFlag() {
        return memPushChk;
    }

    public int getMemAdChk() {
        return memAdChk;
    }

    public int getEventFlag() {
        return memAdChk;
    }
}
