/*
 * Drives a RecyclerView that shows one of three data sets, picked by showDataType: KML files
 * (DeviceInfo2), the missions of one file, or blend missions (both DeviceInfo). Each set has an
 * all-items master copy and a shown list, which filterByText narrows by a case-insensitive
 * substring of getModel. Row taps go from ItemViewHolder into this adapter's handleAction. That
 * method updates the shown missions or the selection and then always forwards the event to
 * clickDispatcher. A file whose missions are not loaded yet is read in the background before it is
 * forwarded, and rows are drawn from the end of each shown list backwards.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rainbow.drone.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.selrorex.drone.data.kml.LocalKmlManager;
import mobi.selrorex.drone.ui.home.VipManager;

import unnamed.DeviceInfo;
import unnamed.DeviceInfo2;
import unnamed.DroneActionHandler;
import unnamed.KmlDocument;
import unnamed.KmlImportFileItemBinding;
import unnamed.ToastHelper;

/**
 * Sits between the view holders and clickDispatcher as a DroneActionHandler; clickDispatcher must
 * be set before any row is clicked, since handleAction calls it without a null check.
 */
public class KmlImportFileAdapter extends RecyclerView.Adapter<KmlImportFileAdapter.ItemViewHolder> implements DroneActionHandler {
    public Context context;
    public List<DeviceInfo> missionsShown;
    public List<DeviceInfo2> kmlFilesShown;
    public KmlImportFileAdapter.KmlImportFileShowDataType showDataType;
    public DroneActionHandler clickDispatcher;
    /**
     * -1 means no row is selected; otherwise it is an index into missionsShown or
     * blendMissionsShown, compared with indexOf of each bound element in onBindViewHolder.
     */
    public int selectedPosition = -1;
    /**
     * The all* fields are master copies that filtering reads and an empty search restores; the
     * *Shown fields are what the rows render.
     */
    public List<DeviceInfo> allBlendMissions;
    public List<DeviceInfo2> allKmlFiles;
    public List<DeviceInfo> allMissions;
    public List<DeviceInfo> blendMissionsShown;
    /**
     * Holds the getId of the last mission passed with a click_kml_mission action.
     */
    public String searchText = "";
    public FilterResultListener resultListener;

    /**
     * Gives a separate ArrayList, so later changes to a shown list leave the master copy
     * untouched; null yields an empty list rather than null.
     */
    public static <T> ArrayList<T> copyList(List<T> source) {
        return source != null ? new ArrayList<>(source) : new ArrayList<>();
    }

    /**
     * True when exactly one of placemarks, folders and styles has size exactly 1 and the other two
     * do not. E.g. sizes 1, 0, 3 give true; 1, 1, 0 give false; 2, 0, 0 give false.
     */
    public static boolean isSingleGeometry(DeviceInfo deviceInfo) {
        boolean hasPoint = deviceInfo.getSettings().getPlacemarks().size() == 1;
        boolean hasLine = deviceInfo.getSettings().getFolders().size() == 1;
        boolean hasPolygon = deviceInfo.getSettings().getStyles().size() == 1;

        if (hasPoint && !hasLine && !hasPolygon) return true;
        if (!hasPoint && hasLine && !hasPolygon) return true;
        return !hasPoint && !hasLine && hasPolygon;
    }

