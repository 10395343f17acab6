/*
 * Holds one feed post, built by whichever of six constructors matches the list it came from. Each
 * constructor fills only its own subset of fields and leaves the rest at null, 0 or false. Many
 * getters and setters are aliases over a single field, so writing through any name changes what
 * all the aliases return. Server counts and yes/no strings sit beside boolean and translation
 * fields that only setters change. Being Serializable, a whole post can travel between screens.
 */
package app.model;

import java.io.Serializable;

public class FeedItem implements Serializable {

    private String postCd;
    private int postType;
    private int groupCd;
    private String postContent;
    private String postImageUrl;
    /**
     * All images as one String; this class neither splits it nor derives imageCount from it.
     */
    private String postImageList;
    private String postTag;
    private int starCd;
    private String regDt;
    private int memLvl;
    private String memNickNm;
    private String memNickUrl;
    /**
     * Taken as given by the constructor, not counted from postImageList.
     */
    private int imageCount;
    private int commentCount;
    private int likeCount;
    /**
     * A string flag kept apart from the liked boolean; writing one never changes the other.
     */
    private String niceYn;
    private String bookmarkYn;
    private long memGroupCd;
    private String linkUrl;
    private String linkThumbUrl;
    private String linkTitle;
    private long paperCd;
    private String paperTopUrl;
    private String paperBottomUrl;
    private String paperBackground;
    /**
     * liked, bookmarked, translated and translatedText are set by no constructor, so they start as
     * false or null.
     */
    private boolean liked;
    private boolean bookmarked;
    private boolean translated;
    private String translatedText;
    private String translatedLanguage;

    /**
     * Leaves every field at its default; callers fill it through setters.
     */
    public FeedItem() {
    }

    /**
     * Takes postImageUrl before postContent, the reverse of the next constructor. Both are
     * Strings, so a call with the two swapped still compiles.
     */
    public FeedItem(String postCd, int postType, String postImageUrl, String postContent, String postTag, int starCd,
            String regDt, int groupCd) {
        this.postCd = postCd;
        this.postType = postType;
        this.postImageUrl = postImageUrl;
        this.postContent = postContent;
        this.postTag = postTag;
        this.starCd = starCd;
        this.regDt = regDt;
        this.groupCd = groupCd;
    }

    /**
     * Sets groupCd, postType, the counts and the yes/no flags, but not starCd, memGroupCd,
     * postImageList or postTag.
     */
    public FeedItem(String postCd, int postType, int groupCd, String postContent, String postImageUrl, int likeCount,
            int commentCount, String regDt, String niceYn, String bookmarkYn) {
        this.postCd = postCd;
        this.postType = postType;
        this.groupCd = groupCd;
        this.postContent = postContent;
        this.postImageUrl = postImageUrl;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
        this.regDt = regDt;
        this.niceYn = niceYn;
        this.bookmarkYn = bookmarkYn;
    }

    /**
     * Sets the member code, the image list and the link fields; postType, groupCd and postImageUrl
     * stay unset.
     */
    public FeedItem(String postCd, long memGroupCd, int starCd, String postContent, int imageCount,
            String postImageList, String postTag, int commentCount, int likeCount, String regDt, String niceYn,
            String bookmarkYn, String linkUrl, String linkThumbUrl, String linkTitle) {
        this.postCd = postCd;
        this.memGroupCd = memGroupCd;
        this.starCd = starCd;
        this.postContent = postContent;
        this.imageCount = imageCount;
        this.postImageList = postImageList;
        this.postTag = postTag;
        this.commentCount = commentCount;
        this.likeCount = likeCount;
        this.regDt = regDt;
        this.niceYn = niceYn;
        this.bookmarkYn = bookmarkYn;
        this.linkUrl = linkUrl;
        this.linkThumbUrl = linkThumbUrl;
        this.linkTitle = linkTitle;
    }

