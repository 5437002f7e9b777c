/*
 * Traces a four-pointed star, with tips at the left, top, right and bottom, and inner corners on a
 * small square around the center. The path alternates tip and inner corner, then closes.
 */
package com.zenribex.nasi.view.loadingBall.factory;

import android.graphics.Path;
import android.graphics.Point;

public class Star extends BallPath {
    public Star(Point center, int pathWidth, int pathHeight, int maxBallSize) {
        super(center, pathWidth, pathHeight, maxBallSize);
    }

    @Override
    public Path draw() {
        /*防止星星中心镂空*/
        int rSquare = (pathHeight / 4) / 2;
        Point pointSquare[] = new Point[4];
        initializePoints(pointSquare);
        pointSquare[0].set(center.x - rSquare, center.y - rSquare);
        // Each corner is built from the previous one, so the square stays axis-aligned: top-left,
        // top-right, bottom-right, bottom-left.
        pointSquare[1].set(center.x + rSquare, pointSquare[0].y);
        pointSquare[2].set(pointSquare[1].x, center.y + rSquare);
        pointSquare[3].set(pointSquare[0].x, pointSquare[2].y);
        Point pointStar[] = new Point[4];
        initializePoints(pointStar);
        // The tips use fixed coordinates between 0 and pathWidth or pathHeight, inset by
        // maxBallSize, while the inner square is placed relative to center.
        pointStar[0].set(maxBallSize, center.y);
        pointStar[1].set(center.x, maxBallSize);
        pointStar[2].set(pathWidth - maxBallSize, center.y);
        pointStar[3].set(center.x, pathHeight - maxBallSize);
        Path path = new Path();
        path.moveTo(pointStar[0].x, pointStar[0].y);
        path.lineTo(pointSquare[0].x, pointSquare[0].y);
        // Visits tip 1, corner 1, then tip 2, corner 2, then tip 3, corner 3, after tip 0 and
        // corner 0. close then joins the bottom-left corner back to the left tip.
        for (int i = 1; i < 4; i++) {
            path.lineTo(pointStar[i].x, pointStar[i].y);
            path.lineTo(pointSquare[i].x, pointSquare[i].y);
        }
        path.close();
        return path;
    }
}
