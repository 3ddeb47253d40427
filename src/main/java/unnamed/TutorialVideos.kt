/*
 * Holds a fixed list of tutorial video file names. The @JvmStatic getter lets Java callers read
 * the list statically.
 */
package unnamed

object TutorialVideos {
    @JvmStatic
    val tutorialVideos: Array<String>
        get() = TUTORIAL_VIDEOS

    /**
     * The connection-step clips come first, followed by three-step tutorial clips grouped by
     * suffix. The last suffix has only steps 2 and 3. Callers that index this array depend on this
     * order.
     */
    internal val TUTORIAL_VIDEOS = arrayOf("connect_step_connect_rc_mavicair.mp4",
            "connect_step_connect_rc_spark.mp4",
            "connect_step_connect_rc_wm240.mp4",
            "connect_step_connect_wifi_mavicair.mp4",
            "connect_step_connect_wifi_spark.mp4",
            "connect_step_install_battery_mavicair.mp4",
            "connect_step_install_battery_spark.mp4",
            "connect_step_install_battery_wm240.mp4",
            "connect_step_paring_mavicair.mp4",
            "connect_step_paring_rm500_wm240.mp4",
            "connect_step_paring_spark.mp4",
            "connect_step_paring_wm240.mp4",
            "connect_step_turnon_all_mavicair.mp4",
            "connect_step_turnon_all_rm500_wm240.mp4",
            "connect_step_turnon_all_spark.mp4",
            "connect_step_turnon_all_wm240.mp4",
            "connect_step_turnon_drone_mavicair.mp4",
            "connect_step_turnon_drone_spark.mp4",
            "video_tutorial_step1_wm160.mp4",
            "video_tutorial_step2_wm160.mp4",
            "video_tutorial_step3_wm160.mp4",
            "video_tutorial_step1_wm231.mp4",
            "video_tutorial_step2_wm231.mp4",
            "video_tutorial_step3_wm231.mp4",
            "video_tutorial_step1_wm161.mp4",
            "video_tutorial_step2_wm161.mp4",
            "video_tutorial_step3_wm161.mp4",
            "video_tutorial_step1_wm232.mp4",
            "video_tutorial_step2_wm232.mp4",
            "video_tutorial_step3_wm232.mp4",
            "video_tutorial_step2_wm1605.mp4",
            "video_tutorial_step3_wm1605.mp4")
}
