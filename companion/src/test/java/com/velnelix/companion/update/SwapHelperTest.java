/*
 * Runs SwapHelper.main in-process with a live child's pid, the old jar, the pending download and
 * the target path. It then checks that the child had ended by the time main returned, that the old
 * jar and pending file are gone, and that the final jar holds the pending bytes.
 */
package com.velnelix.companion.update;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SwapHelperTest {
    @TempDir Path dir;

    @Test
    void swapsTheJarsOnceTheGameHasExited() throws Exception {
        Path oldJar = Files.write(dir.resolve("mod-1.0.jar"), new byte[]{1});
        Path pending = Files.write(dir.resolve("mod-1.1.jar.pending"), new byte[]{7, 8, 9});
        Path finalJar = dir.resolve("mod-1.1.jar");
        // Needs a sleep command on the path; the child ends after about a second.
        Process game = new ProcessBuilder("sleep", "1").start();

        SwapHelper.main(new String[]{Long.toString(game.pid()), oldJar.toString(), pending.toString(), finalJar.toString()});

        assertFalse(game.isAlive());
        assertFalse(Files.exists(oldJar));
        assertFalse(Files.exists(pending));
        assertArrayEquals(new byte[]{7, 8, 9}, Files.readAllBytes(finalJar));
    }
}
