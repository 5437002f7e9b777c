/*
 * Holds the geometry a subclass uses to build its Path in draw. initializePoints fills an array
 * with new Points at the origin, so a subclass can set coordinates without null checks.
 */
package com.zenribex.nasi.view.loadingBall.factory;

import android.graphics.Path;
import android.graphics.Point;

/**
 * Base of the paths a loading ball follows, laid out around center inside pathWidth by
 * pathHeight.
 */
public abstract class BallPath {
    protected Point center;
    protected int pathWidth;
    protected int pathHeight;
    protected int maxBallSize;

    public BallPath(Point center, int pathWidth, int pathHeight, int maxBallSize) {
        this.center = center;
        this.pathWidth = pathWidth;
        this.pathHeight = pathHeight;
        this.maxBallSize = maxBallSize;
    }

    public abstract Path draw();

    protected void initializePoints(Point[] points) {
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point();
        }
    }
}
