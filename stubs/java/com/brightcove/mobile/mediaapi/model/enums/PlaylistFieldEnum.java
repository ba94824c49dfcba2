// Stand-in for the Brightcove media API client's PlaylistFieldEnum: the playlist fields a read
// call asks for; toString() is the field's name in the API (playlist_fields).
package com.brightcove.mobile.mediaapi.model.enums;

import java.util.EnumSet;

public enum PlaylistFieldEnum {
    ID("id"), NAME("name"), VIDEOIDS("videoIds"), VIDEOS("videos");

    private final String field;

    PlaylistFieldEnum(String field) {
        this.field = field;
    }

    public static EnumSet<PlaylistFieldEnum> createEmptyEnumSet() {
        return EnumSet.noneOf(PlaylistFieldEnum.class);
    }

    @Override
    public String toString() {
        return field;
    }
}
