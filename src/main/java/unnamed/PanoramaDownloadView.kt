/*
 * Shows a panorama download as an overlay that moves through four states: asking to download,
 * download progress, compositing, and showing the result. The current state is stored by setType
 * and drawn by updateStateViews. loadContent inflates the binding, copies its views into fields
 * and routes every button to onClick. The download button does a different thing in each state. In
 * the show state the user can open, share or flip the image. Flipping saves a rotated copy to the
 * gallery, updates the stored task, notifies mTaskCallback and then closes the overlay.
 */
package unnamed

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.rainbow.drone.R

import java.io.File

import mobi.selrorex.drone.data.mission.DownloadTask
import mobi.selrorex.drone.ui.home.RainbowMode
import mobi.selrorex.drone.ui.home.panorama.PanoramaPreviewActivity
import mobi.selrorex.drone.util.MediaStoreUtils
import mobi.selrorex.drone.util.RainbowFiles

class PanoramaDownloadView : BaseOverlayView {
    /**
     * Total picture count. It is the progress bar maximum and the number written into the content
     * text, which only loadContent formats, so setPicture must be called before it.
     */
    private var picture = 0
    private var progress = 0
    /**
     * These lateinit views are assigned only in bindViews, which loadContent calls. Reading one
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var mBinding: PanoramaDialogBinding
    lateinit var mPanoramaImageContent: ViewGroup
    lateinit var mDownloadButton: LinearLayout
    lateinit var mContentTv: TextView
    lateinit var mTitle: TextView
    lateinit var mProgressTv: TextView
    lateinit var mProgressContent: ViewGroup
    lateinit var mPanoramaCompositeContent: ViewGroup
    lateinit var mPanoramaImage: ImageView
    lateinit var mDownloadProgressBar: ProgressBar
    lateinit var mDownloadTv: TextView
    lateinit var mShareButton: View
    /**
     * filePath is a local file that only flipPanoramaImage reads. imagePath is a URI string used
     * for opening and sharing.
     */
    var filePath: String? = null
    var imagePath: String? = null
    lateinit var mPanoramaImageFlip: TextView
    /**
     * Holds one of the STATUS_* constants. Any other value leaves the views unchanged, and the
     * download button then falls through to openImage.
     */
    private var type = STATUS_CONTENT
    private var callback: Callback2<Unit>? = null
    var mDownloadTask: DownloadTask? = null
    var mTaskCallback: DownloadCallback? = null
    /**
     * When this is MODE_2D the image opens in an external viewer. Any other value opens
     * PanoramaPreviewActivity.
     */
    private var panoramaMode = MODE_2D

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun bindViews(binding: PanoramaDialogBinding) {
        mContentTv = binding.contentTv
        mDownloadProgressBar = binding.downloadProgressBar
        mProgressTv = binding.progressTv
        mProgressContent = binding.progressContent
        mDownloadTv = binding.downloadTv
        mPanoramaCompositeContent = binding.panoramaCompositeContent
        mPanoramaImageContent = binding.panoramaImageContent
        mPanoramaImage = binding.panoramaImage
        mTitle = binding.titleTv
        mShareButton = binding.shareButton
        mDownloadButton = binding.downloadButton
        mPanoramaImageFlip = binding.panoramaImageFlip
    }