    /**
     * Compares trimmed getModel names (null becomes empty) by the first rule that fits both:
     * "12-3" style names part by part, numbers descending; all digits, descending; both hold a
     * digit run, descending by the first run; ASCII letters only, ascending ignoring case;
     * otherwise Collator order if either has a CJK character, else plain String order. Any
     * exception, such as a number too big for parsing, makes the pair compare as equal.
     */
    private int compareMissionNames(Collator collator, DeviceInfo floatingFrame, DeviceInfo floatingFrame2) {
        try {
            String name1 = floatingFrame.getModel() == null ? "" : floatingFrame.getModel().trim();
            String name2 = floatingFrame2.getModel() == null ? "" : floatingFrame2.getModel().trim();
            if (isNumberRange(name1) && isNumberRange(name2)) {
                String[] parts1 = name1.split("[-_]");
                String[] parts2 = name2.split("[-_]");
                for (int index = 0; index < Math.min(parts1.length, parts2.length); index++) {
                    if (isDigits(parts1[index]) && isDigits(parts2[index])) {
                        long num1 = Long.parseLong(parts1[index]);
                        long num2 = Long.parseLong(parts2[index]);
                        if (num1 != num2) {
                            // The arguments are swapped to give descending order: "3-1" against
                            // "10-1" compares 3 with 10 and returns positive, so "10-1" sorts
                            // first.
                            return Long.compare(num2, num1);
                        }
                    } else {
                        int part1 = parts1[index].compareTo(parts2[index]);
                        if (part1 != 0) return part1;
                    }
                }
                return Integer.compare(parts2.length, parts1.length);
            }
            long num1;
            if (isDigits(name1) && isDigits(name2)) {
                num1 = Long.parseLong(name1);
                long num2 = Long.parseLong(name2);
                // E.g. "9" against "12" returns Long.compare(12, 9) > 0, so "12" comes before "9".
                return Long.compare(num2, num1);
            }
            // Only the first digit run counts and the text around it is ignored: "A12B3" against
            // "B7" compares 12 with 7 and puts "A12B3" first, while "x5" and "y5" compare equal.
            Integer num3 = parseFirstNumber(name1);
            Integer num4 = parseFirstNumber(name2);
            if (num3 != null && num4 != null) {
                return Integer.compare(num4, num3);
            }
            // Reached only when at least one name has no digit at all.
            if (isAlphabetic(name1) && isAlphabetic(name2)) {
                return name1.toLowerCase().compareTo(name2.toLowerCase());
            }
            // compareTo orders by UTF-16 code units, which is why names with CJK characters go
            // through the Chinese-locale Collator instead.
            return containsChinese(name1) || containsChinese(name2) ? collator.compare(name1, name2) : name1.compareTo(name2);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Updates this adapter for the three click actions, then always forwards to clickDispatcher
     * and returns its result; long clicks and any other action pass through unchanged.
     */
    @Override
    public boolean dispatchIntent(@NonNull Intent intent, View view, Object data) {
        switch (intent.getAction()) {
            case "click_kml_file":
                // The file's own items list becomes missionsShown and is sorted in place.
                List<DeviceInfo> list = ((DeviceInfo2) data).getItems();
                if (list == null) {
                    list = new ArrayList<>();
                }
                missionsShown = list;
                // allMissions is copied before sorting, so it keeps the file's original order, and
                // search results and an empty search follow that order, not the sorted one.
                allMissions = copyList(list);
                sortMissions(missionsShown);
                break;
            case "click_kml_mission":
                DeviceInfo deviceInfo = (DeviceInfo) data;
                // A mission whose isSingleGeometry is false reaches clickDispatcher as
                // click_kml_mission_blend; the data stays the same.
                if (!isSingleGeometry(deviceInfo)) {
                    intent = new Intent("click_kml_mission_blend");
                }
                searchText = deviceInfo.getModel();
                // Stores the mission's index in the shown list, -1 when indexOf finds no equal
                // element, and the first match when there are several.
                selectedPosition = missionsShown.indexOf(deviceInfo);
                notifyDataSetChanged();
                break;
            case "click_kml_mission_blend":
                DeviceInfo deviceInfo3 = (DeviceInfo) data;
                // The reverse swap: a blend row click reaches clickDispatcher as
                // click_kml_mission.
                intent = new Intent("click_kml_mission");
                selectedPosition = blendMissionsShown.indexOf(deviceInfo3);
                notifyDataSetChanged();
                break;
        }
        return clickDispatcher.dispatchIntent(intent, view, data);
    }

    public final boolean containsChinese(String name) {
        // matches needs the whole string to match, hence the .* on both sides of the U+4E00 to
        // U+9FA5 range.
        return name != null && !name.isEmpty() && name.matches(".*[\u4e00-\u9fa5].*");
    }

    /**
     * Returns the first run of ASCII digits as an Integer, or null if there is none; "ab007c12"
     * gives 7. A run above Integer.MAX_VALUE throws NumberFormatException, which
     * compareMissionNames catches.
     */
    public final Integer parseFirstNumber(String name) {
        if (name != null && !name.isEmpty()) {
            Matcher matcher = Pattern.compile("\\d+").matcher(name);
            return matcher.find() ? Integer.parseInt(matcher.group()) : null;
        }
        return null;
    }

    /**
     * A non-empty query rebuilds the current type's shown list from its master copy, reports
     * through resultListener whether anything matched, and refreshes. Null or empty text restores
     * a fresh copy of the master list and does not call resultListener.
     */
    public void filterByText(String name) {
        DeviceInfo selectedMission = showDataType == KmlImportFileAdapter.KmlImportFileShowDataType.KML_MISSION && missionsShown != null && selectedPosition >= 0 && selectedPosition < missionsShown.size() ? missionsShown.get(selectedPosition) : null;
        if (name != null && !name.isEmpty()) {
            // With no master copy yet, and for files also with an empty one, this returns without
            // touching the list or notifying, so the previous rows stay on screen.
            if (showDataType == KmlImportFileAdapter.KmlImportFileShowDataType.KML_FILE && (allKmlFiles == null || allKmlFiles.isEmpty())) {
                return;
            }
            if (showDataType == mobi.selrorex.drone.ui.home.waypoint.KmlImportFileAdapter.KmlImportFileShowDataType.KML_MISSION && allMissions == null) {
                return;
            }
            if (showDataType == KmlImportFileAdapter.KmlImportFileShowDataType.KML_MISSION_BLEND && allBlendMissions == null) {
                return;
            }
            // Both sides are lowered with the default locale, so "ABC" matches a model named
            // "xabcx".
            String filterQuery = name.toLowerCase();
            boolean hasResults = false;

            switch (showDataType) {
                case KML_FILE:
                    List<DeviceInfo2> filteredFiles = new ArrayList<>();
                    for (DeviceInfo2 file : allKmlFiles) {
                        if (file.getModel().toLowerCase().contains(filterQuery)) {
                            filteredFiles.add(file);
                        }
                    }
                    kmlFilesShown = filteredFiles;
                    hasResults = !filteredFiles.isEmpty();
                    break;

                case KML_MISSION:
                    List<DeviceInfo> filteredMissions = new ArrayList<>();
                    for (DeviceInfo mission : allMissions) {
                        if (mission.getModel().toLowerCase().contains(filterQuery)) {
                            filteredMissions.add(mission);
                        }
                    }
                    // Matches keep master order and are not sorted again.
                    missionsShown = filteredMissions;
                    selectedPosition = selectedMission == null ? -1 : missionsShown.indexOf(selectedMission);
                    hasResults = !filteredMissions.isEmpty();
                    break;

                case KML_MISSION_BLEND:
                    List<DeviceInfo> filteredBlendMissions = new ArrayList<>();
                    for (DeviceInfo blendMission : allBlendMissions) {
                        if (blendMission.getModel().toLowerCase().contains(filterQuery)) {
                            filteredBlendMissions.add(blendMission);
                        }
                    }
                    blendMissionsShown = filteredBlendMissions;
                    hasResults = !filteredBlendMissions.isEmpty();
                    break;
            }

            // Called only for a non-empty query; false means the current type has no match.
            if (resultListener != null) {
                resultListener.onResult(hasResults);
            }
            notifyDataSetChanged();
        } else {
            // Copies the master list instead of sharing it, so later filtering cannot change it.
            if (showDataType == KmlImportFileAdapter.KmlImportFileShowDataType.KML_FILE) {
                kmlFilesShown = copyList(allKmlFiles);
            } else if (showDataType == KmlImportFileAdapter.KmlImportFileShowDataType.KML_MISSION) {
                missionsShown = copyList(allMissions);
                selectedPosition = selectedMission == null ? -1 : missionsShown.indexOf(selectedMission);
            } else if (showDataType == KmlImportFileAdapter.KmlImportFileShowDataType.KML_MISSION_BLEND) {
                blendMissionsShown = copyList(allBlendMissions);
            }
            notifyDataSetChanged();
        }
    }

    public final boolean isAlphabetic(String name) {
        // Whole-string match on ASCII letters only; names with spaces, digits or accented letters
        // fail.
        return name != null && !name.isEmpty() && name.matches("[a-zA-Z]+");
    }

    public final boolean isNumberRange(String name) {
        // Exactly two digit runs joined by one '-' or '_', such as "12-3" or "4_56"; "1-2-3"
        // fails, so a split always yields two numeric parts.
        return name != null && !name.isEmpty() && name.matches("\\d+[-_]\\d+");
    }

    @Override
    public int getItemCount() {
        if (showDataType == KmlImportFileAdapter.KmlImportFileShowDataType.KML_MISSION) {
            VipManager vipManager = new VipManager();
            VipManager.Checker helper = vipManager.createChecker();
            if (helper.isPremium()) {
                return missionsShown.size();
            } else {
                // Non-pro users see at most two missions
                int limit = 2;
                return Math.min(limit, missionsShown.size());
            }
        }
        return (showDataType == KmlImportFileAdapter.KmlImportFileShowDataType.KML_MISSION_BLEND ? blendMissionsShown : kmlFilesShown).size();
    }

    public final boolean isDigits(String name) {
        // ASCII digits only with no sign, so "-5" and "" give false.
        return name != null && !name.isEmpty() && name.matches("\\d+");
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int index) {
        if (showDataType == KmlImportFileAdapter.KmlImportFileShowDataType.KML_MISSION) {
            List<DeviceInfo> list = missionsShown;
            DeviceInfo deviceInfo = list.get(list.size() - 1 - index);
            // The selection test uses the element's own list index, not the adapter position,
            // matching how handleAction stores selectedPosition.
            itemViewHolder.bindMission(deviceInfo, showDataType == KmlImportFileAdapter.KmlImportFileShowDataType.KML_MISSION && selectedPosition == missionsShown.indexOf(deviceInfo));
        } else if (showDataType == KmlImportFileAdapter.KmlImportFileShowDataType.KML_MISSION_BLEND) {
            List<DeviceInfo> list = blendMissionsShown;
            DeviceInfo deviceInfo = list.get(list.size() - 1 - index);
            // The last argument is the element's index in blendMissionsShown, which
            // showBlendMission turns into a 1-based suffix.
            ItemViewHolder.bindBlendMission(itemViewHolder, deviceInfo, showDataType == KmlImportFileAdapter.KmlImportFileShowDataType.KML_MISSION_BLEND && selectedPosition == blendMissionsShown.indexOf(deviceInfo), blendMissionsShown.size() - 1 - index);
        } else {
            List<DeviceInfo2> list = kmlFilesShown;
            DeviceInfo2 deviceInfo2 = list.get(list.size() - 1 - index);
            itemViewHolder.bindKmlFile(deviceInfo2);
        }
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, as a RecyclerView row needs, and passed this adapter
        // so row clicks enter handleAction.
        KmlImportFileItemBinding binding = KmlImportFileItemBinding.inflate(LayoutInflater.from(context), parent, false);
        return new ItemViewHolder(binding, this, context);
    }

    /**
     * Starts in KML_FILE mode with the caller's list shown directly; allKmlFiles stays null until
     * setKmlFiles, so a text search does nothing before that.
     */
    public KmlImportFileAdapter(Context context, List<DeviceInfo2> list) {
        this.context = context;
        kmlFilesShown = list;
        showDataType = KmlImportFileShowDataType.KML_FILE;
    }

    public void setClickDispatcher(DroneActionHandler dispatcher) {
        this.clickDispatcher = dispatcher;
    }

    public void setResultListener(FilterResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Shows the caller's list itself and keeps a copy as the master; no notifyDataSetChanged is
     * issued here.
     */
    public void setKmlFiles(List<DeviceInfo2> files) {
        kmlFilesShown = files != null ? files : new ArrayList<>();
        allKmlFiles = copyList(files);
    }

    public void setBlendMissions(List<DeviceInfo> missions) {
        blendMissionsShown = missions != null ? missions : new ArrayList<>();
        allBlendMissions = copyList(missions);
    }

    /**
     * Sorts the given list in place with compareMissionNames, leaving null or empty lists alone.
     * If the sort throws, the list is rebuilt from the snapshot taken before it, so it is never
     * left partly reordered.
     */
    public void sortMissions(List<DeviceInfo> list) {
        if (list != null && !list.isEmpty()) {
            List<DeviceInfo> backup = new ArrayList<>(list);
            try {
                Collator collator = Collator.getInstance(Locale.CHINESE);
                Collections.sort(list, (d1, d2) -> compareMissionNames(collator, d1, d2));
            } catch (Exception e) {
                list.clear();
                list.addAll(backup);
            }
        }
    }

    /**
     * Only switching to KML_MISSION_BLEND clears selectedPosition; the other types keep the old
     * value.
     */
    public void setShowDataType(KmlImportFileAdapter.KmlImportFileShowDataType dataType) {
        showDataType = dataType;
        if (dataType == KmlImportFileAdapter.KmlImportFileShowDataType.KML_MISSION_BLEND) {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    public enum KmlImportFileShowDataType {
        KML_FILE,
        KML_MISSION,
        KML_MISSION_BLEND;

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static KmlImportFileShowDataType[] getAllTypes() {
            return new KmlImportFileShowDataType[]{
                    KML_FILE,
                    KML_MISSION,
                    KML_MISSION_BLEND
            };
        }
    }

    /**
     * One row reused for all three types; the bind methods set showDataType, kmlFile and mission,
     * which decide what onClick and onLongClick send, so a row must be bound before it is tapped.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public final KmlImportFileItemBinding binding;
        /**
         * Stays KML_FILE until a bind method runs.
         */
        public KmlImportFileAdapter.KmlImportFileShowDataType showDataType = KmlImportFileShowDataType.KML_FILE;
        public TextView subtitleView;
        public ImageView iconView;
        public DroneActionHandler clickDispatcher;
        public DeviceInfo2 kmlFile;
        public DeviceInfo mission;

        public ProgressBar progressBar;
        public Context context;

        public ItemViewHolder(@NonNull KmlImportFileItemBinding binding, DroneActionHandler droneActionHandler, Context context) {
            super(binding.getRoot());
            this.binding = binding;
            this.clickDispatcher = droneActionHandler;
            this.context = context;
            titleView = binding.kmlFileName;
            subtitleView = binding.kmlFileImportTime;
            iconView = binding.kmlMissionType;
            progressBar = binding.loadingIndicator;
            binding.root.setOnClickListener(this::onClick);
            binding.root.setOnLongClickListener(this::onLongClick);
        }

        public static void bindBlendMission(KmlImportFileAdapter.ItemViewHolder itemViewHolder, DeviceInfo deviceInfo, boolean selected, int index) {
            itemViewHolder.showBlendMission(deviceInfo, selected, index);
        }

        /**
         * Runs on the main thread after readMissions emits. It always hides the spinner, and only
         * when a mission came back does it store them on the file, so the next tap skips loading,
         * and send click_kml_file.
         */
        private void onFilesLoaded(View view, List<DeviceInfo> list) throws Throwable {
            onFilesLoaded(view, kmlFile, list);
        }

        private void onFilesLoaded(View view, DeviceInfo2 file, List<DeviceInfo> list) throws Throwable {
            progressBar.setVisibility(View.GONE);
            if (list.size() > 0) {
                file.setItems(list);
                clickDispatcher.dispatchIntent(new Intent("click_kml_file"), view, file);
            }
        }

        /**
         * Hides the spinner and prints the stack trace; the user gets no message.
         */
        private void onLoadError(Throwable th) throws Throwable {
            progressBar.setVisibility(View.GONE);
            th.printStackTrace();
        }

        /**
         * Sends the bound mission as a click_kml_mission or click_kml_mission_blend action; a file
         * row sends click_kml_file at once or after its missions load.
         */
        public void onClick(View view) {
            DroneActionHandler dispatcherRef;
            Intent intentToDispatch;
            Object payload;

            if (showDataType == KmlImportFileAdapter.KmlImportFileShowDataType.KML_MISSION) {
                dispatcherRef = clickDispatcher;
                intentToDispatch = new Intent("click_kml_mission");
                payload = mission;
            } else if (showDataType == KmlImportFileAdapter.KmlImportFileShowDataType.KML_MISSION_BLEND) {
                dispatcherRef = clickDispatcher;
                intentToDispatch = new Intent("click_kml_mission_blend");
                payload = mission;
            } else {
                VipManager vipManager = new VipManager();
                VipManager.Checker vipChecker = vipManager.createChecker();
                // Non-pro users get the toast on every file tap, but the file still opens.
                if (!vipChecker.isPremium()) {
                    ToastHelper.INSTANCE.showToastFromResourceWithDuration(R.string.non_pro_kml_limit, Toast.LENGTH_LONG);
                }

                // Missions of this file are not loaded yet: read them in the background first
                if (kmlFile.getItems().size() <= 0) {
                    progressBar.setVisibility(View.VISIBLE);
                    DeviceInfo2 fileToLoad = kmlFile;
                    // Reads on an io thread and delivers on the main thread, so the callbacks can
                    // touch views.
                    LocalKmlManager.INSTANCE
                            .readMissions(fileToLoad)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    deviceInfos -> onFilesLoaded(view, fileToLoad, deviceInfos),
                                    this::onLoadError
                            );
                    // Nothing is sent now; onFilesLoaded sends click_kml_file when loading ends.
                    return;
                }

                dispatcherRef = clickDispatcher;
                intentToDispatch = new Intent("click_kml_file");
                payload = kmlFile;
            }

            dispatcherRef.dispatchIntent(intentToDispatch, view, payload);
        }

        /**
         * Sends the long-click action for the bound type and returns true, so the press is
         * consumed and no normal click follows.
         */
        public boolean onLongClick(View view) {
            DroneActionHandler dispatcherRef;
            Intent intentToDispatch;
            Object payload;

            if (showDataType == KmlImportFileAdapter.KmlImportFileShowDataType.KML_MISSION) {
                dispatcherRef = clickDispatcher;
                intentToDispatch = new Intent("long_click_kml_mission");
                payload = mission;
            } else if (showDataType == KmlImportFileAdapter.KmlImportFileShowDataType.KML_MISSION_BLEND) {
                dispatcherRef = clickDispatcher;
                intentToDispatch = new Intent("long_click_kml_blend_mission");
                payload = mission;
            } else {
                dispatcherRef = clickDispatcher;
                intentToDispatch = new Intent("long_click_kml_file");
                payload = kmlFile;
            }

            dispatcherRef.dispatchIntent(intentToDispatch, view, payload);
            return true;
        }

        /**
         * Shows the file's getModel and getFirmwareVersion without a type icon; on null only the
         * icon is hidden and the previous binding stays.
         */
        public void bindKmlFile(DeviceInfo2 deviceInfo2) {
            iconView.setVisibility(View.GONE);
            if (deviceInfo2 == null) return;
            showDataType = KmlImportFileAdapter.KmlImportFileShowDataType.KML_FILE;
            kmlFile = deviceInfo2;
            titleView.setText(deviceInfo2.getModel());
            subtitleView.setText(deviceInfo2.getFirmwareVersion());
        }

        /**
         * Title is getModel plus a count: the getAllPlacemarks size for a single-geometry mission,
         * else the number of parts from splitMission, e.g. "Field  ( 12 )". The title is blue when
         * selected, else white.
         */
        public void bindMission(DeviceInfo deviceInfo, boolean selected) {
            iconView.setVisibility(View.VISIBLE);
            if (deviceInfo == null) return;
            showDataType = KmlImportFileAdapter.KmlImportFileShowDataType.KML_MISSION;
            mission = deviceInfo;
            titleView.setTextColor(selected ? context.getResources().getColor(R.color.color_blue) : Color.WHITE);
            StringBuilder stringBuilder = new StringBuilder();
            boolean isSingle = KmlImportFileAdapter.isSingleGeometry(deviceInfo);
            int size = isSingle ? deviceInfo.getSettings().getAllPlacemarks().size() : LocalKmlManager.INSTANCE.getAllSonMission(deviceInfo).size();
            titleView.setText(stringBuilder.append(deviceInfo.getModel()).append("  ( ").append(size).append(" )").toString());
            this.subtitleView.setText(deviceInfo.getFirmwareVersion());
            updateIcon();
        }

        /**
         * index is the element's index in the blend list: index 0 of "Route" with 8 placemarks shows
         * "Route-1  ( 8 )". Colour and null handling match bindMission.
         */
        public final void showBlendMission(DeviceInfo deviceInfo, boolean selected, int index) {
            iconView.setVisibility(View.VISIBLE);
            if (deviceInfo == null) return;
            showDataType = KmlImportFileAdapter.KmlImportFileShowDataType.KML_MISSION_BLEND;
            mission = deviceInfo;
            titleView.setTextColor(selected ? context.getResources().getColor(R.color.color_blue) : Color.WHITE);
            StringBuilder stringBuilder = new StringBuilder();
            StringBuilder titlePrefix = stringBuilder.append(mission.getModel()).append("-");
            stringBuilder = new StringBuilder();
            StringBuilder countSuffix = stringBuilder.append("  ( ").append(mission.getSettings().getAllPlacemarks().size()).append(" )");
            titleView.setText(titlePrefix.append(index + 1).append(countSuffix.toString()).toString());
            subtitleView.setText(mission.getFirmwareVersion());
            updateIcon();
        }

        /**
         * Only placemarks non-empty gives the point icon, only folders the line icon, only styles
         * the polygon icon; any other mix, including all empty, gives the blend icon. It tests
         * size > 0 where isSingleGeometry tests size == 1, so two placemarks alone show the point
         * icon but are handled as a blend on click.
         */
        public final void updateIcon() {
            KmlDocument settings = mission.getSettings();
            boolean hasPlacemarks = settings.getPlacemarks().size() > 0;
            boolean hasFolders = settings.getFolders().size() > 0;
            boolean hasStyles = settings.getStyles().size() > 0;
            int iconResource;
            if (hasPlacemarks && !hasFolders && !hasStyles) {
                iconResource = R.drawable.ic_kml_point;
            } else if (!hasPlacemarks && hasFolders && !hasStyles) {
                iconResource = R.drawable.ic_kml_line;
            } else if (!hasPlacemarks && !hasFolders && hasStyles) {
                iconResource = R.drawable.ic_kml_polygon;
            } else {
                iconResource = R.drawable.ic_kml_blend;
            }

            iconView.setImageResource(iconResource);
        }
    }

    /**
     * Told after each non-empty search whether the current type has any match.
     */
    public interface FilterResultListener {
        void onResult(boolean hasResults);
    }
}
