/*
 * Wraps the view tree of the dialog_area_plan_setting layout in an object whose public final
 * fields point straight at its spinners, switches, seek bars, text fields and buttons, so callers
 * reach each control without their own lookups. Control runs from inflate to bind to the
 * constructor: inflate builds the tree and may add it to a parent, bind searches the tree for
 * every required id in a fixed order, and only when all are found does it pass them, with the root
 * cast to LinearLayout, to the constructor. The first id that cannot be found stops binding with a
 * NullPointerException naming that id's resource, so bind never returns a half-filled binding.
 * Once built the object only holds references; it adds no listeners or behaviour and leaves all
 * wiring between related controls to its callers.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.rainbow.drone.R;

import me.relex.circleindicator.CircleIndicator;

import mobi.selrorex.drone.ui.home.view.RepeatButton;

/**
 * Implements ViewBinding by returning the stored root from getRoot. Instances come either from
 * bind, which checks that every required view exists before calling the constructor, or from the
 * public constructor directly, which checks nothing. Every field is final and set only in the
 * constructor, so a binding refers to the same view objects for its whole life; inflating the
 * layout again needs a new binding to reach the new views. Holding a binding keeps every
 * referenced view, and with them the whole tree, reachable.
 */
public final class AreaPlanSettingBinding implements ViewBinding {
  /**
   * The top of the bound tree and the value getRoot returns. In bind it is the very View passed
   * in, cast to LinearLayout, and not one of the looked-up views; the lookups go through its
   * children, so the root's own id is never searched for.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Spinner acquisitionDirectionSpinner;

  /**
   * A LinearLayout paired by name with acquisitionDirectionSpinner. The binding keeps the spinner
   * and this container as two separate references and links them in no way, so any coordination
   * between them, such as visibility, is left to callers.
   */
  @NonNull
  public final LinearLayout acquisitionDirectionView;

  /**
   * Typed as a ViewPager even though its name ends in View. The binding sets no adapter, so until
   * a caller gives it one the pager has no pages to show.
   */
  @NonNull
  public final ViewPager areaInfoView;

  /**
   * A CircleIndicator held next to areaInfoView. The binding does not connect the indicator to the
   * pager; any link that makes it follow page changes has to be made by a caller.
   */
  @NonNull
  public final CircleIndicator areaInfoViewCircle;

  /**
   * areaPlanSetAdvanced, areaPlanSetBase and areaPlanSetFlightRecord are three LinearLayout
   * sections, each bound by its own id. Every one is required, so removing any of them from the
   * layout makes bind throw even if no code touches that section.
   */
  @NonNull
  public final LinearLayout areaPlanSetAdvanced;

  @NonNull
  public final LinearLayout areaPlanSetBase;

  @NonNull
  public final LinearLayout areaPlanSetFlightRecord;

  /**
   * A platform android.widget.Switch, as are hideVertexSwitch, switchFlightMode and
   * switchWindResistantMode, so the layout must declare that class or a subclass for this id. The
   * binding sets no checked-change listener; callers read its state with isChecked or add their
   * own listener.
   */
  @NonNull
  public final Switch areaPlanSetSwitch;

  /**
   * A TextView bound from basic_text_view. The binding fixes only its type: text, visibility and
   * click handling stay as the layout or a caller sets them.
   */
  @NonNull
  public final TextView basicTextView;

  /**
   * First of a five-view group sharing the buildingRadius prefix: this TextView, the Add and
   * Subtract RepeatButtons, the AppCompatSeekBar and its LinearLayout container. Nothing here ties
   * the seek bar's progress to the text or to the buttons, so a caller that changes one of them
   * must update the others itself to keep them showing the same value.
   */
  @NonNull
  public final TextView buildingRadius;

  @NonNull
  public final RepeatButton buildingRadiusAdd;

  /**
   * An AppCompatSeekBar, so its progress is an int no greater than its max. Any mapping from that
   * int to the number shown in buildingRadius belongs to callers, not to this class.
   */
  @NonNull
  public final AppCompatSeekBar buildingRadiusSeekbar;

  @NonNull
  public final LinearLayout buildingRadiusSeekbarView;

  @NonNull
  public final RepeatButton buildingRadiusSubtract;

  /**
   * A Spinner whose entries the binding does not set. getSelectedItemPosition gives
   * AdapterView.INVALID_POSITION while the spinner has no items, so code reading the choice before
   * entries exist must expect that value.
   */
  @NonNull
  public final Spinner cameraOrientationSpinner;

  @NonNull
  public final LinearLayout cameraOrientationView;

  /**
   * An ImageButton; the binding registers no click listener on it, so any action on press has to
   * be attached by a caller.
   */
  @NonNull
  public final ImageButton closeAreaPlan;

  /**
   * deletePoint and editMissionName are plain ImageViews, not buttons. An ImageView reacts to taps
   * only once a click listener is set or it is made clickable, which the binding leaves to callers
   * or the layout.
   */
  @NonNull
  public final ImageView deletePoint;

  @NonNull
  public final ImageView editMissionName;

  /**
   * Bound from facade_path_mode_spinner, with facadePathModeView as its paired LinearLayout; as
   * with every spinner here, its entries and selection come from the layout or from callers.
   */
  @NonNull
  public final Spinner facadePathModeSpinner;

  @NonNull
  public final LinearLayout facadePathModeView;

  /**
   * The facadeShootDistance group spells its seek bar fields SeekBar with a capital B, matching
   * ids facade_shoot_distance_seek_bar and facade_shoot_distance_seek_bar_view, while most groups
   * use Seekbar. Searches or renames across groups must cover both spellings.
   */
  @NonNull
  public final TextView facadeShootDistance;

  @NonNull
  public final RepeatButton facadeShootDistanceAdd;

  @NonNull
  public final AppCompatSeekBar facadeShootDistanceSeekBar;

  @NonNull
  public final LinearLayout facadeShootDistanceSeekBarView;

  @NonNull
  public final RepeatButton facadeShootDistanceSubtract;

  /**
   * The flightAltitude group has a TextView, a seek bar and two RepeatButtons but no same-named
   * LinearLayout, unlike buildingRadius. heightView is a separate container field, and the binding
   * does not record which views sit inside which.
   */
  @NonNull
  public final TextView flightAltitude;

  @NonNull
  public final RepeatButton flightAltitudeAdd;

  @NonNull
  public final AppCompatSeekBar flightAltitudeSeekbar;

  @NonNull
  public final RepeatButton flightAltitudeSubtract;

  /**
   * Paired with flightDirectionView below; the id this field is bound from is not named after the
   * field, see the lookup in bind.
   */
  @NonNull
  public final Spinner flightDirectionSpinner;

  @NonNull
  public final LinearLayout flightDirectionView;

  /**
   * Another five-view group in the buildingRadius pattern, with flightRadiusSeekbarView as its
   * LinearLayout container.
   */
  @NonNull
  public final TextView flightRadius;

  @NonNull
  public final RepeatButton flightRadiusAdd;

  @NonNull
  public final AppCompatSeekBar flightRadiusSeekbar;

  @NonNull
  public final LinearLayout flightRadiusSeekbarView;

  @NonNull
  public final RepeatButton flightRadiusSubtract;

  /**
   * Typed as TextView despite its name. Callers must treat it as a TextView; a cast to Button
   * succeeds only if the layout happens to declare a Button for flight_record_button.
   */
  @NonNull
  public final TextView flightRecordButton;

  /**
   * A RecyclerView bound with neither adapter nor layout manager. A RecyclerView lays out no items
   * until both are set, so callers must supply them before any records appear.
   */
  @NonNull
  public final RecyclerView flightRecordList;

  /**
   * Like flightAltitude, the flightSpeed group has no same-named container field; only the value
   * text, seek bar and two RepeatButtons are bound.
   */
  @NonNull
  public final TextView flightSpeed;

  @NonNull
  public final RepeatButton flightSpeedAdd;

  @NonNull
  public final AppCompatSeekBar flightSpeedSeekbar;

  @NonNull
  public final RepeatButton flightSpeedSubtract;

  /**
   * A group of four value views plus flightStartPointSpeedView as its LinearLayout, which, unlike
   * the Seekbar containers of other groups, is named with a plain View suffix.
   */
  @NonNull
  public final TextView flightStartPointSpeed;

  @NonNull
  public final RepeatButton flightStartPointSpeedAdd;

  @NonNull
  public final AppCompatSeekBar flightStartPointSpeedSeekbar;

  @NonNull
  public final RepeatButton flightStartPointSpeedSubtract;

  @NonNull
  public final LinearLayout flightStartPointSpeedView;

  /**
   * The container of the front overlap group, bound from front_overlap_ratio_view.
   */
  @NonNull
  public final LinearLayout frontOverlapRatioView;

  /**
   * The value views of this group use the prefix frontOverlapRation, with the extra n, matching
   * ids front_overlap_ration, front_overlap_ration_add and so on, while their container above uses
   * frontOverlapRatio. A search on either prefix alone misses the other half of the group.
   */
  @NonNull
  public final TextView frontOverlapRation;

  @NonNull
  public final RepeatButton frontOverlapRationAdd;