    /**
     * Adds the author's level, nickname and profile URL; starCd, postType and groupCd stay unset.
     */
    public FeedItem(int memLvl, String memNickNm, String memNickUrl, String postCd, String postContent, int imageCount,
            String postTag, String regDt, int commentCount, int likeCount, String postImageList, String niceYn,
            String bookmarkYn, long memGroupCd, String linkUrl, String linkThumbUrl, String linkTitle) {
        this.memLvl = memLvl;
        this.memNickNm = memNickNm;
        this.memNickUrl = memNickUrl;
        this.postCd = postCd;
        this.postContent = postContent;
        this.imageCount = imageCount;
        this.postTag = postTag;
        this.regDt = regDt;
        this.commentCount = commentCount;
        this.likeCount = likeCount;
        this.postImageList = postImageList;
        this.niceYn = niceYn;
        this.bookmarkYn = bookmarkYn;
        this.memGroupCd = memGroupCd;
        this.linkUrl = linkUrl;
        this.linkThumbUrl = linkThumbUrl;
        this.linkTitle = linkTitle;
    }

    /**
     * The only constructor that sets the letter fields (paperCd, paperTopUrl, paperBottomUrl,
     * paperBackground); postType, groupCd, memLvl and postImageUrl stay unset.
     */
    public FeedItem(String memNickNm, long memGroupCd, int starCd, String postCd, int imageCount, String postContent,
            String postTag, String regDt, int commentCount, int likeCount, String postImageList, String niceYn,
            String bookmarkYn, String linkUrl, String linkThumbUrl, String linkTitle, long paperCd,
            String paperTopUrl, String paperBottomUrl, String paperBackground, String memNickUrl) {
        this.memNickNm = memNickNm;
        this.memGroupCd = memGroupCd;
        this.starCd = starCd;
        this.postCd = postCd;
        this.imageCount = imageCount;
        this.postContent = postContent;
        this.postTag = postTag;
        this.regDt = regDt;
        this.commentCount = commentCount;
        this.likeCount = likeCount;
        this.postImageList = postImageList;
        this.niceYn = niceYn;
        this.bookmarkYn = bookmarkYn;
        this.linkUrl = linkUrl;
        this.linkThumbUrl = linkThumbUrl;
        this.linkTitle = linkTitle;
        this.paperCd = paperCd;
        this.paperTopUrl = paperTopUrl;
        this.paperBottomUrl = paperBottomUrl;
        this.paperBackground = paperBackground;
        this.memNickUrl = memNickUrl;
    }

    /**
     * getPostCd, getPostCD, getPostId and getPagingKey all return postCd.
     */
    public String getPostCd() {
        return postCd;
    }

    public String getPostCD() {
        return postCd;
    }

    public String getPostId() {
        return postCd;
    }

    public String getPagingKey() {
        return postCd;
    }

    /**
     * getPostType, getPostGb and getPostGB read postType, and setPostType and setPostGb both write
     * it.
     */
    public int getPostType() {
        return postType;
    }

    public int getPostGb() {
        return postType;
    }

    public int getPostGB() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public void setPostGb(int postGb) {
        this.postType = postGb;
    }

    public int getGroupCd() {
        return groupCd;
    }

    public int getGroupCD() {
        return groupCd;
    }

    /**
     * setGroupCd and setGroupCD write the same field and can be used interchangeably.
     */
    public void setGroupCd(int groupCd) {
        this.groupCd = groupCd;
    }

    public void setGroupCD(int groupCd) {
        this.groupCd = groupCd;
    }

    /**
     * Five getters return postContent unchanged; none of them returns translatedText.
     */
    public String getContent() {
        return postContent;
    }

    public String getContents() {
        return postContent;
    }

    public String getText() {
        return postContent;
    }

    public String getPostContent() {
        return postContent;
    }

    public String getOriginalContent() {
        return postContent;
    }

    /**
     * getImageUrl, getImage and getPostImageURL read postImageUrl. setFirstImageUrl and
     * setThumbnailUrl both overwrite it, so the last call wins.
     */
    public String getImageUrl() {
        return postImageUrl;
    }

    public String getImage() {
        return postImageUrl;
    }

    public String getPostImageURL() {
        return postImageUrl;
    }

    public void setFirstImageUrl(String firstImageUrl) {
        this.postImageUrl = firstImageUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.postImageUrl = thumbnailUrl;
    }

    /**
     * setImageUrls and setImageArray both replace postImageList as a whole.
     */
    public String getImageUrls() {
        return postImageList;
    }

