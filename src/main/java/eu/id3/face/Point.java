package eu.id3.face;

/**
 * Represents a point in an image, in pixels. Filled in place by the native calls that take it.
 */
public class Point {
  /** the horizontal coordinate. */
  public int x;

  /** the vertical coordinate. */
  public int y;

  public Point() {}

  public Point(int x, int y) {
    this.x = x;
    this.y = y;
  }
}
