/*
 * Drives a right-aligned overlay for browsing local KML files, drilling into the missions each
 * file holds, and importing a file or mission with chosen colours, transparency and stroke width.
 * loadContent inflates the views, adds the panel to parentView hidden, and builds the first
 * adapter, which fills itself asynchronously from LocalKmlManager. Row taps reach dispatchIntent,
 * which either drills deeper through switchDataType or starts the import chain importKml →
 * checkAndShowDialog → showImportDialog → confirmImport → saveAndApplySettings → listener. Style
 * choices persist in the "KmlImportPrefs" preferences as spinner positions, and getRouteColor
 * turns them into ARGB colours using the shared transparencyAlpha.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rainbow.drone.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;

import mobi.selrorex.drone.data.kml.LocalKmlManager;
import mobi.selrorex.drone.ui.home.VipManager;
import mobi.selrorex.drone.util.CloudClient;

import unnamed.BaseOverlayView;
import unnamed.DeviceInfo;
import unnamed.DeviceInfo2;
import unnamed.DroneActionHandler;
import unnamed.DroneApp;
import unnamed.KmlImportListener;
import unnamed.KmlImportPanelBinding;
import unnamed.KmlImportSettings;
import unnamed.SettingsStore;

public class KmlImportPanel extends BaseOverlayView implements DroneActionHandler {
    /**
     * View references below are null until bindViews runs from loadContent, so the methods that
     * touch them must not be called before then.
     */
    public ImageButton blendButton;
    public ImageButton backButton;
    /**
     * Replaced by every resetAdapter call, so code that holds an older reference sees an adapter
     * no longer attached to recyclerView.
     */
    public KmlImportFileAdapter fileAdapter;
    public RecyclerView recyclerView;
    public KmlImportListener listener;
    public TextView titleText;
    public TextView allFilesButton;
    public LinearLayout blendLayout;
    public LinearLayout missionListContainer;
    public SwitchCompat aMapSwitch;
    public ImageButton searchButton;
    /**
     * When true, the adapter's result listener toggles the empty hint against the list, and the
     * close button ends the search instead of hiding the panel.
     */
    public boolean searchMode = false;
    public EditText searchEditText;
    public TextView emptyHint;
    /**
     * Stays null until setCurrentRouteMode is called; both mode checks then return false.
     */
    public WayPointMode.RouteMode routeMode;
    public SwitchCompat blendSwitch;
    /**
     * Mirrors blendSwitch through its change listener; isBlendEnabled reads the switch itself
     * rather than this field.
     */
    public boolean showStart = true;
    /**
     * Fill alpha as a fraction of 255; getRouteColor reads it each time it is called, so
     * saveAndApplySettings must update it before computing colours. 0.4 matches the medium
     * transparency position 1.
     */
    public float transparencyAlpha = 0.4f;
    /**
     * Defaults are spinner positions, not colours. Fill uses the full label list, where position 1
     * is red; stroke uses the list without transparent, where position 1 is green.
     */
    public int defaultFillColorIndex = 1; // Red
    public int defaultStrokeColorIndex = 1; // Green
    public int defaultTransparencyIndex = 1; // Medium
    /**
     * Stroke width position 4 shows the label "5", because the width list runs from 1 to 50.
     */
    public int defaultStrokeWidthIndex = 4; // 5
    // Default to Gray (Index 9)
    public int defaultCompleteFillIndex = 9;
    /**
     * Lets a caller learn the outcome of deleteFile; an error is reported as false, so the
     * callback runs on both paths.
     */
    public interface DeleteCallback {
        void onResult(boolean success);
    }

    public KmlImportPanel(Context context) {
        super(context);
    }

    /**
     * Routes adapter row events by their action string. A null action makes the String switch
     * throw NullPointerException, and the method always returns false.
     */
    @Override
    public boolean dispatchIntent(Intent intent, View parent, Object obj) {
        String action = intent.getAction();
        switch (action) {
            case "click_kml_file":
                DeviceInfo2 info = (DeviceInfo2) obj;
                // With blending on, a file tap imports the whole file at once; otherwise it opens
                // that file's mission list, titled with the file's model string.
                if(isBlendEnabled()){
                    importKml(info);
                }else {
                    switchDataType(KmlImportFileAdapter.KmlImportFileShowDataType.KML_MISSION, info.getModel());
                }
                break;
            case "click_kml_mission":
                DeviceInfo deviceInfo = (DeviceInfo) obj;
                // The mission and the current state of the map switch go to the listener; the
                // panel itself does nothing more here.
                listener.onMissionClick(deviceInfo,aMapSwitch.isChecked());
                break;
            case "long_click_kml_mission":
                DeviceInfo deviceInfoLong1 = (DeviceInfo) obj;
                // Asks for confirmation before deleting a single mission and then rebuilds the
                // adapter, which reloads the file list from storage.
                new MaterialDialog.Builder(context)
                        .content(R.string.delete_mission_dialog_content, deviceInfoLong1.getModel())
                        .positiveText(context.getResources().getString(R.string.delete))
                        .negativeText(context.getResources().getString(dji.ux.R.string.cancel))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
                                deleteMission(deviceInfoLong1);
                            }
                        })
                        .build()
                        .show();
                break;
            case "click_kml_mission_blend":
                DeviceInfo deviceInfoBlend = (DeviceInfo) obj;
                // The adapter receives the split missions before the view type changes, so the
                // blend view has data the moment it appears.
                fileAdapter.setBlendMissions(LocalKmlManager.INSTANCE.getAllSonMission(deviceInfoBlend));
                switchDataType(KmlImportFileAdapter.KmlImportFileShowDataType.KML_MISSION_BLEND, deviceInfoBlend.getModel());
                break;
            case "long_click_kml_file":
                DeviceInfo2 deviceInfo2 = (DeviceInfo2) obj;
                new MaterialDialog.Builder(context)
                        .content(R.string.delete_mission_dialog_content, deviceInfo2.getModel())
                        .positiveText(context.getResources().getString(R.string.delete))
                        .negativeText(context.getResources().getString(dji.ux.R.string.cancel))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
                                // Show loading dialog
                                MaterialDialog progress = new MaterialDialog.Builder(context).content(R.string.deleting).progress(true, 0).cancelable(false).show();

                                deleteFile(deviceInfo2, success -> {
                                    progress.dismiss();
                                    if (success) {
                                        resetAdapter();
                                    }
                                });
                            }
                        })
                        .build()
                        .show();
                break;
            default:
                // Handle other intents if needed
                break;
        }
        return false;
    }



    /**
     * Runs the storage call on the IO scheduler and delivers on the main thread, so the toasts and
     * the callback touch views safely. A null callback is allowed.
     */
    public void deleteFile(DeviceInfo2 deviceInfo2, DeleteCallback callback) {
        LocalKmlManager.INSTANCE.importKmlFile(deviceInfo2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        String result = success ? context.getString(R.string.successful) : context.getString(R.string.fail);
                        android.widget.Toast.makeText(context, context.getString(R.string.delete_file_result, result), android.widget.Toast.LENGTH_LONG).show();
                        // Callers such as the delete dialog depend on this callback to dismiss
                        // their progress dialog.
                        if (callback != null) {
                            callback.onResult(success);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        android.widget.Toast.makeText(context, context.getString(R.string.delete_file_error, throwable.getMessage()), android.widget.Toast.LENGTH_LONG).show();
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                });
    }

    /**
     * Shows a toast with the result and, on success, rebuilds the adapter and returns to the file
     * list.
     */
    public void deleteMission(DeviceInfo deviceInfo2) {
        LocalKmlManager.INSTANCE.deleteKmlMission(deviceInfo2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        String result = success ? context.getString(R.string.successful) : context.getString(R.string.fail);
                        android.widget.Toast.makeText(context, context.getString(R.string.delete_mission_result, result), android.widget.Toast.LENGTH_LONG).show();
                        if (success) {
                            resetAdapter();
                            switchDataType(KmlImportFileAdapter.KmlImportFileShowDataType.KML_FILE, context.getResources().getString(R.string.file_list));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        android.widget.Toast.makeText(context, context.getString(R.string.delete_mission_error, throwable.getMessage()), android.widget.Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Outside search mode the list and hint stay as they are, so filter results only change
     * visibility while a search is active.
     */
    private void updateListVisibility(boolean hasResult) {
        if (searchMode) {
            emptyHint.setVisibility(hasResult ? GONE : VISIBLE);
            recyclerView.setVisibility(hasResult ? VISIBLE : GONE);
        }
    }


    @Override
    public boolean isRegisterable() {
        return false;
    }

    public KmlImportFileAdapter getKmlImportFileAdapter(){
        return fileAdapter;
    }

    /**
     * Leaves search mode and restores the title. Clearing the text also fires the TextWatcher, so
     * the filter is reset to "" either way; the keyboard is closed through the field's window
     * token.
     */
    public void closeSearch(){
        searchMode = false;
        searchButton.setVisibility(VISIBLE);
        titleText.setVisibility(VISIBLE);
        searchEditText.setVisibility(GONE);
        emptyHint.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
        searchEditText.setText("");
        clearSearchText();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * Copies the binding's views into the public fields; must run before anything that reads those
     * fields.
     */
    public final void bindViews(KmlImportPanelBinding binding){
        backButton = binding.backButton;
        blendButton = binding.blendButton;
        allFilesButton = binding.allFilesButton;
        recyclerView = binding.recyclerView;
        titleText = binding.titleText;
        missionListContainer = binding.missionListContainer;
        aMapSwitch = binding.aMapSwitch;
        searchButton = binding.searchButton;
        searchEditText = binding.searchEditText;
        emptyHint = binding.emptyHint;
        blendLayout = binding.blendLayout;
        blendSwitch = binding.blendSwitch;
    }

    /**
     * All four handlers just forward to onViewClick, which dispatches on the view id, so which
     * handler a button gets makes no difference.
     */
    public final void bindClickListeners(){
        this.backButton.setOnClickListener(this::onBackButtonClick);
        this.blendButton.setOnClickListener(this::onFileButtonClick);
        this.allFilesButton.setOnClickListener(this::onBlendButtonClick);
        this.searchButton.setOnClickListener(this::onCloseButtonClick);
    }

    @Override
    public void loadContent() {
        // Passing this with attach set to true makes the inflated layout a child of the panel
        // itself.
        bindViews(KmlImportPanelBinding.inflate(LayoutInflater.from(context),this,true));
        bindClickListeners();
        // The panel is placed on the right edge at full height with its content's width, and
        // starts hidden until show2 is called.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        parentView.addView(this,params);
        setVisibility(View.GONE);
        // Hiding the mission container leaves the file list as the first screen.
        missionListContainer.setVisibility(GONE);
        // resetAdapter must come before bindSearchListeners, because that method attaches its
        // result listener only to whichever adapter exists at that moment.
        resetAdapter();
        bindSearchListeners();
        blendSwitch.setOnCheckedChangeListener((v,b)->{
            onShowStartChanged(v,b);

        });
        // In LandPatch mode blending is always on (see isBlendEnabled), so its switch row is
        // hidden. This depends on setCurrentRouteMode having been called before loadContent.
        blendLayout.setVisibility(isLandPatchMode()? GONE : VISIBLE);
    }

    /**
     * Every text edit re-filters the current adapter, and the adapter reports whether anything
     * matched so the empty hint can be shown.
     */
    public final void bindSearchListeners() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterList(s.toString());
            }
        });
        if (fileAdapter != null) {
            fileAdapter.setResultListener( hasResult->{
                updateListVisibility(hasResult);
            });
        }
    }


    public final void filterList(String text) {
        if (fileAdapter != null) {
            fileAdapter.filterByText(text);
        }
    }

    /**
     * Filtering by an empty string restores the full list on the current adapter.
     */
    public final void clearSearchText() {
        if (fileAdapter != null) {
            fileAdapter.filterByText("");
        }
    }

    public final boolean isLandPatchMode() {
        return routeMode != null && routeMode == WayPointMode.RouteMode.LandPatch;
    }

    public final boolean isWayPointMode() {
        return routeMode != null && routeMode == WayPointMode.RouteMode.WayPoint;
    }

    /**
     * LandPatch mode forces blending on no matter what the switch shows.
     */
    public final boolean isBlendEnabled() {
        return isLandPatchMode() || blendSwitch.isChecked();
    }

    private void onShowStartChanged(CompoundButton v, boolean b) {
        showStart = b;
    }

    public void setCurrentRouteMode(WayPointMode.RouteMode routeMode) {
        this.routeMode = routeMode;
    }

    /**
     * Saved positions are read from preferences, falling back to the field defaults; non-null
     * settings override both, so re-editing an import shows its own values. Fill and complete-fill
     * use all ten labels, with transparent at position 0. Stroke drops the transparent label, so
     * its positions are one lower than the colour index: stroke position 0 is red.
     */
    public final void setupColorSpinners(Spinner fillSpinner,Spinner strokeSpinner,Spinner completeFillSpinner,KmlImportSettings settings) {
        SharedPreferences prefs = context.getSharedPreferences("KmlImportPrefs", Context.MODE_PRIVATE);
        int savedFill = prefs.getInt("fill_color_position", defaultFillColorIndex);
        int savedStroke = prefs.getInt("stroke_color_position", defaultStrokeColorIndex);
        int savedCompleteFill = prefs.getInt("complete_fill_color_position", defaultCompleteFillIndex);
        if (settings != null) {
            savedFill = settings.getFillColorPosition();
            savedStroke = settings.getStrokeColorPosition();
            savedCompleteFill = settings.getCompleteFillColorPosition();
        }
        String[] allColorLabels = {
                context.getString(R.string.color_transparent),
                context.getString(R.string.color_red),
                context.getString(R.string.color_green),
                context.getString(R.string.color_blue),
                context.getString(R.string.color_yellow),
                context.getString(R.string.color_purple),
                context.getString(R.string.color_cyan),
                context.getString(R.string.color_black),
                context.getString(R.string.color_white),
                context.getString(R.string.color_gray) 
        };

        // Removes the transparent entry so a stroke can never be invisible; getRouteColor adds 1
        // back when withAlpha is false.
        String[] strokeColorLabels = java.util.Arrays.copyOfRange(allColorLabels, 1, allColorLabels.length);
        ColorSpinnerAdapter fillAdapter = new ColorSpinnerAdapter(context, allColorLabels, true);
        ColorSpinnerAdapter strokeAdapter = new ColorSpinnerAdapter(context, strokeColorLabels, false);
        ColorSpinnerAdapter completeFillAdapter = new ColorSpinnerAdapter(context, allColorLabels, true);
        fillSpinner.setAdapter(fillAdapter);
        strokeSpinner.setAdapter(strokeAdapter);
        completeFillSpinner.setAdapter(completeFillAdapter);
        fillSpinner.setSelection(savedFill);
        strokeSpinner.setSelection(savedStroke);
        completeFillSpinner.setSelection(savedCompleteFill);
    }

    /**
     * Maps a spinner position to ARGB. Fill lists (withAlpha true) use the position as is and
     * scale alpha by transparencyAlpha; stroke lists add 1 and stay opaque. Example: fill position
     * 1 at alpha 0.4 gives (int)(0.4*255)=102, so argb(102,255,0,0). Stroke position 1 becomes
     * index 2, giving opaque green.
     */
    public int getRouteColor(int position, boolean withAlpha) {
        if (withAlpha && position == 0) {
            return Color.TRANSPARENT;
        }
        // Stroke colors have no transparent entry, so their positions start at red
        int colorIndex = withAlpha ? position : position + 1;

        // Define alpha based on transparency
        int alpha = withAlpha ? (int)(transparencyAlpha * 255) : 255;

        switch (colorIndex) {
            case 1: // Red
                return Color.argb(alpha, 255, 0, 0);
            case 2: // Green
                return Color.argb(alpha, 0, 255, 0);
            case 3: // Blue
                return Color.argb(alpha, 0, 0, 255);
            case 4: // Yellow
                return Color.argb(alpha, 255, 255, 0);
            case 5: // Purple
                return Color.argb(withAlpha?alpha:255, 128, 0, 128);
            case 6: // Cyan
                return Color.argb(alpha, 0, 255, 255);
            case 7: // Black
                return Color.argb(withAlpha?alpha:255, 0, 0, 0);
            case 8: // White
                return Color.argb(alpha, 255, 255, 255);
            case 9: // Gray
                return Color.argb(withAlpha?alpha:255, 211, 211, 211);
            default:
                // Reached when a position falls outside 1 to 9, for example stroke position 9,
                // which becomes index 10.
                return withAlpha ? Color.argb(alpha, 255, 0, 0) : 0xFFFFFF00; // Default Red if enabled, Yellow if not
        }
    }

    /**
     * Non-static so it can call getRouteColor and so use the panel's current transparencyAlpha
     * each time a row is drawn. withAlpha selects between the fill mapping and the stroke mapping.
     */
    public class ColorSpinnerAdapter extends ArrayAdapter<String> {
        public final String[] items;
        public final boolean withAlpha;
        private android.content.res.ColorStateList dropDownTextColors;

        public ColorSpinnerAdapter(Context context, String[] items, boolean withAlpha) {
            super(context, android.R.layout.simple_spinner_item, items);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.items = items;
            this.withAlpha = withAlpha;
        }

        @NonNull
        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            View view = super.getDropDownView(position, convertView, parent);
            TextView textView = (TextView) view;
            textView.setText(items[position]);

            // The transparent fill entry keeps the default text colour so its label stays
            // readable.
            int color = getRouteColor(position, withAlpha);
            if (convertView == null && dropDownTextColors == null) dropDownTextColors = textView.getTextColors();
            if (color != Color.TRANSPARENT) {
                textView.setTextColor(color);
            } else if (dropDownTextColors != null) {
                textView.setTextColor(dropDownTextColors);
            }

            // Solid gray background for dropdown items
            view.setBackgroundColor(Color.LTGRAY); 


            // Adds a colour swatch to the left of the label; for the transparent entry the swatch
            // is transparent too.
            android.graphics.drawable.ColorDrawable drawable = new android.graphics.drawable.ColorDrawable(color);
            int swatchSize = (int) textView.getTextSize();
            drawable.setBounds(0, 0, swatchSize, swatchSize);
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setCompoundDrawablePadding(10);



            return view;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // The closed spinner shows only the coloured label, without a background or swatch.
            View view = super.getView(position, convertView, parent);
            TextView textView = (TextView) view;
            textView.setText(items[position]);

            // No background for selected view

            int color = getRouteColor(position, withAlpha);
            if (color != Color.TRANSPARENT) {
                textView.setTextColor(color);
            }
            return view;
        }
    }

    /**
     * KML_FILE shows the all-files button and the blend row (the row only outside LandPatch) and
     * hides the mission container. Every other type does the reverse and shows the blend button.
     * The adapter's type changes last.
     */
    public void switchDataType(KmlImportFileAdapter.KmlImportFileShowDataType type, String title){
        titleText.setText(title);
        blendButton.setVisibility((type == KmlImportFileAdapter.KmlImportFileShowDataType.KML_FILE) ? GONE : VISIBLE);
        allFilesButton.setVisibility((type == KmlImportFileAdapter.KmlImportFileShowDataType.KML_FILE) ? VISIBLE : GONE);
        blendLayout.setVisibility(((type == KmlImportFileAdapter.KmlImportFileShowDataType.KML_FILE) && !isLandPatchMode()) ? VISIBLE : GONE);
        missionListContainer.setVisibility((type == KmlImportFileAdapter.KmlImportFileShowDataType.KML_FILE) ? GONE : VISIBLE);
        fileAdapter.setShowDataType(type);
    }

    /**
     * WayPoint and LandPatch modes turn the switch on, and any other mode turns it off; the change
     * also updates showStart through the switch listener.
     */
    public void refreshBlendCheck(){
        blendSwitch.setChecked(isWayPointMode() || isLandPatchMode());
    }

    public void refreshAutoSwitch(){
        // The map switch is on only when DroneApp reports a CN build and the stored map choice,
        // which defaults to "AMap", equals "AMap".
        boolean switchChecked =DroneApp.isCnVersion()&& SettingsStore.getString("a4a58d454b34ddeb", "AMap").equals("AMap");
        aMapSwitch.setChecked(switchChecked);
    }

    public void setCallback(KmlImportListener listener){
        this.listener = listener;

    }

    /**
     * Hides the list while loading and shows it again on success or error. The callback reads the
     * fileAdapter field when it runs, not when the load starts.
     */
    public void loadMissionList() {
        if (recyclerView != null) {
            recyclerView.setVisibility(GONE);
        }
        LocalKmlManager.INSTANCE.listKmlFiles()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DeviceInfo2>>() {
                    @Override
                    public void accept(List<DeviceInfo2> files) throws Exception {
                        // Update UI or list adapter with loaded files
                        if (fileAdapter != null) {
                            fileAdapter.setKmlFiles(files);
                            fileAdapter.notifyDataSetChanged();
                        }
                        if (recyclerView != null) {
                            recyclerView.setVisibility(VISIBLE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (recyclerView != null) {
                            recyclerView.setVisibility(VISIBLE);
                        }
                        // Handle error
                        android.widget.Toast.makeText(context, context.getString(R.string.kml_load_failed, throwable.getMessage()), android.widget.Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Visibility and attached change together with hidePanel; both switches are refreshed on every
     * show so they follow the current route mode and map setting.
     */
    @Override
    public void show2() {
        setVisibility(View.VISIBLE);
        attached = true;
        refreshBlendCheck();
        refreshAutoSwitch();
    }

    /**
     * Starts the load before the empty adapter exists. The result is delivered later on the main
     * thread, after resetAdapter has stored this adapter in fileAdapter, so the files go into the
     * new adapter.
     */
    public KmlImportFileAdapter createAdapter() {
        loadMissionList();
        return new KmlImportFileAdapter(context, new LinkedList<>());
    }

    @SuppressLint("CheckResult")
    public void resetAdapter() {
        fileAdapter = (KmlImportFileAdapter)createAdapter();
        fileAdapter.setClickDispatcher(this);
        fileAdapter.setResultListener(hasResult -> updateListVisibility(hasResult));
        recyclerView.setAdapter(fileAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(null);
    }

    public void hidePanel() {
        setVisibility(View.GONE);
        attached = false;
    }

    private void onBackButtonClick(View v) {
        onViewClick(v);

    }

    private void onFileButtonClick(View v) {
        onViewClick(v);

    }

    private void onBlendButtonClick(View v) {
        onViewClick(v);

    }

    private void onCloseButtonClick(View v) {
        onViewClick(v);

    }

    /**
     * A file with no items loaded yet is read on the IO scheduler before the dialog opens; a read
     * error is printed and shown as a short message, and no dialog appears. Null settings mark
     * this as a new import.
     */
    public void importKml(DeviceInfo2 deviceInfo2) {
        if(deviceInfo2.getItems().size() == 0){
            LocalKmlManager.INSTANCE.readMissions(deviceInfo2)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<DeviceInfo>>() {
                        @Override
                        public void accept(List<DeviceInfo> deviceInfoList) throws Throwable {
                            deviceInfo2.setItems(deviceInfoList);
                            checkAndShowDialog(deviceInfo2, null);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            throwable.printStackTrace();
                            android.widget.Toast.makeText(context, context.getString(R.string.kml_load_failed, throwable.getMessage()), android.widget.Toast.LENGTH_SHORT).show();
                        }
                    });
        }else {
            checkAndShowDialog(deviceInfo2, null);

        }

    }

    /**
     * VIP users skip the remote check and get the full dialog. Others wait for CloudClient's
     * answer, and a denial shows only the limit notice.
     */
    public void checkAndShowDialog(DeviceInfo2 deviceInfo2, KmlImportSettings settings) {
        CloudClient client = new CloudClient();
        VipManager vipManager = new VipManager();
        if (vipManager.createChecker().isPremium()) {
            showImportDialog(deviceInfo2, true, settings);
        } else {
                client.queryImportStatus(hasPermission ->
                        onPermissionResult(deviceInfo2, settings, hasPermission));
        }
    }

    private void onPermissionResult(DeviceInfo2 deviceInfo2, KmlImportSettings settings, boolean hasPermission) {
        showImportDialog(deviceInfo2, hasPermission, settings);
    }

    /**
     * Without permission the dialog is only a notice with a confirm button. With permission it
     * holds every style control, filled from settings when they are given and from preferences
     * otherwise.
     */
    public void showImportDialog(DeviceInfo2 deviceInfo2, boolean hasPermission, KmlImportSettings settings) {
        MaterialDialog.Builder builder;
        
        if (!hasPermission) {
            builder = new MaterialDialog.Builder(context)
                    .title(R.string.import_limit_title)
                    .content(R.string.import_limit_message)
                    .positiveText(R.string.confirm);
        } else {
            View customView = LayoutInflater.from(context).inflate(R.layout.dialog_kml_import_confirm, null);
            android.widget.CheckBox coordinateCheckbox = customView.findViewById(R.id.coordinate_conversion_checkbox);
            Spinner fillSpinner = customView.findViewById(R.id.fill_color_spinner);
            Spinner strokeSpinner = customView.findViewById(R.id.stroke_color_spinner);
            Spinner completeFillSpinner = customView.findViewById(R.id.complete_fill_color_spinner);

            // Only the transparency and stroke-width positions are read here; the colour positions
            // are read inside setupColorSpinners.
            SharedPreferences prefs = context.getSharedPreferences("KmlImportPrefs", Context.MODE_PRIVATE);

            setupColorSpinners(fillSpinner,strokeSpinner,completeFillSpinner, settings);

            Spinner transparencySpinner = customView.findViewById(R.id.transparency_spinner);

            String[] transparencyLevels = {
                context.getString(R.string.transparency_low),
                context.getString(R.string.transparency_medium),
                context.getString(R.string.transparency_high)
            };

            ArrayAdapter<String> transparencyAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, transparencyLevels);
            transparencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            transparencySpinner.setAdapter(transparencyAdapter);




            Spinner strokeWidthSpinner = customView.findViewById(R.id.stroke_width_spinner);
            // Spinner position i shows width i+1, so 50 positions cover widths 1 to 50;
            // saveAndApplySettings sends position+1 to the listener.
            String[] strokeWidths = new String[50];
            for(int i = 0; i < 50; i++){
                strokeWidths[i] = String.valueOf(i+1);
            }
            ArrayAdapter<String> strokeWidthAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, strokeWidths);
            strokeWidthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            strokeWidthSpinner.setAdapter(strokeWidthAdapter);

            int savedTransparency = prefs.getInt("transparency_position", defaultTransparencyIndex);
            int savedStrokeWidth = prefs.getInt("stroke_width_position", defaultStrokeWidthIndex);

            if (settings != null) {
                savedTransparency = settings.getTransparencyPosition();
                savedStrokeWidth = settings.getStrokeWidthPosition();
            }

            transparencySpinner.setSelection(savedTransparency);
            strokeWidthSpinner.setSelection(savedStrokeWidth);

            LinearLayout showStartLayout = customView.findViewById(R.id.show_start_layout);
            SwitchCompat showStartSwitch = customView.findViewById(R.id.show_start_switch);
            // Load and set the saved show start value
            showStartSwitch.setChecked(prefs.getBoolean("show_start", false));

            showStartLayout.setVisibility(settings == null ? GONE : VISIBLE);

            if (settings != null) {
                coordinateCheckbox.setChecked(settings.isCoordinateConversion());
            } else {
                // For a new import, coordinate conversion follows the panel's map switch.
                coordinateCheckbox.setChecked(aMapSwitch.isChecked());
            }

            builder = new MaterialDialog.Builder(context)
                    .title(R.string.import_confirm_title)
                    .customView(customView, true)
                    .positiveText(R.string.confirm)
                    .negativeText(dji.ux.R.string.cancel)
                    .onPositive((dialog, which) ->
                            confirmImport(coordinateCheckbox, fillSpinner, strokeSpinner, completeFillSpinner, transparencySpinner, strokeWidthSpinner,
                                    showStartSwitch, settings, deviceInfo2, dialog, which));
        }
        
        builder.build().show();
    }

    /**
     * Reads every control once the dialog is confirmed, and saves show_start here because
     * saveAndApplySettings does not take that value.
     */
    private void confirmImport(CheckBox checkBox, Spinner fillSpinner, Spinner strokeSpinner, Spinner completeFillSpinner, Spinner transparencySpinner, Spinner strokeWidthSpinner,
                              SwitchCompat showStartSwitch,  KmlImportSettings settings, DeviceInfo2 deviceInfo2, MaterialDialog dialog, DialogAction which) {
        boolean isCheck = checkBox.isChecked();
        int fillPos = fillSpinner.getSelectedItemPosition();
        int strokePos = strokeSpinner.getSelectedItemPosition();
        int completeFillPos = completeFillSpinner.getSelectedItemPosition();
        int transparencyPos = transparencySpinner.getSelectedItemPosition();
        int strokeWidthPos = strokeWidthSpinner.getSelectedItemPosition();
        SharedPreferences.Editor editor = context.getSharedPreferences("KmlImportPrefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean("show_start", showStartSwitch.isChecked());
        editor.apply();
        saveAndApplySettings(settings, deviceInfo2, isCheck, strokeWidthPos, fillPos, strokePos, completeFillPos, transparencyPos);
    }

    /**
     * Saves the positions, then sets transparencyAlpha before computing colours, since the fill
     * colours read it. Example: transparency position 2 sets 0.8, so fill red becomes
     * argb(204,255,0,0). Any position other than 0 to 2 leaves the previous alpha. The listener
     * gets stroke width position+1 and resolved colours, but saveImportSettings gets the raw
     * positions.
     */
    public void saveAndApplySettings(KmlImportSettings settings, DeviceInfo2 deviceInfo2, boolean isCheck, int strokeWidthPos, int fillPos, int strokePos, int completeFillPos, int transparencyPos) {
        // Save the settings
        SharedPreferences.Editor editor = context.getSharedPreferences("KmlImportPrefs", Context.MODE_PRIVATE).edit();
        editor.putInt("fill_color_position", fillPos);
        editor.putInt("stroke_color_position", strokePos);
        editor.putInt("complete_fill_color_position", completeFillPos);
        editor.putInt("transparency_position", transparencyPos);
        editor.putInt("stroke_width_position", strokeWidthPos);
        editor.apply();
        
        switch (transparencyPos) {
            case 0: transparencyAlpha = 0.1f; break;
            case 1: transparencyAlpha = 0.4f; break;
            case 2: transparencyAlpha = 0.8f; break;
        }

        int actualFillColor = getRouteColor(fillPos, true);
        int actualStrokeColor = getRouteColor(strokePos, false);
        int actualCompleteFillColor = getRouteColor(completeFillPos, true);

        // The import is counted remotely before the listener runs, once per confirmed import.
        new CloudClient().reportImportIncrement();

        listener.onImportConfirmed(settings, deviceInfo2, isCheck, isBlendEnabled(), strokeWidthPos + 1, actualFillColor,actualStrokeColor,actualCompleteFillColor);
        listener.saveImportSettings(deviceInfo2, isCheck, strokeWidthPos, fillPos, strokePos, completeFillPos, transparencyPos);
    }

    /**
     * Dispatches every header button by view id; ids not listed here do nothing.
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.search_kml_button:
                // Show search EditText, hide title
                showSearch();
                break;
            case R.id.close_kml_import_dialog:
                // If in search mode, close it
                if (searchMode) {
                    closeSearch();
                }else {
                    hidePanel();
                }
                break;
            case R.id.kml_import_button:
                listener.onImportClick();
                break;
            case R.id.back_kml_file_button:
                // Handle back button click
                KmlImportFileAdapter adapter = fileAdapter;
                // Back does nothing while the adapter has not been built.
                if (adapter == null) return;

                KmlImportFileAdapter.KmlImportFileShowDataType type = adapter.showDataType;
                if (type == KmlImportFileAdapter.KmlImportFileShowDataType.KML_MISSION_BLEND) {
                    // Clearing the selection before leaving the blend view means no split mission
                    // stays marked when the mission list returns.
                    adapter.selectedPosition = -1;
                    // The adapter's searchText is used as the title for the mission list.
                    switchDataType(KmlImportFileAdapter.KmlImportFileShowDataType.KML_MISSION, adapter.searchText);
                } else if (type == KmlImportFileAdapter.KmlImportFileShowDataType.KML_MISSION) {
                    // Return to file list and refresh
                    resetAdapter();
                    switchDataType(KmlImportFileAdapter.KmlImportFileShowDataType.KML_FILE, context.getResources().getString(R.string.file_list));
                }
                break;
        }
    }

    /**
     * Requesting focus first gives the soft keyboard a focused field to open for.
     */
    public void showSearch() {
        searchMode = true;
        searchButton.setVisibility(GONE); // hide search button
        titleText.setVisibility(GONE);
        searchEditText.setVisibility(VISIBLE);
        searchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
    }

}
