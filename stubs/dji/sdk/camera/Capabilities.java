// Stand-in for the DJI Mobile SDK 4 class dji.sdk.camera.Capabilities (the video modes the camera offers).
package dji.sdk.camera;

import java.util.ArrayList;
import java.util.List;

import dji.common.camera.ResolutionAndFrameRate;
import dji.common.camera.SettingsDefinitions.VideoFrameRate;
import dji.common.camera.SettingsDefinitions.VideoResolution;

public class Capabilities {
    Capabilities() {
    }

    public ResolutionAndFrameRate[] videoResolutionAndFrameRateRange() {
        List<ResolutionAndFrameRate> list = new ArrayList<>();
        VideoFrameRate[] base = {VideoFrameRate.FRAME_RATE_24_FPS, VideoFrameRate.FRAME_RATE_25_FPS, VideoFrameRate.FRAME_RATE_30_FPS};
        for (VideoResolution r : new VideoResolution[]{VideoResolution.RESOLUTION_3840x2160, VideoResolution.RESOLUTION_2720x1530}) {
            for (VideoFrameRate f : base) list.add(new ResolutionAndFrameRate(r, f));
        }
        for (VideoFrameRate f : new VideoFrameRate[]{VideoFrameRate.FRAME_RATE_24_FPS, VideoFrameRate.FRAME_RATE_25_FPS,
                VideoFrameRate.FRAME_RATE_30_FPS, VideoFrameRate.FRAME_RATE_48_FPS, VideoFrameRate.FRAME_RATE_50_FPS,
                VideoFrameRate.FRAME_RATE_60_FPS, VideoFrameRate.FRAME_RATE_120_FPS}) {
            list.add(new ResolutionAndFrameRate(VideoResolution.RESOLUTION_1920x1080, f));
        }
        return list.toArray(new ResolutionAndFrameRate[0]);
    }
}
