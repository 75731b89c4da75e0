package eu.id3.face;

/**
 * Represents a rectangle by its four corners, so that a rotated rectangle can be held too
 * (DetectedFace.rotate turns a face's bounds). Filled in place by the native calls that take it.
 */
public class Rectangle {
  /** the top left corner. */
  public Point topLeft;

  /** the top right corner. */
  public Point topRight;

  /** the bottom right corner. */
  public Point bottomRight;

  /** the bottom left corner. */
  public Point bottomLeft;

  /**
   * Four zero points, so that a native call can fill each corner's fields in place.
   */
  public Rectangle() {
    topLeft = new Point();
    topRight = new Point();
    bottomRight = new Point();
    bottomLeft = new Point();
  }

  public Rectangle(Point topLeft, Point topRight, Point bottomRight, Point bottomLeft) {
    this.topLeft = topLeft;
    this.topRight = topRight;
    this.bottomRight = bottomRight;
    this.bottomLeft = bottomLeft;
  }
}
