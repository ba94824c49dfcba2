// Stand-in for the Brightcove "Media API for Android" read client (ReadAPI), which cannot be had:
// it asks the media API's read service over HTTP for JSON, as the old client did
// (GET http://api.brightcove.com/services/library?command=...&token=...), and maps the answer.
// An error answer, "null" (unknown id) or an HTTP error status throws BCException.
package com.brightcove.mobile.mediaapi;

import com.brightcove.mobile.mediaapi.model.Playlist;
import com.brightcove.mobile.mediaapi.model.Video;
import com.brightcove.mobile.mediaapi.model.enums.MediaDeliveryTypeEnum;
import com.brightcove.mobile.mediaapi.model.enums.PlaylistFieldEnum;
import com.brightcove.mobile.mediaapi.model.enums.VideoFieldEnum;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ReadAPI {

    private static final String HOST = "api.brightcove.com";
    private static final String PATH = "/services/library";
    private static final int TIMEOUT_MS = 15000;

    private final String readToken;
    private MediaDeliveryTypeEnum mediaDeliveryType = MediaDeliveryTypeEnum.DEFAULT;

    public ReadAPI(String readToken) {
        this.readToken = readToken;
    }

    public void setMediaDeliveryType(MediaDeliveryTypeEnum mediaDeliveryType) {
        this.mediaDeliveryType = mediaDeliveryType;
    }

    public Playlist findPlaylistById(long playlistId, EnumSet<VideoFieldEnum> videoFields, Set<String> customFields,
            EnumSet<PlaylistFieldEnum> playlistFields)
            throws BCException, IOException, URISyntaxException, InterruptedException, JSONException {
        StringBuilder query = query("find_playlist_by_id", videoFields, customFields);
        query.append("&playlist_id=").append(playlistId);
        if (playlistFields != null)
            query.append("&playlist_fields=").append(join(playlistFields.iterator()));
        return new Playlist(read(query.toString()), videoFields);
    }

    public Video findVideoById(long videoId, EnumSet<VideoFieldEnum> videoFields, Set<String> customFields)
            throws BCException, IOException, URISyntaxException, InterruptedException, JSONException {
        StringBuilder query = query("find_video_by_id", videoFields, customFields);
        query.append("&video_id=").append(videoId);
        return new Video(read(query.toString()), videoFields);
    }

    private StringBuilder query(String command, EnumSet<VideoFieldEnum> videoFields, Set<String> customFields) {
        StringBuilder query = new StringBuilder("command=").append(command);
        if (videoFields != null)
            query.append("&video_fields=").append(join(videoFields.iterator()));
        if (customFields != null && !customFields.isEmpty())
            query.append("&custom_fields=").append(join(customFields.iterator()));
        if (mediaDeliveryType == MediaDeliveryTypeEnum.HTTP)
            query.append("&media_delivery=http");
        return query.append("&token=").append(readToken);
    }

    private static String join(Iterator<?> values) {
        StringBuilder b = new StringBuilder();
        while (values.hasNext())
            b.append(b.length() == 0 ? "" : ",").append(values.next());
        return b.toString();
    }

    /** GETs the query and returns the answer's JSON object. */
    private static JSONObject read(String query)
            throws BCException, IOException, URISyntaxException, InterruptedException, JSONException {
        if (Thread.interrupted())
            throw new InterruptedException("media API call interrupted");
        URI uri = new URI("http", null, HOST, -1, PATH, query, null);
        HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
        String body;
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            if (status >= 400)
                throw new BCException("media API answered HTTP " + status + " for " + query);
            body = text(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
        if (Thread.interrupted())
            throw new InterruptedException("media API call interrupted");
        Object value = new JSONTokener(body).nextValue();
        if (!(value instanceof JSONObject))
            throw new BCException("media API found nothing for " + query);
        JSONObject json = (JSONObject) value;
        if (json.has("error")) {
            JSONObject error = json.optJSONObject("error");
            throw new BCException(error != null ? error.optString("message", error.toString()) : json.getString("error"));
        }
        return json;
    }

    private static String text(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;)
                out.write(buffer, 0, n);
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
