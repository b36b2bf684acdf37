// Stand-in for the barhopper barcode engine's com.google.android.libraries.barhopper.Barcode: one barcode found in an image.
package com.google.android.libraries.barhopper;

import android.graphics.Point;

public class Barcode {

    /**
     * The corners of the barcode in the image, clockwise.
     */
    public Point[] cornerPoints;
}
