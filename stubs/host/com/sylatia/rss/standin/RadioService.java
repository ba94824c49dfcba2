// Stand-in for the broadcaster's radio web services, answered as RSS computed from
// stubs/data/radio/radio.xml (stations are the config's emisoras; tele and hiru are TV, see TvService):
//   /{loc}/ws/mobile/GetDestacadosEmisora/{st}                        a station's featured programmes
//   /{loc}/ws/mobile/GetDestacadosEmisora/emisora/{st}/device/tablet  the same, for tablets
//   /{loc}/ws/mobile/getProgramsRadio/emisora/{st}/[category/{id}|range/{AF|GM|NZ|19}]   programmes by name
//   /{loc}/ws/mobile/getProgramsRadio/emisora/{st}/key/{query}/page/{n|todos}
//       programmes whose name contains the query (case and accents ignored), 5 a page
//   /{loc}/ws/mobile/getSeasonsRadio/id_program/{id}    seasons, as <temporadas><temporada id><nombre/><imagen/>
//   /{loc}/ws/mobile/getProgramAudios/id/{id}/[emisora/{st}]          a programme's (last season's) podcasts
//   /{loc}/ws/mobile/getSeasonAudios/id_temporada/{id}/[emisora/{st}] a season's podcasts
//   /{loc}/ws/mobile/getTopGaztea/                                    the Gaztea top list
// Programme items: source = programme id, subtitle = presenter, <show_seasons>1</show_seasons> when it
// has seasons. Podcast items: audio = an mp3 URL on www.radio.example, category = the programme,
// subtitle = its presenter.
package com.sylatia.rss.standin;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public class RadioService implements StandInServer.Service {

    private static final Pattern FEATURED = Pattern.compile(
            "/([a-z]{2})/ws/mobile/GetDestacadosEmisora/(?:emisora/([^/]+)/device/tablet|([^/]+))/?");
    private static final Pattern PROGRAMS = Pattern.compile("/([a-z]{2})/ws/mobile/getProgramsRadio/emisora/([^/]+)(/.*)?");
    private static final Pattern SEASONS = Pattern.compile("/([a-z]{2})/ws/mobile/getSeasonsRadio/id_program/([^/]+)/?");
    private static final Pattern AUDIOS = Pattern.compile(
            "/([a-z]{2})/ws/mobile/(getProgramAudios/id|getSeasonAudios/id_temporada)/([^/]+)(?:/emisora/([^/]+))?/?");
    private static final Pattern TOP = Pattern.compile("/([a-z]{2})/ws/mobile/getTopGaztea/?");
    private static final int PAGE = 5, PODCASTS = 4;

    @Override
    public StandInServer.Response answer(String host, String path, Map<String, String> query) throws IOException {
        Matcher m;
        if ((m = FEATURED.matcher(path)).matches() && Feeds.isLocale(m.group(1)))
            return featured(m.group(1), station(m.group(2) != null ? m.group(2) : m.group(3)));
        if ((m = PROGRAMS.matcher(path)).matches() && Feeds.isLocale(m.group(1)))
            return programs(m.group(1), station(m.group(2)), Feeds.options(m.group(3)));
        if ((m = SEASONS.matcher(path)).matches() && Feeds.isLocale(m.group(1)))
            return seasons(m.group(1), m.group(2));
        if ((m = AUDIOS.matcher(path)).matches() && Feeds.isLocale(m.group(1)))
            return podcasts(m.group(1), m.group(2).startsWith("getSeason"), m.group(3), m.group(4));
        if ((m = TOP.matcher(path)).matches() && Feeds.isLocale(m.group(1)))
            return top(m.group(1));
        return null;
    }

    private static Element station(String id) throws IOException {
        for (Element s : DataFiles.children(DataFiles.xml("radio/radio.xml"), "station"))
            if (s.getAttribute("id").equals(id))
                return s;
        return null;
    }

    /** The station's name in the config document of that locale. */
    private static String stationName(String loc, Element station) throws IOException {
        for (Element e : DataFiles.children(DataFiles.child(DataFiles.xml("config/" + loc + ".xml"), "emisoras"), "emisora"))
            if (e.getAttribute("id").equals(station.getAttribute("id")))
                return e.getAttribute("nombre");
        return station.getAttribute("id");
    }

    private static String image(String programId, boolean thumbnail) {
        return "http://www.radio.example/images/programas/" + programId + (thumbnail ? "_t" : "") + ".jpg";
    }

    private static Feeds.Rss rss(String loc, String title, String description) {
        return new Feeds.Rss(title, "http://www.radio.example/" + loc + "/", description);
    }

    private static void programme(Feeds.Rss rss, String loc, Element p, boolean slideshow) {
        String id = p.getAttribute("id");
        rss.item().add("title", DataFiles.local(p, "name", loc))
                .add("link", "http://www.radio.example/" + loc + Feeds.pick(loc, "/irratia/", "/radio/") + id + "/")
                .add("description", DataFiles.local(p, "description", loc))
                .add("category", slideshow && "slideshow".equals(p.getAttribute("featured")) ? "slideshow" : DataFiles.attr(p, "category"))
                .add("guid", "radio-programme-" + id)
                .add("image", image(id, false)).add("thumbnail", image(id, true))
                .add("subtitle", p.getAttribute("presenter"))
                .add("source", id)
                .add("show_seasons", DataFiles.children(p, "season").isEmpty() ? null : "1");
    }

    private StandInServer.Response featured(String loc, Element station) throws IOException {
        if (station == null)
            return null;
        Feeds.Rss rss = rss(loc, stationName(loc, station), Feeds.pick(loc, "Nabarmenduak", "Destacados"));
        for (Element p : DataFiles.children(station, "programme"))
            if (p.hasAttribute("featured"))
                programme(rss, loc, p, true);
        return rss.response();
    }

    private StandInServer.Response programs(final String loc, Element station, Map<String, String> options) throws IOException {
        if (station == null)
            return null;
        String key = options.get("key");
        String category = options.get("category");
        List<Element> list = new ArrayList<Element>();
        for (Element p : DataFiles.children(station, "programme")) {
            String name = DataFiles.local(p, "name", loc);
            if (key != null ? Feeds.fold(name).contains(Feeds.fold(key.trim()))
                    : (category == null || category.isEmpty() || category.equals(p.getAttribute("category")))
                            && Feeds.inRange(name, options.get("range")))
                list.add(p);
        }
        Collections.sort(list, new Comparator<Element>() {
            @Override
            public int compare(Element a, Element b) {
                return Feeds.fold(DataFiles.local(a, "name", loc)).compareTo(Feeds.fold(DataFiles.local(b, "name", loc)));
            }
        });
        String page = options.get("page");
        if (key != null && page != null && page.matches("\\d+")) {
            int from = Math.min(list.size(), (Integer.parseInt(page) - 1) * PAGE);
            list = list.subList(Math.max(0, from), Math.min(list.size(), Math.max(0, from) + PAGE));
        }
        Feeds.Rss rss = rss(loc, stationName(loc, station), key != null ? Feeds.pick(loc, "Bilaketa: ", "Búsqueda: ") + key
                : Feeds.pick(loc, "Saioak", "Programas"));
        for (Element p : list)
            programme(rss, loc, p, false);
        return rss.response();
    }

    /** The radio programme with that id, or null. */
    private static Element programme(String id) throws IOException {
        for (Element s : DataFiles.children(DataFiles.xml("radio/radio.xml"), "station"))
            for (Element p : DataFiles.children(s, "programme"))
                if (p.getAttribute("id").equals(id))
                    return p;
        return null;
    }

    private StandInServer.Response seasons(String loc, String id) throws IOException {
        Element p = programme(id);
        if (p == null)
            return null;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<temporadas>\n");
        List<Element> seasons = DataFiles.children(p, "season");
        for (int n = 1; n <= seasons.size(); n++)
            xml.append("<temporada id=\"").append(seasons.get(n - 1).getAttribute("id")).append("\"><nombre>")
                    .append(Feeds.esc(Feeds.pick(loc, n + ". denboraldia", "Temporada " + n))).append("</nombre><imagen>")
                    .append("http://www.radio.example/images/programas/").append(id).append("/temporada").append(n)
                    .append(".jpg</imagen></temporada>\n");
        return StandInServer.Response.utf8("text/xml", xml.append("</temporadas>\n").toString());
    }

    private StandInServer.Response podcasts(String loc, boolean bySeason, String id, String stationId) throws IOException {
        Element p = null;
        int season = 0; // 1-based season number, 0 = no seasons
        for (Element s : DataFiles.children(DataFiles.xml("radio/radio.xml"), "station"))
            for (Element prog : DataFiles.children(s, "programme")) {
                List<Element> seasons = DataFiles.children(prog, "season");
                if (bySeason) {
                    for (int n = 1; n <= seasons.size(); n++)
                        if (seasons.get(n - 1).getAttribute("id").equals(id)) {
                            p = prog;
                            season = n;
                        }
                } else if (prog.getAttribute("id").equals(id)) {
                    p = prog;
                    season = seasons.size();
                }
            }
        if (p == null)
            return null;
        String name = DataFiles.local(p, "name", loc);
        Feeds.Rss rss = rss(loc, name, DataFiles.local(p, "description", loc));
        Element station = (Element) p.getParentNode();
        if (stationId != null && !stationId.equals(station.getAttribute("id")))
            return rss.response(); // not a programme of that station
        int seasons = DataFiles.children(p, "season").size();
        LocalDate last = LocalDate.parse(p.getAttribute("last")).minusYears(season == 0 ? 0 : seasons - season);
        int every = Integer.parseInt(p.getAttribute("every"));
        for (int n = PODCASTS; n >= 1; n--) {
            LocalDate day = last.minusDays((long) every * (PODCASTS - n));
            String file = p.getAttribute("id") + "/" + (season == 0 ? "" : "t" + season + "-") + day.toString().replace("-", "") + ".mp3";
            String description = season == 0 ? Feeds.pick(loc, name + ": " + n + ". atala.", name + ": episodio " + n + ".")
                    : Feeds.pick(loc, name + ", " + season + ". denboraldia: " + n + ". atala.", name + ", temporada " + season + ": episodio " + n + ".");
            rss.item().add("title", name + " - " + Feeds.longDate(day, loc))
                    .add("link", "http://www.radio.example/podcasts/" + file)
                    .add("description", description)
                    .date(day.atTime(12, 0).atZone(Feeds.ZONE))
                    .add("category", name).add("guid", "podcast-" + file).add("subtitle", p.getAttribute("presenter"))
                    .add("image", image(p.getAttribute("id"), false)).add("thumbnail", image(p.getAttribute("id"), true))
                    .add("audio", "http://www.radio.example/podcasts/" + file);
        }
        return rss.response();
    }

    private StandInServer.Response top(String loc) throws IOException {
        List<Element> songs = DataFiles.children(DataFiles.child(DataFiles.xml("radio/radio.xml"), "gaztea"), "song");
        Collections.sort(songs, new Comparator<Element>() {
            @Override
            public int compare(Element a, Element b) {
                return Integer.parseInt(b.getAttribute("points")) - Integer.parseInt(a.getAttribute("points"));
            }
        });
        Feeds.Rss rss = rss(loc, "Gaztea Top", Feeds.pick(loc, "Asteko kantarik entzunenak", "Las canciones más escuchadas de la semana"));
        for (int i = 0; i < songs.size(); i++) {
            Element s = songs.get(i);
            String slug = Feeds.fold(s.getAttribute("artist") + "-" + s.getAttribute("title")).replaceAll("[^a-z0-9]+", "-");
            String audio = "http://www.radio.example/gaztea/top/" + slug + ".mp3";
            int pos = i + 1;
            rss.item().add("title", s.getAttribute("artist") + " - " + s.getAttribute("title"))
                    .add("link", audio)
                    .add("description", Feeds.pick(loc, pos + ". postua, " + s.getAttribute("points") + " puntu",
                            "Puesto " + pos + ", " + s.getAttribute("points") + " puntos"))
                    .add("category", "top").add("guid", "gaztea-" + slug)
                    .add("image", "http://www.radio.example/gaztea/covers/" + slug + ".jpg")
                    .add("thumbnail", "http://www.radio.example/gaztea/covers/" + slug + "_t.jpg")
                    .add("audio", audio);
        }
        return rss.response();
    }
}
