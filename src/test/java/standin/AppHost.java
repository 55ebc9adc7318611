package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yk.data.AdGlobalData;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host side of a run: starts the stand-ins, points the app's settings at them, and runs the
 * main looper in step with the real clock.
 */
public final class AppHost {
    public static final Path DATA = Paths.get("stubs", "standin");

    /** A data folder for the stand-ins with the given ad_config.json and the usual banner image. */
    public static Path dataWith(String adConfigJson) throws IOException {
        Path dir = Files.createTempDirectory("standin");
        Files.writeString(dir.resolve("ad_config.json"), adConfigJson);
        Files.copy(DATA.resolve("banner.png"), dir.resolve("banner.png"));
        return dir;
    }

    public static StandInServers startStandIns(Path data, long clockSkewMillis) throws IOException {
        StandInServers servers = new StandInServers(data, clockSkewMillis);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(servers.timePort()));
        AdGlobalData.setBannerAdUrl(StandInServers.BANNER_URL);
        return servers;
    }

    /** Runs the main looper until the condition holds or timeoutMillis of real time pass. */
    public static boolean await(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void run(long millis) {
        await(() -> false, millis);
    }
}
