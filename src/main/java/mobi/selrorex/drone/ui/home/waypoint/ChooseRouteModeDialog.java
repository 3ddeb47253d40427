/*
 * Overlay that lets the user pick a route planning mode from a grid of cards. show2 inflates the
 * layout, builds the card list, wires the adapter and adds the overlay to parentView. A tap on a
 * card goes to onItemClick, which picks a listener method by the card's mode or, for cards with no
 * mode, by its text resource. dismiss detaches the grid and clears the adapter and callback, so no
 * user actions reach the listener after that.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rainbow.drone.R;

import java.util.ArrayList;
import java.util.List;

import mobi.selrorex.drone.ui.home.waypoint.WayPointMode.RouteMode;
import unnamed.AppContext;
import unnamed.BaseOverlayView;

public class ChooseRouteModeDialog extends BaseOverlayView {
    /**
     * Receives the user's choice. Exactly one method is called per handled tap.
     */
    public interface ChooseRouteModeListener {
        void onMoreModes();
        void onBuildModel();
        void onModeSelected(WayPointMode.RouteMode mode);
        void onCloseClicked();
    }

    /**
     * This must be set through setCallback before any tap, because onClick and onItemClick call it
     * without a null check. dismiss sets it back to null.
     */
    public ChooseRouteModeListener callback;
    /**
     * The list order is the grid order, so a position maps straight to a card. Each loadContent
     * call appends all nine cards, and nothing here clears the list.
     */
    public List<RouteCard> cards = new ArrayList<>();
    public GridView routeGrid;
    public BaseAdapter adapter;

    /**
     * Tries the parent's context first, then this view's context, then the application context.
     * Each step is used only when the one before it gave null.
     */
    public final Context resolveContext(ViewGroup parent) {
        Context ctx;
        if (parent != null) {
            ctx = parent.getContext();
        } else {
            ctx = null;
        }
        if (ctx == null) {
            ctx = getContext();
        }
        if (ctx == null) {
            // Last resort: application-level context
            ctx = AppContext.getContext();
        }
        return ctx;
    }

    public ChooseRouteModeDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        // Detach the grid's listener and adapter and drop references
        try {
            if (routeGrid != null) {
                routeGrid.setOnItemClickListener(null);
                routeGrid.setAdapter(null);
            }
            adapter = null;
            callback = null;
        } catch (Throwable t) {
            Log.w("ChooseRouteModeDialog", "dismiss cleanup failed", t);
        }
        super.dismiss();
    }

    /**
     * Only the close button id is handled. Clicks from any other view are ignored.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.close_choose_btn) {
            this.callback.onCloseClicked();
        }
    }

    @Override
    public void loadContent() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Attach via LayoutInflater to this view (so the inflated hierarchy is a child)
        View content = inflater.inflate(R.layout.dialog_choose_route_mode, this);
        routeGrid = content.findViewById(R.id.route_card_grid_view);
        ImageView closeBtn = content.findViewById(R.id.close_choose_btn);
        closeBtn.setOnClickListener(this::onClick);

        // Arguments are route mode, icon, label and pro badge. Cards with a null mode, such as
        // build model and more modes, are told apart in onItemClick by their label resource.
        RouteCard waypoint = new RouteCard(RouteMode.WayPoint, R.drawable.ic_waypoint, R.string.waypoint, false);
        RouteCard areaPlan = new RouteCard(RouteMode.AreaPlan, R.drawable.ic_area_plan, R.string.mapping, true);
        RouteCard oblique = new RouteCard(RouteMode.Oblique, R.drawable.ic_oblique, R.string.oblique, true);
        RouteCard surround = new RouteCard(RouteMode.Surround, R.drawable.ic_surround, R.string.surround, true);
        RouteCard doubleGrid = new RouteCard(RouteMode.CrossOblique, R.drawable.ic_double_grid, R.string.double_grid, true);
        RouteCard linearArea = new RouteCard(RouteMode.LinearArea, R.drawable.ic_linear_area, R.string.linear_area, true);
        RouteCard landPatch = new RouteCard(RouteMode.LandPatch, R.drawable.ic_landpatch, R.string.land_patch, true);
        RouteCard buildModel = new RouteCard(null, R.drawable.ic_model, R.string.build_model, false);
        RouteCard moreModes = new RouteCard(null, R.drawable.ic_more_modes, R.string.more_modes, false);
        this.cards.add(waypoint);
        this.cards.add(areaPlan);
        this.cards.add(oblique);
        this.cards.add(surround);
        this.cards.add(doubleGrid);
        this.cards.add(linearArea);
        this.cards.add(landPatch);
        this.cards.add(buildModel);
        this.cards.add(moreModes);

        // This must run after routeGrid is assigned above, because setupAdapter calls methods on
        // routeGrid directly.
        this.setupAdapter();
    }

    public void setCallback(ChooseRouteModeListener callback) {
        this.callback = callback;
    }

    @Override
    public void show2() {
        this.loadContent();
        // -1 is MATCH_PARENT for both width and height, and rule 13 is
        // RelativeLayout.CENTER_IN_PARENT.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.addRule(13);
        // The attached flag is set only after addView returns.
        this.parentView.addView(this, params);
        // Mark as attached to the parent view
        this.attached = true;
    }

    public final void setupAdapter() {
        // The adapter reads cards live, so its count follows the list size at bind time.
        this.adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return ChooseRouteModeDialog.this.cards.size();
            }

            @Override
            public Object getItem(int position) {
                return ChooseRouteModeDialog.this.cards.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The item id is the position itself, so onItemClick can rely on position alone.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                try {
                    // Out-of-range positions get a placeholder view
                    if (position < 0 || position >= ChooseRouteModeDialog.this.cards.size()) {
                        return convertView != null ? convertView : new View(resolveContext(parent));
                    }

                    Context ctx = resolveContext(parent);

                    // Recycled views are reused and every field is rebound, so data from another
                    // card does not carry over.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(ctx).inflate(R.layout.route_card_item, parent, false);
                    }
                    RouteCard entry = ChooseRouteModeDialog.this.cards.get(position);
                    TextView nameView = convertView.findViewById(R.id.route_card_name);
                    ImageView imageView = convertView.findViewById(R.id.route_card_image);
                    ImageView proLogo = convertView.findViewById(R.id.pro_logo);

                    Resources resources = ctx.getResources();
                    if (nameView != null && resources != null) {
                        nameView.setText(resources.getText(entry.getTextRes()));
                    }
                    if (imageView != null) {
                        imageView.setImageResource(entry.getIconRes());
                    }

                    // Both branches set visibility, so a recycled view that showed a badge gets
                    // hidden for cards without one. INVISIBLE keeps its layout space.
                    if (proLogo != null) {
                        if (entry.isProBadge()) {
                            proLogo.setVisibility(View.VISIBLE);
                        } else {
                            proLogo.setVisibility(View.INVISIBLE);
                        }
                    }
                    return convertView;
                } catch (Throwable t) {
                    Log.w("ChooseRouteModeDialog", "getView failed pos=" + position, t);
                    // Fall back to a placeholder view
                    return convertView != null ? convertView : new View(resolveContext(parent));
                }
            }

        };
        // The listener is set before the adapter, and dismiss clears both of them.
        this.routeGrid.setOnItemClickListener(this::onItemClick);
        this.routeGrid.setAdapter(this.adapter);
    }

    /**
     * For example, position 0 is the WayPoint card and goes to onModeSelected. Position 7 has a
     * null mode and the build_model label, so it calls onBuildModel. Position 8 calls onMoreModes.
     */
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RouteCard card = this.cards.get(position);
        if (card.getMode() != null) {
            this.callback.onModeSelected(card.getMode());
        } else if (RouteCard.textResOf(card) == R.string.more_modes) {
            this.callback.onMoreModes();
        } else if (RouteCard.textResOf(card) == R.string.build_model) {
            this.callback.onBuildModel();
        }
    }

    /**
     * Immutable in use: the fields are set once in the constructor and only read by the adapter
     * and onItemClick. A null routeMode marks an action card instead of a route mode.
     */
    public class RouteCard {
        public int iconRes;
        public int textRes;
        public WayPointMode.RouteMode routeMode;
        public boolean proBadge;

        public RouteCard(RouteMode routeMode, int iconRes, int textRes, boolean proBadge) {
            this.iconRes = iconRes;
            this.textRes = textRes;
            this.routeMode = routeMode;
            this.proBadge = proBadge;
        }

        public int getIconRes() {
            return this.iconRes;
        }

        public RouteMode getMode() {
            return this.routeMode;
        }

        public int getTextRes() {
            return this.textRes;
        }

        public boolean isProBadge() {
            return this.proBadge;
        }
        /**
         * onItemClick uses this to compare a card's label resource when the card has no mode.
         */
        public static int textResOf(RouteCard c) {
            return c.textRes;
        }
    }
}
