// Stand-in server helper: writes the RSS documents that the broadcaster's web services answer
// (the framework's feed format), and the dates, locales, A-Z ranges and path options they share.
package com.sylatia.rss.standin;

import java.io.IOException;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;

public final class Feeds {

    /** The broadcaster's local time. */
    public static final ZoneId ZONE = ZoneId.of("Europe/Madrid");
    private static final DateTimeFormatter DATA_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter RFC_822 = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

    private Feeds() {
    }

    /** The app's two languages: eu and es. */
    public static boolean isLocale(String locale) {
        return "eu".equals(locale) || "es".equals(locale);
    }

    /** Basque text for eu, Spanish for es. */
    public static String pick(String locale, String eu, String es) {
        return "es".equals(locale) ? es : eu;
    }

    public static ZonedDateTime now() {
        return ZonedDateTime.now(ZONE);
    }

    /** A data document's "yyyy-MM-dd HH:mm" local time. */
    public static ZonedDateTime date(String value) {
        return LocalDateTime.parse(value.trim(), DATA_DATE).atZone(ZONE);
    }

    /** RFC-822, e.g. "Tue, 15 Dec 2026 20:30:00 +0100". */
    public static String rfc822(ZonedDateTime t) {
        return RFC_822.format(t);
    }

    /** The date in words: "2026ko abenduaren 15a" (eu), "15 de diciembre de 2026" (es). */
    public static String longDate(LocalDate d, String locale) throws IOException {
        String month = names("months", locale)[d.getMonthValue() - 1];
        return "es".equals(locale) ? d.getDayOfMonth() + " de " + month + " de " + d.getYear()
                : d.getYear() + "ko " + month + "ren " + d.getDayOfMonth() + "a";
    }

    /** The weekday and date: "osteguna, abenduaren 17a" (eu), "jueves, 17 de diciembre" (es). */
    public static String dayName(LocalDate d, String locale) throws IOException {
        String weekday = names("weekdays", locale)[d.getDayOfWeek().getValue() - 1];
        String month = names("months", locale)[d.getMonthValue() - 1];
        return "es".equals(locale) ? weekday + ", " + d.getDayOfMonth() + " de " + month
                : weekday + ", " + month + "ren " + d.getDayOfMonth() + "a";
    }

    private static String[] names(String tag, String locale) throws IOException {
        Element calendar = DataFiles.xml("common/calendar.xml");
        return DataFiles.child(calendar, tag).getAttribute("es".equals(locale) ? "es" : "eu").split(",");
    }

    /** Lower case without accents, for matching: "Música" -> "musica". */
    public static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** Whether the title falls in the A-Z range AF, GM, NZ or 19 (digits); no code means every title. */
    public static boolean inRange(String title, String code) {
        if (code == null || code.isEmpty())
            return true;
        String t = fold(title).trim();
        char c = t.isEmpty() ? ' ' : t.charAt(0);
        if ("19".equals(code))
            return c >= '0' && c <= '9';
        if (code.length() != 2)
            return false;
        char from = Character.toLowerCase(code.charAt(0));
        char to = Character.toLowerCase(code.charAt(1));
        return c >= from && c <= to;
    }

    /** Path options after a fixed prefix, "category/12/range/AF" -> {category=12, range=AF}; a key without value maps to "". */
    public static Map<String, String> options(String rest) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (rest == null)
            return map;
        String[] parts = rest.split("/");
        int i = 0;
        while (i < parts.length) {
            if (parts[i].isEmpty()) {
                i++;
                continue;
            }
            String key = parts[i++];
            String value = i < parts.length ? parts[i++] : "";
            map.put(key, value);
        }
        return map;
    }

    public static String esc(String s) {
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '<': b.append("&lt;"); break;
            case '>': b.append("&gt;"); break;
            case '&': b.append("&amp;"); break;
            case '"': b.append("&quot;"); break;
            default: b.append(c);
            }
        }
        return b.toString();
    }

    /** An RSS document: rss/channel/{title,link,description,item*}. */
    public static final class Rss {
        private final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n");
        private Item open;

        public Rss(String title, String link, String description) {
            xml.append("<title>").append(esc(title)).append("</title>\n");
            xml.append("<link>").append(esc(link)).append("</link>\n");
            xml.append("<description>").append(esc(description)).append("</description>\n");
        }

        /** Starts the next item (closing the previous one). */
        public Item item() {
            close();
            open = new Item(xml);
            return open;
        }

        private void close() {
            if (open != null)
                xml.append("</item>\n");
            open = null;
        }

        public StandInServer.Response response() {
            close();
            xml.append("</channel>\n</rss>\n");
            return StandInServer.Response.utf8("text/xml", xml.toString());
        }
    }

    /** One item: each add writes one child element; null values are left out. */
    public static final class Item {
        private final StringBuilder xml;

        private Item(StringBuilder xml) {
            this.xml = xml;
            xml.append("<item>\n");
        }

        public Item add(String element, Object value) {
            if (value != null)
                xml.append("  <").append(element).append('>').append(esc(String.valueOf(value)))
                        .append("</").append(element).append(">\n");
            return this;
        }

        public Item date(ZonedDateTime t) {
            return add("pubDate", rfc822(t));
        }
    }
}
