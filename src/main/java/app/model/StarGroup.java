/*
 * Holds one group record: a numeric code, name and image addresses, a fan count, several int flags
 * and member fields, plus two UI booleans. Every field but checked and selected is set once by the
 * full constructor and only read afterwards. Many getters are alternate names for the same field;
 * getJoinState, getMyStar and getWriteFlag, for example, all return isJoin. The class implements
 * Serializable with no transient fields, so checked and selected are written along with the rest.
 */
package app.model;

public class StarGroup implements java.io.Serializable {

    private int groupCd;
    private String groupNm;
    private String groupUrl;
    private long groupFanCnt;
    private String groupSymbolUrl;
    private int isJoin;
    private int groupMainChk;
    private String memNickUrl;
    private String groupBackgroundUrl;
    private long memGroupCd;
    private int memLvl;
    private String memNickNm;
    private int memGb;
    private String groupFullUrl;
    /**
     * Neither constructor sets checked or selected, so both start false and change only through
     * their setters.
     */
    private boolean checked;
    private boolean selected;

    /**
     * Only the code is set here: the String fields stay null and the numbers stay 0, so getName
     * and every URL getter return null for such an instance.
     */
    public StarGroup(int groupCd) {
        this.groupCd = groupCd;
    }

    /**
     * Each argument is copied into the field of the same name, in order. memGroupCd is a long
     * while groupCd is an int, so the two are not interchangeable.
     */
    public StarGroup(int groupCd, String groupNm, String groupUrl, long groupFanCnt, String groupSymbolUrl,
            int isJoin, int groupMainChk, String memNickUrl, String groupBackgroundUrl, long memGroupCd, int memLvl,
            String memNickNm, int memGb, String groupFullUrl) {
        this.groupCd = groupCd;
        this.groupNm = groupNm;
        this.groupUrl = groupUrl;
        this.groupFanCnt = groupFanCnt;
        this.groupSymbolUrl = groupSymbolUrl;
        this.isJoin = isJoin;
        this.groupMainChk = groupMainChk;
        this.memNickUrl = memNickUrl;
        this.groupBackgroundUrl = groupBackgroundUrl;
        this.memGroupCd = memGroupCd;
        this.memLvl = memLvl;
        this.memNickNm = memNickNm;
        this.memGb = memGb;
        this.groupFullUrl = groupFullUrl;
    }

    public int getGroupCd() {
        return groupCd;
    }

    /**
     * getGroupCD, getGroupCode and getGroupId are further names for groupCd; the field has no
     * setter, so all four always agree.
     */
    public int getGroupCD() {
        return groupCd;
    }

    public int getGroupCode() {
        return groupCd;
    }

    public int getGroupId() {
        return groupCd;
    }

    public String getGroupNm() {
        return groupNm;
    }

    public String getGroupName() {
        return groupNm;
    }

    public String getName() {
        return groupNm;
    }

    public String getGroupUrl() {
        return groupUrl;
    }

    public String getGroupURL() {
        return groupUrl;
    }

    public String getImageUrl() {
        return groupUrl;
    }

    public String getGroupImage() {
        return groupUrl;
    }

    public long getGroupFanCnt() {
        return groupFanCnt;
    }

    public long getFlowCount() {
        return groupFanCnt;
    }

    public String getGroupSymbolUrl() {
        return groupSymbolUrl;
    }

    public int getIsJoin() {
        return isJoin;
    }

    /**
     * This getter and the five below it all return isJoin. Giving isJoin a different meaning
     * changes what all seven callers read.
     */
    public int getJoinState() {
        return isJoin;
    }

    public int getSignState() {
        return isJoin;
    }

    public int getMyStar() {
        return isJoin;
    }

    public int getActiveFlag() {
        return isJoin;
    }

    public int getPushEnabled() {
        return isJoin;
    }

    public int getWriteFlag() {
        return isJoin;
    }

    public int getGroupMainChk() {
        return groupMainChk;
    }

    /**
     * getBadgeType has no field of its own; it returns groupMainChk.
     */
    public int getBadgeType() {
        return groupMainChk;
    }

    public String getMemNickUrl() {
        return memNickUrl;
    }

    public String getProfileUrl() {
        return memNickUrl;
    }

    public String getProfileImageUrl() {
        return memNickUrl;
    }

    public String getGroupBackgroundUrl() {
        return groupBackgroundUrl;
    }

    public long getMemGroupCd() {
        return memGroupCd;
    }

    public long getMemGroupCD() {
        return memGroupCd;
    }

    public long getMemberGroupCode() {
        return memGroupCd;
    }

    public int getMemLvl() {
        return memLvl;
    }

    /**
     * getProfileIndex and getDefaultProfileType both return memLvl.
     */
    public int getProfileIndex() {
        return memLvl;
    }

    public int getDefaultProfileType() {
        return memLvl;
    }

    /**
     * memNickNm has no getter under its own name; getNickName and getNickname are its only
     * readers.
     */
    public String getNickName() {
        return memNickNm;
    }

    public String getNickname() {
        return memNickNm;
    }

    public int getMemGb() {
        return memGb;
    }

    public int getMemGB() {
        return memGb;
    }

    /**
     * getGroupType returns memGb, the same value as getMemGb and getMemGB.
     */
    public int getGroupType() {
        return memGb;
    }

    public String getGroupFullUrl() {
        return groupFullUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
