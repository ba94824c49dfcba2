// Stand-in for the Brightcove media API client's VideoFieldEnum: the video fields a read call
// asks for; toString() is the field's name in the API (video_fields).
package com.brightcove.mobile.mediaapi.model.enums;

import java.util.EnumSet;

public enum VideoFieldEnum {
    ID("id"), NAME("name"), SHORTDESCRIPTION("shortDescription"), LONGDESCRIPTION("longDescription"),
    VIDEOSTILLURL("videoStillURL"), THUMBNAILURL("thumbnailURL"), PUBLISHEDDATE("publishedDate"),
    RENDITIONS("renditions"), FLVURL("FLVURL");

    private final String field;

    VideoFieldEnum(String field) {
        this.field = field;
    }

    public static EnumSet<VideoFieldEnum> createEmptyEnumSet() {
        return EnumSet.noneOf(VideoFieldEnum.class);
    }

    @Override
    public String toString() {
        return field;
    }
}
