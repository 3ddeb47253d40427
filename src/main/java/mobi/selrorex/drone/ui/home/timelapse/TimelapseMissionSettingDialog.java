/*
 * Adds time-lapse settings to the waypoint mission dialog: a clarity spinner plus five seek-bar
 * rows (interval, video time, surround altitude, radius and speed), each with a label and
 * add/subtract repeat buttons. loadContent must run first, because it reads every view out of the
 * inherited binding and then installs all listeners; the setters and update methods assume those
 * fields are non-null. User changes flow from seek bar to update method, which writes the field
 * and label and calls the optional VideoClarityListener. Programmatic setters write the label and
 * field, then move the seek bar. Surround speed is stored as progress divided by 10, and its seek
 * bar max is recomputed from the radius on every radius update.
 */
package mobi.selrorex.drone.ui.home.timelapse;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.rainbow.drone.R;

import mobi.selrorex.drone.ui.home.view.RepeatButton;
import mobi.selrorex.drone.ui.home.waypoint.MissionSettingDialog;

import unnamed.LocalizedSpinnerAdapter;
import unnamed.RepeatButtonListener;
import unnamed.UnitConverter;

public class TimelapseMissionSettingDialog extends MissionSettingDialog {
    /**
     * Called by the update methods and the clarity spinner; every call site null-checks
     * clarityListener, so with no listener set, changes are only kept in the dialog's fields.
     * Interval and video time arrive as the same int the label shows with an "s" suffix; speed
     * arrives as progress divided by 10.
     */
    public interface VideoClarityListener {
        void onClarityChanged(VideoClarity videoClarity);
        void onVideoTimeChanged(int time);

        void onTimeIntervalChanged(int time);
        void onSurroundAltitudeChanged(int altitude);
        void onSurroundRadiusChanged(int radius);
        void onSurroundSpeedChanged(float speed);
    }
    /**
     * Shared by every dialog instance and read on each maxSpeedForRadius call, so a new value only
     * reaches the speed seek bar the next time a radius update resets its max.
     */
    public static int maxSpeedFactor = 10;
    public enum VideoClarity {
        HIGH,
        MEDIUM,
        LOW,
        ;

        /**
         * The order matches spinner positions 0, 1 and 2 as used in loadContent and setClarity; a
         * fresh array is built on each call.
         */
        public static VideoClarity[] allValues() {
            return new VideoClarity[]{HIGH, MEDIUM, LOW};
        }
    }
    public LinearLayout timeIntervalLayout;
    public LinearLayout surroundLayout;

    /**
     * The spinner used to select video clarity
     */
    public Spinner claritySpinner;

    public SeekBar timeIntervalSeekBar;
    public TextView timeIntervalText;
    public RepeatButton timeIntervalSubtractButton;
    public RepeatButton timeIntervalAddButton;

    public SeekBar videoTimeSeekBar;
    public TextView videoTimeText;
    public RepeatButton videoTimeSubtractButton;
    public RepeatButton videoTimeAddButton;

    public SeekBar altitudeSeekBar;
    public TextView altitudeText;
    public RepeatButton altitudeAddButton;
    public RepeatButton altitudeSubtractButton;

    public SeekBar radiusSeekBar;
    public TextView radiusText;
    public RepeatButton radiusAddButton;
    public RepeatButton radiusSubtractButton;

    public SeekBar surroundSpeedSeekBar;
    public TextView surroundSpeedText;
    public RepeatButton speedAddButton2;
    public RepeatButton speedSubtractButton2;


    /**
     * The currently selected video clarity.
     */
    public VideoClarity clarity;

    /**
     * A value assigned before loadContent becomes the seek bar's starting position, because
     * setTimeIntervalListeners and setVideoTimeListeners push it with setProgress before attaching
     * their listeners.
     */
    public int timeInterval;
    public int videoTime;

