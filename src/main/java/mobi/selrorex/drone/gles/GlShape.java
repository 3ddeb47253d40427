/*
 * A Drawable2d with the line width used when it is drawn.
 */
package mobi.selrorex.drone.gles;

public class GlShape extends Drawable2d {
    private int lineWidth = 1;

    public GlShape(Prefab prefab) {
        super(prefab);
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getLineWidth() {
        return lineWidth;
    }
}
