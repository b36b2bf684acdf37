// Stand-in for firebase-ml-vision's obfuscated com.google.firebase.ml.vision.barcode.zzb: one detection result, wrapping a barhopper Barcode.
package com.google.firebase.ml.vision.barcode;

import com.google.android.libraries.barhopper.Barcode;

class zzb {

    private final Barcode barcode;

    zzb(Barcode barcode) {
        this.barcode = barcode;
    }
}
