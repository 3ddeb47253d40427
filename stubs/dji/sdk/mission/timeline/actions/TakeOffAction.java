// Stand-in for the DJI Mobile SDK 4 class dji.sdk.mission.timeline.actions.TakeOffAction (take off, as a timeline step).
package dji.sdk.mission.timeline.actions;

public class TakeOffAction extends MissionAction {
    @Override
    public void run() {
        super.run();
        aircraft().getFlightController().startTakeoff(this::finishRun);
    }
}
