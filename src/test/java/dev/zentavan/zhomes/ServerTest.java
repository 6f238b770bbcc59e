/*
 * Gives each test a fresh server in its own temporary folder, with all printing captured in one
 * buffer. Tests drive it with console lines and ticks, then read and clear that buffer.
 */
package dev.zentavan.zhomes;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Starts the stand-in server with ZOE-HOMES in a temporary folder and plays console lines on it. */
abstract class ServerTest {
    /**
     * JUnit makes a new folder per test; restart keeps the same one.
     */
    @TempDir
    Path folder;
    StandInServer server;
    private ByteArrayOutputStream output;

    @BeforeEach
    void startServer() throws ReflectiveOperationException {
        output = new ByteArrayOutputStream();
        server = new StandInServer(folder.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
        server.start();
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /**
     * Keeps the folder, so files and the database outlast the restart. It starts a new output
     * buffer, dropping anything printed but not yet read.
     */
    void restart() throws ReflectiveOperationException {
        server.stop();
        startServer();
    }

    /** Runs the lines and returns all that was printed since the last call. */
    String run(String... lines) {
        for (String line : lines) {
            server.line(line);
        }
        String printed = output.toString(StandardCharsets.UTF_8);
        output.reset();
        return printed;
    }

    /**
     * Advances the server count ticks and returns what they printed, together with anything unread
     * from before.
     */
    String ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
        return run();
    }

    void setLanguage(String lang) throws IOException {
        Path config = folder.resolve("plugins/ZOE-HOMES/config.yml");
        // Works only if the config holds exactly lang: vi; otherwise the file is rewritten
        // unchanged.
        Files.writeString(config, Files.readString(config).replace("lang: vi", "lang: " + lang));
    }

    static void assertShows(String printed, String... expected) {
        for (String line : expected) {
            // These are substring checks, so line order is not checked.
            assertTrue(printed.contains(line), "expected '" + line + "' in:\n" + printed);
        }
    }

    static void assertHides(String printed, String unexpected) {
        assertFalse(printed.contains(unexpected), "did not expect '" + unexpected + "' in:\n" + printed);
    }
}
