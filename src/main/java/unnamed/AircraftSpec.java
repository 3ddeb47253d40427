/*
 * The camera of one aircraft model as the area planner needs it: sensor size in mm, the 35 mm
 * equivalent focal length, field of view in degrees and image width in pixels.
 */
package unnamed;

public class AircraftSpec {
    public final double sensorWidth;
    public final double sensorHeight;
    public final double fieldOfView;
    public final int imageWidth;
    private final double equivalentFocalLength;

    /**
     * Arguments as the planner's spec table lists them: model name, sensor width and height,
     * a flag, the 35 mm equivalent focal length, two further figures, field of view and image width;
     * the name, the flag and the two figures are not read by anything.
     */
    public AircraftSpec(String name, double sensorWidth, double sensorHeight, boolean flag, double equivalentFocalLength,
                        double figure1, double figure2, double fieldOfView, int imageWidth) {
        this.sensorWidth = sensorWidth;
        this.sensorHeight = sensorHeight;
        this.equivalentFocalLength = equivalentFocalLength;
        this.fieldOfView = fieldOfView;
        this.imageWidth = imageWidth;
    }

    /** The real focal length in mm: the 35 mm equivalent scaled by the sensor diagonal over 43.27 mm. */
    public double getFocalLength() {
        return equivalentFocalLength * Math.hypot(sensorWidth, sensorHeight) / 43.27;
    }
}
