/*
 * Reacts to the model spinner in the KMZ setting dialog. It shows the count spinner and its label
 * only for models isAirModel accepts. It moves the count spinner to the position speedToIndex
 * gives for that model's default point count.
 */
package mobi.selrorex.drone.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

public class ModelSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final Activity activity;
    public final android.widget.Spinner countSpinner;
    public final TextView countLabel;
    public final KmzExportDialog exporter;

    public ModelSpinnerListener(KmzExportDialog exporter, Activity activity, Spinner countSpinner, TextView countLabel) {
        this.exporter = exporter;
        this.activity = activity;
        this.countSpinner = countSpinner;
        this.countLabel = countLabel;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // toString yields the localized text, which isAirModel and modelToSpeed compare against
        // string resources.
        String selectedItem = parent.getItemAtPosition(position).toString();
        int visible;
        if (exporter.isAirModel(activity, selectedItem)) {
            visible = View.VISIBLE;
        } else {
            visible = View.GONE;
        }

        countSpinner.setVisibility(visible);
        countLabel.setVisibility(visible);
        int speed = exporter.modelToSpeed(activity, selectedItem);
        // Unrecognized models get point count 0 and position 0; since they also hide the spinner,
        // that position is still what exportWithSelection sends.
        countSpinner.setSelection(exporter.speedToIndex(speed));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
