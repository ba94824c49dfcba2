// Stand-in for the Brightcove media API client's Playlist: a playlist's videos, in the API's order.
package com.brightcove.mobile.mediaapi.model;

import com.brightcove.mobile.mediaapi.model.enums.VideoFieldEnum;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Playlist {

    private final List<Video> videos = new ArrayList<Video>();

    /** Maps the API's playlist object; its videos hold only the given fields (all when null). */
    public Playlist(JSONObject json, EnumSet<VideoFieldEnum> videoFields) throws JSONException {
        JSONArray list = json.optJSONArray("videos");
        if (list != null)
            for (int i = 0; i < list.length(); i++)
                videos.add(new Video(list.getJSONObject(i), videoFields));
    }

    public List<Video> getVideos() {
        return videos;
    }
}
