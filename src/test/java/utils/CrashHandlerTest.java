/*
 * A Robolectric test of CrashHandler as the thread's default uncaught exception handler. It throws
 * four crashes in a row and expects the first three to be written as .txt traces under crashDir
 * and uploaded to a local /uperrorinfo.php. It also expects all four crashes to reach the handler
 * that was in place before CrashHandler. The previous handler is swapped for a recorder by
 * reflection and restored in finally, so other tests see the original.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.TestHost;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    @Test
    public void firstThreeCrashesAreSavedAndSentAndEachGoesOnToTheSystemHandler() throws Exception {
        List<String> requests = Collections.synchronizedList(new ArrayList<>());
        HttpServer server = TestHost.serve("/uperrorinfo.php", "ok", requests);
        Thread.UncaughtExceptionHandler system = ReflectionHelpers.getStaticField(CrashHandler.class, "previousHandler");
        List<String> passedOn = new ArrayList<>();
        ReflectionHelpers.setStaticField(CrashHandler.class, "previousHandler",
                (Thread.UncaughtExceptionHandler) (thread, e) -> passedOn.add(e.getMessage()));
        try {
            TestHost.launch();
            TestHost.setMetaData("server_url", "http://localhost:" + server.getAddress().getPort());
            // The static count is reset so that the three-crash limit counts from this run.
            CrashHandler.crashLogCount = 0;
            // The nanoTime tag makes this run's messages unique, so trace files left in crashDir
            // by earlier runs never match.
            String run = "crash-" + System.nanoTime();
            for (int i = 0; i < 4; i++) {
                Thread.getDefaultUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), new IllegalStateException(run + "-" + i));
                Thread.sleep(30);
            }
            // The test waits for both effects, the three uploads and the three files, before
            // checking either.
            TestHost.waitFor(() -> requests.size() == 3 && traces(run).size() == 3);
            // The extra sleep gives a fourth upload time to arrive, so a crash past the limit
            // would still fail the count check.
            Thread.sleep(300);
            assertEquals(3, requests.size());
            assertTrue(requests.get(0).startsWith("/uperrorinfo.php?errortime="));
            // The message is URL-encoded in the query, so ": " becomes "%3A+".
            assertTrue(String.join("", requests).contains("errorInfo=java.lang.IllegalStateException%3A+" + run + "-2"));
            assertEquals(List.of(run + "-0", run + "-1", run + "-2"), traces(run));
            // All four crashes reach the previous handler, including the fourth, which is neither
            // saved nor sent.
            assertEquals(List.of(run + "-0", run + "-1", run + "-2", run + "-3"), passedOn);
        } finally {
            ReflectionHelpers.setStaticField(CrashHandler.class, "previousHandler", system);
            server.stop(0);
        }
    }

    /** The messages of the run's trace files under crashDir, in order. */
    private static List<String> traces(String run) {
        List<String> found = new ArrayList<>();
        // listFiles gives null when crashDir does not exist yet, which is treated as no files.
        File[] files = new File(CrashHandler.crashDir).listFiles();
        for (File file : files == null ? new File[0] : files) {
            try {
                String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
                if (file.getName().endsWith(".txt") && text.contains(run)) {
                    // The text kept is the run tag plus two characters, for example "crash-123-2".
                    found.add(text.substring(text.indexOf(run), text.indexOf(run) + run.length() + 2));
                }
            } catch (Exception e) {
                // A file that cannot be read yields an empty list, so waitFor keeps polling rather
                // than failing.
                return List.of();
            }
        }
        // listFiles has no set order, so the messages are sorted. The single-digit suffixes make
        // text order match crash order.
        Collections.sort(found);
        return found;
    }
}