  @NonNull
  public final AppCompatSeekBar frontOverlapRationSeekbar;

  @NonNull
  public final RepeatButton frontOverlapRationSubtract;

  /**
   * The largest numeric group: this TextView, two RepeatButtons, the seek bar, and three
   * LinearLayouts named gimbalPitchSeekbarView, gimbalPitchTextview and gimbalPitchView. The
   * binding records no nesting among those three containers.
   */
  @NonNull
  public final TextView gimbalPitch;

  @NonNull
  public final RepeatButton gimbalPitchAdd;

  @NonNull
  public final AppCompatSeekBar gimbalPitchSeekbar;

  @NonNull
  public final LinearLayout gimbalPitchSeekbarView;

  @NonNull
  public final RepeatButton gimbalPitchSubtract;

  /**
   * Named Textview but typed LinearLayout, so TextView methods such as setText are not available
   * on this field.
   */
  @NonNull
  public final LinearLayout gimbalPitchTextview;

  @NonNull
  public final LinearLayout gimbalPitchView;

  /**
   * gsd is a TextView and gsdLayout the LinearLayout bound beside it; unlike most groups they come
   * with no seek bar or buttons.
   */
  @NonNull
  public final TextView gsd;

  @NonNull
  public final LinearLayout gsdLayout;

  /**
   * headModeSpinner, scanModeSpinner and taskFinishActionSpinner are the spinners with no
   * same-named LinearLayout in this class.
   */
  @NonNull
  public final Spinner headModeSpinner;

  /**
   * A LinearLayout bound from height_view. No altitude field points at it by name, so which
   * controls it encloses is known only from the layout.
   */
  @NonNull
  public final LinearLayout heightView;

  /**
   * Switch paired with the LinearLayout hideVertexView; as with the other switches, nothing is
   * listening to it until a caller adds a listener.
   */
  @NonNull
  public final Switch hideVertexSwitch;

  @NonNull
  public final LinearLayout hideVertexView;

  /**
   * Five-view group with its own leftExtendDistanceView container; rightExtendDistance further
   * down has exactly the same shape, and the binding treats the two as unrelated.
   */
  @NonNull
  public final TextView leftExtendDistance;

  @NonNull
  public final RepeatButton leftExtendDistanceAdd;

  @NonNull
  public final AppCompatSeekBar leftExtendDistanceSeekbar;

  @NonNull
  public final RepeatButton leftExtendDistanceSubtract;

  @NonNull
  public final LinearLayout leftExtendDistanceView;

  /**
   * Another five-view group, with mainCourseAngleView as its LinearLayout; the seek bar, buttons
   * and text are again left unconnected.
   */
  @NonNull
  public final TextView mainCourseAngle;

  @NonNull
  public final RepeatButton mainCourseAngleAdd;

  @NonNull
  public final AppCompatSeekBar mainCourseAngleSeekbar;

  @NonNull
  public final RepeatButton mainCourseAngleSubtract;

  @NonNull
  public final LinearLayout mainCourseAngleView;

  /**
   * A bare field name with no suffix, bound from the id margin; its group has text, two
   * RepeatButtons and a seek bar, but no container field.
   */
  @NonNull
  public final TextView margin;

  @NonNull
  public final RepeatButton marginAdd;

  @NonNull
  public final AppCompatSeekBar marginSeekbar;

  @NonNull
  public final RepeatButton marginSubtract;

  /**
   * maxFlightAltitude and minFlightAltitude below each form a five-view group with a View
   * container. The binding does not relate the two groups, so any relation between the two values
   * is kept outside this class.
   */
  @NonNull
  public final TextView maxFlightAltitude;

  @NonNull
  public final RepeatButton maxFlightAltitudeAdd;

  @NonNull
  public final AppCompatSeekBar maxFlightAltitudeSeekbar;

  @NonNull
  public final RepeatButton maxFlightAltitudeSubtract;

  @NonNull
  public final LinearLayout maxFlightAltitudeView;

  @NonNull
  public final TextView minFlightAltitude;

  @NonNull
  public final RepeatButton minFlightAltitudeAdd;

  @NonNull
  public final AppCompatSeekBar minFlightAltitudeSeekbar;

  @NonNull
  public final RepeatButton minFlightAltitudeSubtract;

  @NonNull
  public final LinearLayout minFlightAltitudeView;

  /**
   * An EditText; getText returns the current user text. The binding sets no input type, filter or
   * watcher, so validating or reacting to edits is left to callers.
   */
  @NonNull
  public final EditText missionName;

  /**
   * A LinearLayout bound from modifygps_container; its name is used as it stands in both field and
   * id.
   */
  @NonNull
  public final LinearLayout modifygpsContainer;

  /**
   * obliqueLine1 to obliqueLine5 are five separate ImageButton fields rather than an array, each
   * bound from its own id; code that treats them as a set must list all five.
   */
  @NonNull
  public final ImageButton obliqueLine1;

  @NonNull
  public final ImageButton obliqueLine2;

  @NonNull
  public final ImageButton obliqueLine3;

  @NonNull
  public final ImageButton obliqueLine4;

  @NonNull
  public final ImageButton obliqueLine5;

  /**
   * The orbit overlap group names its TextView orbitOverlapRatioText and its seek bar
   * orbitOverlapRatioSeekBar, so the bare prefix names no field here, unlike buildingRadius or
   * gsd.
   */
  @NonNull
  public final RepeatButton orbitOverlapRatioAdd;

  @NonNull
  public final AppCompatSeekBar orbitOverlapRatioSeekBar;

  @NonNull
  public final RepeatButton orbitOverlapRatioSubtract;

  @NonNull
  public final TextView orbitOverlapRatioText;

  @NonNull
  public final LinearLayout orbitOverlapRatioView;

  /**
   * The orbit point count group follows the same naming as the orbit overlap group: a Text suffix
   * on the TextView and SeekBar with a capital B.
   */
  @NonNull
  public final RepeatButton orbitPointCountAdd;

  @NonNull
  public final AppCompatSeekBar orbitPointCountSeekBar;

  @NonNull
  public final RepeatButton orbitPointCountSubtract;

  @NonNull
  public final TextView orbitPointCountText;

  @NonNull
  public final LinearLayout orbitPointCountView;

  /**
   * pasteLatitude and pasteLongitude are TextViews, not EditTexts, so the user cannot type into
   * them; setting their text and any click handling is done by callers.
   */
  @NonNull
  public final TextView pasteLatitude;

  @NonNull
  public final TextView pasteLongitude;

  /**
   * Spinner with photoModeView as its paired LinearLayout.
   */
  @NonNull
  public final Spinner photoModeSpinner;

  @NonNull
  public final LinearLayout photoModeView;

  /**
   * pointLat and pointLng are EditTexts holding free-form text. Turning that text into numbers,
   * including what to do with empty or malformed input, is up to callers; the binding adds no
   * parsing or check.
   */
  @NonNull
  public final EditText pointLat;

  @NonNull
  public final EditText pointLng;

  /**
   * rcDown, rcLeft, rcRight and rcUp are four RepeatButtons with no seek bar, text or container of
   * their own in this class.
   */
  @NonNull
  public final RepeatButton rcDown;

  @NonNull
  public final RepeatButton rcLeft;

  @NonNull
  public final RepeatButton rcRight;

  @NonNull
  public final RepeatButton rcUp;

  /**
   * Mirrors the leftExtendDistance group view for view, with rightExtendDistanceView as its
   * container.
   */
  @NonNull
  public final TextView rightExtendDistance;

  @NonNull
  public final RepeatButton rightExtendDistanceAdd;

  @NonNull
  public final AppCompatSeekBar rightExtendDistanceSeekbar;

  @NonNull
  public final RepeatButton rightExtendDistanceSubtract;

  @NonNull
  public final LinearLayout rightExtendDistanceView;

  /**
   * A Spinner bound from scan_mode_spinner; no LinearLayout field shares its prefix.
   */
  @NonNull
  public final Spinner scanModeSpinner;

  /**
   * Five-view group with sideOverlapRatioView as its container and Seekbar spelled with a
   * lower-case b.
   */
  @NonNull
  public final TextView sideOverlapRatio;

  @NonNull
  public final RepeatButton sideOverlapRatioAdd;

  @NonNull
  public final AppCompatSeekBar sideOverlapRatioSeekbar;

  @NonNull
  public final RepeatButton sideOverlapRatioSubtract;

  @NonNull
  public final LinearLayout sideOverlapRatioView;

  /**
   * Five-view group with startAngleView as its container.
   */
  @NonNull
  public final TextView startAngle;

  @NonNull
  public final RepeatButton startAngleAdd;

  @NonNull
  public final AppCompatSeekBar startAngleSeekbar;

  @NonNull
  public final RepeatButton startAngleSubtract;

  @NonNull
  public final LinearLayout startAngleView;

  /**
   * The startPoint group has six views: the usual text, buttons, seek bar and container, plus
   * startPointIndex, a second TextView bound from start_point_index.
   */
  @NonNull
  public final TextView startPoint;

  @NonNull
  public final RepeatButton startPointAdd;

  @NonNull
  public final TextView startPointIndex;

  @NonNull
  public final AppCompatSeekBar startPointSeekbar;

