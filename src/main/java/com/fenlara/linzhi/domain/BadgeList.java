/*
 * Holds one badge record: a name, an image for the not-yet-earned state, a description, and for
 * each of three ranks an ImgL image, an ImgS image, a condition and a name. Each String setter
 * keeps null as null and otherwise strips leading and trailing whitespace, so the getters return
 * either null or trimmed text. The id is stored unchanged. No setter checks a value or relates one
 * field to another, so a record can be partly filled, for example with rank names set and rank
 * images left null.
 */
package com.fenlara.linzhi.domain;

public class BadgeList {
    /**
     * Boxed Integer, so it stays null until setId is called rather than defaulting to 0.
     */
    private Integer id;

    private String badgeName;

    /**
     * Image shown while the badge is not yet earned; the per-rank images below cover the earned
     * states.
     */
    private String badgeImgNotGet;

    private String badgeDescribe;

    /**
     * The rank fields come in three parallel sets numbered 1 to 3; nothing here requires all three
     * ranks to be filled in.
     */
    private String rank1ImgL;

    private String rank1ImgS;

    private String rank2ImgL;

    private String rank2ImgS;

    private String rank3ImgL;

    private String rank3ImgS;

    /**
     * Conditions are kept as plain text; nothing in this class parses or evaluates them.
     */
    private String rank1Condition;

    private String rank2Condition;

    private String rank3Condition;

    private String rank1Name;

    private String rank2Name;

    private String rank3Name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getBadgeName() {
        return badgeName;
    }

    public void setBadgeName(String badgeName) {
        // Trimming example: " Gold " becomes "Gold", and "   " becomes the empty string "" rather
        // than null.
        this.badgeName = badgeName == null ? null : badgeName.trim();
    }

    public String getBadgeImgNotGet() {
        return badgeImgNotGet;
    }

    public void setBadgeImgNotGet(String badgeImgNotGet) {
        this.badgeImgNotGet = badgeImgNotGet == null ? null : badgeImgNotGet.trim();
    }

    public String getBadgeDescribe() {
        return badgeDescribe;
    }

    public void setBadgeDescribe(String badgeDescribe) {
        this.badgeDescribe = badgeDescribe == null ? null : badgeDescribe.trim();
    }

    public String getRank1ImgL() {
        return rank1ImgL;
    }

    public void setRank1ImgL(String rank1ImgL) {
        this.rank1ImgL = rank1ImgL == null ? null : rank1ImgL.trim();
    }

    public String getRank1ImgS() {
        return rank1ImgS;
    }

    public void setRank1ImgS(String rank1ImgS) {
        this.rank1ImgS = rank1ImgS == null ? null : rank1ImgS.trim();
    }

    public String getRank2ImgL() {
        return rank2ImgL;
    }

    public void setRank2ImgL(String rank2ImgL) {
        this.rank2ImgL = rank2ImgL == null ? null : rank2ImgL.trim();
    }

    public String getRank2ImgS() {
        return rank2ImgS;
    }

    public void setRank2ImgS(String rank2ImgS) {
        this.rank2ImgS = rank2ImgS == null ? null : rank2ImgS.trim();
    }

    public String getRank3ImgL() {
        return rank3ImgL;
    }

    public void setRank3ImgL(String rank3ImgL) {
        this.rank3ImgL = rank3ImgL == null ? null : rank3ImgL.trim();
    }

    public String getRank3ImgS() {
        return rank3ImgS;
    }

    public void setRank3ImgS(String rank3ImgS) {
        this.rank3ImgS = rank3ImgS == null ? null : rank3ImgS.trim();
    }

    public String getRank1Condition() {
        return rank1Condition;
    }

    public void setRank1Condition(String rank1Condition) {
        this.rank1Condition = rank1Condition == null ? null : rank1Condition.trim();
    }

    public String getRank2Condition() {
        return rank2Condition;
    }

    public void setRank2Condition(String rank2Condition) {
        this.rank2Condition = rank2Condition == null ? null : rank2Condition.trim();
    }

    public String getRank3Condition() {
        return rank3Condition;
    }

    public void setRank3Condition(String rank3Condition) {
        this.rank3Condition = rank3Condition == null ? null : rank3Condition.trim();
    }

    public String getRank1Name() {
        return rank1Name;
    }

    public void setRank1Name(String rank1Name) {
        this.rank1Name = rank1Name == null ? null : rank1Name.trim();
    }

    public String getRank2Name() {
        return rank2Name;
    }

    public void setRank2Name(String rank2Name) {
        this.rank2Name = rank2Name == null ? null : rank2Name.trim();
    }

    public String getRank3Name() {
        return rank3Name;
    }

    public void setRank3Name(String rank3Name) {
        this.rank3Name = rank3Name == null ? null : rank3Name.trim();
    }
}