    public void setImageUrls(String imageUrls) {
        this.postImageList = imageUrls;
    }

    public void setImageArray(String imageArray) {
        this.postImageList = imageArray;
    }

    /**
     * Four tag getters over the single postTag string.
     */
    public String getTags() {
        return postTag;
    }

    public String getHashTags() {
        return postTag;
    }

    public String getHashtags() {
        return postTag;
    }

    public String getPostTag() {
        return postTag;
    }

    /**
     * getStarMemberCd, getMemberCD and getStarCD return the int starCd. getMemberCd, which differs
     * only in case, returns the long memGroupCd instead.
     */
    public int getStarMemberCd() {
        return starCd;
    }

    public int getMemberCD() {
        return starCd;
    }

    public int getStarCD() {
        return starCd;
    }

    /**
     * getDate, getRegDate and getRegDT all return regDt.
     */
    public String getDate() {
        return regDt;
    }

    public String getRegDate() {
        return regDt;
    }

    public String getRegDT() {
        return regDt;
    }

    /**
     * Returns memLvl, which only the constructor with the author's level sets.
     */
    public int getProfileType() {
        return memLvl;
    }

    public String getMemNickName() {
        return memNickNm;
    }

    public String getUserId() {
        return memNickNm;
    }

    public String getMemNickUrl() {
        return memNickUrl;
    }

    public String getProfileImage() {
        return memNickUrl;
    }

    // FeedAdapter stores the reader's translation language here and reads it with getTranslatedBy().
    public void setMemNickUrl(String language) {
        this.translatedLanguage = language;
    }

    public int getImageCount() {
        return imageCount;
    }

    /**
     * Replies and comments share commentCount.
     */
    public int getReplyCount() {
        return commentCount;
    }

    public void setReplyCount(int replyCount) {
        this.commentCount = replyCount;
    }

    /**
     * setLikeCount and setNiceCount both write likeCount; neither changes niceYn or liked.
     */
    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setNiceCount(int niceCount) {
        this.likeCount = niceCount;
    }

    public String getLikeYn() {
        return niceYn;
    }

    public void setLikeYn(String likeYn) {
        this.niceYn = likeYn;
    }

    public void setNiceYn(String niceYn) {
        this.niceYn = niceYn;
    }

    /**
     * bookmarkYn is kept apart from the bookmarked boolean.
     */
    public String getBookmarkYn() {
        return bookmarkYn;
    }

    public void setBookmarkYn(String bookmarkYn) {
        this.bookmarkYn = bookmarkYn;
    }

    /**
     * getMemberCd and getMemGroupCd both return memGroupCd.
     */
    public long getMemberCd() {
        return memGroupCd;
    }

    public long getMemGroupCd() {
        return memGroupCd;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * Returns linkThumbUrl.
     */
    public String getLinkImage() {
        return linkThumbUrl;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    /**
     * The letter getters return the paper fields, which stay null or 0 unless the last constructor
     * built the item.
     */
    public long getLetterId() {
        return paperCd;
    }

    public String getLetterTopUrl() {
        return paperTopUrl;
    }

    public String getLetterBottomUrl() {
        return paperBottomUrl;
    }

    public String getLetterBgColor() {
        return paperBackground;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    /**
     * translated, translatedText and translatedLanguage change only through setters.
     */
    public boolean isTranslated() {
        return translated;
    }

    public void setTranslated(boolean translated) {
        this.translated = translated;
    }

    /**
     * getTranslatedText and getTranslatedContent share translatedText, as do their two setters.
     */
    public String getTranslatedText() {
        return translatedText;
    }

    public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }

    public String getTranslatedContent() {
        return translatedText;
    }

    public void setTranslatedContent(String translatedContent) {
        this.translatedText = translatedContent;
    }

    /**
     * getTranslatedLanguage and getTranslatedBy return translatedLanguage, which both
     * setTranslatedLanguage and setMemNickUrl write.
     */
    public String getTranslatedLanguage() {
        return translatedLanguage;
    }

    public void setTranslatedLanguage(String translatedLanguage) {
        this.translatedLanguage = translatedLanguage;
    }

    public String getTranslatedBy() {
        return translatedLanguage;
    }
}
