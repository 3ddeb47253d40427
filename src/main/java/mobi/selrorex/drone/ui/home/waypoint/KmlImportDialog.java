/*
 * Shows an overlay dialog for choosing how imported KML shapes are drawn: fill, stroke and
 * completed-fill colors, transparency, stroke width, coordinate conversion and an extra switch.
 * loadContent inflates the binding, wires the views and buttons, adds the dialog hidden and
 * centered to parentView, fills the spinners and restores selections; show2 makes it visible and
 * restores them again. Selections come from a KmlImportSettings when one is set, otherwise from
 * the "KmlImportPrefs" shared preferences. Confirm saves the positions to the preferences and
 * passes them, not the colors, to the ImportConfirmListener, while close only hides.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.rainbow.drone.R;

import unnamed.BaseOverlayView;
import unnamed.KmlImportDialogBinding;
import unnamed.KmlImportSettings;

public class KmlImportDialog extends BaseOverlayView {

    /**
     * When set through setMissionConfig, its stored positions take the place of the saved
     * preferences in loadSavedSelections.
     */
    public KmlImportSettings missionConfig;

    public KmlImportDialogBinding binding;
    public SwitchCompat coordinateSwitch;
    public Spinner strokeWidthSpinner;
    public Spinner fillColorSpinner;
    public Spinner strokeColorSpinner;
    public Spinner completeFillSpinner;
    public Spinner transparencySpinner;
    public SwitchCompat extraSwitch;
    public ImportConfirmListener confirmListener;
    /**
     * The alpha fraction argbFor applies to fill-style colors: 0.4 gives alpha 102. It changes
     * only on confirm, so the color swatches show the last confirmed transparency and not the
     * current spinner choice.
     */
    public float transparencyRatio = 0.4f;

    public KmlImportDialog(Context context) {
        super(context);
    }

    @Override
    public void loadContent() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is attached into this view, so the binding's views live inside the dialog
        // itself.
        binding = KmlImportDialogBinding.inflate(inflater, this, true);
        // Must run before the lines below, because bindButtons, setupSpinners and
        // loadSavedSelections all dereference the fields it fills.
        bindViews();
        bindButtons();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentView.addView(this, params);
        setVisibility(GONE);

        // Initialize spinners after binding
        setupSpinners();

        // Restore saved selections
        loadSavedSelections();
    }

    /**
     * Needs the adapters from setupSpinners, since positions are set against them. Example with no
     * saved preferences: fill 1, stroke 1, completed fill 9, transparency 1 and width position 0,
     * which shows "1".
     */
    public final void loadSavedSelections() {
        if (missionConfig != null) {
            fillColorSpinner.setSelection(missionConfig.getFillColorPosition());
            strokeColorSpinner.setSelection(missionConfig.getStrokeColorPosition());
            completeFillSpinner.setSelection(missionConfig.getCompleteFillColorPosition());
            transparencySpinner.setSelection(missionConfig.getTransparencyPosition());
            strokeWidthSpinner.setSelection(missionConfig.getStrokeWidthPosition());
            coordinateSwitch.setChecked(missionConfig.isCoordinateConversion());
            extraSwitch.setChecked(missionConfig.isExtraOption());
        } else {
            // Stroke position 1 indexes the stroke list, which starts at red, so it lands on the
            // second stroke color.
            SharedPreferences prefs = context.getSharedPreferences("KmlImportPrefs", Context.MODE_PRIVATE);
            fillColorSpinner.setSelection(prefs.getInt("fill_color_position", 1)); // Default Red
            strokeColorSpinner.setSelection(prefs.getInt("stroke_color_position", 1)); // Default Green
            completeFillSpinner.setSelection(prefs.getInt("complete_fill_color_position", 9)); // Default Gray
            transparencySpinner.setSelection(prefs.getInt("transparency_position", 1)); // Default Medium
            strokeWidthSpinner.setSelection(prefs.getInt("stroke_width_position", 0)); // Default 1
            coordinateSwitch.setChecked(prefs.getBoolean("coordinate_conversion", false));
            // The extra option is never written to the preferences, so without a config it always
            // starts off.
            extraSwitch.setChecked(false);
        }
    }

    /**
     * Copies the binding's views into the public fields the rest of the dialog works with; without
     * a binding the fields stay unset.
     */
    public final void bindViews() {
        if (binding != null) {
            coordinateSwitch = binding.coordinateConversionSwitch;
            fillColorSpinner = binding.fillColorSpinner;
            strokeColorSpinner = binding.strokeColorSpinner;
            completeFillSpinner = binding.completeFillColorSpinner;
            transparencySpinner = binding.transparencySpinner;
            strokeWidthSpinner = binding.strokeWidthSpinner;
            extraSwitch = binding.extraSwitch;
        }
    }

    public final void bindButtons() {
        if (binding != null) {
            // All three buttons go to onClick, which acts only on the ids close, close_button and
            // confirm and ignores any other.
            binding.leftButton.setOnClickListener(this::onLeftButtonClick);
            binding.middleButton.setOnClickListener(this::onMiddleButtonClick);
            binding.rightButton.setOnClickListener(this::onRightButtonClick);
        }
    }

    private void onLeftButtonClick(View view) {
        onClick(view);
    }

    private void onMiddleButtonClick(View view) {
        onClick(view);
    }

    private void onRightButtonClick(View view) {
        onClick(view);
    }

    /**
     * The order of the colors array must match argbFor's cases: 0 is transparent, 1 to 9 run red,
     * green, blue, yellow, purple, cyan, black, white, gray.
     */
    public final void setupSpinners() {
        // Create the dataset once
        String[] colors = new String[10];
        colors[0] = context.getString(R.string.color_transparent);
        colors[1] = context.getString(R.string.color_red);
        colors[2] = context.getString(R.string.color_green);
        colors[3] = context.getString(R.string.color_blue);
        colors[4] = context.getString(R.string.color_yellow);
        colors[5] = context.getString(R.string.color_purple);
        colors[6] = context.getString(R.string.color_cyan);
        colors[7] = context.getString(R.string.color_black);
        colors[8] = context.getString(R.string.color_white);
        colors[9] = context.getString(R.string.color_gray);

        // Filter out transparent for stroke
        String[] strokeColors = new String[9];
        // Copies entries 1 to 9, so stroke position p stands for color p+1, which argbFor undoes
        // by shifting the index when isComplete is false.
        System.arraycopy(colors, 1, strokeColors, 0, 9);

        fillColorSpinner.setAdapter(new ColorSpinnerAdapter(context, colors, true));
        strokeColorSpinner.setAdapter(new ColorSpinnerAdapter(context, strokeColors, false));
        completeFillSpinner.setAdapter(new ColorSpinnerAdapter(context, colors, true));

        // Positions 0, 1 and 2 become ratios 0.1, 0.4 and 0.8 in saveAndClose.
        String[] transparencyValues = new String[]{
                context.getString(R.string.transparency_low),
                context.getString(R.string.transparency_medium),
                context.getString(R.string.transparency_high)
        };
        ArrayAdapter<String> transparencyAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item, transparencyValues);
        transparencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        transparencySpinner.setAdapter(transparencyAdapter);

        String[] strokeWidthValues = new String[50];
        // Position i shows width i+1, but the listener receives the position, so width 5 arrives
        // as 4.
        for (int i = 0; i < 50; i++) strokeWidthValues[i] = String.valueOf((i + 1));
        ArrayAdapter<String> strokeWidthAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item, strokeWidthValues);
        strokeWidthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        strokeWidthSpinner.setAdapter(strokeWidthAdapter);
    }

    // Custom Adapter
    public class ColorSpinnerAdapter extends ArrayAdapter<String> {
        public final String[] data;
        public final boolean isComplete;
        private ColorStateList dropDownTextColors;

        public ColorSpinnerAdapter(Context context, String[] data, boolean isComplete) {
            super(context, android.R.layout.simple_spinner_item, data);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.data = data;
            this.isComplete = isComplete;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // simple_spinner_dropdown_item is a TextView, so the cast below holds for views built
            // by the superclass.
            View view = super.getDropDownView(position, convertView, parent);
            TextView textView = (TextView) view;
            textView.setText(data[position]);

            int color = argbFor(position, isComplete);
            if (convertView == null && dropDownTextColors == null) dropDownTextColors = textView.getTextColors();
            // The transparent entry keeps its default text color so its name stays readable.
            if (color != Color.TRANSPARENT) {
                textView.setTextColor(color);
            } else if (dropDownTextColors != null) {
                textView.setTextColor(dropDownTextColors);
            }

            view.setBackgroundColor(Color.LTGRAY); // Subtle background
            // Adds a swatch of the same color to the left of each dropdown entry; the closed
            // spinner shows only tinted text.
            ColorDrawable swatch = new ColorDrawable(color);
            int swatchSize = (int) textView.getTextSize();
            swatch.setBounds(0, 0, swatchSize, swatchSize);
            textView.setCompoundDrawables(swatch, null, null, null);
            textView.setCompoundDrawablePadding(10);
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView textView = (TextView) view;
            textView.setText(data[position]);

            int color = argbFor(position, isComplete);
            if (color != Color.TRANSPARENT) {
                textView.setTextColor(color);
            }
            return view;
        }
    }

    /**
     * Example: fill position 3 with ratio 0.4 gives argb(102, 0, 0, 255); stroke position 3 shifts
     * to case 4 and gives opaque yellow. Indexes with no case fall to the default: translucent red
     * for fill-style colors, Color.YELLOW for stroke.
     */
    public final int argbFor(int index, boolean isComplete) {
        if (isComplete) {
            if (index == 0) return Color.TRANSPARENT;
        } else {
            index += 1; // shift mapping if not complete
        }
        // The float is truncated: 0.1 gives 25, 0.4 gives 102 and 0.8 gives 204.
        int alpha = isComplete ? (int) (transparencyRatio * 255f) : 255;

        switch (index) {
            case 1:
                return Color.argb(isComplete ? alpha : 255, 255, 0, 0);
            case 2:
                return Color.argb(isComplete ? alpha : 255, 0, 255, 0);
            case 3:
                return Color.argb(isComplete ? alpha : 255, 0, 0, 255);
            case 4:
                return Color.argb(isComplete ? alpha : 255, 255, 255, 0);
            case 5:
                return Color.argb(isComplete ? alpha : 255, 128, 0, 128);
            case 6:
                return Color.argb(isComplete ? alpha : 255, 0, 255, 255);
            case 7:
                return Color.argb(isComplete ? alpha : 255, 0, 0, 0);
            case 8:
                return Color.argb(isComplete ? alpha : 255, 255, 255, 255);
            case 9:
                return Color.argb(isComplete ? alpha : 255, 211, 211, 211);
            default:
                return isComplete ? Color.argb(alpha, 255, 0, 0) : Color.YELLOW;
        }
    }

    /**
     * Any id other than these three is ignored.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close || id == R.id.close_button) {
            // Cancel and close
            onCancel();
        } else if (id == R.id.confirm) {
            // Confirm and save
            saveAndClose();
        }
    }

    public void onCancel() {
        hideDialog();
    }

    /**
     * The base class's attached flag is cleared along with visibility; show2 sets both back.
     */
    public void hideDialog() {

        setVisibility(GONE);
        attached = false;

    }

    /**
     * Without a listener nothing is saved and the dialog only hides. The extra switch is passed on
     * but never stored, and a transparency position outside 0 to 2 leaves transparencyRatio
     * unchanged.
     */
    public void saveAndClose() {
        // Save selections and callback to handle KML import
        if (confirmListener != null) {
            SharedPreferences prefs = context.getSharedPreferences("KmlImportPrefs", Context.MODE_PRIVATE);
            prefs.edit()
                    .putInt("fill_color_position", fillColorSpinner.getSelectedItemPosition())
                    .putInt("stroke_color_position", strokeColorSpinner.getSelectedItemPosition())
                    .putInt("complete_fill_color_position", completeFillSpinner.getSelectedItemPosition())
                    .putInt("transparency_position", transparencySpinner.getSelectedItemPosition())
                    .putInt("stroke_width_position", strokeWidthSpinner.getSelectedItemPosition())
                    .putBoolean("coordinate_conversion", coordinateSwitch.isChecked())
                    .apply();
            int tp = transparencySpinner.getSelectedItemPosition();
            if (tp == 0) transparencyRatio = 0.1f;
            else if (tp == 1) transparencyRatio = 0.4f;
            else if (tp == 2) transparencyRatio = 0.8f;
            // Positions are passed as they stand: stroke width is one less than the shown width,
            // and stroke color is one below its argbFor case.
            confirmListener.onConfirm(
                    coordinateSwitch.isChecked(),
                    extraSwitch.isChecked(),
                    strokeWidthSpinner.getSelectedItemPosition(),
                    fillColorSpinner.getSelectedItemPosition(),
                    strokeColorSpinner.getSelectedItemPosition(),
                    completeFillSpinner.getSelectedItemPosition(),
                    transparencySpinner.getSelectedItemPosition()
            );
        }
        // Runs whether or not a listener was present.
        hideDialog();
    }

    public void setCallback(ImportConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setMissionConfig(KmlImportSettings config) {
        this.missionConfig = config;
    }

    @Override
    public void show2() {
        setVisibility(VISIBLE);
        attached = true;
        loadSavedSelections();

    }

    public interface ImportConfirmListener {
        /**
         * Every int argument is a spinner position and not a width, color or alpha value.
         */
        void onConfirm(boolean useCoordinateConversion, boolean extra, int strokeWidth, int fillColor, int strokeColor, int completeColor, int transparency);
    }
}
