/*
 * Traces a rectangle around the center, pulled in by maxBallSize on every side.
 */
package com.zenribex.nasi.view.loadingBall.factory;

import android.graphics.Path;
import android.graphics.Point;

public class Square extends BallPath {
    public Square(Point center, int pathWidth, int pathHeight, int maxBallSize) {
        super(center, pathWidth, pathHeight, maxBallSize);
    }

    @Override
    public Path draw() {
        Point p1 = new Point(center.x - pathWidth / 2, center.y - pathHeight / 2);
        Point p2 = new Point(center.x + pathWidth / 2, center.y + pathHeight / 2);
        Path path = new Path();
        // Worked example: center (100,100), 200x100, maxBallSize 10 gives corners (0,50) and
        // (200,150), inset to (10,60) and (190,140).
        path.addRect(p1.x + maxBallSize, p1.y + maxBallSize, p2.x - maxBallSize, p2.y - maxBallSize, Path.Direction.CCW);
        return path;
    }
}
