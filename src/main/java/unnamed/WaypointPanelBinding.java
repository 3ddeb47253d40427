/*
 * Gives typed access to the views of a waypoint panel whose root is a RelativeLayout, so callers
 * need not look up each view by id themselves. The static bind method searches the given root for
 * each required child id in a fixed order and stops at the first one it cannot find. If every
 * child is found, it passes all of them, in order, to the constructor. If one is missing, it turns
 * the last tried id into its resource name and throws. Once built, an instance only holds final
 * references; getRoot hands back the same root view that bind received.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.sdk.ux.RainbowReturnHomeWidget;
import com.rainbow.drone.R;

/**
 * Each field is final and set once, by the constructor, and bind only calls that constructor after
 * every lookup has returned a non-null view. The referenced views themselves stay mutable, so
 * callers change their text, visibility and listeners through these fields. The binding never
 * inflates anything itself and keeps no state besides these references.
 */
public final class WaypointPanelBinding implements ViewBinding {
  /**
   * The panel's root view, also returned by getRoot. bind casts whatever View it is given to
   * RelativeLayout, so a root of any other type fails with ClassCastException. That cast happens
   * only after all child lookups have succeeded.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Found under R.id.btn_waypoint_type and checked first by bind. So when several views are
   * missing, the error message names this one before any later id.
   */
  @NonNull
  public final ImageButton btnWaypointType;

  /**
   * Found under R.id.draw_waypont. The field name follows the resource id spelling, so renaming
   * either one alone breaks the link between the layout id and this lookup.
   */
  @NonNull
  public final ImageButton drawWaypont;

  /**
   * Container found under R.id.edit_info. The edit text views that follow are separate lookups,
   * not children read through this layout, so each must carry its own id somewhere under the root.
   */
  @NonNull
  public final LinearLayout editInfo;

  /**
   * Each TextView field relies on the declared type at its assignment in bind. findChildViewById
   * returns a generic type, so a view of another class under this id fails with ClassCastException
   * rather than yielding null.
   */
  @NonNull
  public final TextView editInfoUnit;

  @NonNull
  public final TextView editMissionCount;

  @NonNull
  public final TextView editMissionDistance;

  @NonNull
  public final TextView editMissionTime;

  /**
   * Layout found under R.id.edit_picture, looked up just before its matching count text under
   * R.id.edit_picture_count.
   */
  @NonNull
  public final LinearLayout editPicture;

  @NonNull
  public final TextView editPictureCount;

  /**
   * Single TextView found under R.id.flight_max_speed. It is checked after the edit views and
   * before the five oblique line buttons.
   */
  @NonNull
  public final TextView flightMaxSpeed;

  /**
   * First of five ImageButtons bound under ids ending in _1 through _5. bind checks them in
   * numeric order, so a gap such as a missing _3 is reported even when _4 and _5 exist.
   */
  @NonNull
  public final ImageButton flightObliqueLine1;

  @NonNull
  public final ImageButton flightObliqueLine2;

  @NonNull
  public final ImageButton flightObliqueLine3;

  @NonNull
  public final ImageButton flightObliqueLine4;

  @NonNull
  public final ImageButton flightObliqueLine5;

  /**
   * The fly_info, fly_info_unit, fly_picture and fly_picture_count lookups mirror the edit_ group
   * above, with the same view types: LinearLayout, TextView, LinearLayout, TextView.
   */
  @NonNull
  public final LinearLayout flyInfo;

  @NonNull
  public final TextView flyInfoUnit;

  @NonNull
  public final LinearLayout flyPicture;

  @NonNull
  public final TextView flyPictureCount;

  /**
   * Five LinearLayout views whose ids all begin with flying_add_point_. They are declared as
   * layouts rather than buttons, so any click handling attaches to the container view.
   */
  @NonNull
  public final LinearLayout flyingAddPointAdd;

  @NonNull
  public final LinearLayout flyingAddPointComplete;

  @NonNull
  public final LinearLayout flyingAddPointEnter;

  @NonNull
  public final LinearLayout flyingAddPointModel;

  @NonNull
  public final LinearLayout flyingAddPointRevoke;

  /**
   * Two ImageButtons under R.id.import_kml and R.id.import_shp, looked up one after the other.
   */
  @NonNull
  public final ImageButton importKml;

