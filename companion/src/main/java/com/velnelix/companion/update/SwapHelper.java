/*
 * Runs as its own process to finish an update: it waits for the process with the given id to exit,
 * deletes the old jar, and only then moves the pending jar onto the final path. The four arguments
 * are, in order, the process id and the old, pending and final jar paths.
 */
package com.velnelix.companion.update;

import com.velnelix.companion.rt.S;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public final class SwapHelper {
    private SwapHelper() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println(S.d(""));
            return;
        }
        long pid = Long.parseLong(args[0]);
        Path oldJar = Path.of(args[1]);
        Path pending = Path.of(args[2]);
        Path finalJar = Path.of(args[3]);
        // If no process has this id, the empty Optional means there is no wait.
        ProcessHandle.of(pid).ifPresent(h -> h.onExit().join());
        Thread.sleep(500);
        // Up to 60 delete attempts with a 500 ms pause after each failure, so about 30 seconds at
        // most. The loop stops early once the file is gone.
        for (int i = 0; i < 60 && Files.exists(oldJar); i++) {
            try {
                Files.delete(oldJar);
            } catch (IOException ignored) {
                Thread.sleep(500);
            }
        }
        if (Files.exists(oldJar)) {
            System.err.println("Old jar still locked, update left pending: " + oldJar);
            return;
        }
        // Reached only after the old jar is deleted. Any file already at the final path is
        // replaced.
        Files.move(pending, finalJar, StandardCopyOption.REPLACE_EXISTING);
        System.out.println("Updated: " + finalJar);
    }
}
