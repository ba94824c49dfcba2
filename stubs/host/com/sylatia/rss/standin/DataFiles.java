// Stand-in server helper: reads the documents kept in stubs/data (relative to the Maven basedir).
package com.sylatia.rss.standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

public final class DataFiles {

    private DataFiles() {
    }

    public static File file(String name) {
        return new File("stubs/data", name);
    }

    /** The document's bytes, or null when there is no such document. */
    public static byte[] bytes(String name) throws IOException {
        File f = file(name);
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    /** The document as UTF-8 text, or null when there is no such document. */
    public static String text(String name) throws IOException {
        byte[] b = bytes(name);
        return b == null ? null : new String(b, Charset.forName("UTF-8"));
    }
}