    /**
     * Defaults used until a setter or seek bar change overwrites them; loadContent never pushes
     * these into the surround seek bars, so the bars start at their layout values.
     */
    public int surroundAltitude = 5;
    public int surroundRadius = 10;
    /**
     * Holds the speed seek bar progress divided by 10, so progress 25 gives 2.5.
     */
    public float surroundSpeed;

    public TimelapseMissionSettingDialog(Context context) {
        super(context);
    }



    /**
     * Reads the field directly; it stays null until a spinner selection or setClarity assigns it.
     */
    public static VideoClarity getClarity(TimelapseMissionSettingDialog dialog) {
        return dialog.clarity;
    }

    public static VideoClarityListener getClarityListener(TimelapseMissionSettingDialog dialog) {
        return dialog.clarityListener;
    }

    /**
     * Maximum speed seek bar value for the given surround radius.
     */
    public final int maxSpeedForRadius(int radius) {
        // Below 30 the cap is fixed at 190; from 30 up it is 18000 / pi / radius, truncated. At
        // radius 30 that gives 190.98, so 190, and the two branches meet. At radius 60 it gives
        // 95, which updateSurroundSpeed shows as 9.5 at full travel. A radius of 0 takes the first
        // branch, so there is no division by zero.
        if (radius < 30) {
            return 190;
        } else {
            double pi = 3.1415926535897932384626;
            // With maxSpeedFactor at 10 this is 10 * 180 * 10 = 18000, computed as an int and then
            // widened to double.
            double 转角 = maxSpeedFactor * 180 * 10;
            double speedInDegree = 转角 / pi / radius;
            return (int) speedInDegree;
        }
    }

    /**
     * Plain taps on all six surround buttons go to onCardClick, which steps the matching seek bar
     * by one.
     */
    private void setCardListeners() {
        altitudeAddButton.setOnClickListener(this::onCardClick);
        altitudeSubtractButton.setOnClickListener(this::onCardClick);
        radiusAddButton.setOnClickListener(this::onCardClick);
        radiusSubtractButton.setOnClickListener(this::onCardClick);
        speedAddButton2.setOnClickListener(this::onCardClick);
        speedSubtractButton2.setOnClickListener(this::onCardClick);
    }

    /**
     * The dialog itself receives repeat events for the surround buttons; its onRepeatStart
     * override turns each start into one onCardClick step.
     */
    public final void setCardRepeatListeners() {
        altitudeSubtractButton.setOnRepeatListener(this);
        altitudeAddButton.setOnRepeatListener(this);
        radiusSubtractButton.setOnRepeatListener(this);
        radiusAddButton.setOnRepeatListener(this);
        speedSubtractButton2.setOnRepeatListener(this);
        speedAddButton2.setOnRepeatListener(this);
    }

    /**
     * All three bars share the dialog's onProgressChanged override, which dispatches on the seek
     * bar's view id.
     */
    public final void setSeekBarListeners() {
        altitudeSeekBar.setOnSeekBarChangeListener(this);
        radiusSeekBar.setOnSeekBarChangeListener(this);
        surroundSpeedSeekBar.setOnSeekBarChangeListener(this);
    }



