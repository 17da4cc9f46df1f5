/*
 * Deprecated setters that write straight into the corner and edge fields inherited from mm4, with
 * no checks. The four-argument setCorners and setEdges fix which field stands for which side.
 * Every single-side and all-sides setter assigns those same fields, so any change to that mapping
 * has to be made in all of them.
 */
package unnamed;

@Deprecated
public class DeprecatedStyleConfig extends mm4 {

  @Deprecated
  public void setAllCorners(PathBuilder corner) {
    this.OooO00o = corner;
    this.OooO0O0_3 = corner;
    this.OooO0OO = corner;
    this.OooO0Oo = corner;
  }

  @Deprecated
  public void setAllEdges(sx0 edge) {
    this.OooOO0o = edge;
    this.OooO = edge;
    this.OooOO0 = edge;
    this.OooOO0O = edge;
  }

  @Deprecated
  public void setBottomLeftCorner(PathBuilder corner) {
    this.OooO0Oo = corner;
  }

  @Deprecated
  public void setLeftEdge(sx0 edge) {
    this.OooOO0O = edge;
  }

  @Deprecated
  public void setBottomRightCorner(PathBuilder corner) {
    this.OooO0OO = corner;
  }

  @Deprecated
  public void setCorners(PathBuilder topLeft, PathBuilder topRight, PathBuilder bottomRight, PathBuilder bottomLeft) {
    // Argument order runs clockwise from the top-left: top-left, top-right, bottom-right,
    // bottom-left.
    this.OooO00o = topLeft;
    this.OooO0O0_3 = topRight;
    this.OooO0OO = bottomRight;
    this.OooO0Oo = bottomLeft;
  }

  @Deprecated
  public void setRightEdge(sx0 edge) {
    OooO = edge;
  }

  @Deprecated
  public void setEdges(sx0 top, sx0 right, sx0 bottom, sx0 left) {
    this.OooOO0o = top;
    this.OooO = right;
    this.OooOO0 = bottom;
    this.OooOO0O = left;
  }

  @Deprecated
  public void setTopEdge(sx0 edge) {
    OooOO0o = edge;
  }

  @Deprecated
  public void setBottomEdge(sx0 edge) {
    OooOO0 = edge;
  }

  @Deprecated
  public void setTopLeftCorner(PathBuilder corner) {
    OooO00o = corner;
  }

  @Deprecated
  public void setTopRightCorner(PathBuilder corner) {
    OooO0O0_3 = corner;
  }

}
