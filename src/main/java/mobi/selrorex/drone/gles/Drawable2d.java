/*
 * Vertex data of a flat shape for GLES 2: positions (x, y, centred on the origin, unit size) and
 * texture coordinates, drawn as a triangle strip. The prefab names which shape.
 */
package mobi.selrorex.drone.gles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Drawable2d {
    public enum Prefab {
        RECTANGLE
    }

    public static final int COORDS_PER_VERTEX = 2;
    public static final int STRIDE = COORDS_PER_VERTEX * 4;

    // Bottom-left, bottom-right, top-left, top-right.
    private static final float[] RECTANGLE_COORDS = {-0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f};
    private static final float[] RECTANGLE_TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final FloatBuffer vertexArray;
    private final FloatBuffer texCoordArray;
    private final int vertexCount;

    public Drawable2d(Prefab prefab) {
        vertexArray = floatBuffer(RECTANGLE_COORDS);
        texCoordArray = floatBuffer(RECTANGLE_TEX_COORDS);
        vertexCount = RECTANGLE_COORDS.length / COORDS_PER_VERTEX;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public FloatBuffer getVertexArray() {
        return vertexArray;
    }

    public FloatBuffer getTexCoordArray() {
        return texCoordArray;
    }

    public int getVertexCount() {
        return vertexCount;
    }
}
