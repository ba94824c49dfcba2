// Stand-in for the broadcaster's schedule web service
// (/ws/mobile/getProgramacion/canal/{channel}/fecha/{yyyy-MM-dd}/): the channel's programmes for
// that date, computed from stubs/data/schedule/schedule.xml (slots, with the shows rotated by the
// day of the year), answered in ISO-8859-1 as the app's EiTBProgramacionParser reads it.
package com.sylatia.rss.standin;

import java.io.IOException;
import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public class ScheduleService implements StandInServer.Service {

    private static final Pattern PATH = Pattern.compile(
            "(?:/[a-z]{2})?/ws/mobile/getProgramacion/canal/([^/]+)/fecha/([^/]+)/?");

    /** One programme of a day's schedule. */
    public static final class Entry {
        public String itemId, hora, bloque, showId, original, eu, es, capEu, capEs;
        public ZonedDateTime start;
    }

    @Override
    public StandInServer.Response answer(String host, String path, Map<String, String> query) throws IOException {
        Matcher m = PATH.matcher(path);
        if (!m.matches())
            return null;
        LocalDate date;
        try {
            date = LocalDate.parse(m.group(2));
        } catch (DateTimeParseException e) {
            return new StandInServer.Response(400, "text/plain", ("bad date " + m.group(2)).getBytes("UTF-8"));
        }
        Element channel = channel(m.group(1));
        if (channel == null)
            return null;
        String id = channel.getAttribute("id");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<rss version=\"2.0\">\n<channel>\n");
        xml.append("<title>").append(Feeds.esc(channel.getAttribute("name") + " - " + date)).append("</title>\n");
        xml.append("<link>http://www.broadcaster.example/ws/mobile/getProgramacion/canal/").append(id)
                .append("/fecha/").append(date).append("/</link>\n");
        xml.append("<description>").append(Feeds.esc("Programazioa / Programación " + channel.getAttribute("name")
                + " " + String.format("%02d/%02d/%d", date.getDayOfMonth(), date.getMonthValue(), date.getYear())))
                .append("</description>\n");
        for (Entry e : day(id, date)) {
            xml.append("<item item_id=\"").append(e.itemId).append("\">\n");
            tag(xml, "hora", e.hora);
            tag(xml, "bloque", e.bloque);
            tag(xml, "title_original", e.original);
            tag(xml, "title_eu", e.eu);
            tag(xml, "title_es", e.es);
            tag(xml, "title_cap_eu", e.capEu);
            tag(xml, "title_cap_es", e.capEs);
            xml.append("</item>\n");
        }
        xml.append("</channel>\n</rss>\n");
        return new StandInServer.Response("text/xml; charset=ISO-8859-1",
                xml.toString().getBytes(Charset.forName("ISO-8859-1")));
    }

    private static void tag(StringBuilder xml, String name, String value) {
        if (value != null)
            xml.append("  <").append(name).append('>').append(Feeds.esc(value)).append("</").append(name).append(">\n");
    }

    /** The channel's data element, or null. */
    public static Element channel(String id) throws IOException {
        for (Element c : DataFiles.children(DataFiles.xml("schedule/schedule.xml"), "channel"))
            if (c.getAttribute("id").equals(id))
                return c;
        return null;
    }

    /** The channel's programmes on that date, in broadcast order (times before the first slot fall after midnight). */
    public static List<Entry> day(String channelId, LocalDate date) throws IOException {
        List<Entry> list = new ArrayList<Entry>();
        Element channel = channel(channelId);
        if (channel == null)
            return list;
        List<Element> slots = DataFiles.children(channel, "slot");
        List<Element> shows = DataFiles.children(channel, "show");
        Set<String> fixed = new HashSet<String>();
        for (Element slot : slots)
            if (slot.hasAttribute("show"))
                fixed.add(slot.getAttribute("show"));
        List<Element> pool = new ArrayList<Element>();
        for (Element show : shows)
            if (!fixed.contains(show.getAttribute("id")))
                pool.add(show);
        int doy = date.getDayOfYear();
        LocalTime first = slots.isEmpty() ? LocalTime.MIDNIGHT : LocalTime.parse(slots.get(0).getAttribute("hora"));
        int k = 0;
        for (int i = 0; i < slots.size(); i++) {
            Element slot = slots.get(i);
            Element show = null;
            if (slot.hasAttribute("show")) {
                for (Element s : shows)
                    if (s.getAttribute("id").equals(slot.getAttribute("show")))
                        show = s;
            } else if (!pool.isEmpty()) {
                show = pool.get((k++ + doy) % pool.size());
            }
            if (show == null)
                continue;
            Entry e = new Entry();
            e.hora = slot.getAttribute("hora");
            e.bloque = slot.getAttribute("bloque");
            e.itemId = String.valueOf(date.getYear() * 100000L + doy * 100L + i);
            e.showId = show.getAttribute("id");
            e.original = show.getAttribute("original");
            e.eu = show.getAttribute("eu");
            e.es = show.getAttribute("es");
            e.capEu = cap(show, "cap_eu", doy);
            e.capEs = cap(show, "cap_es", doy);
            LocalTime t = LocalTime.parse(e.hora);
            e.start = (t.isBefore(first) ? date.plusDays(1) : date).atTime(t).atZone(Feeds.ZONE);
            list.add(e);
        }
        return list;
    }

    private static String cap(Element show, String attr, int n) {
        return show.hasAttribute(attr) ? show.getAttribute(attr).replace("{n}", String.valueOf(n)) : null;
    }

    /** The programme on air at that time and the one after it (either may be null). */
    public static Entry[] onAir(String channelId, ZonedDateTime now) throws IOException {
        LocalDate today = now.toLocalDate();
        List<Entry> all = new ArrayList<Entry>();
        for (int d = -1; d <= 1; d++)
            all.addAll(day(channelId, today.plusDays(d)));
        Entry current = null, next = null;
        for (Entry e : all) {
            if (!e.start.isAfter(now)) {
                current = e;
            } else {
                next = e;
                break;
            }
        }
        return new Entry[] { current, next };
    }
}
