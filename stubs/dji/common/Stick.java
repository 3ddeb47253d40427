// Stand-in for the DJI Mobile SDK 4 class dji.common.Stick (a stick's position, -660..660 on each axis).
package dji.common;

public class Stick {
    private final int horizontalPosition;
    private final int verticalPosition;

    public Stick(int horizontalPosition, int verticalPosition) {
        this.horizontalPosition = horizontalPosition;
        this.verticalPosition = verticalPosition;
    }

    public int getHorizontalPosition() {
        return horizontalPosition;
    }

    public int getVerticalPosition() {
        return verticalPosition;
    }
}
