/*
 * Shows an overlay for VR view settings: three numeric values driven by seek bars with step
 * buttons, four on/off switches, and a choice of which value the volume keys adjust. Callers set
 * initial values through the setters, then loadContent inflates the layout, binds views, attaches
 * listeners and pushes the fields into the widgets through updateUi. After that the seek bars hold
 * the numeric state: step buttons and repeat presses only move a seek bar, and onProgressChanged
 * copies its progress into the field, updates the label and notifies the callback. Switch toggles
 * and volume-key choices likewise update their field and are reported through VrSettingCallback.
 */
package mobi.selrorex.drone.ui.home.fpv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.rainbow.drone.R;

import mobi.selrorex.drone.ui.home.view.RepeatButton;

import unnamed.BaseOverlayView;
import unnamed.RepeatButtonListener;
import unnamed.VrSettingBinding;

public class VrSettingDialog extends BaseOverlayView
        implements SeekBar.OnSeekBarChangeListener, RepeatButtonListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Null until loadContent. bindViews and bindClickListeners do nothing while it is null, but
     * bindChangeListeners would then fail on the unset widgets.
     */
    public VrSettingBinding binding;
    public LinearLayout controlsLayout;
    public ImageButton closeButton;
    public Switch gimbalPitchSwitch;
    public Switch gimbalYawSwitch;
    public Switch flightInfoSwitch;
    public Switch headingTrackSwitch;
    public TextView videoSpacingText;
    public TextView videoSpacingControlText;
    public AppCompatSeekBar videoSpacingSeekBar;
    public RepeatButton videoSpacingAddButton;
    public RepeatButton videoSpacingSubtractButton;
    public TextView infoSpacingText;
    public TextView infoSpacingControlText;
    public AppCompatSeekBar infoSpacingSeekBar;
    public RepeatButton infoSpacingAddButton;
    public RepeatButton infoSpacingSubtractButton;
    public TextView infoSizeText;
    public TextView infoSizeControlText;
    public AppCompatSeekBar infoSizeSeekBar;
    public RepeatButton infoSizeAddButton;
    public RepeatButton infoSizeSubtractButton;
    /**
     * Initial switch states. The setters overwrite them before loadContent, and onCheckedChanged
     * keeps them current afterwards.
     */
    public boolean controlGimbalPitch = true;
    public boolean controlGimbalYaw = false;
    public boolean headingTrack = false;
    public boolean flightInfoShow = true;

    /**
     * Mirror the seek bar progress because onProgressChanged writes them. Values set through the
     * setters after loadContent reach the widgets only when updateUi runs again.
     */
    public int videoSpacing;
    public int infoSpacing;
    public int infoSize;

    /**
     * At most one value is bound to the volume keys at a time; Null means none.
     */
    public VolumeKeyControlType volumeKeyControlType = VolumeKeyControlType.Null;
    /**
     * Called without a null check from every change handler. Because updateUi's setProgress and
     * setChecked can fire those handlers, it must be set before loadContent.
     */
    public VrSettingCallback callback;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reads the progress back from the seek bar rather than using the argument. Fires for user
        // drags and for programmatic setProgress calls from the step buttons and updateUi alike.
        // Ids not listed are ignored.
        switch (seekBar.getId()) {
            case R.id.info_spacing_seekbar: {
                this.infoSpacing = seekBar.getProgress();
                this.infoSpacingText.setText("" + this.infoSpacing);
                this.callback.onInfoSpacingChanged(this.infoSpacing);
                return;
            }
            case R.id.info_size_seekbar: {
                this.infoSize = seekBar.getProgress();
                this.infoSizeText.setText("" + this.infoSize);
                this.callback.onInfoSizeChanged(this.infoSize);
                return;
            }
            case R.id.video_spacing_seekbar: {
                this.videoSpacing = seekBar.getProgress();
                this.videoSpacingText.setText("" + this.videoSpacing);
                this.callback.onVideoSpacingChanged(this.videoSpacing);
                return;
            }
        }
    }

    public VrSettingDialog(Context context) {
        super(context);
    }

    @Override
    public void loadContent() {
        binding = VrSettingBinding.inflate(LayoutInflater.from(context), this, true);
        // The order matters: views must be bound before listeners attach to them, and listeners
        // attach before updateUi, so initial values that change a widget's state also reach the
        // callback.
        this.bindViews();
        this.bindChangeListeners();
        this.bindClickListeners();
        this.updateUi();
    }

    /**
     * Labels are written before the progress. setProgress calls onProgressChanged only when the
     * clamped value differs from the current one, and that call rewrites the label and the field.
     * Example: infoSpacing 150 on a bar whose max is 100 first shows 150, then setProgress clamps
     * to 100 and the listener rewrites both label and field to 100.
     */
    public void updateUi() {
        this.infoSpacingText.setText(this.infoSpacing + "");
        this.videoSpacingText.setText(this.videoSpacing + "");
        this.infoSizeText.setText(this.infoSize + "");
        this.infoSpacingSeekBar.setProgress(this.infoSpacing);
        this.videoSpacingSeekBar.setProgress(this.videoSpacing);
        this.infoSizeSeekBar.setProgress(this.infoSize);
        this.gimbalPitchSwitch.setChecked(this.controlGimbalPitch);
        this.gimbalYawSwitch.setChecked(this.controlGimbalYaw);
        this.flightInfoSwitch.setChecked(this.flightInfoShow);
        this.headingTrackSwitch.setChecked(this.headingTrack);
        this.updateVolumeKeyLabels();
    }

    public final void bindViews() {
        // Copies every widget from the binding; without this, each later step would dereference
        // null fields.
        if (binding != null) {
            gimbalPitchSwitch = binding.gimbalPitchSwitch;
            gimbalYawSwitch = binding.gimbalYawSwitch;
            flightInfoSwitch = binding.flightInfoSwitch;
            headingTrackSwitch = binding.headingTrackSwitch;
            videoSpacingText = binding.videoSpacingText;
            videoSpacingSeekBar = binding.videoSpacingSeekBar;
            videoSpacingAddButton = binding.videoSpacingAddButton;
            videoSpacingSubtractButton = binding.videoSpacingSubtractButton;
            infoSpacingText = binding.infoSpacingText;
            infoSpacingSeekBar = binding.infoSpacingSeekBar;
            infoSpacingAddButton = binding.infoSpacingAddButton;
            infoSpacingSubtractButton = binding.infoSpacingSubtractButton;
            infoSizeText = binding.infoSizeText;
            infoSizeSeekBar = binding.infoSizeSeekBar;
            infoSizeAddButton = binding.infoSizeAddButton;
            infoSizeSubtractButton = binding.infoSizeSubtractButton;
            videoSpacingControlText = binding.videoSpacingControlText;
            infoSpacingControlText = binding.infoSpacingControlText;
            infoSizeControlText = binding.infoSizeControlText;
            controlsLayout = binding.controlsLayout;
            closeButton = binding.closeButton;
        }
    }

    public final void bindChangeListeners() {
        // One listener object serves every seek bar, repeat button and switch, and each handler
        // tells them apart by view id.
        infoSpacingSeekBar.setOnSeekBarChangeListener(this);
        videoSpacingSeekBar.setOnSeekBarChangeListener(this);
        infoSizeSeekBar.setOnSeekBarChangeListener(this);
        infoSpacingAddButton.setOnRepeatListener(this);
        videoSpacingAddButton.setOnRepeatListener(this);
        infoSizeAddButton.setOnRepeatListener(this);
        infoSpacingSubtractButton.setOnRepeatListener(this);
        videoSpacingSubtractButton.setOnRepeatListener(this);
        infoSizeSubtractButton.setOnRepeatListener(this);
        gimbalPitchSwitch.setOnCheckedChangeListener(this);
        gimbalYawSwitch.setOnCheckedChangeListener(this);
        flightInfoSwitch.setOnCheckedChangeListener(this);
        headingTrackSwitch.setOnCheckedChangeListener(this);
    }


    public final void bindClickListeners() {
        if (this.binding != null) {
            // Each method reference only forwards to handleClick, which dispatches on the id of
            // the clicked view.
            this.binding.controlsLayout.setOnClickListener(this::onControlsLayoutClick);
            this.binding.closeButton.setOnClickListener(this::onCloseButtonClick);
            this.binding.infoSpacingSubtractButton.setOnClickListener(this::onInfoSpacingSubtractClick);
            this.binding.infoSpacingAddButton.setOnClickListener(this::onInfoSpacingAddClick);
            this.binding.videoSpacingSubtractButton.setOnClickListener(this::onVideoSpacingSubtractClick);
            this.binding.videoSpacingAddButton.setOnClickListener(this::onVideoSpacingAddClick);
            this.binding.infoSizeSubtractButton.setOnClickListener(this::onInfoSizeSubtractClick);
            this.binding.infoSizeAddButton.setOnClickListener(this::onInfoSizeAddClick);
            this.binding.videoSpacingControlText.setOnClickListener(this::onVideoSpacingControlClick);
            this.binding.infoSpacingControlText.setOnClickListener(this::onInfoSpacingControlClick);
            this.binding.infoSizeControlText.setOnClickListener(this::onInfoSizeControlClick);
        }
    }

    public final void updateVolumeKeyLabels() {
        // The control bound to the volume keys shows the off text, offering to release it; the
        // other two show the on text.
        this.videoSpacingControlText.setText(this.volumeKeyControlType == VolumeKeyControlType.VideoSpacing ? R.string.off_volume_key_control_text : R.string.on_volume_key_control_text);
        this.infoSpacingControlText.setText(this.volumeKeyControlType == VolumeKeyControlType.InfoSpacing ? R.string.off_volume_key_control_text : R.string.on_volume_key_control_text);
        this.infoSizeControlText.setText(this.volumeKeyControlType == VolumeKeyControlType.InfoSize ? R.string.off_volume_key_control_text : R.string.on_volume_key_control_text);
    }

    private void onControlsLayoutClick(View v) {
        this.handleClick(v);
    }

    private void onCloseButtonClick(View v) {
        this.handleClick(v);
    }

    private void onInfoSpacingSubtractClick(View v) {
        this.handleClick(v);
    }

    private void onInfoSpacingAddClick(View v) {
        this.handleClick(v);
    }

    private void onVideoSpacingSubtractClick(View v) {
        this.handleClick(v);
    }

    private void onVideoSpacingAddClick(View v) {
        this.handleClick(v);
    }

    private void onInfoSizeSubtractClick(View v) {
        this.handleClick(v);
    }

    private void onInfoSizeAddClick(View v) {
        this.handleClick(v);
    }

    private void onVideoSpacingControlClick(View v) {
        this.handleClick(v);
    }

    private void onInfoSpacingControlClick(View v) {
        this.handleClick(v);
    }

    private void onInfoSizeControlClick(View v) {
        this.handleClick(v);
    }

    /**
     * Step buttons change a seek bar's progress by one. SeekBar clamps to its range, so a subtract
     * at 0 leaves the progress unchanged and fires no change event.
     */
    public void handleClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.close_button:
            case R.id.close:
                this.dismiss();
                return;
            // Pressing the control of the value already bound clears the binding, and pressing
            // another control moves the binding there, so only one value is ever bound. Example:
            // bound to InfoSize, tapping the video spacing control sets VideoSpacing and two
            // labels flip.
            case R.id.video_spacing_control: {
                if (this.volumeKeyControlType == VolumeKeyControlType.VideoSpacing) {
                    this.volumeKeyControlType = VolumeKeyControlType.Null;
                } else {
                    this.volumeKeyControlType = VolumeKeyControlType.VideoSpacing;
                }

                this.updateVolumeKeyLabels();
                this.callback.onVolumeKeyControlTypeChanged(this.volumeKeyControlType);
                return;
            }
            case R.id.info_spacing_control: {
                if (this.volumeKeyControlType == VolumeKeyControlType.InfoSpacing) {
                    this.volumeKeyControlType = VolumeKeyControlType.Null;
                } else {
                    this.volumeKeyControlType = VolumeKeyControlType.InfoSpacing;
                }

                this.updateVolumeKeyLabels();
                this.callback.onVolumeKeyControlTypeChanged(this.volumeKeyControlType);
                return;
            }
            case R.id.info_size_control: {
                if (this.volumeKeyControlType == VolumeKeyControlType.InfoSize) {
                    this.volumeKeyControlType = VolumeKeyControlType.Null;
                } else {
                    this.volumeKeyControlType = VolumeKeyControlType.InfoSize;
                }

                this.updateVolumeKeyLabels();
                this.callback.onVolumeKeyControlTypeChanged(this.volumeKeyControlType);
                return;
            }
            case R.id.info_size_add: {
                this.infoSizeSeekBar.setProgress(this.infoSizeSeekBar.getProgress() + 1);
                return;
            }
            case R.id.info_size_subtract: {
                this.infoSizeSeekBar.setProgress(this.infoSizeSeekBar.getProgress() - 1);
                return;
            }
            case R.id.info_spacing_add: {
                this.infoSpacingSeekBar.setProgress(this.infoSpacingSeekBar.getProgress() + 1);
                return;
            }
            case R.id.info_spacing_subtract: {
                this.infoSpacingSeekBar.setProgress(this.infoSpacingSeekBar.getProgress() - 1);
                return;
            }
            case R.id.video_spacing_add: {
                this.videoSpacingSeekBar.setProgress(this.videoSpacingSeekBar.getProgress() + 1);
                return;
            }
            case R.id.video_spacing_subtract: {
                this.videoSpacingSeekBar.setProgress(this.videoSpacingSeekBar.getProgress() - 1);
                return;
            }
        }
    }

    public void setVrSettingCallBack(VrSettingCallback callback) {
        this.callback = callback;
    }

    /**
     * Drag start and stop need no handling; value changes arrive through onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Ticks are ignored; stepping happens in onRepeatStart and through the click listeners on the
     * same buttons.
     */
    @Override
    public void onRepeatTick(RepeatButton button) {
    }

    /**
     * Maps the pressed button to its field and reuses handleClick's step logic by id; unknown ids
     * do nothing.
     */
    @Override
    public void onRepeatStart(RepeatButton button) {
        RepeatButton targetButton = null;
        switch (button.getId()) {
            case R.id.info_size_add:
                targetButton = this.infoSizeAddButton;
                break;
            case R.id.info_size_subtract:
                targetButton = this.infoSizeSubtractButton;
                break;
            case R.id.info_spacing_add:
                targetButton = this.infoSpacingAddButton;
                break;
            case R.id.info_spacing_subtract:
                targetButton = this.infoSpacingSubtractButton;
                break;
            case R.id.video_spacing_add:
                targetButton = this.videoSpacingAddButton;
                break;
            case R.id.video_spacing_subtract:
                targetButton = this.videoSpacingSubtractButton;
                break;
        }

        if (targetButton != null)
            this.handleClick(targetButton);

    }

    @Override
    public void onRepeatStop(RepeatButton button) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean bool) {
        switch (buttonView.getId()) {
            case R.id.control_gimbal_pitch_switch:
                this.controlGimbalPitch = bool;
                this.callback.onGimbalPitchChanged(bool);
                return;
            case R.id.control_gimbal_yaw_switch:
                this.controlGimbalYaw = bool;
                this.callback.onGimbalYawChanged(bool);
                return;
            case R.id.flight_info_show_switch:
                this.flightInfoShow = bool;
                this.callback.onFlightInfoShowChanged(bool);
                return;
            case R.id.heading_track_switch:
                this.headingTrack = bool;
                this.callback.onHeadingTrackChanged(bool);
                return;
        }
    }

    /**
     * The setters only update fields. Call them before loadContent, or call updateUi afterwards,
     * for the widgets to show the new values.
     */
    public void setControlGimbalPitch(boolean controlGimbalPitch) {
        this.controlGimbalPitch = controlGimbalPitch;
    }

    public void setControlGimbalYaw(boolean controlGimbalYaw) {
        this.controlGimbalYaw = controlGimbalYaw;
    }

    public void setFlightInfoShow(boolean flightInfoShow) {
        this.flightInfoShow = flightInfoShow;
    }

    public void setHeadingTrack(boolean headingTrack) {
        this.headingTrack = headingTrack;
    }

    public void setInfoSize(int infoSize) {
        this.infoSize = infoSize;
    }

    public void setInfoSpacing(int infoSpacing) {
        this.infoSpacing = infoSpacing;
    }

    public void setVideoSpacing(int videoSpacing) {
        this.videoSpacing = videoSpacing;
    }

    /**
     * The labels keep their old text until updateVolumeKeyLabels or updateUi runs.
     */
    public void setVolumeKeyControlType(VolumeKeyControlType controlType) {
        this.volumeKeyControlType = controlType;
    }

    /**
     * Receives each setting change after the dialog has stored the new value in its own field.
     */
    public interface VrSettingCallback {
        void onVolumeKeyControlTypeChanged(VolumeKeyControlType controlType);

        void onHeadingTrackChanged(boolean enabled);

        void onFlightInfoShowChanged(boolean enabled);

        void onInfoSpacingChanged(int spacing);

        void onGimbalPitchChanged(boolean enabled);

        void onVideoSpacingChanged(int spacing);

        void onGimbalYawChanged(boolean enabled);

        void onInfoSizeChanged(int size);
    }

    /**
     * Null means the volume keys adjust none of the three values.
     */
    public enum VolumeKeyControlType {
        Null,
        VideoSpacing,
        InfoSpacing,
        InfoSize
    }
}