  @NonNull
  public final ImageButton importShp;

  @NonNull
  public final ImageButton interestPoint;

  /**
   * Container under R.id.linearlayout_current_mode. Its text sits in a separate field,
   * textviewCurrentMode, which has its own lookup.
   */
  @NonNull
  public final LinearLayout linearlayoutCurrentMode;

  @NonNull
  public final ImageButton lockPoint;

  /**
   * The mission_count, mission_distance and mission_time TextViews are distinct from the
   * edit_mission_ views above. They have different ids, so both sets must exist in the layout.
   */
  @NonNull
  public final TextView missionCount;

  @NonNull
  public final TextView missionDistance;

  @NonNull
  public final TextView missionTime;

  /**
   * Layout under R.id.oblique_flight_line_info, separate from the five oblique line buttons and
   * looked up much later in bind.
   */
  @NonNull
  public final LinearLayout obliqueFlightLineInfo;

  @NonNull
  public final ImageButton openCloudMission;

  @NonNull
  public final ImageButton previewVideo;

  /**
   * The four shoot_ TextViews are bound in alphabetical id order: interval, mode name, photo
   * amount, total time.
   */
  @NonNull
  public final TextView shootInterval;

  @NonNull
  public final TextView shootModeName;

  @NonNull
  public final TextView shootPhotoAmount;

  @NonNull
  public final TextView shootTotalTime;

  /**
   * Two ImageButtons under R.id.show_tip_lapse and R.id.show_tip_waypoint.
   */
  @NonNull
  public final ImageButton showTipLapse;

  @NonNull
  public final ImageButton showTipWaypoint;

  /**
   * The start and stop buttons are independent references. Nothing in this binding links their
   * enabled or visible state.
   */
  @NonNull
  public final ImageButton startPhotoShoot;

  @NonNull
  public final ImageButton startWaypoint;

  @NonNull
  public final ImageButton stopWaypoint;

  @NonNull
  public final ImageButton switchWaypointModeBtn;

  @NonNull
  public final LinearLayout takeOffContainer;

  @NonNull
  public final TextView textviewCurrentMode;

  @NonNull
  public final TextView textviewCurrentShootStatus;

  /**
   * The time_lapse_ views are three LinearLayouts plus one ImageView, all looked up consecutively
   * in bind.
   */
  @NonNull
  public final LinearLayout timeLapseAddTimeView;

  /**
   * Declared as ImageView rather than ImageButton, so the view under this id may be a plain
   * ImageView. An ImageButton would also pass, since ImageButton extends ImageView.
   */
  @NonNull
  public final ImageView timeLapseMoreInfoDisplayToggle;

  @NonNull
  public final LinearLayout timeLapseMoreInfoView;

  @NonNull
  public final LinearLayout timeLapseShootInfoView;

  @NonNull
  public final TextView videoDuration;

  /**
   * Found under the bare id R.id.waypoint, which differs from the many waypoint_ prefixed ids that
   * follow.
   */
  @NonNull
  public final ImageButton waypoint;

  @NonNull
  public final ImageButton waypointBtnClear;

  @NonNull
  public final ImageButton waypointBtnCompassLock;

  @NonNull
  public final LinearLayout waypointBtnContainer;

  @NonNull
  public final ImageButton waypointBtnImport;

  @NonNull
  public final ImageButton waypointBtnMapType;

  @NonNull
  public final ImageButton waypointBtnMylocationType;

  @NonNull
  public final ImageButton waypointBtnSave;

  /**
   * One of the two RelativeLayout fields besides the root. The layout must hold a RelativeLayout,
   * or a subclass of it, under R.id.waypoint_map_btn_container.
   */
  @NonNull
  public final RelativeLayout waypointMapBtnContainer;

  /**
   * The hybrid, plain and satellite ImageButtons are bound individually. Any one-of-three
   * selection between them has to be handled by callers.
   */
  @NonNull
  public final ImageButton waypointMapHybrid;

  @NonNull
  public final ImageButton waypointMapPlain;

  @NonNull
  public final ImageButton waypointMapSatellite;

  @NonNull
  public final LinearLayout waypointMapTypeSelector;

  @NonNull
  public final ImageButton waypointMissionSetting;

  @NonNull
  public final LinearLayout waypointMissionStorageContainer;

