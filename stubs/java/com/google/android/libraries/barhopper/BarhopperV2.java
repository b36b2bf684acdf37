// Stand-in for the barhopper barcode engine's com.google.android.libraries.barhopper.BarhopperV2: the native recognizer is not available, so it finds no barcodes.
package com.google.android.libraries.barhopper;

import android.graphics.Bitmap;

/**
 * The real engine is native code shipped inside Google's barcode model. Without it nothing is
 * recognized: every image gives an empty result.
 */
public class BarhopperV2 {

    public void create() {
    }

    public Barcode[] recognize(Bitmap bitmap, RecognitionOptions options) {
        return new Barcode[0];
    }

    public Barcode[] recognize(int width, int height, byte[] grayscale, RecognitionOptions options) {
        return new Barcode[0];
    }

    public void close() {
    }
}