  @NonNull
  public final RepeatButton startPointSubtract;

  @NonNull
  public final LinearLayout startPointView;

  /**
   * Spinner paired with surroundFlightCourseModeView; both are required ids even though the name
   * marks them as one mode among others.
   */
  @NonNull
  public final Spinner surroundFlightCourseModeSpinner;

  @NonNull
  public final LinearLayout surroundFlightCourseModeView;

  /**
   * switchFlightMode and switchWindResistantMode are platform Switch views, each paired with a
   * LinearLayout whose name adds a View suffix.
   */
  @NonNull
  public final Switch switchFlightMode;

  @NonNull
  public final LinearLayout switchFlightModeView;

  @NonNull
  public final Switch switchWindResistantMode;

  @NonNull
  public final LinearLayout switchWindResistantModeView;

  /**
   * Despite the name, takePhotoInterval is a LinearLayout; the editable value is the EditText
   * takePhotoIntervalTime next to it.
   */
  @NonNull
  public final LinearLayout takePhotoInterval;

  @NonNull
  public final EditText takePhotoIntervalTime;

  /**
   * The last field, the last constructor parameter and the last lookup in bind; all three lists
   * stay in the same order.
   */
  @NonNull
  public final Spinner taskFinishActionSpinner;

  /**
   * Copies each argument into the same-named field and does nothing else: no null checks, no
   * listeners, no change to any view. Many adjacent parameters share a type, so a direct caller
   * can swap two LinearLayouts or two RepeatButtons without a compile error; bind avoids that by
   * passing locals named exactly like the parameters, in the same order.
   */
  public AreaPlanSettingBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner acquisitionDirectionSpinner,
      @NonNull LinearLayout acquisitionDirectionView, @NonNull ViewPager areaInfoView,
      @NonNull CircleIndicator areaInfoViewCircle, @NonNull LinearLayout areaPlanSetAdvanced,
      @NonNull LinearLayout areaPlanSetBase, @NonNull LinearLayout areaPlanSetFlightRecord,
      @NonNull Switch areaPlanSetSwitch, @NonNull TextView basicTextView,
      @NonNull TextView buildingRadius, @NonNull RepeatButton buildingRadiusAdd,
      @NonNull AppCompatSeekBar buildingRadiusSeekbar,
      @NonNull LinearLayout buildingRadiusSeekbarView,
      @NonNull RepeatButton buildingRadiusSubtract, @NonNull Spinner cameraOrientationSpinner,
      @NonNull LinearLayout cameraOrientationView, @NonNull ImageButton closeAreaPlan,
      @NonNull ImageView deletePoint, @NonNull ImageView editMissionName,
      @NonNull Spinner facadePathModeSpinner, @NonNull LinearLayout facadePathModeView,
      @NonNull TextView facadeShootDistance, @NonNull RepeatButton facadeShootDistanceAdd,
      @NonNull AppCompatSeekBar facadeShootDistanceSeekBar,
      @NonNull LinearLayout facadeShootDistanceSeekBarView,
      @NonNull RepeatButton facadeShootDistanceSubtract, @NonNull TextView flightAltitude,
      @NonNull RepeatButton flightAltitudeAdd, @NonNull AppCompatSeekBar flightAltitudeSeekbar,
      @NonNull RepeatButton flightAltitudeSubtract, @NonNull Spinner flightDirectionSpinner,
      @NonNull LinearLayout flightDirectionView, @NonNull TextView flightRadius,
      @NonNull RepeatButton flightRadiusAdd, @NonNull AppCompatSeekBar flightRadiusSeekbar,
      @NonNull LinearLayout flightRadiusSeekbarView, @NonNull RepeatButton flightRadiusSubtract,
      @NonNull TextView flightRecordButton, @NonNull RecyclerView flightRecordList,
      @NonNull TextView flightSpeed, @NonNull RepeatButton flightSpeedAdd,
      @NonNull AppCompatSeekBar flightSpeedSeekbar, @NonNull RepeatButton flightSpeedSubtract,
      @NonNull TextView flightStartPointSpeed, @NonNull RepeatButton flightStartPointSpeedAdd,
      @NonNull AppCompatSeekBar flightStartPointSpeedSeekbar,
      @NonNull RepeatButton flightStartPointSpeedSubtract,
      @NonNull LinearLayout flightStartPointSpeedView,
      @NonNull LinearLayout frontOverlapRatioView, @NonNull TextView frontOverlapRation,
      @NonNull RepeatButton frontOverlapRationAdd,
      @NonNull AppCompatSeekBar frontOverlapRationSeekbar,
      @NonNull RepeatButton frontOverlapRationSubtract, @NonNull TextView gimbalPitch,
      @NonNull RepeatButton gimbalPitchAdd, @NonNull AppCompatSeekBar gimbalPitchSeekbar,
      @NonNull LinearLayout gimbalPitchSeekbarView, @NonNull RepeatButton gimbalPitchSubtract,
      @NonNull LinearLayout gimbalPitchTextview, @NonNull LinearLayout gimbalPitchView,
      @NonNull TextView gsd, @NonNull LinearLayout gsdLayout,
      @NonNull Spinner headModeSpinner, @NonNull LinearLayout heightView,
      @NonNull Switch hideVertexSwitch, @NonNull LinearLayout hideVertexView,
      @NonNull TextView leftExtendDistance, @NonNull RepeatButton leftExtendDistanceAdd,
      @NonNull AppCompatSeekBar leftExtendDistanceSeekbar,
      @NonNull RepeatButton leftExtendDistanceSubtract, @NonNull LinearLayout leftExtendDistanceView,
      @NonNull TextView mainCourseAngle, @NonNull RepeatButton mainCourseAngleAdd,
      @NonNull AppCompatSeekBar mainCourseAngleSeekbar,
      @NonNull RepeatButton mainCourseAngleSubtract, @NonNull LinearLayout mainCourseAngleView,
      @NonNull TextView margin, @NonNull RepeatButton marginAdd,
      @NonNull AppCompatSeekBar marginSeekbar, @NonNull RepeatButton marginSubtract,
      @NonNull TextView maxFlightAltitude, @NonNull RepeatButton maxFlightAltitudeAdd,
      @NonNull AppCompatSeekBar maxFlightAltitudeSeekbar,
      @NonNull RepeatButton maxFlightAltitudeSubtract,
      @NonNull LinearLayout maxFlightAltitudeView, @NonNull TextView minFlightAltitude,
      @NonNull RepeatButton minFlightAltitudeAdd,
      @NonNull AppCompatSeekBar minFlightAltitudeSeekbar,
      @NonNull RepeatButton minFlightAltitudeSubtract, @NonNull LinearLayout minFlightAltitudeView,
      @NonNull EditText missionName, @NonNull LinearLayout modifygpsContainer,
      @NonNull ImageButton obliqueLine1, @NonNull ImageButton obliqueLine2,
      @NonNull ImageButton obliqueLine3, @NonNull ImageButton obliqueLine4,
      @NonNull ImageButton obliqueLine5, @NonNull RepeatButton orbitOverlapRatioAdd,
      @NonNull AppCompatSeekBar orbitOverlapRatioSeekBar,
      @NonNull RepeatButton orbitOverlapRatioSubtract, @NonNull TextView orbitOverlapRatioText,
      @NonNull LinearLayout orbitOverlapRatioView, @NonNull RepeatButton orbitPointCountAdd,
      @NonNull AppCompatSeekBar orbitPointCountSeekBar,
      @NonNull RepeatButton orbitPointCountSubtract, @NonNull TextView orbitPointCountText,
      @NonNull LinearLayout orbitPointCountView, @NonNull TextView pasteLatitude,
      @NonNull TextView pasteLongitude, @NonNull Spinner photoModeSpinner,
      @NonNull LinearLayout photoModeView, @NonNull EditText pointLat, @NonNull EditText pointLng,
      @NonNull RepeatButton rcDown, @NonNull RepeatButton rcLeft, @NonNull RepeatButton rcRight,
      @NonNull RepeatButton rcUp, @NonNull TextView rightExtendDistance,
      @NonNull RepeatButton rightExtendDistanceAdd,
      @NonNull AppCompatSeekBar rightExtendDistanceSeekbar,
      @NonNull RepeatButton rightExtendDistanceSubtract, @NonNull LinearLayout rightExtendDistanceView,
      @NonNull Spinner scanModeSpinner, @NonNull TextView sideOverlapRatio,
      @NonNull RepeatButton sideOverlapRatioAdd,
      @NonNull AppCompatSeekBar sideOverlapRatioSeekbar,
      @NonNull RepeatButton sideOverlapRatioSubtract, @NonNull LinearLayout sideOverlapRatioView,
      @NonNull TextView startAngle, @NonNull RepeatButton startAngleAdd,
      @NonNull AppCompatSeekBar startAngleSeekbar, @NonNull RepeatButton startAngleSubtract,
      @NonNull LinearLayout startAngleView, @NonNull TextView startPoint,
      @NonNull RepeatButton startPointAdd, @NonNull TextView startPointIndex,
      @NonNull AppCompatSeekBar startPointSeekbar, @NonNull RepeatButton startPointSubtract,
      @NonNull LinearLayout startPointView,
      @NonNull Spinner surroundFlightCourseModeSpinner,
      @NonNull LinearLayout surroundFlightCourseModeView, @NonNull Switch switchFlightMode,
      @NonNull LinearLayout switchFlightModeView, @NonNull Switch switchWindResistantMode,
      @NonNull LinearLayout switchWindResistantModeView,
      @NonNull LinearLayout takePhotoInterval, @NonNull EditText takePhotoIntervalTime,
      @NonNull Spinner taskFinishActionSpinner) {
    // Order of assignment does not matter, since each field is written once and nothing reads a
    // field during construction.
    this.rootView = rootView;
    this.acquisitionDirectionSpinner = acquisitionDirectionSpinner;
    this.acquisitionDirectionView = acquisitionDirectionView;
    this.areaInfoView = areaInfoView;
    this.areaInfoViewCircle = areaInfoViewCircle;
    this.areaPlanSetAdvanced = areaPlanSetAdvanced;
    this.areaPlanSetBase = areaPlanSetBase;
    this.areaPlanSetFlightRecord = areaPlanSetFlightRecord;
    this.areaPlanSetSwitch = areaPlanSetSwitch;
    this.basicTextView = basicTextView;
    this.buildingRadius = buildingRadius;
    this.buildingRadiusAdd = buildingRadiusAdd;
    this.buildingRadiusSeekbar = buildingRadiusSeekbar;
    this.buildingRadiusSeekbarView = buildingRadiusSeekbarView;
    this.buildingRadiusSubtract = buildingRadiusSubtract;
    this.cameraOrientationSpinner = cameraOrientationSpinner;
    this.cameraOrientationView = cameraOrientationView;
    this.closeAreaPlan = closeAreaPlan;
    this.deletePoint = deletePoint;
    this.editMissionName = editMissionName;
    this.facadePathModeSpinner = facadePathModeSpinner;
    this.facadePathModeView = facadePathModeView;
    this.facadeShootDistance = facadeShootDistance;
    this.facadeShootDistanceAdd = facadeShootDistanceAdd;
    this.facadeShootDistanceSeekBar = facadeShootDistanceSeekBar;
    this.facadeShootDistanceSeekBarView = facadeShootDistanceSeekBarView;
    this.facadeShootDistanceSubtract = facadeShootDistanceSubtract;
    this.flightAltitude = flightAltitude;
    this.flightAltitudeAdd = flightAltitudeAdd;
    this.flightAltitudeSeekbar = flightAltitudeSeekbar;
    this.flightAltitudeSubtract = flightAltitudeSubtract;
    this.flightDirectionSpinner = flightDirectionSpinner;
    this.flightDirectionView = flightDirectionView;
    this.flightRadius = flightRadius;
    this.flightRadiusAdd = flightRadiusAdd;
    this.flightRadiusSeekbar = flightRadiusSeekbar;
    this.flightRadiusSeekbarView = flightRadiusSeekbarView;
    this.flightRadiusSubtract = flightRadiusSubtract;
    this.flightRecordButton = flightRecordButton;
    this.flightRecordList = flightRecordList;
    this.flightSpeed = flightSpeed;
    this.flightSpeedAdd = flightSpeedAdd;
    this.flightSpeedSeekbar = flightSpeedSeekbar;
    this.flightSpeedSubtract = flightSpeedSubtract;
    this.flightStartPointSpeed = flightStartPointSpeed;
    this.flightStartPointSpeedAdd = flightStartPointSpeedAdd;
    this.flightStartPointSpeedSeekbar = flightStartPointSpeedSeekbar;
    this.flightStartPointSpeedSubtract = flightStartPointSpeedSubtract;
    this.flightStartPointSpeedView = flightStartPointSpeedView;
    this.frontOverlapRatioView = frontOverlapRatioView;
    this.frontOverlapRation = frontOverlapRation;
    this.frontOverlapRationAdd = frontOverlapRationAdd;
    this.frontOverlapRationSeekbar = frontOverlapRationSeekbar;
    this.frontOverlapRationSubtract = frontOverlapRationSubtract;
    this.gimbalPitch = gimbalPitch;
    this.gimbalPitchAdd = gimbalPitchAdd;
    this.gimbalPitchSeekbar = gimbalPitchSeekbar;
    this.gimbalPitchSeekbarView = gimbalPitchSeekbarView;
    this.gimbalPitchSubtract = gimbalPitchSubtract;
    this.gimbalPitchTextview = gimbalPitchTextview;
    this.gimbalPitchView = gimbalPitchView;
    this.gsd = gsd;
    this.gsdLayout = gsdLayout;
    this.headModeSpinner = headModeSpinner;
    this.heightView = heightView;
    this.hideVertexSwitch = hideVertexSwitch;
    this.hideVertexView = hideVertexView;
    this.leftExtendDistance = leftExtendDistance;
    this.leftExtendDistanceAdd = leftExtendDistanceAdd;
    this.leftExtendDistanceSeekbar = leftExtendDistanceSeekbar;
    this.leftExtendDistanceSubtract = leftExtendDistanceSubtract;
    this.leftExtendDistanceView = leftExtendDistanceView;
    this.mainCourseAngle = mainCourseAngle;
    this.mainCourseAngleAdd = mainCourseAngleAdd;
    this.mainCourseAngleSeekbar = mainCourseAngleSeekbar;
    this.mainCourseAngleSubtract = mainCourseAngleSubtract;
    this.mainCourseAngleView = mainCourseAngleView;
    this.margin = margin;
    this.marginAdd = marginAdd;
    this.marginSeekbar = marginSeekbar;
    this.marginSubtract = marginSubtract;
    this.maxFlightAltitude = maxFlightAltitude;
    this.maxFlightAltitudeAdd = maxFlightAltitudeAdd;
    this.maxFlightAltitudeSeekbar = maxFlightAltitudeSeekbar;
    this.maxFlightAltitudeSubtract = maxFlightAltitudeSubtract;
    this.maxFlightAltitudeView = maxFlightAltitudeView;
    this.minFlightAltitude = minFlightAltitude;
    this.minFlightAltitudeAdd = minFlightAltitudeAdd;
    this.minFlightAltitudeSeekbar = minFlightAltitudeSeekbar;
    this.minFlightAltitudeSubtract = minFlightAltitudeSubtract;
    this.minFlightAltitudeView = minFlightAltitudeView;
    this.missionName = missionName;
    this.modifygpsContainer = modifygpsContainer;
    this.obliqueLine1 = obliqueLine1;
    this.obliqueLine2 = obliqueLine2;
    this.obliqueLine3 = obliqueLine3;
    this.obliqueLine4 = obliqueLine4;
    this.obliqueLine5 = obliqueLine5;
    this.orbitOverlapRatioAdd = orbitOverlapRatioAdd;
    this.orbitOverlapRatioSeekBar = orbitOverlapRatioSeekBar;
    this.orbitOverlapRatioSubtract = orbitOverlapRatioSubtract;
    this.orbitOverlapRatioText = orbitOverlapRatioText;
    this.orbitOverlapRatioView = orbitOverlapRatioView;
    this.orbitPointCountAdd = orbitPointCountAdd;
    this.orbitPointCountSeekBar = orbitPointCountSeekBar;
    this.orbitPointCountSubtract = orbitPointCountSubtract;
    this.orbitPointCountText = orbitPointCountText;
    this.orbitPointCountView = orbitPointCountView;
    this.pasteLatitude = pasteLatitude;
    this.pasteLongitude = pasteLongitude;
    this.photoModeSpinner = photoModeSpinner;
    this.photoModeView = photoModeView;
    this.pointLat = pointLat;
    this.pointLng = pointLng;
    this.rcDown = rcDown;
    this.rcLeft = rcLeft;
    this.rcRight = rcRight;
    this.rcUp = rcUp;
    this.rightExtendDistance = rightExtendDistance;
    this.rightExtendDistanceAdd = rightExtendDistanceAdd;
    this.rightExtendDistanceSeekbar = rightExtendDistanceSeekbar;
    this.rightExtendDistanceSubtract = rightExtendDistanceSubtract;
    this.rightExtendDistanceView = rightExtendDistanceView;
    this.scanModeSpinner = scanModeSpinner;
    this.sideOverlapRatio = sideOverlapRatio;
    this.sideOverlapRatioAdd = sideOverlapRatioAdd;
    this.sideOverlapRatioSeekbar = sideOverlapRatioSeekbar;
    this.sideOverlapRatioSubtract = sideOverlapRatioSubtract;
    this.sideOverlapRatioView = sideOverlapRatioView;
    this.startAngle = startAngle;
    this.startAngleAdd = startAngleAdd;
    this.startAngleSeekbar = startAngleSeekbar;
    this.startAngleSubtract = startAngleSubtract;
    this.startAngleView = startAngleView;
    this.startPoint = startPoint;
    this.startPointAdd = startPointAdd;
    this.startPointIndex = startPointIndex;
    this.startPointSeekbar = startPointSeekbar;
    this.startPointSubtract = startPointSubtract;
    this.startPointView = startPointView;
    this.surroundFlightCourseModeSpinner = surroundFlightCourseModeSpinner;
    this.surroundFlightCourseModeView = surroundFlightCourseModeView;
    this.switchFlightMode = switchFlightMode;
    this.switchFlightModeView = switchFlightModeView;
    this.switchWindResistantMode = switchWindResistantMode;
    this.switchWindResistantModeView = switchWindResistantModeView;
    this.takePhotoInterval = takePhotoInterval;
    this.takePhotoIntervalTime = takePhotoIntervalTime;
    this.taskFinishActionSpinner = taskFinishActionSpinner;
  }

  /**
   * Narrows the return type of ViewBinding.getRoot from View to LinearLayout, so callers get
   * LinearLayout methods without a cast. The value is the object passed to the constructor, which
   * for inflate is the tree it just built.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a fresh tree from the dialog_area_plan_setting layout on each call and binds it, so two
   * calls give two unrelated bindings over different views. Any exception from bind, such as a
   * missing id, surfaces after the tree is built and, when attachToParent is true, already added
   * to the parent.
   */
  @NonNull
  public static AreaPlanSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false makes the inflater use parent only to build the root's layout
    // params and return the inflated root itself. With true, inflate would return the parent
    // instead, and bind would then search the wrong tree and fail its LinearLayout cast.
    View root = inflater.inflate(R.layout.dialog_area_plan_setting, parent, false);
    // A true attachToParent needs a non-null parent, as addView is called on it directly; with
    // false, parent may be null and the root is returned unattached.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach; its lookups go through the new root's children only, so
    // other views already in the parent cannot satisfy or disturb them.
    return bind(root);
  }

  /**
   * Looks up each required child by id, storing each hit in a local of the field's type, and on
   * full success builds the binding from those locals with rootView cast to LinearLayout. It can
   * bind a tree inflated elsewhere, provided that tree has this layout's root class and ids. Each
   * lookup is a separate search of the tree, so binding once and keeping the result costs less
   * than repeated calls.
   */
  @NonNull
  public static AreaPlanSettingBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's resource id.
    int id;
    // The label missingId and the String of the same name after the block live in different Java
    // namespaces, so they do not clash. Every path through the block either returns or breaks, so
    // the code after it runs only when a view was not found.
    missingId: {
      // Lookups follow the alphabetical order of the id names, the same order as the fields and
      // parameters. When several ids are missing, the error names the first in that order: with
      // both basic_text_view and gsd absent, the break happens at basic_text_view and the gsd
      // lookup never runs.
      id = R.id.acquisition_direction_spinner;
      // findChildViewById is generic in its return type, and Java inserts a cast to the local's
      // declared type, here Spinner, at this assignment. A view with this id but of an unrelated
      // class therefore makes bind fail with ClassCastException here, not with the
      // NullPointerException used for missing ids.
      Spinner acquisitionDirectionSpinner = ViewBindings.findChildViewById(rootView, id);
      // A null result means no child carries this id; the break skips every later lookup and the
      // constructor call, so this method never builds a binding with a missing view.
      if (acquisitionDirectionSpinner == null) {
        break missingId;
      }

      id = R.id.acquisition_direction_view;
      LinearLayout acquisitionDirectionView = ViewBindings.findChildViewById(rootView, id);
      if (acquisitionDirectionView == null) {
        break missingId;
      }

      id = R.id.area_info_view;
      ViewPager areaInfoView = ViewBindings.findChildViewById(rootView, id);
      if (areaInfoView == null) {
        break missingId;
      }

      id = R.id.area_info_view_circle;
      CircleIndicator areaInfoViewCircle = ViewBindings.findChildViewById(rootView, id);
      if (areaInfoViewCircle == null) {
        break missingId;
      }

      id = R.id.area_plan_set_advanced;
      LinearLayout areaPlanSetAdvanced = ViewBindings.findChildViewById(rootView, id);
      if (areaPlanSetAdvanced == null) {
        break missingId;
      }

      id = R.id.area_plan_set_base;
      LinearLayout areaPlanSetBase = ViewBindings.findChildViewById(rootView, id);
      if (areaPlanSetBase == null) {
        break missingId;
      }

      id = R.id.area_plan_set_flight_record;
      LinearLayout areaPlanSetFlightRecord = ViewBindings.findChildViewById(rootView, id);
      if (areaPlanSetFlightRecord == null) {
        break missingId;
      }

      id = R.id.area_plan_set_switch;
      Switch areaPlanSetSwitch = ViewBindings.findChildViewById(rootView, id);
      if (areaPlanSetSwitch == null) {
        break missingId;
      }

      id = R.id.basic_text_view;
      TextView basicTextView = ViewBindings.findChildViewById(rootView, id);
      if (basicTextView == null) {
        break missingId;
      }

      id = R.id.building_radius;
      TextView buildingRadius = ViewBindings.findChildViewById(rootView, id);
      if (buildingRadius == null) {
        break missingId;
      }

      id = R.id.building_radius_add;
      RepeatButton buildingRadiusAdd = ViewBindings.findChildViewById(rootView, id);
      if (buildingRadiusAdd == null) {
        break missingId;
      }

      id = R.id.building_radius_seekbar;
      AppCompatSeekBar buildingRadiusSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (buildingRadiusSeekbar == null) {
        break missingId;
      }

      id = R.id.building_radius_seekbar_view;
      LinearLayout buildingRadiusSeekbarView = ViewBindings.findChildViewById(rootView, id);
      if (buildingRadiusSeekbarView == null) {
        break missingId;
      }

      id = R.id.building_radius_subtract;
      RepeatButton buildingRadiusSubtract = ViewBindings.findChildViewById(rootView, id);
      if (buildingRadiusSubtract == null) {
        break missingId;
      }

      id = R.id.camera_orientation_spinner;
      Spinner cameraOrientationSpinner = ViewBindings.findChildViewById(rootView, id);
      if (cameraOrientationSpinner == null) {
        break missingId;
      }

      id = R.id.camera_orientation_view;
      LinearLayout cameraOrientationView = ViewBindings.findChildViewById(rootView, id);
      if (cameraOrientationView == null) {
        break missingId;
      }

      id = R.id.close_area_plan;
      ImageButton closeAreaPlan = ViewBindings.findChildViewById(rootView, id);
      if (closeAreaPlan == null) {
        break missingId;
      }

      id = R.id.delete_point;
      ImageView deletePoint = ViewBindings.findChildViewById(rootView, id);
      if (deletePoint == null) {
        break missingId;
      }

      id = R.id.edit_mission_name;
      ImageView editMissionName = ViewBindings.findChildViewById(rootView, id);
      if (editMissionName == null) {
        break missingId;
      }

      id = R.id.facade_path_mode_spinner;
      Spinner facadePathModeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (facadePathModeSpinner == null) {
        break missingId;
      }

      id = R.id.facade_path_mode_view;
      LinearLayout facadePathModeView = ViewBindings.findChildViewById(rootView, id);
      if (facadePathModeView == null) {
        break missingId;
      }

      id = R.id.facade_shoot_distance;
      TextView facadeShootDistance = ViewBindings.findChildViewById(rootView, id);
      if (facadeShootDistance == null) {
        break missingId;
      }

      id = R.id.facade_shoot_distance_add;
      RepeatButton facadeShootDistanceAdd = ViewBindings.findChildViewById(rootView, id);
      if (facadeShootDistanceAdd == null) {
        break missingId;
      }

      id = R.id.facade_shoot_distance_seek_bar;
      AppCompatSeekBar facadeShootDistanceSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (facadeShootDistanceSeekBar == null) {
        break missingId;
      }

      id = R.id.facade_shoot_distance_seek_bar_view;
      LinearLayout facadeShootDistanceSeekBarView = ViewBindings.findChildViewById(rootView, id);
      if (facadeShootDistanceSeekBarView == null) {
        break missingId;
      }

      id = R.id.facade_shoot_distance_subtract;
      RepeatButton facadeShootDistanceSubtract = ViewBindings.findChildViewById(rootView, id);
      if (facadeShootDistanceSubtract == null) {
        break missingId;
      }

      id = R.id.flight_altitude;
      TextView flightAltitude = ViewBindings.findChildViewById(rootView, id);
      if (flightAltitude == null) {
        break missingId;
      }

      id = R.id.flight_altitude_add;
      RepeatButton flightAltitudeAdd = ViewBindings.findChildViewById(rootView, id);
      if (flightAltitudeAdd == null) {
        break missingId;
      }

      id = R.id.flight_altitude_seekbar;
      AppCompatSeekBar flightAltitudeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (flightAltitudeSeekbar == null) {
        break missingId;
      }

      id = R.id.flight_altitude_subtract;
      RepeatButton flightAltitudeSubtract = ViewBindings.findChildViewById(rootView, id);
      if (flightAltitudeSubtract == null) {
        break missingId;
      }

      // The id here is flight_direction, without the _spinner suffix the field name suggests; a
      // layout change to this id has to be matched on this line.
      id = R.id.flight_direction;
      Spinner flightDirectionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (flightDirectionSpinner == null) {
        break missingId;
      }

      id = R.id.flight_direction_view;
      LinearLayout flightDirectionView = ViewBindings.findChildViewById(rootView, id);
      if (flightDirectionView == null) {
        break missingId;
      }

      id = R.id.flight_radius;
      TextView flightRadius = ViewBindings.findChildViewById(rootView, id);
      if (flightRadius == null) {
        break missingId;
      }

      id = R.id.flight_radius_add;
      RepeatButton flightRadiusAdd = ViewBindings.findChildViewById(rootView, id);
      if (flightRadiusAdd == null) {
        break missingId;
      }

      id = R.id.flight_radius_seekbar;
      AppCompatSeekBar flightRadiusSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (flightRadiusSeekbar == null) {
        break missingId;
      }

      id = R.id.flight_radius_seekbar_view;
      LinearLayout flightRadiusSeekbarView = ViewBindings.findChildViewById(rootView, id);
      if (flightRadiusSeekbarView == null) {
        break missingId;
      }

      id = R.id.flight_radius_subtract;
      RepeatButton flightRadiusSubtract = ViewBindings.findChildViewById(rootView, id);
      if (flightRadiusSubtract == null) {
        break missingId;
      }

      id = R.id.flight_record_button;
      TextView flightRecordButton = ViewBindings.findChildViewById(rootView, id);
      if (flightRecordButton == null) {
        break missingId;
      }

      id = R.id.flight_record_list;
      RecyclerView flightRecordList = ViewBindings.findChildViewById(rootView, id);
      if (flightRecordList == null) {
        break missingId;
      }

      id = R.id.flight_speed;
      TextView flightSpeed = ViewBindings.findChildViewById(rootView, id);
      if (flightSpeed == null) {
        break missingId;
      }

      id = R.id.flight_speed_add;
      RepeatButton flightSpeedAdd = ViewBindings.findChildViewById(rootView, id);
      if (flightSpeedAdd == null) {
        break missingId;
      }

      id = R.id.flight_speed_seekbar;
      AppCompatSeekBar flightSpeedSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (flightSpeedSeekbar == null) {
        break missingId;
      }

      id = R.id.flight_speed_subtract;
      RepeatButton flightSpeedSubtract = ViewBindings.findChildViewById(rootView, id);
      if (flightSpeedSubtract == null) {
        break missingId;
      }

      id = R.id.flight_start_point_speed;
      TextView flightStartPointSpeed = ViewBindings.findChildViewById(rootView, id);
      if (flightStartPointSpeed == null) {
        break missingId;
      }

      id = R.id.flight_start_point_speed_add;
      RepeatButton flightStartPointSpeedAdd = ViewBindings.findChildViewById(rootView, id);
      if (flightStartPointSpeedAdd == null) {
        break missingId;
      }

      id = R.id.flight_start_point_speed_seekbar;
      AppCompatSeekBar flightStartPointSpeedSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (flightStartPointSpeedSeekbar == null) {
        break missingId;
      }

      id = R.id.flight_start_point_speed_subtract;
      RepeatButton flightStartPointSpeedSubtract = ViewBindings.findChildViewById(rootView, id);
      if (flightStartPointSpeedSubtract == null) {
        break missingId;
      }

      id = R.id.flight_start_point_speed_view;
      LinearLayout flightStartPointSpeedView = ViewBindings.findChildViewById(rootView, id);
      if (flightStartPointSpeedView == null) {
        break missingId;
      }

      id = R.id.front_overlap_ratio_view;
      LinearLayout frontOverlapRatioView = ViewBindings.findChildViewById(rootView, id);
      if (frontOverlapRatioView == null) {
        break missingId;
      }

      id = R.id.front_overlap_ration;
      TextView frontOverlapRation = ViewBindings.findChildViewById(rootView, id);
      if (frontOverlapRation == null) {
        break missingId;
      }

      id = R.id.front_overlap_ration_add;
      RepeatButton frontOverlapRationAdd = ViewBindings.findChildViewById(rootView, id);
      if (frontOverlapRationAdd == null) {
        break missingId;
      }

      id = R.id.front_overlap_ration_seekbar;
      AppCompatSeekBar frontOverlapRationSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (frontOverlapRationSeekbar == null) {
        break missingId;
      }

      id = R.id.front_overlap_ration_subtract;
      RepeatButton frontOverlapRationSubtract = ViewBindings.findChildViewById(rootView, id);
      if (frontOverlapRationSubtract == null) {
        break missingId;
      }

      id = R.id.gimbal_pitch;
      TextView gimbalPitch = ViewBindings.findChildViewById(rootView, id);
      if (gimbalPitch == null) {
        break missingId;
      }

      id = R.id.gimbal_pitch_add;
      RepeatButton gimbalPitchAdd = ViewBindings.findChildViewById(rootView, id);
      if (gimbalPitchAdd == null) {
        break missingId;
      }

      id = R.id.gimbal_pitch_seekbar;
      AppCompatSeekBar gimbalPitchSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (gimbalPitchSeekbar == null) {
        break missingId;
      }

      id = R.id.gimbal_pitch_seekbar_view;
      LinearLayout gimbalPitchSeekbarView = ViewBindings.findChildViewById(rootView, id);
      if (gimbalPitchSeekbarView == null) {
        break missingId;
      }

      id = R.id.gimbal_pitch_subtract;
      RepeatButton gimbalPitchSubtract = ViewBindings.findChildViewById(rootView, id);
      if (gimbalPitchSubtract == null) {
        break missingId;
      }

      // The layout must give gimbal_pitch_textview to a LinearLayout or a subclass; a TextView
      // under that id would fail the cast at this assignment.
      id = R.id.gimbal_pitch_textview;
      LinearLayout gimbalPitchTextview = ViewBindings.findChildViewById(rootView, id);
      if (gimbalPitchTextview == null) {
        break missingId;
      }

      id = R.id.gimbal_pitch_view;
      LinearLayout gimbalPitchView = ViewBindings.findChildViewById(rootView, id);
      if (gimbalPitchView == null) {
        break missingId;
      }

      id = R.id.gsd;
      TextView gsd = ViewBindings.findChildViewById(rootView, id);
      if (gsd == null) {
        break missingId;
      }

      id = R.id.gsd_layout;
      LinearLayout gsdLayout = ViewBindings.findChildViewById(rootView, id);
      if (gsdLayout == null) {
        break missingId;
      }

      id = R.id.head_mode_spinner;
      Spinner headModeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (headModeSpinner == null) {
        break missingId;
      }

      id = R.id.height_view;
      LinearLayout heightView = ViewBindings.findChildViewById(rootView, id);
      if (heightView == null) {
        break missingId;
      }

      id = R.id.hide_vertex_switch;
      Switch hideVertexSwitch = ViewBindings.findChildViewById(rootView, id);
      if (hideVertexSwitch == null) {
        break missingId;
      }

      id = R.id.hide_vertex_view;
      LinearLayout hideVertexView = ViewBindings.findChildViewById(rootView, id);
      if (hideVertexView == null) {
        break missingId;
      }

      id = R.id.left_extend_distance;
      TextView leftExtendDistance = ViewBindings.findChildViewById(rootView, id);
      if (leftExtendDistance == null) {
        break missingId;
      }

      id = R.id.left_extend_distance_add;
      RepeatButton leftExtendDistanceAdd = ViewBindings.findChildViewById(rootView, id);
      if (leftExtendDistanceAdd == null) {
        break missingId;
      }

      id = R.id.left_extend_distance_seekbar;
      AppCompatSeekBar leftExtendDistanceSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (leftExtendDistanceSeekbar == null) {
        break missingId;
      }

      id = R.id.left_extend_distance_subtract;
      RepeatButton leftExtendDistanceSubtract = ViewBindings.findChildViewById(rootView, id);
      if (leftExtendDistanceSubtract == null) {
        break missingId;
      }

      id = R.id.left_extend_distance_view;
      LinearLayout leftExtendDistanceView = ViewBindings.findChildViewById(rootView, id);
      if (leftExtendDistanceView == null) {
        break missingId;
      }

      id = R.id.main_course_angle;
      TextView mainCourseAngle = ViewBindings.findChildViewById(rootView, id);
      if (mainCourseAngle == null) {
        break missingId;
      }

      id = R.id.main_course_angle_add;
      RepeatButton mainCourseAngleAdd = ViewBindings.findChildViewById(rootView, id);
      if (mainCourseAngleAdd == null) {
        break missingId;
      }

      id = R.id.main_course_angle_seekbar;
      AppCompatSeekBar mainCourseAngleSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (mainCourseAngleSeekbar == null) {
        break missingId;
      }

      id = R.id.main_course_angle_subtract;
      RepeatButton mainCourseAngleSubtract = ViewBindings.findChildViewById(rootView, id);
      if (mainCourseAngleSubtract == null) {
        break missingId;
      }

      id = R.id.main_course_angle_view;
      LinearLayout mainCourseAngleView = ViewBindings.findChildViewById(rootView, id);
      if (mainCourseAngleView == null) {
        break missingId;
      }

      id = R.id.margin;
      TextView margin = ViewBindings.findChildViewById(rootView, id);
      if (margin == null) {
        break missingId;
      }

      id = R.id.margin_add;
      RepeatButton marginAdd = ViewBindings.findChildViewById(rootView, id);
      if (marginAdd == null) {
        break missingId;
      }

      id = R.id.margin_seekbar;
      AppCompatSeekBar marginSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (marginSeekbar == null) {
        break missingId;
      }

      id = R.id.margin_subtract;
      RepeatButton marginSubtract = ViewBindings.findChildViewById(rootView, id);
      if (marginSubtract == null) {
        break missingId;
      }

      id = R.id.max_flight_altitude;
      TextView maxFlightAltitude = ViewBindings.findChildViewById(rootView, id);
      if (maxFlightAltitude == null) {
        break missingId;
      }

      id = R.id.max_flight_altitude_add;
      RepeatButton maxFlightAltitudeAdd = ViewBindings.findChildViewById(rootView, id);
      if (maxFlightAltitudeAdd == null) {
        break missingId;
      }

      id = R.id.max_flight_altitude_seekbar;
      AppCompatSeekBar maxFlightAltitudeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (maxFlightAltitudeSeekbar == null) {
        break missingId;
      }

      id = R.id.max_flight_altitude_subtract;
      RepeatButton maxFlightAltitudeSubtract = ViewBindings.findChildViewById(rootView, id);
      if (maxFlightAltitudeSubtract == null) {
        break missingId;
      }

      id = R.id.max_flight_altitude_view;
      LinearLayout maxFlightAltitudeView = ViewBindings.findChildViewById(rootView, id);
      if (maxFlightAltitudeView == null) {
        break missingId;
      }

      id = R.id.min_flight_altitude;
      TextView minFlightAltitude = ViewBindings.findChildViewById(rootView, id);
      if (minFlightAltitude == null) {
        break missingId;
      }

      id = R.id.min_flight_altitude_add;
      RepeatButton minFlightAltitudeAdd = ViewBindings.findChildViewById(rootView, id);
      if (minFlightAltitudeAdd == null) {
        break missingId;
      }

      id = R.id.min_flight_altitude_seekbar;
      AppCompatSeekBar minFlightAltitudeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (minFlightAltitudeSeekbar == null) {
        break missingId;
      }

      id = R.id.min_flight_altitude_subtract;
      RepeatButton minFlightAltitudeSubtract = ViewBindings.findChildViewById(rootView, id);
      if (minFlightAltitudeSubtract == null) {
        break missingId;
      }

      id = R.id.min_flight_altitude_view;
      LinearLayout minFlightAltitudeView = ViewBindings.findChildViewById(rootView, id);
      if (minFlightAltitudeView == null) {
        break missingId;
      }

      id = R.id.mission_name;
      EditText missionName = ViewBindings.findChildViewById(rootView, id);
      if (missionName == null) {
        break missingId;
      }

      id = R.id.modifygps_container;
      LinearLayout modifygpsContainer = ViewBindings.findChildViewById(rootView, id);
      if (modifygpsContainer == null) {
        break missingId;
      }

      // The five oblique_line ids are looked up one by one with no loop; adding a sixth means a
      // new lookup, field, constructor parameter and argument, each in matching position.
      id = R.id.oblique_line_1;
      ImageButton obliqueLine1 = ViewBindings.findChildViewById(rootView, id);
      if (obliqueLine1 == null) {
        break missingId;
      }

      id = R.id.oblique_line_2;
      ImageButton obliqueLine2 = ViewBindings.findChildViewById(rootView, id);
      if (obliqueLine2 == null) {
        break missingId;
      }

      id = R.id.oblique_line_3;
      ImageButton obliqueLine3 = ViewBindings.findChildViewById(rootView, id);
      if (obliqueLine3 == null) {
        break missingId;
      }

      id = R.id.oblique_line_4;
      ImageButton obliqueLine4 = ViewBindings.findChildViewById(rootView, id);
      if (obliqueLine4 == null) {
        break missingId;
      }

      id = R.id.oblique_line_5;
      ImageButton obliqueLine5 = ViewBindings.findChildViewById(rootView, id);
      if (obliqueLine5 == null) {
        break missingId;
      }

      id = R.id.orbit_overlap_ratio_add;
      RepeatButton orbitOverlapRatioAdd = ViewBindings.findChildViewById(rootView, id);
      if (orbitOverlapRatioAdd == null) {
        break missingId;
      }

      id = R.id.orbit_overlap_ratio_seek_bar;
      AppCompatSeekBar orbitOverlapRatioSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (orbitOverlapRatioSeekBar == null) {
        break missingId;
      }

      id = R.id.orbit_overlap_ratio_subtract;
      RepeatButton orbitOverlapRatioSubtract = ViewBindings.findChildViewById(rootView, id);
      if (orbitOverlapRatioSubtract == null) {
        break missingId;
      }

      id = R.id.orbit_overlap_ratio_text;
      TextView orbitOverlapRatioText = ViewBindings.findChildViewById(rootView, id);
      if (orbitOverlapRatioText == null) {
        break missingId;
      }

      id = R.id.orbit_overlap_ratio_view;
      LinearLayout orbitOverlapRatioView = ViewBindings.findChildViewById(rootView, id);
      if (orbitOverlapRatioView == null) {
        break missingId;
      }

      id = R.id.orbit_point_count_add;
      RepeatButton orbitPointCountAdd = ViewBindings.findChildViewById(rootView, id);
      if (orbitPointCountAdd == null) {
        break missingId;
      }

      id = R.id.orbit_point_count_seek_bar;
      AppCompatSeekBar orbitPointCountSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (orbitPointCountSeekBar == null) {
        break missingId;
      }

      id = R.id.orbit_point_count_subtract;
      RepeatButton orbitPointCountSubtract = ViewBindings.findChildViewById(rootView, id);
      if (orbitPointCountSubtract == null) {
        break missingId;
      }

      id = R.id.orbit_point_count_text;
      TextView orbitPointCountText = ViewBindings.findChildViewById(rootView, id);
      if (orbitPointCountText == null) {
        break missingId;
      }

      id = R.id.orbit_point_count_view;
      LinearLayout orbitPointCountView = ViewBindings.findChildViewById(rootView, id);
      if (orbitPointCountView == null) {
        break missingId;
      }

      id = R.id.paste_latitude;
      TextView pasteLatitude = ViewBindings.findChildViewById(rootView, id);
      if (pasteLatitude == null) {
        break missingId;
      }

      id = R.id.paste_longitude;
      TextView pasteLongitude = ViewBindings.findChildViewById(rootView, id);
      if (pasteLongitude == null) {
        break missingId;
      }

      id = R.id.photo_mode_spinner;
      Spinner photoModeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (photoModeSpinner == null) {
        break missingId;
      }

      id = R.id.photo_mode_view;
      LinearLayout photoModeView = ViewBindings.findChildViewById(rootView, id);
      if (photoModeView == null) {
        break missingId;
      }

      id = R.id.point_lat;
      EditText pointLat = ViewBindings.findChildViewById(rootView, id);
      if (pointLat == null) {
        break missingId;
      }

      id = R.id.point_lng;
      EditText pointLng = ViewBindings.findChildViewById(rootView, id);
      if (pointLng == null) {
        break missingId;
      }

      // The four rc_ ids are bound in the order down, left, right, up, which is alphabetical, not
      // a spatial or clockwise order.
      id = R.id.rc_down;
      RepeatButton rcDown = ViewBindings.findChildViewById(rootView, id);
      if (rcDown == null) {
        break missingId;
      }

      id = R.id.rc_left;
      RepeatButton rcLeft = ViewBindings.findChildViewById(rootView, id);
      if (rcLeft == null) {
        break missingId;
      }

      id = R.id.rc_right;
      RepeatButton rcRight = ViewBindings.findChildViewById(rootView, id);
      if (rcRight == null) {
        break missingId;
      }

      id = R.id.rc_up;
      RepeatButton rcUp = ViewBindings.findChildViewById(rootView, id);
      if (rcUp == null) {
        break missingId;
      }

      id = R.id.right_extend_distance;
      TextView rightExtendDistance = ViewBindings.findChildViewById(rootView, id);
      if (rightExtendDistance == null) {
        break missingId;
      }

      id = R.id.right_extend_distance_add;
      RepeatButton rightExtendDistanceAdd = ViewBindings.findChildViewById(rootView, id);
      if (rightExtendDistanceAdd == null) {
        break missingId;
      }

      id = R.id.right_extend_distance_seekbar;
      AppCompatSeekBar rightExtendDistanceSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (rightExtendDistanceSeekbar == null) {
        break missingId;
      }

      id = R.id.right_extend_distance_subtract;
      RepeatButton rightExtendDistanceSubtract = ViewBindings.findChildViewById(rootView, id);
      if (rightExtendDistanceSubtract == null) {
        break missingId;
      }

      id = R.id.right_extend_distance_view;
      LinearLayout rightExtendDistanceView = ViewBindings.findChildViewById(rootView, id);
      if (rightExtendDistanceView == null) {
        break missingId;
      }

      id = R.id.scan_mode_spinner;
      Spinner scanModeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (scanModeSpinner == null) {
        break missingId;
      }

      id = R.id.side_overlap_ratio;
      TextView sideOverlapRatio = ViewBindings.findChildViewById(rootView, id);
      if (sideOverlapRatio == null) {
        break missingId;
      }

      id = R.id.side_overlap_ratio_add;
      RepeatButton sideOverlapRatioAdd = ViewBindings.findChildViewById(rootView, id);
      if (sideOverlapRatioAdd == null) {
        break missingId;
      }

      id = R.id.side_overlap_ratio_seekbar;
      AppCompatSeekBar sideOverlapRatioSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (sideOverlapRatioSeekbar == null) {
        break missingId;
      }

      id = R.id.side_overlap_ratio_subtract;
      RepeatButton sideOverlapRatioSubtract = ViewBindings.findChildViewById(rootView, id);
      if (sideOverlapRatioSubtract == null) {
        break missingId;
      }

      id = R.id.side_overlap_ratio_view;
      LinearLayout sideOverlapRatioView = ViewBindings.findChildViewById(rootView, id);
      if (sideOverlapRatioView == null) {
        break missingId;
      }

      id = R.id.start_angle;
      TextView startAngle = ViewBindings.findChildViewById(rootView, id);
      if (startAngle == null) {
        break missingId;
      }

      id = R.id.start_angle_add;
      RepeatButton startAngleAdd = ViewBindings.findChildViewById(rootView, id);
      if (startAngleAdd == null) {
        break missingId;
      }

      id = R.id.start_angle_seekbar;
      AppCompatSeekBar startAngleSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (startAngleSeekbar == null) {
        break missingId;
      }

      id = R.id.start_angle_subtract;
      RepeatButton startAngleSubtract = ViewBindings.findChildViewById(rootView, id);
      if (startAngleSubtract == null) {
        break missingId;
      }

      id = R.id.start_angle_view;
      LinearLayout startAngleView = ViewBindings.findChildViewById(rootView, id);
      if (startAngleView == null) {
        break missingId;
      }

      id = R.id.start_point;
      TextView startPoint = ViewBindings.findChildViewById(rootView, id);
      if (startPoint == null) {
        break missingId;
      }

      id = R.id.start_point_add;
      RepeatButton startPointAdd = ViewBindings.findChildViewById(rootView, id);
      if (startPointAdd == null) {
        break missingId;
      }

      id = R.id.start_point_index;
      TextView startPointIndex = ViewBindings.findChildViewById(rootView, id);
      if (startPointIndex == null) {
        break missingId;
      }

      id = R.id.start_point_seekbar;
      AppCompatSeekBar startPointSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (startPointSeekbar == null) {
        break missingId;
      }

      id = R.id.start_point_subtract;
      RepeatButton startPointSubtract = ViewBindings.findChildViewById(rootView, id);
      if (startPointSubtract == null) {
        break missingId;
      }

      id = R.id.start_point_view;
      LinearLayout startPointView = ViewBindings.findChildViewById(rootView, id);
      if (startPointView == null) {
        break missingId;
      }

      id = R.id.surround_flight_course_mode_spinner;
      Spinner surroundFlightCourseModeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (surroundFlightCourseModeSpinner == null) {
        break missingId;
      }

      id = R.id.surround_flight_course_mode_view;
      LinearLayout surroundFlightCourseModeView = ViewBindings.findChildViewById(rootView, id);
      if (surroundFlightCourseModeView == null) {
        break missingId;
      }

      id = R.id.switch_flight_mode;
      Switch switchFlightMode = ViewBindings.findChildViewById(rootView, id);
      if (switchFlightMode == null) {
        break missingId;
      }

      id = R.id.switch_flight_mode_view;
      LinearLayout switchFlightModeView = ViewBindings.findChildViewById(rootView, id);
      if (switchFlightModeView == null) {
        break missingId;
      }

      id = R.id.switch_wind_resistant_mode;
      Switch switchWindResistantMode = ViewBindings.findChildViewById(rootView, id);
      if (switchWindResistantMode == null) {
        break missingId;
      }

      id = R.id.switch_wind_resistant_mode_view;
      LinearLayout switchWindResistantModeView = ViewBindings.findChildViewById(rootView, id);
      if (switchWindResistantModeView == null) {
        break missingId;
      }

      id = R.id.take_photo_interval;
      LinearLayout takePhotoInterval = ViewBindings.findChildViewById(rootView, id);
      if (takePhotoInterval == null) {
        break missingId;
      }

      id = R.id.take_photo_interval_time;
      EditText takePhotoIntervalTime = ViewBindings.findChildViewById(rootView, id);
      if (takePhotoIntervalTime == null) {
        break missingId;
      }

      // Last lookup; getting past it means every id above resolved to a non-null view of the
      // expected type.
      id = R.id.task_finish_action_spinner;
      Spinner taskFinishActionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (taskFinishActionSpinner == null) {
        break missingId;
      }

      // The arguments are the lookup locals in parameter order. The cast of rootView to
      // LinearLayout happens only here, after all lookups, so a root of the wrong class fails with
      // ClassCastException only once every child was found.
      return new AreaPlanSettingBinding((LinearLayout) rootView, acquisitionDirectionSpinner,
          acquisitionDirectionView, areaInfoView, areaInfoViewCircle, areaPlanSetAdvanced,
          areaPlanSetBase, areaPlanSetFlightRecord, areaPlanSetSwitch, basicTextView, buildingRadius,
          buildingRadiusAdd, buildingRadiusSeekbar, buildingRadiusSeekbarView,
          buildingRadiusSubtract, cameraOrientationSpinner, cameraOrientationView, closeAreaPlan,
          deletePoint, editMissionName, facadePathModeSpinner, facadePathModeView,
          facadeShootDistance, facadeShootDistanceAdd, facadeShootDistanceSeekBar,
          facadeShootDistanceSeekBarView, facadeShootDistanceSubtract, flightAltitude,
          flightAltitudeAdd, flightAltitudeSeekbar, flightAltitudeSubtract, flightDirectionSpinner,
          flightDirectionView, flightRadius, flightRadiusAdd, flightRadiusSeekbar,
          flightRadiusSeekbarView, flightRadiusSubtract, flightRecordButton, flightRecordList,
          flightSpeed, flightSpeedAdd, flightSpeedSeekbar, flightSpeedSubtract,
          flightStartPointSpeed, flightStartPointSpeedAdd, flightStartPointSpeedSeekbar,
          flightStartPointSpeedSubtract, flightStartPointSpeedView, frontOverlapRatioView,
          frontOverlapRation, frontOverlapRationAdd, frontOverlapRationSeekbar,
          frontOverlapRationSubtract, gimbalPitch, gimbalPitchAdd, gimbalPitchSeekbar,
          gimbalPitchSeekbarView, gimbalPitchSubtract, gimbalPitchTextview, gimbalPitchView, gsd,
          gsdLayout, headModeSpinner, heightView, hideVertexSwitch, hideVertexView,
          leftExtendDistance, leftExtendDistanceAdd, leftExtendDistanceSeekbar,
          leftExtendDistanceSubtract, leftExtendDistanceView, mainCourseAngle,
          mainCourseAngleAdd, mainCourseAngleSeekbar, mainCourseAngleSubtract,
          mainCourseAngleView, margin, marginAdd, marginSeekbar, marginSubtract,
          maxFlightAltitude, maxFlightAltitudeAdd, maxFlightAltitudeSeekbar,
          maxFlightAltitudeSubtract, maxFlightAltitudeView, minFlightAltitude, minFlightAltitudeAdd,
          minFlightAltitudeSeekbar, minFlightAltitudeSubtract, minFlightAltitudeView,
          missionName, modifygpsContainer, obliqueLine1, obliqueLine2, obliqueLine3, obliqueLine4,
          obliqueLine5, orbitOverlapRatioAdd, orbitOverlapRatioSeekBar, orbitOverlapRatioSubtract,
          orbitOverlapRatioText, orbitOverlapRatioView, orbitPointCountAdd,
          orbitPointCountSeekBar, orbitPointCountSubtract, orbitPointCountText, orbitPointCountView,
          pasteLatitude, pasteLongitude, photoModeSpinner, photoModeView, pointLat, pointLng, rcDown,
          rcLeft, rcRight, rcUp, rightExtendDistance, rightExtendDistanceAdd,
          rightExtendDistanceSeekbar, rightExtendDistanceSubtract, rightExtendDistanceView,
          scanModeSpinner, sideOverlapRatio, sideOverlapRatioAdd, sideOverlapRatioSeekbar,
          sideOverlapRatioSubtract, sideOverlapRatioView, startAngle, startAngleAdd,
          startAngleSeekbar, startAngleSubtract, startAngleView, startPoint, startPointAdd,
          startPointIndex, startPointSeekbar, startPointSubtract, startPointView,
          surroundFlightCourseModeSpinner, surroundFlightCourseModeView, switchFlightMode,
          switchFlightModeView, switchWindResistantMode, switchWindResistantModeView,
          takePhotoInterval, takePhotoIntervalTime, taskFinishActionSpinner);
    }
    // Reached only through a break, with id naming the missing view. getResourceName returns the
    // full package:type/entry form, so a missing take_photo_interval view gives a message ending
    // in id/take_photo_interval, preceded by the package name and a colon.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as NullPointerException, which is unchecked, so neither bind nor
    // inflate declares it and callers are not forced to handle it; the message carries the
    // resource name found above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
