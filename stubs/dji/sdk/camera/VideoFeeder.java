// Stand-in for the DJI Mobile SDK 4 class dji.sdk.camera.VideoFeeder: video feeds that keep their listeners (no aircraft video here).
package dji.sdk.camera;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class VideoFeeder {
    private static VideoFeeder instance;
    private final VideoFeed primary = new Feed();
    private final VideoFeed secondary = new Feed();
    private final VideoFeed transcoded = new Feed();

    public interface VideoDataListener {
        void onReceive(byte[] videoBuffer, int size);
    }

    public interface VideoFeed {
        boolean addVideoDataListener(VideoDataListener listener);

        boolean removeVideoDataListener(VideoDataListener listener);

        Set<VideoDataListener> getListeners();
    }

    private static final class Feed implements VideoFeed {
        private final Set<VideoDataListener> listeners = new LinkedHashSet<>();

        @Override
        public synchronized boolean addVideoDataListener(VideoDataListener listener) {
            return listener != null && listeners.add(listener);
        }

        @Override
        public synchronized boolean removeVideoDataListener(VideoDataListener listener) {
            return listeners.remove(listener);
        }

        @Override
        public synchronized Set<VideoDataListener> getListeners() {
            return new LinkedHashSet<>(listeners);
        }
    }

    public static synchronized VideoFeeder getInstance() {
        if (instance == null) instance = new VideoFeeder() {
        };
        return instance;
    }

    public VideoFeed getPrimaryVideoFeed() {
        return primary;
    }

    public VideoFeed getSecondaryVideoFeed() {
        return secondary;
    }

    public VideoFeed provideTranscodedVideoFeed() {
        return transcoded;
    }
}
