// Stand-in for OpenCV's org.opencv.core.Mat: an image matrix of 8-bit channels held in a Java array.
package org.opencv.core;

public class Mat {
    private int rows;
    private int cols;
    private int type;
    private byte[] data = new byte[0];

    public Mat() {
    }

    public void create(int rows, int cols, int type) {
        this.rows = rows;
        this.cols = cols;
        this.type = type;
        data = new byte[rows * cols * channels()];
    }

    public int rows() {
        return rows;
    }

    public int cols() {
        return cols;
    }

    /** Channel count coded in the type, as CV_MAKETYPE does. */
    public int channels() {
        return (type >> 3) + 1;
    }

    /** Copies values from (row, col) onwards into out; returns how many were copied. */
    public int get(int row, int col, byte[] out) {
        int start = (row * cols + col) * channels();
        int count = Math.max(0, Math.min(out.length, data.length - start));
        System.arraycopy(data, start, out, 0, count);
        return count;
    }

    /** Writes values from (row, col) onwards; returns how many were written. */
    public int put(int row, int col, byte[] in) {
        int start = (row * cols + col) * channels();
        int count = Math.max(0, Math.min(in.length, data.length - start));
        System.arraycopy(in, 0, data, start, count);
        return count;
    }

    public void release() {
        rows = 0;
        cols = 0;
        data = new byte[0];
    }
}
