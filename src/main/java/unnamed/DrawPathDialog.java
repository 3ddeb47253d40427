/*
 * Asks how a freehand path becomes waypoints: the spacing between them (0 keeps the path's key
 * points) and their altitude, each on a seek bar stepped by its +/- repeat buttons. OK hands both
 * to the callback's onProgress, which adds the waypoints; close drops the drawing (onComplete2).
 * Either way the dialog goes.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import mobi.selrorex.drone.ui.home.view.RepeatButton;

public class DrawPathDialog extends BaseOverlayView implements RepeatButtonListener, SeekBar.OnSeekBarChangeListener {
    public DialogDrawPathBinding binding;
    public ProgressListener2 callback;

    public DrawPathDialog(Context context) {
        super(context);
    }

    public void setCallback(ProgressListener2 callback) {
        this.callback = callback;
    }

    @Override
    public void loadContent() {
        binding = DialogDrawPathBinding.inflate(LayoutInflater.from(context), this, true);
        binding.seekDistance.setMax(200);
        binding.seekAltitude.setMax(500);
        binding.seekAltitude.setProgress(100);
        binding.seekDistance.setOnSeekBarChangeListener(this);
        binding.seekAltitude.setOnSeekBarChangeListener(this);
        binding.add.setOnRepeatListener(this);
        binding.subtract.setOnRepeatListener(this);
        binding.addAltitude.setOnRepeatListener(this);
        binding.subtractAltitude.setOnRepeatListener(this);
        binding.okButton.setOnClickListener(v -> {
            int spacing = binding.seekDistance.getProgress();
            int altitude = binding.seekAltitude.getProgress();
            dismiss();
            callback.onProgress(spacing, altitude);
        });
        binding.close.setOnClickListener(v -> {
            dismiss();
            callback.onComplete2();
        });
        showValues();
    }

    public void showValues() {
        binding.tvDistance.setText(binding.seekDistance.getProgress() + " m");
        binding.tvAltitude.setText(binding.seekAltitude.getProgress() + " m");
    }

    @Override
    public void onRepeatTick(RepeatButton view) {
        SeekBar bar = view == binding.add || view == binding.subtract ? binding.seekDistance : binding.seekAltitude;
        bar.setProgress(bar.getProgress() + (view == binding.add || view == binding.addAltitude ? 1 : -1));
    }

    @Override
    public void onRepeatStart(RepeatButton view) {
        onRepeatTick(view);
    }

    @Override
    public void onRepeatStop(RepeatButton view) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        showValues();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
