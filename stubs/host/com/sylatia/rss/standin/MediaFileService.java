// Stand-in for the media files: the live streams, videos and podcasts that the app plays
// (any path ending in .mp4 gets a short MP4 body, video/mp4; any path ending in .mp3, such as the
// radio streams /streams/{id}.mp3, the podcasts and the Gaztea songs, gets one second of silent
// MPEG-1 Layer III frames, audio/mpeg).
package com.sylatia.rss.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public class MediaFileService implements StandInServer.Service {

    private static final int MP3_FRAME = 417; // 128 kbit/s, 44.1 kHz, no padding
    private static final int MP3_FRAMES = 39; // 1152 samples each: about one second

    @Override
    public StandInServer.Response answer(String host, String path, Map<String, String> query) throws IOException {
        String p = path.toLowerCase();
        // Every .mp3 path gets the same second of silence, so a live stream here ends after one
        // second instead of running on.
        if (p.endsWith(".mp3"))
            return new StandInServer.Response("audio/mpeg", silentMp3());
        if (p.endsWith(".mp4"))
            return new StandInServer.Response("video/mp4", mp4(path));
        return null;
    }

    private static byte[] silentMp3() {
        byte[] out = new byte[MP3_FRAME * MP3_FRAMES];
        for (int f = 0; f < MP3_FRAMES; f++) {
            int o = f * MP3_FRAME;
            // sync, MPEG-1, Layer III, no CRC / 128 kbit/s, 44.1 kHz / mono; the rest (side info, data) zero = silence
            out[o] = (byte) 0xFF;
            out[o + 1] = (byte) 0xFB;
            out[o + 2] = (byte) 0x90;
            out[o + 3] = (byte) 0xC0;
        }
        return out;
    }

    /** An ftyp box, then a free box naming the path and an empty mdat box. */
    private static byte[] mp4(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box(out, "ftyp", "isom\0\0\2\0isomiso2mp41".getBytes("ISO-8859-1"));
        box(out, "free", path.getBytes("UTF-8"));
        // With no moov box, unlike a real MP4, this holds no playable track.
        box(out, "mdat", new byte[0]);
        return out.toByteArray();
    }

    private static void box(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        int size = 8 + body.length;
        out.write(new byte[] { (byte) (size >>> 24), (byte) (size >>> 16), (byte) (size >>> 8), (byte) size });
        out.write(type.getBytes("ISO-8859-1"));
        out.write(body);
    }
}