    private fun flipPanoramaImage() {
        if (TextUtils.isEmpty(filePath) || !File(filePath!!).exists()) {
            return
        }
        // The flip link is disabled while the bitmap is processed so that a second tap cannot
        // start another save. It is enabled again at the end.
        mPanoramaImageFlip.isEnabled = false
        val rotate: Boolean? = if (mDownloadTask != null) mDownloadTask?.isRotate180() else null
        if (rotate == null) {
            mPanoramaImageFlip.isEnabled = true
            return
        }
        val filePath = filePath
        val bitmap = RainbowFiles.decodeBitmap(filePath!!)
        val rotateAndTrim = MediaStoreUtils.rotateAndTrim(bitmap, rotate!!)
        // The gallery save runs only when the context is an Activity. Otherwise the trimmed bitmap
        // is just recycled.
        if (mContext is Activity) {
            val uri = MediaStoreUtils.saveBitmapToGallery(mContext as Activity, rotateAndTrim)
            // The task's path is changed to the new gallery URI before the task is stored under
            // PANORAMA mode and the media scanner is told about it.
            if (mDownloadTask != null && uri != null) {
                mDownloadTask?.setFilePath(uri.toString())
                DownloadReporter.updateTask(mDownloadTask!!, RainbowMode.PANORAMA)
                MediaScanner.scanFile(mContext, uri.toString())
                Toast.makeText(mContext, R.string.panorama_download_flip_ok, Toast.LENGTH_SHORT).show()
                if (mTaskCallback != null)
                    mTaskCallback?.onFlip(mDownloadTask)
                // dismiss clears mTaskCallback, so onFlip has to run before it.
                dismiss()
            }
        }
        if (rotateAndTrim != null) {
            rotateAndTrim.recycle()
        }
        mPanoramaImageFlip.isEnabled = true
    }

    /**
     * All five buttons share onClick, which dispatches on the view id.
     */
    private fun setClickListeners() {
        mBinding.closeButton.setOnClickListener { view -> this.onClick(view) }
        mBinding.downloadButton.setOnClickListener { view -> this.onClick(view) }
        mBinding.panoramaImage.setOnClickListener { view -> this.onClick(view) }
        mBinding.shareButton.setOnClickListener { view -> this.onClick(view) }
        mBinding.panoramaImageFlip.setOnClickListener { view -> this.onClick(view) }
    }

