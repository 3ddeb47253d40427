/*
 * Runs an overlay where the user picks which of five oblique flight lines (indices 0–4) to fly,
 * shows the picks as button colours and a label, and on Start passes the picks to a callback as a
 * sorted array. initView inflates and binds the layout, wires the listeners and preselects every
 * line from the config's start route onward. It then schedules a one-time guide. Each line click
 * toggles an entry in selectedLines and rebuilds the label. Because initView and handleConfirm
 * read the start route, setObliqueConfig must run before either, and setCallback must run before
 * Start is pressed.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rainbow.drone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.BaseOverlayView;
import unnamed.GuideListener;
import unnamed.MissionStatus;
import unnamed.ObliqueLinePickerBinding;
import unnamed.StringHelper;

public class ObliqueLinePickerView extends BaseOverlayView {

    /**
     * Supplies the start route and the per-route configs that handleConfirm resets.
     */
    public ObliqueMissionConfig obliqueConfig;
    public ImageButton lineButton1;
    public ImageButton lineButton2;
    public ImageButton lineButton3;
    public ImageButton lineButton4;
    public ImageButton lineButton5;
    public TextView routeLabel;
    public MissionStatus showcaseView;
    public RouteChosenCallback callback;
    /**
     * Zero-based line indices in click order, not sorted; initView replaces this list with the
     * defaults.
     */
    public List<Integer> selectedLines = new ArrayList<>();
    /**
     * Posts the delayed guide on the looper of the thread that built the view; showGuideDelayed
     * does nothing if it is null.
     */
    public Handler handler = new Handler();

    public ObliqueLinePickerView(Context context) {
        super(context);
    }

    /**
     * Must run before setClickListeners and restoreLineColors, which use the line buttons without
     * null checks.
     */
    public final void bindViews(ObliqueLinePickerBinding binding) {
        lineButton1 = binding.lineButton1;
        lineButton2 = binding.lineButton2;
        lineButton3 = binding.lineButton3;
        lineButton4 = binding.lineButton4;
        lineButton5 = binding.lineButton5;
        routeLabel = binding.routeLabel;
    }

    /**
     * Close, cancel and start all go to handleConfirm, which dismisses the overlay for each of
     * them and acts further only for the start button's id.
     */
    private void onCloseClick(View v) {
        handleConfirm(v);
    }

    private void onCancelClick(View v) {
        handleConfirm(v);
    }

    private void onStartClick(View v) {
        handleConfirm(v);
    }

    public void handleConfirm(View v) {
        dismiss();
        if (v.getId() == R.id.start_button) {
            // Copies and sorts the picks so the callback gets ascending order whatever the click
            // order, e.g. clicks 3, 0, 2 give [0, 2, 3].
            int[] order = new int[selectedLines.size()];
            for (int i = 0; i < selectedLines.size(); i++) {
                order[i] = selectedLines.get(i);
            }
            Arrays.sort(order);
            // A different first route invalidates the state kept by every route config
            if (order.length != 0 && getStartRoute() != order[0]) {
                // With start route 0, order [1, 3] resets all five configs and the point count,
                // while [0, 4] keeps them. An empty order skips the reset but still reaches the
                // callback.
                for (int i = 0; i < 5; i++) {
                    obliqueConfig.getConfigAt(i).scanLineCount = 1;
                }
                obliqueConfig.setPointCount(0);
            }
            callback.onRouteChosen(order);
        }
    }

    private int getStartRoute() {
        return obliqueConfig.getStartRoute();
    }

    private void onLineButton1Click(View v) {
        toggleLine(v);
    }

    private void onLineButton2Click(View v) {
        toggleLine(v);
    }

    private void onLineButton3Click(View v) {
        toggleLine(v);
    }

    private void onLineButton4Click(View v) {
        toggleLine(v);
    }

    private void onLineButton5Click(View v) {
        toggleLine(v);
    }

    /**
     * Finds the clicked button's position in buttonIds, which is the line index. It then removes a
     * selected line and paints it default, or appends an unselected one and paints it pressed.
     */
    public void toggleLine(View v) {
        int[] buttonIds = new int[]{
                R.id.choose_oblique_line_1,
                R.id.choose_oblique_line_2,
                R.id.choose_oblique_line_3,
                R.id.choose_oblique_line_4,
                R.id.choose_oblique_line_5,
        };
        for (int i = 0; i < 5; i++) {
            if (buttonIds[i] == v.getId()) {
                // The int is boxed, so this searches by value, while remove(j) below takes a
                // position.
                int index = selectedLines.indexOf(i);
                if (index != -1) {
                    for (int j = 0; j < selectedLines.size(); j++) {
                        if (selectedLines.get(j) == i) {
                            selectedLines.remove(j);
                        }
                    }
                    findViewById(buttonIds[i]).setBackgroundColor(context.getResources().getColor(R.color.btn_bg_default));
                } else {
                    selectedLines.add(i);
                    findViewById(buttonIds[i]).setBackgroundColor(context.getResources().getColor(R.color.btn_bg_pressed));
                }
            }
        }
        updateRouteLabel();
    }

    public final void setClickListeners() {
        View closeButton = findViewById(R.id.close);
        View cancelButton = findViewById(R.id.cancel_button);
        View startButton = findViewById(R.id.start_button);
        // The close, cancel and start buttons are looked up by id and wired only if the layout has
        // them.
        if (closeButton != null) {
            closeButton.setOnClickListener(v -> onCloseClick(v));
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(v -> onCancelClick(v));
        }
        if (startButton != null) {
            startButton.setOnClickListener(v -> onStartClick(v));
        }
        lineButton1.setOnClickListener(v -> onLineButton1Click(v));
        lineButton2.setOnClickListener(v -> onLineButton2Click(v));
        lineButton3.setOnClickListener(v -> onLineButton3Click(v));
        lineButton4.setOnClickListener(v -> onLineButton4Click(v));
        lineButton5.setOnClickListener(v -> onLineButton5Click(v));
    }

    @Override
    public void loadContent() {
        LayoutInflater inflater = LayoutInflater.from(context);
        ObliqueLinePickerBinding binding = ObliqueLinePickerBinding.inflate(inflater, this, true);
        bindViews(binding);
        setClickListeners();

        // Preselects every line from the start route up, e.g. start route 2 gives [2, 3, 4] and
        // start route 0 gives all five.
        List<Integer> defaultLines = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            if (getStartRoute() <= i) {
                defaultLines.add(i);
            }
        }
        selectedLines = defaultLines;
        // Only selected lines are painted here; the others keep the layout's background.
        restoreLineColors();
        showcaseView = new MissionStatus(context);
        // Anchors the guide on the first line button with a delay of 0, so it still runs as a
        // later message rather than inline.
        showGuideDelayed(lineButton1, R.string.oblique_choose_line_guide_title, R.string.oblique_choose_line_guide_text,
                "aedf8dd55aeacce5be6f567ab7eecc5d65129d767859c9ff20b907a918dbb8247864718b018b244f", 0, null);
        updateRouteLabel();
    }

    /**
     * Takes the delay in milliseconds; when the stored flag is still false it makes the anchor
     * visible and posts showGuideIfVisible.
     */
    public void showGuideDelayed(View view, int title, int message, String key, int delay, GuideListener listener) {
        if (handler == null) {
            return;
        }
        // The guide is shown only once; the flag is stored under the given key
        boolean shouldShow = StringHelper.getBoolean(key, false);
        if (!shouldShow) {
            view.setVisibility(VISIBLE);
            handler.postDelayed(() -> showGuideIfVisible(view, title, message, key, listener), delay);
        }
    }

    public final void restoreLineColors() {
        for (int line : selectedLines) {
            int backgroundColor = getResources().getColor(R.color.btn_bg_pressed);
            switch (line) {
                case 0:
                    lineButton1.setBackgroundColor(backgroundColor);
                    break;
                case 1:
                    lineButton2.setBackgroundColor(backgroundColor);
                    break;
                case 2:
                    lineButton3.setBackgroundColor(backgroundColor);
                    break;
                case 3:
                    lineButton4.setBackgroundColor(backgroundColor);
                    break;
                case 4:
                    lineButton5.setBackgroundColor(backgroundColor);
                    break;
            }
        }
    }

    /**
     * Shows the guide and sets the flag only if the view has a visible area when the post runs;
     * otherwise the flag stays false and a later call tries again.
     */
    private void showGuideIfVisible(View view, int title, int message, String key, GuideListener listener) {
        Rect rect = new Rect();
        if (view.getLocalVisibleRect(rect)) {
            showcaseView.show(view, title, message, R.style.CustomShowcaseTheme1);
            StringHelper.putBoolean(key, true);
            if (listener != null) {
                showcaseView.getShowcaseView().setOnShowcaseEventListener(listener);
            }
        }
    }

    /**
     * Builds the prefix followed by one-based numbers in ascending order, e.g. selection [3, 0]
     * gives "<prefix> 1 4 ". Sorting a copy leaves selectedLines in click order.
     */
    public final void updateRouteLabel() {
        String label = context.getString(R.string.oblique_choose_route) + " ";
        List<Integer> selectedCopy = new ArrayList<>();
        selectedCopy.addAll(selectedLines);
        Collections.sort(selectedCopy);
        for (int i : selectedCopy) {
            label = label + (i + 1) + " ";
        }
        routeLabel.setText(label);
    }

    public void setObliqueConfig(ObliqueMissionConfig config) {
        obliqueConfig = config;
    }

    /**
     * Receives the sorted zero-based line indices chosen when Start is pressed.
     */
    public interface RouteChosenCallback {
        void onRouteChosen(int[] routeOrder);
    }

    public void setCallback(RouteChosenCallback callback) {
        this.callback = callback;
    }
}
