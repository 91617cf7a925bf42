/*
 * Launches and stops a separate JVM for the stub HTTP server, and advances Robolectric's main
 * looper so that callbacks posted to it run. stop() acts only on a process this class launched and
 * kept in the static field. await and settle share run(), where each round is a real 20 ms sleep
 * plus 20 ms of idled looper time: 250 rounds make the five seconds named below, and settle's 40
 * rounds make about 0.8 s.
 */
package com.fendarel.zizai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * For the tests: runs the server from stubs/ (java stubs/server/Server.java) on 127.0.0.1:18080,
 * and waits for its replies on the main looper.
 */
public class StubServer {
    private static Process process;

    public static void start() throws Exception {
        // A server that already answers is reused, so stop() can't end a server this class didn't
        // launch.
        if (reachable()) {
            return;
        }
        // Both paths are relative, so the tests must run with the project root as working
        // directory.
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/Server.java")
                .redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Polls up to 300 times, about 30 s, then returns without error even if the server never
        // answered.
        for (int i = 0; i < 300 && !reachable(); i++) {
            Thread.sleep(100);
        }
    }

    public static void stop() throws Exception {
        if (process != null) {
            process.destroy();
            process.waitFor();
            process = null;
        }
    }

    private static boolean reachable() {
        try (Socket socket = new Socket("127.0.0.1", 18080)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String get(String path) throws IOException {
        try (InputStream in = new URL("http://127.0.0.1:18080/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until done, for five seconds at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        run(done, 250);
    }

    /** Lets the replies of requests that change nothing visible arrive. */
    public static void settle() throws InterruptedException {
        run(() -> false, 40);
    }

    private static void run(BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
