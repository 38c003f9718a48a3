/*
 * Adds a road link type and a link score to a Location. The constructor passes no extras, so has
 * answers false for every key.
 */
package com.amap.location.type.location;

/**
 * A location matched to a road link.
 */
public class LocationMatch extends Location {

    private final int mLinkType;
    private final int mLinkScore;

    public LocationMatch(int type, long locationUtcTime, int linkType, int linkScore) {
        super(type, locationUtcTime);
        mLinkType = linkType;
        mLinkScore = linkScore;
    }

    public int getLinkType() {
        return mLinkType;
    }

    public int getLinkScore() {
        return mLinkScore;
    }
}
