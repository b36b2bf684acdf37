// Stand-in for the barhopper barcode engine's com.google.android.libraries.barhopper.RecognitionOptions: which barcode formats to look for.
package com.google.android.libraries.barhopper;

public class RecognitionOptions {

    private int barcodeFormats;

    public void setBarcodeFormats(int barcodeFormats) {
        this.barcodeFormats = barcodeFormats;
    }
}
