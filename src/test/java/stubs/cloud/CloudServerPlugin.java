package stubs.cloud;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Starts the local cloud server before each test's application is set up, so that the app's base
 * addresses (read once, when CloudClient loads) point at it whichever test loads them first.
 */
public class CloudServerPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            CloudServer.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
