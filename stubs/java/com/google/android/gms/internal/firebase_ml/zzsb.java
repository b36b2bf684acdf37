// Stand-in for firebase-ml-vision's obfuscated com.google.android.gms.internal.firebase_ml.zzsb: the metadata of a frame (size and rotation).
package com.google.android.gms.internal.firebase_ml;

import android.graphics.Matrix;

public class zzsb {

    public int width;
    public int height;
    /**
     * In quarter turns, 0 to 3.
     */
    public int rotation;

    /**
     * The matrix that turns the frame upright by its rotation about the frame's centre and moves it
     * back into view; null when no rotation is needed.
     */
    public Matrix zzqo() {
        if (rotation == 0) {
            return null;
        }
        boolean swapped = rotation % 2 != 0;
        Matrix matrix = new Matrix();
        matrix.postTranslate(-width / 2f, -height / 2f);
        matrix.postRotate(rotation * 90);
        matrix.postTranslate((swapped ? height : width) / 2f, (swapped ? width : height) / 2f);
        return matrix;
    }
}
