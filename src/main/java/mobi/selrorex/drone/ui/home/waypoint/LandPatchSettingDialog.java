/*
 * Settings of the land patch mission: whether the patches are drawn, whether patches are recorded
 * automatically in flight, and the patch outline width. Every change is reported with all seven
 * values (the colours go back as the config holds them); initView inflates the panel once and each
 * show fills it from the config.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rainbow.drone.R;

import unnamed.BaseOverlayView;
import unnamed.LandPatchConfig;

public class LandPatchSettingDialog extends BaseOverlayView implements SeekBar.OnSeekBarChangeListener {

    public interface Callback {
        void onSettingsChanged(boolean enabled, boolean autoRecord, int fillColor, int startColor, int strokeColor,
                               int endColor, int strokeWidth);
    }

    public Callback callback;
    public LandPatchConfig config;
    public CompoundButton enabledSwitch;
    public CompoundButton autoRecordSwitch;
    public SeekBar strokeWidthSeekBar;
    public TextView strokeWidthText;

    public LandPatchSettingDialog(Context context) {
        super(context);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setMissionConfig(LandPatchConfig config) {
        this.config = config;
    }

    public void initView() {
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_land_patch_setting, this);
        enabledSwitch = content.findViewById(R.id.land_patch_enabled);
        autoRecordSwitch = content.findViewById(R.id.land_patch_auto_record);
        strokeWidthSeekBar = content.findViewById(R.id.land_patch_stroke_width);
        strokeWidthText = content.findViewById(R.id.land_patch_stroke_width_text);
        strokeWidthSeekBar.setMax(20);
        content.findViewById(R.id.land_patch_close).setOnClickListener(v -> dismiss());
    }

    @Override
    public void loadContent() {
        enabledSwitch.setOnCheckedChangeListener(null);
        autoRecordSwitch.setOnCheckedChangeListener(null);
        strokeWidthSeekBar.setOnSeekBarChangeListener(null);
        enabledSwitch.setChecked(config.isEnabled());
        autoRecordSwitch.setChecked(config.isAutoRecord());
        strokeWidthSeekBar.setProgress(config.getStrokeWidth());
        strokeWidthText.setText(String.valueOf(config.getStrokeWidth()));
        enabledSwitch.setOnCheckedChangeListener((b, checked) -> report());
        autoRecordSwitch.setOnCheckedChangeListener((b, checked) -> report());
        strokeWidthSeekBar.setOnSeekBarChangeListener(this);
    }

    public void report() {
        int width = Math.max(1, strokeWidthSeekBar.getProgress());
        strokeWidthText.setText(String.valueOf(width));
        callback.onSettingsChanged(enabledSwitch.isChecked(), autoRecordSwitch.isChecked(), config.getFillColor(),
                config.getStartColor(), config.getStrokeColor(), config.getEndColor(), width);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        strokeWidthText.setText(String.valueOf(Math.max(1, progress)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        report();
    }
}
