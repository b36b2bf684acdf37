// Stand-in for firebase-ml-vision's obfuscated com.google.firebase.ml.vision.barcode.internal.IBarcodeDetector: the detector interface the project's BarcodeDetectorImpl implements.
package com.google.firebase.ml.vision.barcode.internal;

import android.os.Binder;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.firebase_ml.zzsb;

public interface IBarcodeDetector {

    void start();

    /**
     * Detects the barcodes in a wrapped Frame; returns a wrapped List of the results.
     */
    IObjectWrapper zzb(IObjectWrapper frame, zzsb metadata);

    void stop();

    /**
     * The Binder-side base of an implementation.
     */
    abstract class zza extends Binder implements IBarcodeDetector {

        public zza() {
        }
    }
}
