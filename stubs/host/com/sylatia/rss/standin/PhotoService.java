// Stand-in for the broadcaster's photo gallery web services, answered as RSS computed from
// stubs/data/photos/galleries.xml (galleries newest first; each gallery item's source is its id):
//   /{loc}/ws/mobile/get_galerias/                          every gallery
//   /{loc}/ws/mobile/getFotos/{section}/[section/{topic}]   a fotos section's galleries (all of
//                                                           them, or only the topic's), or a news
//                                                           section's own galleries
//   /{loc}/ws/mobile/get_fotos_galeria/id/{id}/             the photos of that gallery
//   /{loc}/ws/mobile/get_ultimas_galerias/device/tablets[/section/{topic}]   the latest galleries
package com.sylatia.rss.standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public class PhotoService implements StandInServer.Service {

    private static final Pattern LIST = Pattern.compile(
            "/([a-z]{2})/ws/mobile/(get_galerias|getFotos/([^/]+)|get_ultimas_galerias/device/tablets)(?:/section/([^/]+))?/?");
    private static final Pattern PHOTOS = Pattern.compile("/([a-z]{2})/ws/mobile/get_fotos_galeria/id/([^/]+)/?");
    private static final int LATEST = 5;

    @Override
    public StandInServer.Response answer(String host, String path, Map<String, String> query) throws IOException {
        Matcher m = PHOTOS.matcher(path);
        if (m.matches() && Feeds.isLocale(m.group(1)))
            return photos(m.group(1), m.group(2));
        m = LIST.matcher(path);
        if (!m.matches() || !Feeds.isLocale(m.group(1)))
            return null;
        String loc = m.group(1), section = m.group(3), topic = m.group(4);
        boolean latest = m.group(2).startsWith("get_ultimas");
        if (section != null && topic == null && !isFotosSection(loc, section))
            topic = section; // a news section's own galleries
        Feeds.Rss rss = new Feeds.Rss(Feeds.pick(loc, "Argazki galeriak", "Galerías de fotos") + (topic == null ? "" : " - " + sectionName(loc, topic)),
                "http://www.broadcaster.example/" + loc + Feeds.pick(loc, "/argazkiak/", "/fotos/"),
                latest ? Feeds.pick(loc, "Azken galeriak", "Últimas galerías") : Feeds.pick(loc, "Galeriak", "Galerías"));
        int n = 0;
        for (Element g : galleries())
            if ((topic == null || g.getAttribute("section").equals(topic)) && (!latest || n++ < LATEST))
                gallery(rss, loc, g);
        return rss.response();
    }

    /** The config's name for that section key, or the key itself. */
    private static String sectionName(String loc, String key) throws IOException {
        for (Element s : DataFiles.children(DataFiles.child(DataFiles.xml("config/" + loc + ".xml"), "sections"), "section"))
            if (s.getAttribute("clasif").equals(key))
                return s.getAttribute("value");
        return key;
    }

    private static boolean isFotosSection(String loc, String key) throws IOException {
        for (Element s : DataFiles.children(DataFiles.child(DataFiles.xml("config/" + loc + ".xml"), "sections"), "section"))
            if (s.getAttribute("clasif").equals(key))
                return "fotos".equals(s.getAttribute("type"));
        return false;
    }

    /** The galleries, newest first. */
    private static List<Element> galleries() throws IOException {
        List<Element> list = new ArrayList<Element>(DataFiles.children(DataFiles.xml("photos/galleries.xml"), "gallery"));
        Collections.sort(list, new Comparator<Element>() {
            @Override
            public int compare(Element a, Element b) {
                return b.getAttribute("date").compareTo(a.getAttribute("date"));
            }
        });
        return list;
    }

    /** The id of the newest gallery of that section (of all galleries when it has none). */
    public static String latestGalleryOf(String section) throws IOException {
        List<Element> list = galleries();
        for (Element g : list)
            if (g.getAttribute("section").equals(section))
                return g.getAttribute("id");
        return list.get(0).getAttribute("id");
    }

    private static String photoUrl(String id, int n, boolean thumbnail) {
        return "http://www.media.example/galerias/" + id + "/" + n + (thumbnail ? "_t" : "") + ".jpg";
    }

    private static void gallery(Feeds.Rss rss, String loc, Element g) throws IOException {
        String id = g.getAttribute("id");
        int count = DataFiles.children(g, "photo").size();
        rss.item().add("title", DataFiles.local(g, "title", loc))
                .add("link", "http://www.broadcaster.example/" + loc + Feeds.pick(loc, "/argazkiak/", "/fotos/") + id + "/")
                .add("description", count + Feeds.pick(loc, " argazki", " fotos"))
                .date(Feeds.date(g.getAttribute("date")))
                .add("category", g.getAttribute("section")).add("guid", "gallery-" + id)
                .add("image", photoUrl(id, 1, false)).add("thumbnail", photoUrl(id, 1, true))
                .add("source", id);
    }

    private StandInServer.Response photos(String loc, String id) throws IOException {
        for (Element g : galleries()) {
            if (!g.getAttribute("id").equals(id))
                continue;
            String title = DataFiles.local(g, "title", loc);
            Feeds.Rss rss = new Feeds.Rss(title, "http://www.broadcaster.example/" + loc + Feeds.pick(loc, "/argazkiak/", "/fotos/") + id + "/", title);
            List<Element> photos = DataFiles.children(g, "photo");
            for (int n = 1; n <= photos.size(); n++) {
                String caption = DataFiles.attr(photos.get(n - 1), loc);
                rss.item().add("title", caption).add("description", caption)
                        .add("link", photoUrl(id, n, false))
                        .date(Feeds.date(g.getAttribute("date")))
                        .add("category", title).add("guid", "photo-" + id + "-" + n)
                        .add("image", photoUrl(id, n, false)).add("thumbnail", photoUrl(id, n, true));
            }
            return rss.response();
        }
        return null;
    }
}
