package unnamed;

public final class PanoramaIds {
    public static final int layoutId = 2131493161;
}
