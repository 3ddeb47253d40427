// Stand-in for Google VR's com.google.vr.sdk.base.Eye: which eye a stereo draw call is for.
package com.google.vr.sdk.base;

public class Eye {
    public static class Type {
        public static final int MONOCULAR = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
    }

    private final int type;

    public Eye(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
