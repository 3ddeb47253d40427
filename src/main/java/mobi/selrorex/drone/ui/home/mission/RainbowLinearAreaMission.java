/*
 * The saved JSON of a linear area (corridor) mission: the area fields plus the extend distances.
 */
package mobi.selrorex.drone.ui.home.mission;

public class RainbowLinearAreaMission extends RainbowAreaPlanMission {
    private int leftExtendDistance;
    private int rightExtendDistance;

    public int getLeftExtendDistance() {
        return leftExtendDistance;
    }

    public void setLeftExtendDistance(int leftExtendDistance) {
        this.leftExtendDistance = leftExtendDistance;
    }

    public int getRightExtendDistance() {
        return rightExtendDistance;
    }

    public void setRightExtendDistance(int rightExtendDistance) {
        this.rightExtendDistance = rightExtendDistance;
    }
}
