// Stand-in for firebase-ml-vision's com.google.firebase.ml.vision.barcode.internal.BarcodeDetectorOptionsParcel: the detector options, of which only the format mask is read.
package com.google.firebase.ml.vision.barcode.internal;

public class BarcodeDetectorOptionsParcel {

    /**
     * The barcode formats to look for, as a bit mask.
     */
    public int zzbqo;
}
