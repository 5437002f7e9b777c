/*
 * Builds a figure-eight from two cubic Bézier curves that start and end at the ends of a
 * horizontal line through the center.
 */
package com.zenribex.nasi.view.loadingBall.factory;

import android.graphics.Path;
import android.graphics.Point;

public class Infinite extends BallPath {
    public Infinite(Point center, int pathWidth, int pathHeight, int maxBallSize) {
        super(center, pathWidth, pathHeight, maxBallSize);
    }

    @Override
    public Path draw() {
        // Reassigns the field itself, so each call starts from the value left by the last. With
        // pathWidth 200 and maxBallSize 10, it becomes 90.
        pathWidth = pathWidth / 2 - maxBallSize;
        Point pointControl1 = new Point();
        pointControl1.set(center.x - pathWidth / 2, center.y - pathHeight);
        Point pointControl2 = new Point();
        pointControl2.set(center.x + pathWidth / 2, center.y + pathHeight);
        Point pointControl3 = new Point();
        pointControl3.set(center.x - pathWidth / 2, center.y + pathHeight);
        Point pointControl4 = new Point();
        pointControl4.set(center.x + pathWidth / 2, center.y - pathHeight);
        Path path = new Path();
        path.moveTo(center.x - pathWidth, center.y);
        // The first curve goes from the left end toward the upper-left and lower-right control
        // points to the right end. The second returns through the mirrored pair, and the crossing
        // at the center forms the two loops.
        path.cubicTo(pointControl1.x, pointControl1.y, pointControl2.x, pointControl2.y,
                center.x + pathWidth, center.y);
        path.cubicTo(pointControl4.x, pointControl4.y, pointControl3.x, pointControl3.y,
                center.x - pathWidth, center.y);
        return path;
    }
}
