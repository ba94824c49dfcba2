package com.sylatia.rss.services.provider.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sylatia.rss.model.config.EiTBConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EiTBConfigParserTest {

    private EiTBConfig parse(String xml) throws Exception {
        File file = File.createTempFile("config", ".xml");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        out.write(xml.getBytes("UTF-8"));
        out.close();
        return EiTBConfigParser.getInstance().parse(new URL("file:" + file.getPath()));
    }

    @Test
    public void readsKeysMapsAndBannersAsTheAppUsesThem() throws Exception {
        EiTBConfig config = parse("<config><sections>"
                + "<section clasif='a' value='A' type='news'><subsection clasif='a+x' value='X'/><subsection clasif='a+y' value='Y'/></section>"
                + "<section value='Fotos' type='fotos'/><section clasif='b' value='B'/></sections>"
                + "<emisorasTV><emisora id='one' nombre='One' streaming_android='u1' url_ga='g1'/>"
                + "<emisora id='two' nombre='Two' streaming_android='u2' url_ga='g2'/></emisorasTV>"
                + "<categoriasTV><cat value='Drama' id='12'/></categoriasTV>"
                + "<literales><lit id='en_directo' value='Zuzenean'/></literales>"
                + "<tablets_banners_laterales><sections key='deportes'><elem url='s1'/></sections>"
                + "<sections key='home'><elem url='h1'/><elem url='h2'/></sections></tablets_banners_laterales></config>");
        // A section without clasif goes under "photos"; a missing type reads as empty.
        assertEquals("[a, photos, b]", config.getSections().keySet().toString());
        assertEquals("{a+x=X, a+y=Y}", config.getSections().get("a").getSubsections().toString());
        assertEquals("", config.getSections().get("b").getType());
        // The last TV station wins; categories map a name to its id, literals an id to its text.
        assertEquals("two", config.getTVstation().getId());
        assertEquals("u2", config.getTVstation().getUrlStreaming());
        assertEquals("12", config.getCategoriesTV().get("Drama"));
        assertEquals("Zuzenean", config.getCategoriesHome().get("en_directo"));
        assertEquals("[h1, h2]", config.getHomeBanners().toString());
        assertEquals("[s1]", config.getSportBanners().toString());
    }

    @Test
    public void brokenDocumentKeepsWhatWasReadBeforeTheError() throws Exception {
        EiTBConfig config = parse("<config><sections><section clasif='a' value='A' type='news'/>"
                + "<section clasif='b' value='B' type='news'></sections><emisoras>");
        assertEquals("[a]", config.getSections().keySet().toString());
        assertTrue(config.getStations().isEmpty());
        assertNull(config.getTVstation());
    }
}
