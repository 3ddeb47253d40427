/*
 * Shows a full-screen overlay for choosing a time-lapse shooting mode from four cards. show2
 * inflates the layout into this view, binds the cards and wires their clicks, then adds the view
 * to parentView, centered at match-parent size, and marks it attached. Every card and the optional
 * close button lead to onClick, which maps the view id to a TimeLapseMode.ShootMode and passes it
 * to the callback; the close button passes null. setCallback must be called before the cards can
 * be tapped, since onClick calls the callback without a null check.
 */
package mobi.selrorex.drone.ui.home.timelapse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rainbow.drone.R;

import unnamed.BaseOverlayView;
import unnamed.TimelapseModeChooseBinding;

public class TimelapseModeView extends BaseOverlayView {

    public LinearLayout freeCardLayout;
    public LinearLayout waypointCardLayout;
    public LinearLayout specifyDirectionCardLayout;
    public LinearLayout surroundCardLayout;

    public TimelapseModeView(Context context) {
        super(context);
    }

    public interface ShootModeListener {
        void onShootModeSelected(TimeLapseMode.ShootMode shootMode);
    }

    public ShootModeListener callback;

    @Override
    public void show2() {
        // Inflating before the view is added means the cards and their listeners exist by the time
        // the overlay is shown.
        loadContent();

        RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        frameLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentView.addView(this, frameLayoutParams);
        attached = true;
    }

    @Override
    public void loadContent() {
        // attachToParent is true, so the inflated cards become children of this overlay itself.
        TimelapseModeChooseBinding binding = TimelapseModeChooseBinding.inflate(LayoutInflater.from(this.context), this, true);
        bindViews(binding);
        setClickListeners();
    }

    public final void bindViews(TimelapseModeChooseBinding binding) {
        freeCardLayout = binding.freeCard;
        specifyDirectionCardLayout = binding.specifyDirectionCard;
        surroundCardLayout = binding.surroundCard;
        waypointCardLayout = binding.waypointCard;
    }

    public final void setClickListeners() {
        freeCardLayout.setOnClickListener(this::onFreeCardClick);
        specifyDirectionCardLayout.setOnClickListener(this::onSpecifyDirectionCardClick);
        surroundCardLayout.setOnClickListener(this::onSurroundCardClick);
        waypointCardLayout.setOnClickListener(this::onWaypointCardClick);
        // The close button is found by id and may be missing from the layout, which is why it is
        // null-checked.
        View closeButton = findViewById(R.id.close_choose_btn);
        if (closeButton != null) {
            closeButton.setOnClickListener(v -> this.onCloseClick(v));
        }
    }

    /**
     * Each card handler forwards to onClick, which picks the mode from the view id.
     */
    private void onFreeCardClick(View view) {
        onClick(view);
    }

    private void onSpecifyDirectionCardClick(View view) {
        onClick(view);
    }

    private void onSurroundCardClick(View view) {
        onClick(view);
    }

    private void onWaypointCardClick(View view) {
        onClick(view);
    }

    private void onCloseClick(View view) {
        onClick(view);
    }


    public void onClick(View view) {
        TimeLapseMode.ShootMode shootMode = null;
        // Unknown ids return without calling back. The close button leaves the switch with
        // shootMode still null, so the listener receives null.
        switch (view.getId()) {
            case R.id.free_card:
                shootMode = TimeLapseMode.ShootMode.Free;
                break;
            case R.id.waypoint_card:
                shootMode = TimeLapseMode.ShootMode.Waypoint;
                break;
            case R.id.specify_direction_card:
                shootMode = TimeLapseMode.ShootMode.SpecifyDirection;
                break;
            case R.id.surround_card:
                shootMode = TimeLapseMode.ShootMode.Surround;
                break;
            case R.id.close_choose_btn:
                break;
            default:
                return;
        }
        callback.onShootModeSelected(shootMode);
    }

    public void setCallback(ShootModeListener callback) {
        this.callback = callback;
    }
}
