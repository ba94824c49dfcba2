// Stand-in for the broadcaster's TV programme web services (channels tele and hiru = Hiru3),
// computed from stubs/data/tv/programmes.xml:
//   /{loc}/ws/mobile/GetDestacadosEmisora/{tele|hiru}                      featured programmes (RSS)
//   /{loc}/ws/mobile/GetDestacadosEmisora/emisora/{tele|hiru}/device/tablet   the same, for tablets
//   /{loc}/ws/mobile/getProgramsTv/emisora/{tele|hiru}/[category/{id}|range/{AF|GM|NZ|19}]
//       programmes by name, as <programas><programa id temporadas playlists><nombre/><imagen/><miniatura/>
//   /{loc}/ws/mobile/getSeasons/id_program/{id}
//       seasons, as <temporadas><temporada id playlists><nombre/><imagen/></temporada></temporadas>
//   [/{loc}]/ws/mobile/getEskulanak/      Hiru3 crafts videos (RSS); in Basque without a locale
// Featured items: subtitle "1" (has seasons) or "0", lead = programme id, source = its playlists.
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

/**
 * Tries the four path patterns in turn; a path whose locale group fails Feeds.isLocale, or which
 * no pattern matches, gives null, and so does a getSeasons id with no programme, so StandInServer
 * moves on to the next service and answers 404 if none is left. Each answer is built from
 * DataFiles.xml("tv/programmes.xml") on every request. Programme elements, filtered by channel,
 * feed the featured RSS and the name-sorted programas list. Their season children feed the
 * temporadas list, and the eskulanak elements feed the crafts RSS. A programme's playlists join
 * its own playlist and its seasons' playlists with commas: "p", "s1" and "s2" give "p,s1,s2", and
 * with no own playlist they give "s1,s2".
 */
public class TvService implements StandInServer.Service {

    private static final Pattern FEATURED = Pattern.compile(
            "/([a-z]{2})/ws/mobile/GetDestacadosEmisora/(?:(tele|hiru)|emisora/(tele|hiru)/device/tablet)/?");
    private static final Pattern PROGRAMS = Pattern.compile("/([a-z]{2})/ws/mobile/getProgramsTv/emisora/(tele|hiru)(/.*)?");
    private static final Pattern SEASONS = Pattern.compile("/([a-z]{2})/ws/mobile/getSeasons/id_program/([^/]+)/?");
    private static final Pattern CRAFTS = Pattern.compile("(?:/([a-z]{2}))?/ws/mobile/getEskulanak/?");

