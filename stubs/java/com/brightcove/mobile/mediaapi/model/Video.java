// Stand-in for the Brightcove media API client's Video: a video as the API's JSON describes it,
// holding only the fields that were asked for (the others stay null, the id 0).
package com.brightcove.mobile.mediaapi.model;

import com.brightcove.mobile.mediaapi.model.enums.VideoFieldEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Video {

    private long id;
    private String name;
    private String shortDescription;
    private String longDescription;
    private String videoStillUrl;
    private String thumbnailUrl;
    private Date publishedDate;
    private String flvUrl;
    private List<String> renditions;

    /** Maps the API's video object; only the given fields are read (all of them when null). */
    public Video(JSONObject json, EnumSet<VideoFieldEnum> fields) throws JSONException {
        if (has(json, fields, VideoFieldEnum.ID))
            id = json.getLong("id");
        name = text(json, fields, VideoFieldEnum.NAME);
        shortDescription = text(json, fields, VideoFieldEnum.SHORTDESCRIPTION);
        longDescription = text(json, fields, VideoFieldEnum.LONGDESCRIPTION);
        videoStillUrl = text(json, fields, VideoFieldEnum.VIDEOSTILLURL);
        thumbnailUrl = text(json, fields, VideoFieldEnum.THUMBNAILURL);
        flvUrl = text(json, fields, VideoFieldEnum.FLVURL);
        String published = text(json, fields, VideoFieldEnum.PUBLISHEDDATE);
        if (published != null)
            publishedDate = new Date(Long.parseLong(published.trim()));
        if (has(json, fields, VideoFieldEnum.RENDITIONS)) {
            JSONArray list = json.getJSONArray("renditions");
            renditions = new ArrayList<String>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject rendition = list.optJSONObject(i);
                renditions.add(rendition != null ? rendition.getString("url") : list.getString(i));
            }
        }
    }

    private static boolean has(JSONObject json, EnumSet<VideoFieldEnum> fields, VideoFieldEnum field) {
        return (fields == null || fields.contains(field)) && !json.isNull(field.toString());
    }

    private static String text(JSONObject json, EnumSet<VideoFieldEnum> fields, VideoFieldEnum field) throws JSONException {
        return has(json, fields, field) ? json.getString(field.toString()) : null;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getVideoStillUrl() {
        return videoStillUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public Date getPublishedDate() {
        return publishedDate;
    }

    public String getFlvUrl() {
        return flvUrl;
    }

    /** The renditions' URLs. */
    public List<String> getRenditions() {
        return renditions;
    }
}