  /**
   * Typed with the custom return-home widget class, so the layout must declare that class, or a
   * subclass of it, under R.id.waypoint_return_home_widget.
   */
  @NonNull
  public final RainbowReturnHomeWidget waypointReturnHomeWidget;

  @NonNull
  public final LinearLayout waypointTypeSelector;

  /**
   * The last field in the constructor's parameter order and the last id checked in bind.
   */
  @NonNull
  public final ImageButton wizardHelp;

  public WaypointPanelBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnWaypointType, @NonNull ImageButton drawWaypont,
      @NonNull LinearLayout editInfo, @NonNull TextView editInfoUnit,
      @NonNull TextView editMissionCount, @NonNull TextView editMissionDistance,
      @NonNull TextView editMissionTime, @NonNull LinearLayout editPicture,
      @NonNull TextView editPictureCount, @NonNull TextView flightMaxSpeed,
      @NonNull ImageButton flightObliqueLine1, @NonNull ImageButton flightObliqueLine2,
      @NonNull ImageButton flightObliqueLine3, @NonNull ImageButton flightObliqueLine4,
      @NonNull ImageButton flightObliqueLine5, @NonNull LinearLayout flyInfo,
      @NonNull TextView flyInfoUnit, @NonNull LinearLayout flyPicture,
      @NonNull TextView flyPictureCount, @NonNull LinearLayout flyingAddPointAdd,
      @NonNull LinearLayout flyingAddPointComplete, @NonNull LinearLayout flyingAddPointEnter,
      @NonNull LinearLayout flyingAddPointModel, @NonNull LinearLayout flyingAddPointRevoke,
      @NonNull ImageButton importKml, @NonNull ImageButton importShp,
      @NonNull ImageButton interestPoint, @NonNull LinearLayout linearlayoutCurrentMode,
      @NonNull ImageButton lockPoint, @NonNull TextView missionCount,
      @NonNull TextView missionDistance, @NonNull TextView missionTime,
      @NonNull LinearLayout obliqueFlightLineInfo, @NonNull ImageButton openCloudMission,
      @NonNull ImageButton previewVideo, @NonNull TextView shootInterval,
      @NonNull TextView shootModeName, @NonNull TextView shootPhotoAmount,
      @NonNull TextView shootTotalTime, @NonNull ImageButton showTipLapse,
      @NonNull ImageButton showTipWaypoint, @NonNull ImageButton startPhotoShoot,
      @NonNull ImageButton startWaypoint, @NonNull ImageButton stopWaypoint,
      @NonNull ImageButton switchWaypointModeBtn, @NonNull LinearLayout takeOffContainer,
      @NonNull TextView textviewCurrentMode, @NonNull TextView textviewCurrentShootStatus,
      @NonNull LinearLayout timeLapseAddTimeView, @NonNull ImageView timeLapseMoreInfoDisplayToggle,
      @NonNull LinearLayout timeLapseMoreInfoView, @NonNull LinearLayout timeLapseShootInfoView,
      @NonNull TextView videoDuration, @NonNull ImageButton waypoint,
      @NonNull ImageButton waypointBtnClear, @NonNull ImageButton waypointBtnCompassLock,
      @NonNull LinearLayout waypointBtnContainer, @NonNull ImageButton waypointBtnImport,
      @NonNull ImageButton waypointBtnMapType, @NonNull ImageButton waypointBtnMylocationType,
      @NonNull ImageButton waypointBtnSave, @NonNull RelativeLayout waypointMapBtnContainer,
      @NonNull ImageButton waypointMapHybrid, @NonNull ImageButton waypointMapPlain,
      @NonNull ImageButton waypointMapSatellite, @NonNull LinearLayout waypointMapTypeSelector,
      @NonNull ImageButton waypointMissionSetting,
      @NonNull LinearLayout waypointMissionStorageContainer,
      @NonNull RainbowReturnHomeWidget waypointReturnHomeWidget,
      @NonNull LinearLayout waypointTypeSelector, @NonNull ImageButton wizardHelp) {
    // These are plain assignments in parameter order, with no copying, wrapping or listener setup.
    this.rootView = rootView;
    this.btnWaypointType = btnWaypointType;
    this.drawWaypont = drawWaypont;
    this.editInfo = editInfo;
    this.editInfoUnit = editInfoUnit;
    this.editMissionCount = editMissionCount;
    this.editMissionDistance = editMissionDistance;
    this.editMissionTime = editMissionTime;
    this.editPicture = editPicture;
    this.editPictureCount = editPictureCount;
    this.flightMaxSpeed = flightMaxSpeed;
    this.flightObliqueLine1 = flightObliqueLine1;
    this.flightObliqueLine2 = flightObliqueLine2;
    this.flightObliqueLine3 = flightObliqueLine3;
    this.flightObliqueLine4 = flightObliqueLine4;
    this.flightObliqueLine5 = flightObliqueLine5;
    this.flyInfo = flyInfo;
    this.flyInfoUnit = flyInfoUnit;
    this.flyPicture = flyPicture;
    this.flyPictureCount = flyPictureCount;
    this.flyingAddPointAdd = flyingAddPointAdd;
    this.flyingAddPointComplete = flyingAddPointComplete;
    this.flyingAddPointEnter = flyingAddPointEnter;
    this.flyingAddPointModel = flyingAddPointModel;
    this.flyingAddPointRevoke = flyingAddPointRevoke;
    this.importKml = importKml;
    this.importShp = importShp;
    this.interestPoint = interestPoint;
    this.linearlayoutCurrentMode = linearlayoutCurrentMode;
    this.lockPoint = lockPoint;
    this.missionCount = missionCount;
    this.missionDistance = missionDistance;
    this.missionTime = missionTime;
    this.obliqueFlightLineInfo = obliqueFlightLineInfo;
    this.openCloudMission = openCloudMission;
    this.previewVideo = previewVideo;
    this.shootInterval = shootInterval;
    this.shootModeName = shootModeName;
    this.shootPhotoAmount = shootPhotoAmount;
    this.shootTotalTime = shootTotalTime;
    this.showTipLapse = showTipLapse;
    this.showTipWaypoint = showTipWaypoint;
    this.startPhotoShoot = startPhotoShoot;
    this.startWaypoint = startWaypoint;
    this.stopWaypoint = stopWaypoint;
    this.switchWaypointModeBtn = switchWaypointModeBtn;
    this.takeOffContainer = takeOffContainer;
    this.textviewCurrentMode = textviewCurrentMode;
    this.textviewCurrentShootStatus = textviewCurrentShootStatus;
    this.timeLapseAddTimeView = timeLapseAddTimeView;
    this.timeLapseMoreInfoDisplayToggle = timeLapseMoreInfoDisplayToggle;
    this.timeLapseMoreInfoView = timeLapseMoreInfoView;
    this.timeLapseShootInfoView = timeLapseShootInfoView;
    this.videoDuration = videoDuration;
    this.waypoint = waypoint;
    this.waypointBtnClear = waypointBtnClear;
    this.waypointBtnCompassLock = waypointBtnCompassLock;
    this.waypointBtnContainer = waypointBtnContainer;
    this.waypointBtnImport = waypointBtnImport;
    this.waypointBtnMapType = waypointBtnMapType;
    this.waypointBtnMylocationType = waypointBtnMylocationType;
    this.waypointBtnSave = waypointBtnSave;
    this.waypointMapBtnContainer = waypointMapBtnContainer;
    this.waypointMapHybrid = waypointMapHybrid;
    this.waypointMapPlain = waypointMapPlain;
    this.waypointMapSatellite = waypointMapSatellite;
    this.waypointMapTypeSelector = waypointMapTypeSelector;
    this.waypointMissionSetting = waypointMissionSetting;
    this.waypointMissionStorageContainer = waypointMissionStorageContainer;
    this.waypointReturnHomeWidget = waypointReturnHomeWidget;
    this.waypointTypeSelector = waypointTypeSelector;
    this.wizardHelp = wizardHelp;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers get the root without a
   * cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same object that bind received as its argument, not a copy or a new lookup.
    return rootView;
  }

  /**
   * Builds a binding from an already inflated view. It does one lookup per field, 70 in all, and
   * it does not inflate anything. Callers get either a fully populated binding or a
   * NullPointerException, never a partly filled instance.
   */
  @NonNull
  public static WaypointPanelBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // The labeled block lets any failed check jump straight past the return to the error path.
    // Before each lookup, id is set to the id about to be tried, so after a break it still holds
    // the id that came back null.
    missingId: {
      // Each step assigns id first and then searches. findChildViewById walks the children of
      // rootView, so a match on rootView itself does not count, and a rootView that is not a
      // ViewGroup finds nothing.
      id = R.id.btn_waypoint_type;
      ImageButton btnWaypointType = ViewBindings.findChildViewById(rootView, id);
      // Stops at the first null, so later ids are never tried. With both edit_info and fly_info
      // missing, only edit_info is reported.
      if (btnWaypointType == null) {
        break missingId;
      }

      id = R.id.draw_waypont;
      ImageButton drawWaypont = ViewBindings.findChildViewById(rootView, id);
      if (drawWaypont == null) {
        break missingId;
      }

      id = R.id.edit_info;
      LinearLayout editInfo = ViewBindings.findChildViewById(rootView, id);
      if (editInfo == null) {
        break missingId;
      }

      id = R.id.edit_info_unit;
      TextView editInfoUnit = ViewBindings.findChildViewById(rootView, id);
      if (editInfoUnit == null) {
        break missingId;
      }

      id = R.id.edit_mission_count;
      TextView editMissionCount = ViewBindings.findChildViewById(rootView, id);
      if (editMissionCount == null) {
        break missingId;
      }

      id = R.id.edit_mission_distance;
      TextView editMissionDistance = ViewBindings.findChildViewById(rootView, id);
      if (editMissionDistance == null) {
        break missingId;
      }

      id = R.id.edit_mission_time;
      TextView editMissionTime = ViewBindings.findChildViewById(rootView, id);
      if (editMissionTime == null) {
        break missingId;
      }

      id = R.id.edit_picture;
      LinearLayout editPicture = ViewBindings.findChildViewById(rootView, id);
      if (editPicture == null) {
        break missingId;
      }

      id = R.id.edit_picture_count;
      TextView editPictureCount = ViewBindings.findChildViewById(rootView, id);
      if (editPictureCount == null) {
        break missingId;
      }

      id = R.id.flight_max_speed;
      TextView flightMaxSpeed = ViewBindings.findChildViewById(rootView, id);
      if (flightMaxSpeed == null) {
        break missingId;
      }

      // The five oblique line buttons are checked in ascending order. If _2 and _4 are both
      // absent, the failure names _2.
      id = R.id.flight_oblique_line_1;
      ImageButton flightObliqueLine1 = ViewBindings.findChildViewById(rootView, id);
      if (flightObliqueLine1 == null) {
        break missingId;
      }

      id = R.id.flight_oblique_line_2;
      ImageButton flightObliqueLine2 = ViewBindings.findChildViewById(rootView, id);
      if (flightObliqueLine2 == null) {
        break missingId;
      }

      id = R.id.flight_oblique_line_3;
      ImageButton flightObliqueLine3 = ViewBindings.findChildViewById(rootView, id);
      if (flightObliqueLine3 == null) {
        break missingId;
      }

      id = R.id.flight_oblique_line_4;
      ImageButton flightObliqueLine4 = ViewBindings.findChildViewById(rootView, id);
      if (flightObliqueLine4 == null) {
        break missingId;
      }

      id = R.id.flight_oblique_line_5;
      ImageButton flightObliqueLine5 = ViewBindings.findChildViewById(rootView, id);
      if (flightObliqueLine5 == null) {
        break missingId;
      }

      id = R.id.fly_info;
      LinearLayout flyInfo = ViewBindings.findChildViewById(rootView, id);
      if (flyInfo == null) {
        break missingId;
      }

      id = R.id.fly_info_unit;
      TextView flyInfoUnit = ViewBindings.findChildViewById(rootView, id);
      if (flyInfoUnit == null) {
        break missingId;
      }

      id = R.id.fly_picture;
      LinearLayout flyPicture = ViewBindings.findChildViewById(rootView, id);
      if (flyPicture == null) {
        break missingId;
      }

      id = R.id.fly_picture_count;
      TextView flyPictureCount = ViewBindings.findChildViewById(rootView, id);
      if (flyPictureCount == null) {
        break missingId;
      }

      id = R.id.flying_add_point_add;
      LinearLayout flyingAddPointAdd = ViewBindings.findChildViewById(rootView, id);
      if (flyingAddPointAdd == null) {
        break missingId;
      }

      id = R.id.flying_add_point_complete;
      LinearLayout flyingAddPointComplete = ViewBindings.findChildViewById(rootView, id);
      if (flyingAddPointComplete == null) {
        break missingId;
      }

      id = R.id.flying_add_point_enter;
      LinearLayout flyingAddPointEnter = ViewBindings.findChildViewById(rootView, id);
      if (flyingAddPointEnter == null) {
        break missingId;
      }

      id = R.id.flying_add_point_model;
      LinearLayout flyingAddPointModel = ViewBindings.findChildViewById(rootView, id);
      if (flyingAddPointModel == null) {
        break missingId;
      }

      id = R.id.flying_add_point_revoke;
      LinearLayout flyingAddPointRevoke = ViewBindings.findChildViewById(rootView, id);
      if (flyingAddPointRevoke == null) {
        break missingId;
      }

      id = R.id.import_kml;
      ImageButton importKml = ViewBindings.findChildViewById(rootView, id);
      if (importKml == null) {
        break missingId;
      }

      id = R.id.import_shp;
      ImageButton importShp = ViewBindings.findChildViewById(rootView, id);
      if (importShp == null) {
        break missingId;
      }

      id = R.id.interest_point;
      ImageButton interestPoint = ViewBindings.findChildViewById(rootView, id);
      if (interestPoint == null) {
        break missingId;
      }

      id = R.id.linearlayout_current_mode;
      LinearLayout linearlayoutCurrentMode = ViewBindings.findChildViewById(rootView, id);
      if (linearlayoutCurrentMode == null) {
        break missingId;
      }

      id = R.id.lock_point;
      ImageButton lockPoint = ViewBindings.findChildViewById(rootView, id);
      if (lockPoint == null) {
        break missingId;
      }

      id = R.id.mission_count;
      TextView missionCount = ViewBindings.findChildViewById(rootView, id);
      if (missionCount == null) {
        break missingId;
      }

      id = R.id.mission_distance;
      TextView missionDistance = ViewBindings.findChildViewById(rootView, id);
      if (missionDistance == null) {
        break missingId;
      }

      id = R.id.mission_time;
      TextView missionTime = ViewBindings.findChildViewById(rootView, id);
      if (missionTime == null) {
        break missingId;
      }

      id = R.id.oblique_flight_line_info;
      LinearLayout obliqueFlightLineInfo = ViewBindings.findChildViewById(rootView, id);
      if (obliqueFlightLineInfo == null) {
        break missingId;
      }

      id = R.id.open_cloud_mission;
      ImageButton openCloudMission = ViewBindings.findChildViewById(rootView, id);
      if (openCloudMission == null) {
        break missingId;
      }

      id = R.id.preview_video;
      ImageButton previewVideo = ViewBindings.findChildViewById(rootView, id);
      if (previewVideo == null) {
        break missingId;
      }

      id = R.id.shoot_interval;
      TextView shootInterval = ViewBindings.findChildViewById(rootView, id);
      if (shootInterval == null) {
        break missingId;
      }

      id = R.id.shoot_mode_name;
      TextView shootModeName = ViewBindings.findChildViewById(rootView, id);
      if (shootModeName == null) {
        break missingId;
      }

      id = R.id.shoot_photo_amount;
      TextView shootPhotoAmount = ViewBindings.findChildViewById(rootView, id);
      if (shootPhotoAmount == null) {
        break missingId;
      }

      id = R.id.shoot_total_time;
      TextView shootTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (shootTotalTime == null) {
        break missingId;
      }

      id = R.id.show_tip_lapse;
      ImageButton showTipLapse = ViewBindings.findChildViewById(rootView, id);
      if (showTipLapse == null) {
        break missingId;
      }

      id = R.id.show_tip_waypoint;
      ImageButton showTipWaypoint = ViewBindings.findChildViewById(rootView, id);
      if (showTipWaypoint == null) {
        break missingId;
      }

      id = R.id.start_photo_shoot;
      ImageButton startPhotoShoot = ViewBindings.findChildViewById(rootView, id);
      if (startPhotoShoot == null) {
        break missingId;
      }

      id = R.id.start_waypoint;
      ImageButton startWaypoint = ViewBindings.findChildViewById(rootView, id);
      if (startWaypoint == null) {
        break missingId;
      }

      id = R.id.stop_waypoint;
      ImageButton stopWaypoint = ViewBindings.findChildViewById(rootView, id);
      if (stopWaypoint == null) {
        break missingId;
      }

      id = R.id.switch_waypoint_mode_btn;
      ImageButton switchWaypointModeBtn = ViewBindings.findChildViewById(rootView, id);
      if (switchWaypointModeBtn == null) {
        break missingId;
      }

      id = R.id.take_off_container;
      LinearLayout takeOffContainer = ViewBindings.findChildViewById(rootView, id);
      if (takeOffContainer == null) {
        break missingId;
      }

      id = R.id.textview_current_mode;
      TextView textviewCurrentMode = ViewBindings.findChildViewById(rootView, id);
      if (textviewCurrentMode == null) {
        break missingId;
      }

      id = R.id.textview_current_shoot_status;
      TextView textviewCurrentShootStatus = ViewBindings.findChildViewById(rootView, id);
      if (textviewCurrentShootStatus == null) {
        break missingId;
      }

      id = R.id.time_lapse_add_time_view;
      LinearLayout timeLapseAddTimeView = ViewBindings.findChildViewById(rootView, id);
      if (timeLapseAddTimeView == null) {
        break missingId;
      }

      // The lookup's type follows the declared ImageView, so this step accepts any ImageView
      // subclass and rejects other view types with ClassCastException.
      id = R.id.time_lapse_more_info_display_toggle;
      ImageView timeLapseMoreInfoDisplayToggle = ViewBindings.findChildViewById(rootView, id);
      if (timeLapseMoreInfoDisplayToggle == null) {
        break missingId;
      }

      id = R.id.time_lapse_more_info_view;
      LinearLayout timeLapseMoreInfoView = ViewBindings.findChildViewById(rootView, id);
      if (timeLapseMoreInfoView == null) {
        break missingId;
      }

      id = R.id.time_lapse_shoot_info_view;
      LinearLayout timeLapseShootInfoView = ViewBindings.findChildViewById(rootView, id);
      if (timeLapseShootInfoView == null) {
        break missingId;
      }

      id = R.id.video_duration;
      TextView videoDuration = ViewBindings.findChildViewById(rootView, id);
      if (videoDuration == null) {
        break missingId;
      }

      id = R.id.waypoint;
      ImageButton waypoint = ViewBindings.findChildViewById(rootView, id);
      if (waypoint == null) {
        break missingId;
      }

      id = R.id.waypoint_btn_clear;
      ImageButton waypointBtnClear = ViewBindings.findChildViewById(rootView, id);
      if (waypointBtnClear == null) {
        break missingId;
      }

      id = R.id.waypoint_btn_compass_lock;
      ImageButton waypointBtnCompassLock = ViewBindings.findChildViewById(rootView, id);
      if (waypointBtnCompassLock == null) {
        break missingId;
      }

      id = R.id.waypoint_btn_container;
      LinearLayout waypointBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (waypointBtnContainer == null) {
        break missingId;
      }

      id = R.id.waypoint_btn_import;
      ImageButton waypointBtnImport = ViewBindings.findChildViewById(rootView, id);
      if (waypointBtnImport == null) {
        break missingId;
      }

      id = R.id.waypoint_btn_map_type;
      ImageButton waypointBtnMapType = ViewBindings.findChildViewById(rootView, id);
      if (waypointBtnMapType == null) {
        break missingId;
      }

      id = R.id.waypoint_btn_mylocation_type;
      ImageButton waypointBtnMylocationType = ViewBindings.findChildViewById(rootView, id);
      if (waypointBtnMylocationType == null) {
        break missingId;
      }

      id = R.id.waypoint_btn_save;
      ImageButton waypointBtnSave = ViewBindings.findChildViewById(rootView, id);
      if (waypointBtnSave == null) {
        break missingId;
      }

      // Requires a RelativeLayout here, unlike the LinearLayout containers around it. A
      // LinearLayout under this id fails the assignment with ClassCastException, not a
      // missing-view error.
      id = R.id.waypoint_map_btn_container;
      RelativeLayout waypointMapBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (waypointMapBtnContainer == null) {
        break missingId;
      }

      id = R.id.waypoint_map_hybrid;
      ImageButton waypointMapHybrid = ViewBindings.findChildViewById(rootView, id);
      if (waypointMapHybrid == null) {
        break missingId;
      }

      id = R.id.waypoint_map_plain;
      ImageButton waypointMapPlain = ViewBindings.findChildViewById(rootView, id);
      if (waypointMapPlain == null) {
        break missingId;
      }

      id = R.id.waypoint_map_satellite;
      ImageButton waypointMapSatellite = ViewBindings.findChildViewById(rootView, id);
      if (waypointMapSatellite == null) {
        break missingId;
      }

      id = R.id.waypoint_map_type_selector;
      LinearLayout waypointMapTypeSelector = ViewBindings.findChildViewById(rootView, id);
      if (waypointMapTypeSelector == null) {
        break missingId;
      }

      id = R.id.waypoint_mission_setting;
      ImageButton waypointMissionSetting = ViewBindings.findChildViewById(rootView, id);
      if (waypointMissionSetting == null) {
        break missingId;
      }

      id = R.id.waypoint_mission_storage_container;
      LinearLayout waypointMissionStorageContainer = ViewBindings.findChildViewById(rootView, id);
      if (waypointMissionStorageContainer == null) {
        break missingId;
      }

      // Needs the custom widget class under this id. A plain View with the same id would fail the
      // cast instead of returning null.
      id = R.id.waypoint_return_home_widget;
      RainbowReturnHomeWidget waypointReturnHomeWidget = ViewBindings.findChildViewById(rootView, id);
      if (waypointReturnHomeWidget == null) {
        break missingId;
      }

      id = R.id.waypoint_type_selector;
      LinearLayout waypointTypeSelector = ViewBindings.findChildViewById(rootView, id);
      if (waypointTypeSelector == null) {
        break missingId;
      }

      // This is the final check. Reaching the return below means all 70 children were found.
      id = R.id.wizard_help;
      ImageButton wizardHelp = ViewBindings.findChildViewById(rootView, id);
      if (wizardHelp == null) {
        break missingId;
      }

      // The cast of rootView happens only here, after every lookup has passed. A wrong root type
      // therefore surfaces as ClassCastException only when all children exist, and otherwise the
      // missing-view error comes first.
      return new WaypointPanelBinding((RelativeLayout) rootView, btnWaypointType, drawWaypont,
          editInfo, editInfoUnit, editMissionCount, editMissionDistance, editMissionTime,
          editPicture, editPictureCount, flightMaxSpeed, flightObliqueLine1, flightObliqueLine2,
          flightObliqueLine3, flightObliqueLine4, flightObliqueLine5, flyInfo, flyInfoUnit,
          flyPicture, flyPictureCount, flyingAddPointAdd, flyingAddPointComplete,
          flyingAddPointEnter, flyingAddPointModel, flyingAddPointRevoke, importKml, importShp,
          interestPoint, linearlayoutCurrentMode, lockPoint, missionCount, missionDistance,
          missionTime, obliqueFlightLineInfo, openCloudMission, previewVideo, shootInterval,
          shootModeName, shootPhotoAmount, shootTotalTime, showTipLapse, showTipWaypoint,
          startPhotoShoot, startWaypoint, stopWaypoint, switchWaypointModeBtn, takeOffContainer,
          textviewCurrentMode, textviewCurrentShootStatus, timeLapseAddTimeView,
          timeLapseMoreInfoDisplayToggle, timeLapseMoreInfoView, timeLapseShootInfoView,
          videoDuration, waypoint, waypointBtnClear, waypointBtnCompassLock, waypointBtnContainer,
          waypointBtnImport, waypointBtnMapType, waypointBtnMylocationType, waypointBtnSave,
          waypointMapBtnContainer, waypointMapHybrid, waypointMapPlain, waypointMapSatellite,
          waypointMapTypeSelector, waypointMissionSetting, waypointMissionStorageContainer,
          waypointReturnHomeWidget, waypointTypeSelector, wizardHelp);
    }
    // Only reached through a break. It turns the numeric id into its full resource name, for
    // example package:id/edit_info_unit when that view was absent. getResourceName throws
    // Resources.NotFoundException if the id is unknown to the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails with an unchecked exception rather than returning null. Callers that bind optional or
    // alternate layouts must catch it, or make sure the layout has every id. An example message is
    // "Missing required view with ID: package:id/wizard_help".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