    public final void setTimeIntervalListeners() {
        // Progress is set before the listener is attached, so restoring the stored interval does
        // not echo back to clarityListener.
        timeIntervalSeekBar.setProgress(timeInterval);
        timeIntervalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // SeekBar also calls this when setProgress changes the value from code, so button
                // steps and setTimeInterval reach updateTimeInterval through here as well.
                applyTimeInterval(TimelapseMissionSettingDialog.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reapplies the final position when a drag ends, so the listener sees the settled
                // value even if it was already sent.
                applyTimeInterval(TimelapseMissionSettingDialog.this, timeIntervalSeekBar.getProgress());
            }
        });

        timeIntervalSubtractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setProgress clamps to the bar's range, so reading getProgress back gives the
                // value actually applied. The explicit apply also refreshes the label at a limit,
                // where the value does not change and no change callback fires.
                timeIntervalSeekBar.setProgress(timeIntervalSeekBar.getProgress() - 1);
                applyTimeInterval(TimelapseMissionSettingDialog.this, timeIntervalSeekBar.getProgress());
            }
        });
        timeIntervalAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeIntervalSeekBar.setProgress(timeIntervalSeekBar.getProgress() + 1);
                applyTimeInterval(TimelapseMissionSettingDialog.this, timeIntervalSeekBar.getProgress());
            }
        });
        timeIntervalAddButton.setOnRepeatListener(new RepeatButtonListener() {
            @Override
            public void onRepeatTick(RepeatButton btn) {

            }

            @Override
            public void onRepeatStart(RepeatButton btn) {
                // A long press steps once, at its start; the tick and stop callbacks do nothing
                // here.
                timeIntervalSeekBar.setProgress(timeIntervalSeekBar.getProgress() + 1);
                applyTimeInterval(TimelapseMissionSettingDialog.this, timeIntervalSeekBar.getProgress());
            }

            @Override
            public void onRepeatStop(RepeatButton btn) {

            }
        });
        timeIntervalSubtractButton.setOnRepeatListener(new RepeatButtonListener() {
            @Override
            public void onRepeatTick(RepeatButton btn) {

            }

            @Override
            public void onRepeatStart(RepeatButton btn) {
                timeIntervalSeekBar.setProgress(timeIntervalSeekBar.getProgress() - 1);
                applyTimeInterval(TimelapseMissionSettingDialog.this, timeIntervalSeekBar.getProgress());
            }

            @Override
            public void onRepeatStop(RepeatButton btn) {

            }
        });
    }
    /**
     * Static forwarder used by the anonymous listeners; it only calls updateTimeInterval.
     */
    public static void applyTimeInterval(TimelapseMissionSettingDialog dialog, int time) {
        dialog.updateTimeInterval(time);
    }

    public final void updateTimeInterval(int time) {
        // The label, field and listener are updated together from the raw progress, so progress 3
        // shows "3 s" and sends 3.
        timeIntervalText.setText(time + " " + "s");
        timeInterval = time;
        if(clarityListener != null)
            clarityListener.onTimeIntervalChanged(time);
    }

    public final void setVideoTimeListeners() {
        // Same ordering as the interval row: the stored videoTime is applied before the listener
        // exists, so it raises no callback.
        videoTimeSeekBar.setProgress(videoTime);
        videoTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyVideoTime(TimelapseMissionSettingDialog.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyVideoTime(TimelapseMissionSettingDialog.this, videoTimeSeekBar.getProgress());
            }
        });

        videoTimeSubtractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoTimeSeekBar.setProgress(videoTimeSeekBar.getProgress() - 1);
                applyVideoTime(TimelapseMissionSettingDialog.this, videoTimeSeekBar.getProgress());
            }
        });
        videoTimeAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoTimeSeekBar.setProgress(videoTimeSeekBar.getProgress() + 1);
                applyVideoTime(TimelapseMissionSettingDialog.this, videoTimeSeekBar.getProgress());
            }
        });
        videoTimeAddButton.setOnRepeatListener(new RepeatButtonListener() {
            @Override
            public void onRepeatTick(RepeatButton btn) {

            }

            @Override
            public void onRepeatStart(RepeatButton btn) {
                // Like the interval row, each long press moves the video time one step, at its
                // start.
                videoTimeSeekBar.setProgress(videoTimeSeekBar.getProgress() + 1);
                applyVideoTime(TimelapseMissionSettingDialog.this, videoTimeSeekBar.getProgress());
            }

            @Override
            public void onRepeatStop(RepeatButton btn) {

            }
        });
        videoTimeSubtractButton.setOnRepeatListener(new RepeatButtonListener() {
            @Override
            public void onRepeatTick(RepeatButton btn) {

            }

            @Override
            public void onRepeatStart(RepeatButton btn) {
                videoTimeSeekBar.setProgress(videoTimeSeekBar.getProgress() - 1);
                applyVideoTime(TimelapseMissionSettingDialog.this, videoTimeSeekBar.getProgress());
            }

            @Override
            public void onRepeatStop(RepeatButton btn) {

            }
        });
    }
    /**
     * Forwards to updateVideoTime; reached from the seek bar, both buttons and their repeat
     * listeners.
     */
    public static void applyVideoTime(TimelapseMissionSettingDialog dialog, int time) {
        dialog.updateVideoTime(time);
    }

    public final void updateVideoTime(int time) {
        // The label gets whole progress units with an "s" suffix, and clarityListener, when set,
        // receives the same int.
        videoTimeText.setText(time + " " + "s");
        videoTime = time;
        if(clarityListener != null)
            clarityListener.onVideoTimeChanged(time);
    }

    public void onCardClick(View view) {
        // Each case steps its bar by one and then re-reads the bar. At either end setProgress
        // clamps, so the update re-sends the unchanged value. When the value does change,
        // onProgressChanged has already run the same update through the bar's listener.
        switch (view.getId()) {
            case R.id.time_lapse_surround_altitude_add: {
                altitudeSeekBar.setProgress(altitudeSeekBar.getProgress() + 1);
                updateSurroundAltitude();
                break;
            }
            case R.id.time_lapse_surround_altitude_subtract:{
                altitudeSeekBar.setProgress(altitudeSeekBar.getProgress() - 1);
                updateSurroundAltitude();
                break;
            }
            case R.id.time_lapse_surround_radius_add: {
                radiusSeekBar.setProgress(radiusSeekBar.getProgress() + 1);
                updateSurroundRadius();
                break;
            }
            case R.id.time_lapse_surround_radius_subtract: {
                radiusSeekBar.setProgress(radiusSeekBar.getProgress() - 1);
                updateSurroundRadius();
                break;
            }
            case R.id.time_lapse_surround_speed_add: {
                surroundSpeedSeekBar.setProgress(surroundSpeedSeekBar.getProgress() + 1);
                updateSurroundSpeed();
                break;
            }
            case R.id.time_lapse_surround_speed_subtract: {
                surroundSpeedSeekBar.setProgress(surroundSpeedSeekBar.getProgress() - 1);
                updateSurroundSpeed();
                break;
            }

        }
    }

    @Override
    public void onRepeatStart(RepeatButton btn) {
        // The superclass handles the event first; ids not listed below pass through the switch
        // untouched.
        super.onRepeatStart(btn);
        switch (btn.getId()) {
            case R.id.time_lapse_surround_altitude_add: {
                // Reuses the tap path, so the start of a long press moves the value exactly as one
                // tap would.
                onCardClick(altitudeAddButton);
                break;
            }
            case R.id.time_lapse_surround_altitude_subtract:{
                onCardClick( altitudeSubtractButton);
                break;
            }
            case R.id.time_lapse_surround_radius_add: {
                onCardClick( radiusAddButton);
                break;
            }
            case R.id.time_lapse_surround_radius_subtract: {
                onCardClick( radiusSubtractButton);
                break;
            }
            case R.id.time_lapse_surround_speed_add: {
                onCardClick( speedAddButton2);
                break;
            }
            case R.id.time_lapse_surround_speed_subtract: {
                onCardClick( speedSubtractButton2);
                break;
            }

        }
    }

    public final void updateSurroundAltitude() {
        // The field keeps the raw progress; only the label goes through UnitConverter, and the
        // converted distance is truncated to an int before the unit name is appended.
        surroundAltitude = altitudeSeekBar.getProgress();
        altitudeText.setText((int) UnitConverter.INSTANCE.convertDistance(surroundAltitude) + UnitConverter.INSTANCE.getUnitName(context));
        if (clarityListener != null)
            clarityListener.onSurroundAltitudeChanged(surroundAltitude);
    }

    public final void updateSurroundRadius() {
        surroundRadius = radiusSeekBar.getProgress();
        radiusText.setText((int) UnitConverter.INSTANCE.convertDistance(surroundRadius) + UnitConverter.INSTANCE.getUnitName(context));
        // Every radius change resets the speed bar's max: radius 100 gives 57, and radius 20 gives
        // 190. A smaller max makes SeekBar clamp a higher current speed progress down to it.
        int maxAngularSpeed = maxSpeedForRadius(surroundRadius);
        surroundSpeedSeekBar.setMax(maxAngularSpeed);
        if (clarityListener != null)
            clarityListener.onSurroundRadiusChanged(surroundRadius);
    }

    public final void updateSurroundSpeed() {
        // Turns integer progress into a one-decimal speed, so progress 57 becomes 5.7.
        surroundSpeed = surroundSpeedSeekBar.getProgress() / 10.0F;
        // Appending an empty string uses Float's default formatting, so progress 50 shows as
        // "5.0".
        surroundSpeedText.setText(surroundSpeed + "");
        if (clarityListener != null)
            clarityListener.onSurroundSpeedChanged(surroundSpeed);
    }

    /**
     * Needs the views bound by loadContent. Once the listener is attached, moving the bar to a new
     * value also runs updateTimeInterval and notifies clarityListener.
     */
    public void setTimeInterval(int time) {
        timeIntervalText.setText(time + " " + "s");
        timeInterval = time;
        timeIntervalSeekBar.setProgress(time);
    }

    public void setVideoTime(int time) {
        videoTimeText.setText(time + " " + "s");
        videoTime = time;
        videoTimeSeekBar.setProgress(time);
    }

    /**
     * When the radius changes, moving this bar runs updateSurroundRadius through onProgressChanged
     * and resets the speed bar's max. When restoring settings, call this before setSurroundSpeed,
     * or the speed progress may be clamped by the old max.
     */
    public void setSurroundRadius(int radius) {
        radiusText.setText((int) UnitConverter.INSTANCE.convertDistance(radius) + UnitConverter.INSTANCE.getUnitName(context));
        surroundRadius = radius;
        radiusSeekBar.setProgress(radius);
    }

    public void setSurroundAltitude(int altitude) {
        altitudeText.setText((int) UnitConverter.INSTANCE.convertDistance(altitude) + UnitConverter.INSTANCE.getUnitName(context));
        surroundAltitude = altitude;
        altitudeSeekBar.setProgress(altitude);
    }

    public void setSurroundSpeed(float speed) {
        surroundSpeedText.setText(speed + "");
        surroundSpeed = speed;
        // Reverses updateSurroundSpeed's scaling. The cast truncates, so 2.57 becomes progress 25,
        // and the bar clamps anything above its current max.
        surroundSpeedSeekBar.setProgress((int) (speed * 10.0F));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The superclass handles the change first; the surround ids then route to their update
        // method, and other ids are ignored here.
        super.onProgressChanged(seekBar, progress, fromUser);
        switch (seekBar.getId()) {
            case R.id.time_lapse_surround_altitude_seekbar:
                updateSurroundAltitude();
                break;
            case R.id.time_lapse_surround_radius_seekbar:
                updateSurroundRadius();
                break;
            case R.id.time_lapse_surround_speed_seekbar:
                updateSurroundSpeed();
                break;
            default:
                break;
        }
    }

    @Override
    public void loadContent(){
        // The parent's setup runs before any field below is read from binding.
        super.loadContent();
        settingsContainer = binding.settingsContainer;
        claritySpinner = binding.claritySpinner;
        timeIntervalLayout = binding.timeIntervalLayout;
        timeIntervalSeekBar = binding.timeIntervalSeekbar;
        timeIntervalText = binding.timeIntervalText;
        timeIntervalSubtractButton = binding.timeIntervalSubtract;
        timeIntervalAddButton = binding.timeIntervalAdd;

        surroundLayout = binding.surroundLayout;
        videoTimeSeekBar = binding.videoTimeSeekbar;
        videoTimeText = binding.videoTimeText;
        videoTimeSubtractButton = binding.videoTimeSubtract;
        videoTimeAddButton = binding.videoTimeAdd;
        altitudeText = binding.surroundAltitudeText;
        altitudeSeekBar = binding.timeLapseSurroundAltitudeSeekbar;
        altitudeSubtractButton = binding.timeLapseSurroundAltitudeSubtract;
        altitudeAddButton = binding.timeLapseSurroundAltitudeAdd;
        radiusText = binding.surroundRadiusText;
        radiusSeekBar = binding.timeLapseSurroundRadiusSeekbar;
        radiusSubtractButton = binding.timeLapseSurroundRadiusSubtract;
        radiusAddButton = binding.timeLapseSurroundRadiusAdd;

        surroundSpeedText = binding.surroundSpeedText;
        surroundSpeedSeekBar = binding.timeLapseSurroundSpeedSeekbar;
        speedSubtractButton2 = binding.timeLapseSurroundSpeedSubtract;
        speedAddButton2 = binding.timeLapseSurroundSpeedAdd;
        // Click listeners are wired as soon as the surround buttons are assigned; the other
        // listener groups are installed at the end, after the spinner.
        setCardListeners();
        timeIntervalLayout.setVisibility(View.VISIBLE);
        surroundLayout.setVisibility(View.VISIBLE);

        settingsContainer.setVisibility(View.VISIBLE);
        // Spinner entries come from timelapse_clarity_array; its entries must stay in the HIGH,
        // MEDIUM, LOW order that the position switch below assumes.
        final LocalizedSpinnerAdapter adapter = new LocalizedSpinnerAdapter(getResources().getStringArray(
                R.array.timelapse_clarity_array), context);
        adapter.setDropDownHighlight(false);
        claritySpinner.setAdapter(adapter);
        claritySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen row's text is turned white, and that text is handed back to the
                // adapter as the selected text.
                // The row's view is null while the spinner is not laid out yet (selection set on open).
                TextView tv = view == null ? null : view.findViewById(R.id.textView);
                if (tv != null) {
                    tv.setTextColor(getResources().getColor(R.color.white));
                }
                // A position outside 0 to 2 leaves clarity as it was, and the listener below still
                // receives that value.
                switch (position) {
                    case 0:
                        applyClarity(TimelapseMissionSettingDialog.this, TimelapseMissionSettingDialog.VideoClarity.HIGH);
                        break;
                    case 1:
                        applyClarity(TimelapseMissionSettingDialog.this, TimelapseMissionSettingDialog.VideoClarity.MEDIUM);
                        break;
                    case 2:
                        applyClarity(TimelapseMissionSettingDialog.this, TimelapseMissionSettingDialog.VideoClarity.LOW);
                        break;
                }
                if (clarityListener != null) {
                    clarityListener.onClarityChanged(clarity);
                }
                if (tv != null) {
                    adapter.setSelectedText((String) tv.getText());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // These calls use the seek bars and buttons assigned above, so they must stay after the
        // binding assignments.
        setTimeIntervalListeners();
        setVideoTimeListeners();
        setSeekBarListeners();
        setCardRepeatListeners();
    }

    public void setClarity(VideoClarity videoClarity) {
        // After the field is set, the matching spinner row is selected; when that changes the
        // selection, onItemSelected reapplies the clarity and informs clarityListener. Any value
        // other than HIGH or MEDIUM, including null, selects index 2.
        clarity = videoClarity;
        if (videoClarity == VideoClarity.HIGH) {
            claritySpinner.setSelection(0);
        } else if (videoClarity == VideoClarity.MEDIUM) {
            claritySpinner.setSelection(1);
        } else {
            claritySpinner.setSelection(2);
        }
    }

    /**
     * Writes the field only; onItemSelected notifies the listener separately afterwards.
     */
    public static void applyClarity(TimelapseMissionSettingDialog dialog, VideoClarity videoClarity) {
        dialog.clarity = videoClarity;
    }

    /**
     * Optional; each notifier checks it for null first, and it is set through
     * setVideoClarityCallback.
     */
    public VideoClarityListener clarityListener;

    public void setVideoClarityCallback(VideoClarityListener listener) {
        clarityListener = listener;
    }
}
