/*
 * Places a library and its digest under a folder reached through a file: URL, then calls download
 * twice. With an upper-case digest followed by a file name it writes the bytes and records "ok".
 * With a wrong digest it throws, records both digests and writes nothing.
 */
package link.e4all.natives;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NativeDownloaderTest {
    @Test
    void writesOnlyWhenDigestMatches(@TempDir Path dir) throws Exception {
        Path family = Files.createDirectories(dir.resolve("natives/f"));
        Files.writeString(family.resolve("lib"), "native code");
        String digest = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest("native code".getBytes()));
        // Upper case and a trailing name check that download keeps only the first word and
        // lower-cases it.
        Files.writeString(family.resolve("lib.sha256"), digest.toUpperCase() + " lib");
        System.setProperty("e4all.nativesUrl", "file:" + dir.resolve("natives"));
        Path target = dir.resolve("cache/lib");

        NativeDownloader.download("f", "lib", target);
        assertEquals("native code", Files.readString(target));
        assertEquals("ok " + digest, NativeDownloader.lastHashResult());

        // Deleting the target first lets the final existence check show that the failed call wrote
        // nothing.
        Files.delete(target);
        Files.writeString(family.resolve("lib.sha256"), "0".repeat(64));
        assertThrows(IOException.class, () -> NativeDownloader.download("f", "lib", target));
        assertEquals("mismatch: expected " + "0".repeat(64) + ", got " + digest, NativeDownloader.lastHashResult());
        assertFalse(Files.exists(target));
        System.clearProperty("e4all.nativesUrl");
    }
}
