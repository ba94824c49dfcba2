// Stand-in for the broadcaster's getConfig web service: /{LOCALE}/ws/mobile/getConfig/ answers
// stubs/data/config/<locale>.xml.
package com.sylatia.rss.standin;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfigService implements StandInServer.Service {

    private static final Pattern PATH = Pattern.compile("/([a-z]{2})/ws/mobile/getConfig/?");

    @Override
    public StandInServer.Response answer(String host, String path, Map<String, String> query)
            throws IOException {
        Matcher m = PATH.matcher(path);
        if (!m.matches())
            return null;
        byte[] xml = DataFiles.bytes("config/" + m.group(1) + ".xml");
        return xml == null ? null : new StandInServer.Response("text/xml; charset=UTF-8", xml);
    }
}
