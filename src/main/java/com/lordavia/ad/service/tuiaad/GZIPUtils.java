/*
 * Gzips the UTF-8 bytes of a string into a byte array.
 */
package com.lordavia.ad.service.tuiaad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public class GZIPUtils {

    /**
     * The UTF-8 bytes of the text, gzipped.
     */
    public static byte[] compress(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the stream before toByteArray writes the gzip trailer; reading earlier gives a
        // cut-off stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
