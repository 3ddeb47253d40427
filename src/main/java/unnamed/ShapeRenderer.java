/*
 * Places a GlShape on screen: a size and a centre in pixels, and the texture drawn on it. draw
 * scales and moves the unit shape there, applies the projection and hands it to the program.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;

import mobi.selrorex.drone.gles.GlShape;
import mobi.selrorex.drone.gles.Texture2dProgram;

public class ShapeRenderer {
    private final GlShape shape;
    private final float[] modelMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];
    private float width;
    private float height;
    private float centerX;
    private float centerY;
    private int textureId = -1;

    public ShapeRenderer(GlShape shape) {
        this.shape = shape;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setPosition(float x, float y) {
        centerX = x;
        centerY = y;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void draw(Texture2dProgram program, float[] projectionMatrix) {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, centerX, centerY, 0f);
        Matrix.scaleM(modelMatrix, 0, width, height, 1f);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0);
        GLES20.glLineWidth(shape.getLineWidth());
        program.draw(mvpMatrix, shape, textureId);
    }
}
