/*
 * Callback contract for reporting a redrawn point path or its clearing.
 */
package mobi.selrorex.drone.ui.home.view;

public interface DrawPathListener {
  /**
   * 更新绘制路线
   *
   * @param pathPoints 更新后的路线点集
   */
  void updateDrawPaths(DrawPathView.PathPoint[] pathPoints);

  /**
   * 清空路线
   */
  void clearDrawPath();
}