    @Override
    public StandInServer.Response answer(String host, String path, Map<String, String> query) throws IOException {
        Matcher m;
        if ((m = FEATURED.matcher(path)).matches() && Feeds.isLocale(m.group(1)))
            return featured(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
        if ((m = PROGRAMS.matcher(path)).matches() && Feeds.isLocale(m.group(1)))
            return programs(m.group(1), m.group(2), Feeds.options(m.group(3)));
        if ((m = SEASONS.matcher(path)).matches() && Feeds.isLocale(m.group(1)))
            return seasons(m.group(1), m.group(2));
        if ((m = CRAFTS.matcher(path)).matches() && (m.group(1) == null || Feeds.isLocale(m.group(1))))
            return crafts(m.group(1) == null ? "eu" : m.group(1));
        return null;
    }

    private static List<Element> programmes(String channel) throws IOException {
        List<Element> list = new ArrayList<Element>();
        for (Element p : DataFiles.children(DataFiles.xml("tv/programmes.xml"), "programme"))
            if (channel == null || p.getAttribute("channel").equals(channel))
                list.add(p);
        return list;
    }

    /** The programme's playlist ids, comma-separated: its own or its seasons'. */
    private static String playlists(Element p) {
        StringBuilder b = new StringBuilder(p.getAttribute("playlist"));
        for (Element s : DataFiles.children(p, "season"))
            b.append(b.length() == 0 ? "" : ",").append(s.getAttribute("playlist"));
        return b.toString();
    }

    private static boolean hasSeasons(Element p) {
        return !DataFiles.children(p, "season").isEmpty();
    }

    private static String image(Element p, boolean thumbnail) {
        return "http://www.media.example/images/programas/" + p.getAttribute("id") + (thumbnail ? "_t" : "") + ".jpg";
    }

    private static String site(String loc, Element p) {
        return "http://www.broadcaster.example/" + loc + ("hiru".equals(p.getAttribute("channel")) ? "/hiru3/"
                : Feeds.pick(loc, "/telebista/", "/television/")) + p.getAttribute("id") + "/";
    }

    private StandInServer.Response featured(String loc, String channel) throws IOException {
        String title = "hiru".equals(channel) ? "Hiru3" : Feeds.pick(loc, "Telebista", "Televisión");
        Feeds.Rss rss = new Feeds.Rss(title, "http://www.broadcaster.example/" + loc + "/", Feeds.pick(loc, "Nabarmenduak", "Destacados"));
        for (Element p : programmes(channel)) {
            if (!p.hasAttribute("featured"))
                continue;
            rss.item().add("title", DataFiles.local(p, "name", loc))
                    .add("link", site(loc, p))
                    .add("description", DataFiles.local(p, "description", loc))
                    .add("category", "slideshow".equals(p.getAttribute("featured")) ? "slideshow" : null)
                    .add("guid", "programme-" + p.getAttribute("id"))
                    .add("image", image(p, false)).add("thumbnail", image(p, true))
                    .add("subtitle", hasSeasons(p) ? "1" : "0")
                    .add("lead", p.getAttribute("id"))
                    .add("source", playlists(p));
        }
        return rss.response();
    }

    private StandInServer.Response programs(final String loc, String channel, Map<String, String> options) throws IOException {
        List<Element> list = new ArrayList<Element>();
        for (Element p : programmes(channel)) {
            String category = options.get("category");
            if ((category == null || category.isEmpty() || category.equals(p.getAttribute("category")))
                    && Feeds.inRange(DataFiles.local(p, "name", loc), options.get("range")))
                list.add(p);
        }
        Collections.sort(list, new Comparator<Element>() {
            @Override
            public int compare(Element a, Element b) {
                return Feeds.fold(DataFiles.local(a, "name", loc)).compareTo(Feeds.fold(DataFiles.local(b, "name", loc)));
            }
        });
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<programas>\n");
        for (Element p : list)
            xml.append("<programa id=\"").append(p.getAttribute("id")).append("\" temporadas=\"").append(hasSeasons(p) ? "1" : "0")
                    .append("\" playlists=\"").append(playlists(p)).append("\">")
                    .append("<nombre>").append(Feeds.esc(DataFiles.local(p, "name", loc))).append("</nombre>")
                    .append("<imagen>").append(image(p, false)).append("</imagen>")
                    .append("<miniatura>").append(image(p, true)).append("</miniatura></programa>\n");
        return StandInServer.Response.utf8("text/xml", xml.append("</programas>\n").toString());
    }

    private StandInServer.Response seasons(String loc, String id) throws IOException {
        for (Element p : programmes(null)) {
            if (!p.getAttribute("id").equals(id))
                continue;
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<temporadas>\n");
            List<Element> seasons = DataFiles.children(p, "season");
            for (int n = 1; n <= seasons.size(); n++) {
                Element s = seasons.get(n - 1);
                xml.append("<temporada id=\"").append(s.getAttribute("id")).append("\" playlists=\"").append(s.getAttribute("playlist"))
                        .append("\"><nombre>").append(Feeds.esc(Feeds.pick(loc, n + ". denboraldia", "Temporada " + n))).append("</nombre>")
                        .append("<imagen>http://www.media.example/images/programas/").append(id).append("/temporada").append(n)
                        .append(".jpg</imagen></temporada>\n");
            }
            return StandInServer.Response.utf8("text/xml", xml.append("</temporadas>\n").toString());
        }
        return null;
    }

    private StandInServer.Response crafts(String loc) throws IOException {
        Feeds.Rss rss = new Feeds.Rss("Eskulanak", "http://www.broadcaster.example/" + loc + "/hiru3/eskulanak/",
                Feeds.pick(loc, "Hiru3: eskulanak", "Hiru3: manualidades"));
        for (Element c : DataFiles.children(DataFiles.xml("tv/programmes.xml"), "eskulanak")) {
            String id = c.getAttribute("id");
            String video = "http://www.media.example/videos/eskulanak-" + id + ".mp4";
            rss.item().add("title", DataFiles.local(c, "title", loc)).add("link", video)
                    .add("description", DataFiles.local(c, "description", loc))
                    .date(Feeds.date(c.getAttribute("date"))).add("category", "Eskulanak").add("guid", "eskulanak-" + id)
                    .add("image", "http://www.media.example/images/eskulanak/" + id + ".jpg")
                    .add("thumbnail", "http://www.media.example/images/eskulanak/" + id + "_t.jpg")
                    .add("video", video);
        }
        return rss.response();
    }
}
