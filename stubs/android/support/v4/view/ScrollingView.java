// Stand-in for the support library's android.support.v4.view.ScrollingView (support-compat 28's resources clash with androidx core's in aapt; javac needs only the type, RecyclerView v7 implements it).
package android.support.v4.view;

public interface ScrollingView {
}
