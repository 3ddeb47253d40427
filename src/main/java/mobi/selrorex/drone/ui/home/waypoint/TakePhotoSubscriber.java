/*
 * Carries out one step of a waypoint photo action as an RxJava Observable that emits no items and
 * only completes. Step 1 shoots a photo through CameraController, logs the result and completes
 * after 2000 ms, after 3000 ms or at once on the manager's main handler, then reports success or
 * failure. Step 2 turns the aircraft to the waypoint's yaw when the action type is START_TAKE_PHOTO and the
 * heading is more than 5 degrees off, completing 300 ms after the rotation. Any other step value
 * never completes.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.content.Intent;

import com.example.base.dataModel.RainbowWaypointActionType;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import unnamed.MissionWaypoint;
import unnamed.CameraController;
import unnamed.ErrorInfo;

import unnamed.WaypointAction2;

public class TakePhotoSubscriber implements ObservableOnSubscribe<Integer> {
    public final TakePhotoMapper mapper;
    public final Integer step;

    public TakePhotoSubscriber(TakePhotoMapper mapper, Integer step) {
        this.mapper = mapper;
        this.step = step;
    }

    private void onTakePhotoResult(WaypointAction2 waypointAction, ObservableEmitter<Integer> emitter, MissionWaypoint missionTask, ErrorInfo errorInfo) {
        mapper.manager.logPhotoCommand("executeShootPhotoAction: ", errorInfo);
        // Actions other than START_TAKE_PHOTO wait 2000 ms. A photo action waits 3000 ms only if the task
        // has a multiple-timing or multiple-distance action. Without a main handler, completion is
        // immediate.
        if (mapper.manager.mainHandler != null && waypointAction.actionType != RainbowWaypointActionType.START_TAKE_PHOTO) {
            mapper.manager.mainHandler.postDelayed(() -> completeAfterShortDelay(emitter), 2000);
        } else if (mapper.manager.mainHandler != null && (missionTask.hasAction(RainbowWaypointActionType.START_MULTIPLE_TIMING) || missionTask.hasAction(RainbowWaypointActionType.START_MULTIPLE_DISTANCE))) {
            mapper.manager.mainHandler.postDelayed(() -> completeAfterLongDelay(emitter), 3000);
        } else {
            emitter.onComplete();
        }
        // Completion is scheduled before the outcome is reported, so with no delay the downstream
        // may continue before onTakePhoto or the error intent.
        if (errorInfo == null) {
            mapper.manager.missionListener.onTakePhoto();
            return;
        }
        Intent intent = new Intent("take_photo_error");
        mapper.manager.intentSender.dispatchIntent(intent, null, errorInfo.getDescription());
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
        if (step == 1) {
            CameraController.INSTANCE.startShootPhoto(err -> this.onTakePhotoResult(mapper.action, emitter, mapper.task, err));
        } else if (step == 2) {
            // Turn towards the waypoint heading first when it is off by more than 5 degrees
            if (mapper.manager.focusState != null && mapper.action.actionType == RainbowWaypointActionType.START_TAKE_PHOTO) {
                float targetOrientation = mapper.task.getWaypoint().heading;
                // Example: yaw 30 and target 42 differ by 12, giving rotateCount 2; 37 gives 7 and
                // a count of 1; 34 gives 4 and no rotation.
                float orientationDifference = Math.abs(mapper.manager.focusState.getYaw() - targetOrientation) % 360.0f;
                if (orientationDifference > 180.0f) {
                    orientationDifference = 360.0f - orientationDifference;
                }
                if (orientationDifference > 5.0f) {
                    int rotateCount = 1;
                    if (orientationDifference > 10.0f) {
                        rotateCount = 2;
                    }

                    VirtualStickManager.getInstance().rotateAbsolute(targetOrientation, rotateCount, () -> completeAfterDelay(emitter));
                    return;
                }
            }
            emitter.onComplete();
        }
    }

    /**
     * Runs when the rotation finishes: resets the manager's tasks, then completes 300 ms later, or
     * at once when there is no main handler.
     */
    private void completeAfterDelay(ObservableEmitter<Integer> emitter) {
        mapper.manager.stopTasks();
        if (mapper.manager.mainHandler != null) {
            mapper.manager.mainHandler.postDelayed(() -> completeEmitter(emitter), 300L);
        } else {
            emitter.onComplete();
        }
    }

    public static void completeEmitter(ObservableEmitter<Integer> emitter) {
        emitter.onComplete();
    }

    public static void completeAfterShortDelay(ObservableEmitter<Integer> emitter) {
        emitter.onComplete();
    }

    public static void completeAfterLongDelay(ObservableEmitter<Integer> emitter) {
        emitter.onComplete();
    }
}
