/*
 * Runs a three-step connection walkthrough for a chosen model string. Each step shows a title, a
 * guide text and an asset video, and the progress view holds the current step index. Forward moves
 * come from the next button and backward moves from the system back action. Both route through the
 * same four updaters (progress, text, title, video), keyed on the new index. Video listeners must
 * be bound before the first video path is set, which resetGuide does once during onCreate.
 * Playback is paused and resumed with the activity lifecycle, and it is stopped on completion, on
 * error and on destroy.
 */
package mobi.selrorex.drone.ui.connect

import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.VideoView

import androidx.core.content.ContextCompat

import com.rainbow.drone.R

import mobi.selrorex.drone.util.RainbowFiles

import unnamed.AppContext
import unnamed.BaseActivity
import unnamed.ConnectGuideBinding
import unnamed.EdgeToEdgeHelper

/**
 * The step state lives in progressView.progress rather than in a field here, so every handler
 * reads the index back from that view.
 */
class ConnectGuideActivity : BaseActivity() {
    private lateinit var binding: ConnectGuideBinding
    lateinit var videoView: VideoView
    lateinit var guideContext: TextView
    /**
     * Holds both the current step index and the step count, which goToNextStep and onBackPressed
     * read instead of keeping a local counter.
     */
    lateinit var progressView: GuideProgressView
    lateinit var titleView: TextView
    lateinit var nextButton: Button
    /**
     * Covers the video until the player reports the info event handled in onVideoInfo.
     */
    lateinit var mMaskView: View
    /**
     * Selects which text, title and video set is used. Every updater matches it by exact,
     * case-sensitive string equality.
     */
    private var droneModel: String = "MAVIC 2"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The guide is requested in portrait before the layout is inflated and set.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding = ConnectGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (!AppContext.isReady()) {
            finish()
        }
        bindViews()
        bindClickListeners()
        EdgeToEdgeHelper.applyStatusBarColor(window, ContextCompat.getColor(this, R.color.guide_progress_sectle_text))
        EdgeToEdgeHelper.setLightStatusBarIcons(window, true)
        EdgeToEdgeHelper.setupEdgeToEdge(window, binding.root, binding.guideTopBar)
        // A missing or empty extra keeps the default model. Any other value replaces it, even one
        // that matches no branch below; such a model gets no guide text and no video, but it still
        // gets the fallback titles.
        if (!TextUtils.isEmpty(intent.getStringExtra("drone_name"))) {
            droneModel = "${intent.getStringExtra("drone_name")}"
        }
        // Must run after bindViews, since the updaters write to the lateinit views.
        resetGuide()
    }

    /**
     * Insets are applied again each time the window gains focus, in addition to the setup done in
     * onCreate.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            EdgeToEdgeHelper.applyWindowInsets(window, binding.root, binding.guideTopBar)
        }
    }

    /**
     * Bind view reference by ViewBinding.
     */
    private fun bindViews() {
        videoView = binding.videoView
        guideContext = binding.guideContext
        progressView = binding.progressView
        titleView = binding.titleView
        nextButton = binding.nextButton
        mMaskView = binding.maskView
    }

    private fun bindClickListeners() {
        binding.nextButton.setOnClickListener { this.onClick(it) }
        binding.topBackButton.setOnClickListener { this.onClick(it) }
        binding.topExitButton.setOnClickListener { this.onClick(it) }
    }

    /**
     * Registered before any setVideoPath call so that the first preparation reaches
     * onVideoPrepared.
     */
    private fun bindVideoListeners() {
        videoView.setOnPreparedListener { mp: MediaPlayer -> this.onVideoPrepared(mp) }
        videoView.setOnCompletionListener { mp: MediaPlayer? -> this.onVideoCompletion(mp) }
        videoView.setOnErrorListener { mp: MediaPlayer?, what: Int, extra: Int -> this.onVideoError(mp, what, extra) }
    }

    /**
     * Starts playback as soon as a path is prepared, so every step's video plays automatically.
     * The info listener goes on the MediaPlayer handed to this callback, so it is attached again
     * for each newly prepared video.
     */
    private fun onVideoPrepared(mp: MediaPlayer) {
        videoView.start()
        mp.setOnInfoListener { mediaPlayer: MediaPlayer?, what: Int, extra: Int -> this.onVideoInfo(mediaPlayer, what, extra) }
    }

    /**
     * Returning true reports every info event as handled, while only one event code changes the
     * UI.
     */
    private fun onVideoInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        // Hide the mask once the first video frame is rendered.
        if (what == 3) {
            mMaskView.visibility = View.GONE
        }
        return true
    }

    /**
     * Stopping releases the player after a video ends, so the step's video is not looped; moving
     * to another step sets a fresh path.
     */
    private fun onVideoCompletion(mp: MediaPlayer?) {
        stopVideo()
    }

    /**
     * Returning true tells VideoView the error was handled, so it shows no error dialog and does
     * not call the completion listener. The step's text and title stay in place.
     */
    private fun onVideoError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        stopVideo()
        return true
    }

    /**
     * Shared by completion, error and onDestroy. Any exception from stopPlayback is printed and
     * swallowed so that teardown continues.
     */
    private fun stopVideo() {
        try {
            videoView.stopPlayback()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resolves the text resource in two steps: the model string picks a group of three strings,
     * and the index picks one of them. For example, a model in the fourth group with index 1
     * yields that group's second string. A zero id marks an unknown model or an index outside 0 to
     * 2.
     */
    private fun updateGuideText(pressProgress: Int) {
        val textId: Int
        textId = if (TextUtils.equals(this.droneModel, "SPARK")) {
            when (pressProgress) {
                0 -> R.string.spark_guide_1
                1 -> R.string.spark_guide_2
                2 -> R.string.spark_guide_3
                else -> 0
            }
        } else if (TextUtils.equals(this.droneModel, "MAVIC 2") || TextUtils.equals(this.droneModel, "MAVIC PRO")) {
            when (pressProgress) {
                0 -> R.string.mavic_2_guide_1
                1 -> R.string.mavic_2_guide_2
                2 -> R.string.mavic_2_guide_3
                else -> 0
            }
        } else if (TextUtils.equals(this.droneModel, "MAVIC AIR")) {
            when (pressProgress) {
                0 -> R.string.mavic_air_guide_1
                1 -> R.string.mavic_air_guide_2
                2 -> R.string.mavic_air_guide_3
                else -> 0
            }
        } else if (TextUtils.equals(this.droneModel, "MAVIC MINI") || TextUtils.equals(
                this.droneModel,
                "DJI MINI SE"
            ) || TextUtils.equals(this.droneModel, "DJI MINI 2")
        ) {
            when (pressProgress) {
                0 -> R.string.mavic_mini_guide_1
                1 -> R.string.mavic_mini_guide_2
                2 -> R.string.mavic_mini_guide_3
                else -> 0
            }
        } else if (TextUtils.equals(this.droneModel, "MAVIC AIR 2") || TextUtils.equals(
                this.droneModel,
                "DJI AIR 2S"
            )
        ) {
            when (pressProgress) {
                0 -> R.string.mavic_air2_guide_1
                1 -> R.string.mavic_air2_guide_2
                2 -> R.string.mavic_air2_guide_3
                else -> 0
            }
        } else {
            0
        }
        // With no match, the previous text stays on screen instead of being cleared.
        if (textId != 0) {
            guideContext.text = this.resources.getString(textId)
        }
    }


    /**
     * The step count comes from progressView, but text, title and video only have entries for
     * indexes 0 to 2.
     */
    private fun goToNextStep() {
        val totalProgress = progressView.totalProgress
        val currentProgress = progressView.progress
        // Example: with a total of 3 and a current index of 2, this guard returns and nothing
        // changes.
        if (currentProgress >= totalProgress - 1) {
            // Already at the last step.
            return
        }
        val pressProgress = currentProgress + 1
        // Update progress.
        updateProgress(pressProgress)
        // Update progress guide text.
        updateGuideText(pressProgress)
        // Update guide title.
        updateTitle(pressProgress)
        // Update video.
        updateVideo(pressProgress)
        // Example: a total of 3 and a current index of 1 give a new index of 2, which equals total
        // - 1. The button is then deselected and recolored to mark the last step, while earlier
        // steps keep it selected.
        if (pressProgress == totalProgress - 1) {
            nextButton.setTextColor(this.resources.getColor(R.color.guide_progress_not_sectle_text))
            nextButton.isSelected = false
        } else {
            nextButton.setTextColor(this.resources.getColor(R.color.guide_progress_sectle_text))
            nextButton.isSelected = true
        }
    }

    /**
     * Mirrors goToNextStep, bounded at index 0. Any step reached by going back comes before the
     * last one, so the button is always restored to its selected look and color.
     */
    private fun goToPreviousStep() {
        val currentProgress = progressView.progress
        if (currentProgress <= 0) {
            return
        }
        val pressProgress = currentProgress - 1
        // Update progress.
        updateProgress(pressProgress)
        // Update progress guide text.
        updateGuideText(pressProgress)
        // Update guide title.
        updateTitle(pressProgress)
        // Update video.
        updateVideo(pressProgress)
        nextButton.setTextColor(this.resources.getColor(R.color.guide_progress_sectle_text))
        nextButton.isSelected = true
    }

    private fun updateProgress(pressProgress: Int) {
        progressView.progress = pressProgress
    }

    /**
     * Titles use their own grouping rather than the one in updateGuideText. The second branch
     * covers five model strings, and the else branch gives a title to every other model, including
     * unknown ones. Indexes outside 0 to 2 leave the title unchanged.
     */
    private fun updateTitle(pressProgress: Int) {
        when {
            TextUtils.equals(droneModel, "SPARK") -> {
                when (pressProgress) {
                    0 -> titleView.text = resources.getString(R.string.spark_guide_title_1)
                    1 -> titleView.text = resources.getString(R.string.spark_guide_title_2)
                    2 -> titleView.text = resources.getString(R.string.spark_guide_title_3)
                    else -> {
                    }
                }
            }
            TextUtils.equals(droneModel, "MAVIC MINI") || TextUtils.equals(droneModel, "MAVIC AIR 2") || TextUtils.equals(
                droneModel,
                "DJI MINI SE"
            ) || TextUtils.equals(droneModel, "DJI MINI 2") || TextUtils.equals(droneModel, "DJI AIR 2S") -> {
                when (pressProgress) {
                    0 -> titleView.text = resources.getString(R.string.mavic_mini_title_1)
                    1 -> titleView.text = resources.getString(R.string.mavic_mini_title_2)
                    2 -> titleView.text = resources.getString(R.string.mavic_mini_title_3)
                    else -> {
                    }
                }
            }
            else -> {
                when (pressProgress) {
                    0 -> titleView.text = resources.getString(R.string.mavic_guide_title_1)
                    1 -> titleView.text = resources.getString(R.string.mavic_guide_title_2)
                    2 -> titleView.text = resources.getString(R.string.mavic_guide_title_3)
                    else -> {
                    }
                }
            }
        }

    }

    /**
     * Builds a file path under the assets root from the model string and the index. In this method
     * each model gets its own branch, unlike the shared groups used for text and titles.
     */
    private fun updateVideo(currentProgress: Int) {
        // Stays empty for an unknown model or for an index outside 0 to 2, and that empty path is
        // still passed to setVideoPath.
        var videoPath = ""
        val assetsRootPath = RainbowFiles.getVideoGuideDirPath()
        when {
            TextUtils.equals(droneModel, "SPARK") -> {
                videoPath = when (currentProgress) {
                    0 -> "${assetsRootPath}connect_step_install_battery_spark.mp4"
                    1 -> "${assetsRootPath}connect_step_turnon_all_spark.mp4"
                    2 -> "${assetsRootPath}connect_step_connect_rc_spark.mp4"
                    else -> ""
                }
            }
            TextUtils.equals(droneModel, "MAVIC 2") || TextUtils.equals(droneModel, "MAVIC PRO") -> {
                videoPath = when (currentProgress) {
                    0 -> "${assetsRootPath}connect_step_install_battery_wm240.mp4"
                    1 -> "${assetsRootPath}connect_step_turnon_all_wm240.mp4"
                    2 -> "${assetsRootPath}connect_step_connect_rc_wm240.mp4"
                    else -> ""
                }
            }
            TextUtils.equals(droneModel, "MAVIC AIR") -> {
                videoPath = when (currentProgress) {
                    0 -> "${assetsRootPath}connect_step_install_battery_mavicair.mp4"
                    1 -> "${assetsRootPath}connect_step_turnon_all_mavicair.mp4"
                    2 -> "${assetsRootPath}connect_step_connect_rc_mavicair.mp4"
                    else -> ""
                }
            }
            TextUtils.equals(droneModel, "MAVIC MINI") -> {
                videoPath = when (currentProgress) {
                    0 -> "${assetsRootPath}video_tutorial_step1_wm160.mp4"
                    1 -> "${assetsRootPath}video_tutorial_step2_wm160.mp4"
                    2 -> "${assetsRootPath}video_tutorial_step3_wm160.mp4"
                    else -> ""
                }
            }
            TextUtils.equals(droneModel, "MAVIC AIR 2") -> {
                videoPath = when (currentProgress) {
                    0 -> "${assetsRootPath}video_tutorial_step1_wm231.mp4"
                    1 -> "${assetsRootPath}video_tutorial_step2_wm231.mp4"
                    2 -> "${assetsRootPath}video_tutorial_step3_wm231.mp4"
                    else -> ""
                }
            }
            TextUtils.equals(droneModel, "DJI AIR 2S") -> {
                videoPath = when (currentProgress) {
                    0 -> "${assetsRootPath}video_tutorial_step1_wm232.mp4"
                    1 -> "${assetsRootPath}video_tutorial_step2_wm232.mp4"
                    2 -> "${assetsRootPath}video_tutorial_step3_wm232.mp4"
                    else -> ""
                }
            }
            TextUtils.equals(droneModel, "DJI MINI 2") -> {
                videoPath = when (currentProgress) {
                    0 -> "${assetsRootPath}video_tutorial_step1_wm161.mp4"
                    1 -> "${assetsRootPath}video_tutorial_step2_wm161.mp4"
                    2 -> "${assetsRootPath}video_tutorial_step3_wm161.mp4"
                    else -> ""
                }
            }
            TextUtils.equals(droneModel, "DJI MINI SE") -> {
                videoPath = when (currentProgress) {
                    0 -> "${assetsRootPath}video_tutorial_step1_wm160.mp4"
                    1 -> "${assetsRootPath}video_tutorial_step2_wm1605.mp4"
                    2 -> "${assetsRootPath}video_tutorial_step3_wm1605.mp4"
                    else -> ""
                }
            }
            else -> {
            }
        }
        // Setting the path starts a new preparation, which leads to onVideoPrepared and automatic
        // playback.
        videoView.setVideoPath(videoPath)
    }


    /**
     * System back steps backward through the guide. It falls through to the default behavior,
     * which leaves the activity, only at index 0.
     */
    override fun onBackPressed() {
        if (progressView.progress > 0) {
            goToPreviousStep()
            return
        }
        super.onBackPressed()
    }

    /**
     * The top buttons close the guide from any step, unlike system back, and the next button
     * advances one step. Other ids are ignored.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.top_exit, R.id.top_back -> finish()
            R.id.next_button ->
                // Ready to go to next step.
                goToNextStep()
            else -> {
            }
        }
    }

    /**
     * Brings the guide to index 0 with all four updaters. Listeners are bound first because
     * updateVideo sets the first path.
     */
    private fun resetGuide() {
        bindVideoListeners()
        progressView.totalProgress = 3
        updateGuideText(0)
        updateProgress(0)
        updateTitle(0)
        updateVideo(0)
        // Gives the next button its selected look at index 0, the same state goToPreviousStep
        // restores for steps before the last.
        nextButton.isSelected = true
    }

    override fun onDestroy() {
        super.onDestroy()
        stopVideo()
    }

    /**
     * Pauses only when the VideoView reports that it can pause.
     */
    override fun onPause() {
        super.onPause()
        if (videoView.canPause()) {
            videoView.pause()
        }
    }

    /**
     * Resumes only when nothing is playing. Together with onPause, this continues the current
     * step's video after the activity returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        if (!videoView.isPlaying) {
            videoView.resume()
        }
    }

}