    private fun shareImage() {
        if (!TextUtils.isEmpty(imagePath)) {
            val intent = Intent(Intent.ACTION_SEND)
            // If the URI cannot be opened, the method returns without feedback and no chooser is
            // shown.
            if (!MediaStoreUtils.canOpenUri(getContext() as Activity, Uri.parse(imagePath)))
                return
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath))
            intent.type = "image/jpeg"
            mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.share)))
        }
    }

    fun refresh() {
        updateStateViews()
    }

    /**
     * Calls are ignored until the overlay is attached and its views exist. For example, progress 3
     * with picture 10 shows "3/10" and fills the bar to 3 of 10.
     */
    fun updateProgress(progress: Int, picture: Int) {
        if (!isAttached())
            return
        this.picture = picture
        this.progress = progress
        mProgressTv.text = "$progress/$picture"
        mDownloadProgressBar.max = picture
        mDownloadProgressBar.progress = progress

        updateStateViews()
    }

    /**
     * Exactly one of the four content areas is visible at a time. The download button reads
     * Download, Close, Close or View by state, and share is visible only in STATUS_SHOW.
     */
    private fun updateStateViews() {
        when (type) {
            STATUS_CONTENT -> {
                mContentTv.visibility = View.VISIBLE
                mProgressContent.visibility = View.GONE
                mPanoramaCompositeContent.visibility = View.GONE
                mPanoramaImageContent.visibility = View.GONE
                mDownloadTv.text = mContext.getString(R.string.download)
                mTitle.text = mContext.getString(R.string.panorama_download_dialog_title)
                mShareButton.visibility = View.GONE
            }
            STATUS_PROGRESS -> {
                mContentTv.visibility = View.GONE
                mProgressContent.visibility = View.VISIBLE
                mPanoramaCompositeContent.visibility = View.GONE
                mPanoramaImageContent.visibility = View.GONE
                mDownloadTv.text = mContext.getString(R.string.close)
                mTitle.text = mContext.getString(R.string.panorama_download_dialog_title)
                mShareButton.visibility = View.GONE
            }
            STATUS_COMPOSITE -> {
                mContentTv.visibility = View.GONE
                mProgressContent.visibility = View.GONE
                mPanoramaCompositeContent.visibility = View.VISIBLE
                mPanoramaImageContent.visibility = View.GONE
                mDownloadTv.text = mContext.getString(R.string.close)
                mTitle.text = mContext.getString(R.string.panorama_download_dialog_title_composite)
                mShareButton.visibility = View.GONE
            }
            STATUS_SHOW -> {
                mContentTv.visibility = View.GONE
                mProgressContent.visibility = View.GONE
                mPanoramaCompositeContent.visibility = View.GONE
                mPanoramaImageContent.visibility = View.VISIBLE
                mDownloadTv.text = mContext.getString(R.string.view)
                mTitle.text = mContext.getString(R.string.panorama_download_dialog_title_show)
                mShareButton.visibility = View.VISIBLE
            }
        }
    }

    private fun openImage() {
        if (!TextUtils.isEmpty(imagePath)) {
            val intent: Intent
            val launchContext: Context
            // MODE_2D sends the content URI to any app that handles ACTION_VIEW for JPEG, granting
            // it URI permissions. Other modes start the in-app preview with the path in the
            // "image_path" extra.
            if (panoramaMode == MODE_2D) {
                if (!MediaStoreUtils.canOpenUri(getContext() as Activity, Uri.parse(imagePath)))
                    return
                intent = Intent(Intent.ACTION_VIEW)
                val contentUri = Uri.parse(imagePath)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                intent.setDataAndType(contentUri, "image/jpeg")
                launchContext = mContext
            } else {
                intent = Intent()
                intent.component = ComponentName(getContext(), PanoramaPreviewActivity::class.java)
                intent.putExtra("image_path", imagePath)
                launchContext = getContext()
            }
            launchContext.startActivity(intent)
        }
    }

    /**
     * Dropping mTaskCallback means a dismissed overlay no longer calls back into its listener.
     */
    override fun dismiss() {
        super.dismiss()
        mTaskCallback = null
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.close -> dismiss()
            // Download button by state: in content it runs the callback, in progress or composite
            // it closes, and in show or any other value it opens the image.
            R.id.download_button -> if (type == STATUS_CONTENT) {
                if (callback != null)
                    callback?.invoke()
            } else if (type == STATUS_PROGRESS) {
                dismiss()
            } else if (type == STATUS_COMPOSITE) {
                dismiss()
            } else {
                openImage()
            }
            R.id.panorama_image -> openImage()
            R.id.share_button -> shareImage()
            R.id.panorama_flip -> flipPanoramaImage()
        }
    }

    override fun loadContent() {
        // Inflating with attachToRoot true adds the layout to this view. bindViews must run before
        // the listeners are set and the state is drawn, because both use the lateinit fields.
        mBinding = PanoramaDialogBinding.inflate(LayoutInflater.from(mContext), this, true)
        bindViews(mBinding)
        setClickListeners()
        mContentTv.text = mContext.getString(R.string.panorama_download_dialog_content, picture)
        updateStateViews()

        mPanoramaImageFlip.paint.flags = Paint.UNDERLINE_TEXT_FLAG
    }

    fun setCallback(callback: Callback2<Unit>) {
        this.callback = callback
    }

    /**
     * Only the background colour changes. Clicks still reach onClick.
     */
    fun setEnableDownload(enable: Boolean) {
        if (!isAttached())
            return
        if (enable) {
            mDownloadButton.setBackgroundColor(mContext.resources.getColor(R.color.dialog_color))
        } else {
            mDownloadButton.setBackgroundColor(mContext.resources.getColor(R.color.dialog_button_not_press))
        }
    }

    fun setPicture(picture: Int) {
        this.picture = picture
    }

    /**
     * This only stores the state. Call refresh afterwards to redraw the views.
     */
    fun setType(type: Int) {
        this.type = type
    }

    fun setPanoramaMode(mode: Int) {
        this.panoramaMode = mode
    }

    /**
     * The STATUS_* values are the states accepted by setType. MODE_2D is the only mode given a
     * name.
     */
    companion object {
        const val STATUS_CONTENT = 0
        const val STATUS_PROGRESS = 1
        const val STATUS_COMPOSITE = 2
        const val STATUS_SHOW = 3
        const val MODE_2D = 0
    }
}
