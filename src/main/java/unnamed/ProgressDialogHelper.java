/*
 * Builds a MaterialDialog around an inflated TimeLapseDialogBinding and copies the binding's views
 * into public fields. Callers then drive a progress display through these fields: title, count,
 * byte totals, speed, a progress bar, and two layouts that the loading flag swaps. createDialog
 * does the inflate-and-bind step, and reset repeats it for a fresh dialog. The update methods
 * write straight to the fields, so the constructor or reset must have run first.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Helper class to show progress dialog
 */
public class ProgressDialogHelper {

    public MaterialDialog dialog;
    public TextView titleView;
    public TextView countView;
    public TextView sizeView;
    public TextView speedView;

    public LinearLayout idleLayout;
    public LinearLayout loadingLayout;
    public ProgressBar progressBar;
    public boolean loading;
    public TimeLapseDialogBinding binding;

    public Context context;

    /**
     * The dialog is built here, so the context must already be usable for inflation at
     * construction time.
     */
    public ProgressDialogHelper(Context context) {
        this.context = context;

        createDialog();
    }

    public final void bindViews() {
        if (binding != null) {
            titleView = binding.dialogTitle;
            countView = binding.progressTv;
            progressBar = binding.taskProgressBar;
            sizeView =  binding.progressInfo;
            speedView =  binding.speed;
            idleLayout = binding.progressTask;
            loadingLayout = binding.prepareDownload;
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
        context = null;
    }

    /**
     * Any failure while dismissing is swallowed, so a new dialog is always built. The view fields
     * are then rebound to the new layout, so later updates no longer reach the old dialog's views.
     */
    public void reset() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ignored) {
            }
        }
        createDialog();
    }

    /**
     * Integer division truncates: 1536 bytes gives 1, and anything under 1024 gives 0.
     */
    public final long toKb(long b) {
        return b / 1024;
    }

    public final void createDialog() {
        binding = TimeLapseDialogBinding.inflate(LayoutInflater.from(context), null, false);
        bindViews();

        dialog = new MaterialDialog.Builder(context)
                .canceledOnTouchOutside(false)
                .customView(binding.getRoot(), false)
                .build();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setLoading(boolean display) {
        loading = display;
        if (display) {
            idleLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            idleLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    public void show() {
        dialog.show();
    }

    public void setProgress(int max, int progress) {
        progressBar.setMax(max);
        progressBar.setProgress(progress);
    }

    /**
     * Example: count 10, currentCount 3, downloadSize 5242880, receivedBytes 1048576 and speed
     * 204800 show "3/10", "1024Kb/5120Kb" and "200Kb/s". The size line stays hidden until a total
     * is known and at least one item is counted, and the speed line is hidden at zero.
     */
    public void updateStats(int count, int currentCount, long downloadSize, long receivedBytes, long speed) {
        countView.setText(currentCount + "/" + count);
        if (downloadSize == 0 || currentCount == 0) {
            sizeView.setVisibility(View.GONE);
        } else {
            sizeView.setVisibility(View.VISIBLE);
            sizeView.setText(toKb(receivedBytes) + "Kb/" + toKb(downloadSize) + "Kb");
        }

        if (speed == 0) {
            speedView.setVisibility(View.GONE);
        } else {
            speedView.setVisibility(View.VISIBLE);
            speedView.setText(toKb(speed) + "Kb/s");
        }
    }

    public void setTitle(String name) {
        titleView.setText(name);
    }
}
