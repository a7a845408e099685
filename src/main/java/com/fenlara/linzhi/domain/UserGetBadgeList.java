package com.fenlara.linzhi.domain;

/**
 * A badge the user holds: the badge id, the rank reached (1 to 3) and the full badge record.
 * badgeId is a primitive, so comparing it with BadgeList.getId() compares values.
 */
public class UserGetBadgeList {

    private int badgeId;
    private Integer badgeRank;
    private BadgeList badgeLists;

    public int getBadgeId() {
        return badgeId;
    }

    public void setBadgeId(int badgeId) {
        this.badgeId = badgeId;
    }

    public Integer getBadgeRank() {
        return badgeRank;
    }

    public void setBadgeRank(Integer badgeRank) {
        this.badgeRank = badgeRank;
    }

    public BadgeList getBadgeLists() {
        return badgeLists;
    }

    public void setBadgeLists(BadgeList badgeLists) {
        this.badgeLists = badgeLists;
    }
}
