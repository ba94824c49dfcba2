// Stand-in for the broadcaster's news web services, answered as RSS computed from
// stubs/data/news/*.xml, the config document (sections, TV stream, newscast playlists), the
// schedule and the media API's playlists:
//   /{loc}/ws/mobile/get{News|Videos}/{section or subsection}/   a section's (or subsection's) items
//   /{loc}/ws/mobile/getHome/             slideshow, en_directo and the latest items per section
//   /{loc}/ws/mobile/getHomeTablets/      the FEATURED video item and the next latest items
//   /{loc}/ws/mobile/getPanel/{home|informativos}/   CARTA (media API video id), AHORA (on air now), DESPUES
//   /{loc}/ws/mobile/getTiempo/{tb|ge}/   the newscast's weather report and forecast from today
//   /{loc}/ws/mobile/getForeign/{en|fr|de}/   news in that language
package com.sylatia.rss.standin;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public class NewsService implements StandInServer.Service {

    private static final Pattern PATH = Pattern.compile(
            "/([a-z]{2})/ws/mobile/(getNews|getVideos|getHome|getHomeTablets|getPanel|getTiempo|getForeign)(?:/([^/]*))?/?");
    private static final String SITE = "http://www.broadcaster.example/";

    @Override
    public StandInServer.Response answer(String host, String path, Map<String, String> query) throws IOException {
        Matcher m = PATH.matcher(path);
        if (!m.matches() || !Feeds.isLocale(m.group(1)))
            return null;
        String loc = m.group(1), service = m.group(2), arg = m.group(3) == null ? "" : m.group(3);
        if (service.equals("getNews") || service.equals("getVideos"))
            return section(loc, arg, service.equals("getVideos"));
        if (service.equals("getHome"))
            return arg.isEmpty() ? home(loc) : null;
        if (service.equals("getHomeTablets"))
            return arg.isEmpty() ? homeTablets(loc) : null;
        if (service.equals("getPanel"))
            return arg.equals("home") || arg.equals("informativos") ? panel(loc, arg) : null;
        if (service.equals("getTiempo"))
            return weather(loc, arg);
        return foreign(arg);
    }

    // ---- news items ----

    /** The news items, newest first. */
    private static List<Element> items() throws IOException {
        List<Element> items = DataFiles.children(DataFiles.xml("news/news.xml"), "item");
        Collections.sort(items, new Comparator<Element>() {
            @Override
            public int compare(Element a, Element b) {
                return b.getAttribute("date").compareTo(a.getAttribute("date"));
            }
        });
        return items;
    }

    private static String top(Element item) {
        String s = item.getAttribute("section");
        return s.indexOf('+') < 0 ? s : s.substring(0, s.indexOf('+'));
    }

    private static boolean video(Element item) {
        return "yes".equals(item.getAttribute("video"));
    }

    /** The config section (or subsection) element with that key, or null. */
    private static Element configSection(String loc, String key) throws IOException {
        for (Element s : DataFiles.children(DataFiles.child(DataFiles.xml("config/" + loc + ".xml"), "sections"), "section")) {
            if (s.getAttribute("clasif").equals(key))
                return s;
            for (Element sub : DataFiles.children(s, "subsection"))
                if (sub.getAttribute("clasif").equals(key))
                    return sub;
        }
        return null;
    }

    private StandInServer.Response section(String loc, String key, boolean videos) throws IOException {
        Element config = configSection(loc, key);
        boolean all = config != null && "videos".equals(config.getAttribute("type"));
        String name = config == null ? key : config.getAttribute("value");
        Feeds.Rss rss = new Feeds.Rss(name, SITE + loc + "/" + key + "/", Feeds.pick(loc, "Albisteak: ", "Noticias: ") + name);
        if (config != null && !"fotos".equals(config.getAttribute("type"))) {
            for (Element item : items()) {
                String s = item.getAttribute("section");
                boolean inSection = all ? video(item) : s.equals(key) || s.startsWith(key + "+");
                if (inSection && (!videos || video(item)))
                    add(rss, loc, item, top(item));
            }
        }
        return rss.response();
    }

    /** One news item; category as given. */
    private static Feeds.Item add(Feeds.Rss rss, String loc, Element item, String category) throws IOException {
        String id = item.getAttribute("id");
        return rss.item()
                .add("title", DataFiles.local(item, "title", loc))
                .add("link", SITE + loc + Feeds.pick(loc, "/albisteak/", "/noticias/") + id + "/")
                .add("description", DataFiles.local(item, "description", loc))
                .date(Feeds.date(item.getAttribute("date")))
                .add("category", category)
                .add("guid", "news-" + id)
                .add("image", "http://www.media.example/images/news/" + id + ".jpg")
                .add("thumbnail", "http://www.media.example/images/news/" + id + "_t.jpg")
                .add("video", video(item) ? "http://www.media.example/videos/news" + id + ".mp4" : null)
                .add("source", PhotoService.latestGalleryOf(top(item)))
                .add("content", DataFiles.local(item, "content", loc));
    }

    /** The news sections of the config, in its order. */
    private static List<String> newsSections(String loc) throws IOException {
        List<String> keys = new ArrayList<String>();
        for (Element s : DataFiles.children(DataFiles.child(DataFiles.xml("config/" + loc + ".xml"), "sections"), "section"))
            if ("news".equals(s.getAttribute("type")))
                keys.add(s.getAttribute("clasif"));
        return keys;
    }

    private StandInServer.Response home(String loc) throws IOException {
        Feeds.Rss rss = new Feeds.Rss(Feeds.pick(loc, "Azala", "Portada"), SITE + loc + "/", Feeds.pick(loc, "Azken albisteak", "Últimas noticias"));
        List<Element> items = items();
        for (Element item : items)
            if ("yes".equals(item.getAttribute("slideshow")))
                add(rss, loc, item, "slideshow");
        for (Element live : DataFiles.children(DataFiles.xml("news/news.xml"), "live")) {
            String id = live.getAttribute("id");
            rss.item().add("title", DataFiles.local(live, "title", loc))
                    .add("link", live.getAttribute("stream"))
                    .add("description", DataFiles.local(live, "description", loc))
                    .date(Feeds.date(live.getAttribute("date")))
                    .add("category", "en_directo")
                    .add("guid", "live-" + id)
                    .add("image", "http://www.media.example/images/live/" + id + ".jpg")
                    .add("thumbnail", "http://www.media.example/images/live/" + id + "_t.jpg")
                    .add("source", PhotoService.latestGalleryOf(null))
                    .add("content", DataFiles.local(live, "content", loc));
        }
        for (String key : newsSections(loc)) {
            int n = 0;
            for (Element item : items)
                if (n < 2 && top(item).equals(key) && !"yes".equals(item.getAttribute("slideshow"))) {
                    add(rss, loc, item, key);
                    n++;
                }
        }
        return rss.response();
    }

    private StandInServer.Response homeTablets(String loc) throws IOException {
        Feeds.Rss rss = new Feeds.Rss(Feeds.pick(loc, "Azala", "Portada"), SITE + loc + "/", Feeds.pick(loc, "Nabarmenduak", "Destacados"));
        List<Element> items = items();
        Element featured = null;
        for (Element item : items)
            if (featured == null && video(item))
                add(rss, loc, featured = item, "FEATURED");
        int n = 0;
        for (Element item : items)
            if (item != featured && n++ < 4)
                add(rss, loc, item, top(item));
        return rss.response();
    }

    // ---- right panels ----

    private StandInServer.Response panel(String loc, String which) throws IOException {
        Element config = DataFiles.xml("config/" + loc + ".xml");
        Feeds.Rss rss = new Feeds.Rss(Feeds.pick(loc, "Panela", "Panel"), SITE + loc + "/", which);
        // CARTA: the newest video of the TV programmes (home) or of the newscasts (informativos).
        List<Long> playlists = new ArrayList<Long>();
        if (which.equals("home")) {
            playlists.addAll(MediaApiService.programmePlaylists("tele"));
        } else {
            for (Element cat : DataFiles.children(DataFiles.child(config, "informativos"), "cat"))
                for (String id : cat.getAttribute("value").split(","))
                    playlists.add(Long.parseLong(id.trim()));
        }
        MediaApiService.Video carta = null;
        for (Long id : playlists) {
            List<MediaApiService.Video> videos = MediaApiService.playlist(id);
            if (videos != null && !videos.isEmpty() && (carta == null || videos.get(0).published.isAfter(carta.published)))
                carta = videos.get(0);
        }
        if (carta != null)
            rss.item().add("title", carta.name).add("subtitle", carta.shortDescription)
                    .add("description", carta.longDescription).add("link", String.valueOf(carta.id))
                    .date(carta.published).add("category", "CARTA").add("guid", "carta-" + carta.id)
                    .add("image", carta.stillUrl).add("thumbnail", carta.thumbnailUrl);
        // AHORA and DESPUES: what the language's main channel airs now and next.
        String stream = DataFiles.child(DataFiles.child(config, "emisorasTV"), "emisora").getAttribute("streaming_android");
        String channel = Feeds.pick(loc, "etb1", "etb2");
        ScheduleService.Entry[] onAir = ScheduleService.onAir(channel, Feeds.now());
        String[] categories = { "AHORA", "DESPUES" };
        for (int i = 0; i < 2; i++) {
            ScheduleService.Entry e = onAir[i];
            if (e == null)
                continue;
            String cap = Feeds.pick(loc, e.capEu, e.capEs);
            rss.item().add("title", Feeds.pick(loc, e.eu, e.es))
                    .add("subtitle", e.hora + (cap == null ? "" : " - " + cap))
                    .add("description", e.original)
                    .add("link", stream).date(e.start).add("category", categories[i]).add("guid", "prog-" + e.itemId)
                    .add("image", "http://www.media.example/images/programacion/" + channel + "/" + e.showId + ".jpg")
                    .add("thumbnail", "http://www.media.example/images/programacion/" + channel + "/" + e.showId + "_t.jpg");
        }
        return rss.response();
    }

    // ---- weather ----

    private StandInServer.Response weather(String loc, String newscastId) throws IOException {
        Element data = DataFiles.xml("news/weather.xml");
        Element newscast = null;
        for (Element n : DataFiles.children(data, "newscast"))
            if (n.getAttribute("id").equals(newscastId))
                newscast = n;
        if (newscast == null)
            return null;
        List<Element> conditions = DataFiles.children(data, "condition");
        String name = newscast.getAttribute("name");
        LocalDate today = Feeds.now().toLocalDate();
        Feeds.Rss rss = new Feeds.Rss(Feeds.pick(loc, "Eguraldia", "El tiempo") + " - " + name,
                SITE + loc + Feeds.pick(loc, "/eguraldia/", "/el-tiempo/"), Feeds.longDate(today, loc));
        for (int d = 0; d < 4; d++) {
            LocalDate day = today.plusDays(d);
            int doy = day.getDayOfYear();
            // The condition comes from the day of year and the newscast id's first character, not
            // from any forecast. For tb on day 100 the index is (300 + 't', that is 116) % size,
            // so every run shows the same weather on the same date.
            Element cond = conditions.get((doy * 3 + newscastId.charAt(0)) % conditions.size());
            // Temperatures are also derived from the day of year: doy * 7 % 6 is read as (doy * 7)
            // % 6, so min runs from 3 to 8, and max runs from min + 5 to min + 8, at most 16. Day
            // 100 gives min 3 + 700 % 6 = 7 and max 7 + 5 + 0 = 12.
            int min = 3 + doy * 7 % 6, max = min + 5 + doy % 4;
            String text = DataFiles.attr(cond, loc) + Feeds.pick(loc, " Tenperaturak " + min + " eta " + max + " gradu artean.",
                    " Temperaturas entre " + min + " y " + max + " grados.");
            String stamp = day.toString().replace("-", "");
            Feeds.Item item = rss.item();
            if (d == 0) {
                item.add("title", Feeds.pick(loc, "Eguraldia - ", "El tiempo - ") + name)
                        .add("description", Feeds.pick(loc, "Gaur, ", "Hoy, ") + Feeds.dayName(day, loc) + ". " + text)
                        .add("video", "http://www.media.example/videos/eguraldia-" + newscastId + "-" + stamp + ".mp4")
                        .add("image", "http://www.media.example/images/tiempo/" + newscastId + "-" + stamp + ".jpg");
            } else {
                item.add("title", Feeds.dayName(day, loc)).add("description", text)
                        .add("image", "http://www.media.example/images/tiempo/" + cond.getAttribute("id") + ".png");
            }
            item.add("link", SITE + loc + Feeds.pick(loc, "/eguraldia/", "/el-tiempo/") + day + "/")
                    .date(day.atTime(LocalTime.parse(newscast.getAttribute("time"))).atZone(Feeds.ZONE))
                    .add("category", cond.getAttribute("id")).add("guid", "tiempo-" + newscastId + "-" + stamp)
                    .add("thumbnail", "http://www.media.example/images/tiempo/" + cond.getAttribute("id") + "_t.png");
        }
        return rss.response();
    }

    // ---- foreign languages ----

    private StandInServer.Response foreign(String lang) throws IOException {
        Element language = null;
        for (Element l : DataFiles.children(DataFiles.xml("news/foreign.xml"), "language"))
            if (l.getAttribute("id").equals(lang))
                language = l;
        if (language == null)
            return null;
        String[] titles = { "en", "News in English", "fr", "Actualités en français", "de", "Nachrichten auf Deutsch" };
        String title = lang;
        for (int i = 0; i < titles.length; i += 2)
            if (titles[i].equals(lang))
                title = titles[i + 1];
        Feeds.Rss rss = new Feeds.Rss(title, SITE + lang + "/", title);
        for (Element item : DataFiles.children(language, "item")) {
            String id = item.getAttribute("id");
            rss.item().add("title", DataFiles.local(item, "title", lang))
                    .add("link", SITE + lang + "/news/" + id + "/")
                    .add("description", DataFiles.local(item, "description", lang))
                    .date(Feeds.date(item.getAttribute("date")))
                    .add("category", lang).add("guid", "foreign-" + id)
                    .add("image", "http://www.media.example/images/foreign/" + id + ".jpg")
                    .add("thumbnail", "http://www.media.example/images/foreign/" + id + "_t.jpg")
                    .add("video", video(item) ? "http://www.media.example/videos/foreign-" + id + ".mp4" : null)
                    .add("content", DataFiles.local(item, "content", lang));
        }
        return rss.response();
    }
}
