/*
 * Fetches one native library and its ".sha256" companion from the URL base in the system property
 * e4all.nativesUrl. It hashes the fetched bytes with SHA-256 and compares them with the
 * companion's digest. Only when they match does it create the target's folders and write the file,
 * and it records the outcome of each check for status output.
 */
package link.e4all.natives;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Locale;

/** Fetches <e4all.nativesUrl>/<family>/<file> and writes it only when its ".sha256" matches. */
public final class NativeDownloader {
    /**
     * Set by each download that reaches the digest comparison, and volatile so a reader on another
     * thread sees the newest result; a fetch that fails earlier leaves the previous value, and it
     * reads "not checked" until the first comparison.
     */
    private static volatile String lastHashResult = "not checked";

    public static void download(String family, String file, Path target) throws IOException, NoSuchAlgorithmException {
        String base = System.getProperty("e4all.nativesUrl");
        if (base == null) throw new IOException("no natives source set (system property e4all.nativesUrl)");
        String url = base + "/" + family + "/" + file;
        byte[] library = read(url);
        // Keeps only the first whitespace-separated word, so a sha256sum-style line "<hex>
        // <name>" works, and lower-cases it to match HexFormat.of(), which prints lower-case
        // digits; "AB12 lib" becomes "ab12".
        String expected = new String(read(url + ".sha256"), StandardCharsets.US_ASCII).trim().split("\\s+")[0]
                .toLowerCase(Locale.ROOT);
        String actual = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(library));
        // On a mismatch the method throws before anything is written.
        if (!actual.equals(expected)) {
            lastHashResult = "mismatch: expected " + expected + ", got " + actual;
            throw new IOException(lastHashResult);
        }
        lastHashResult = "ok " + actual;
        // Folders are created only after the digest has matched.
        Files.createDirectories(target.getParent());
        Files.write(target, library);
    }

    private static byte[] read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    public static String lastHashResult() {
        return lastHashResult;
    }
}
