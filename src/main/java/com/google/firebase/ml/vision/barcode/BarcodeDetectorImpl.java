/*
 * Runs barcode recognition on a frame with a BarhopperV2 engine and returns the results wrapped,
 * with each barcode's corner points mapped through the metadata matrix. The constructor sets the
 * barcode formats from the parcel. start creates the engine once, stop closes it and drops it, and
 * zzb creates the engine itself if start was not called first.
 */
package com.google.firebase.ml.vision.barcode;

import android.graphics.Matrix;
import android.graphics.Point;
import android.util.Log;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.firebase_ml.zzsb;
import com.google.android.gms.vision.Frame;
import com.google.android.libraries.barhopper.Barcode;
import com.google.android.libraries.barhopper.BarhopperV2;
import com.google.android.libraries.barhopper.RecognitionOptions;
import com.google.firebase.ml.vision.barcode.internal.BarcodeDetectorOptionsParcel;
import com.google.firebase.ml.vision.barcode.internal.IBarcodeDetector;

import java.util.ArrayList;
import java.util.List;

final class BarcodeDetectorImpl extends IBarcodeDetector.zza {
    private BarhopperV2 barhopper;
    private final RecognitionOptions recognitionOptions = new RecognitionOptions();

    BarcodeDetectorImpl(BarcodeDetectorOptionsParcel parcel) {
        this.recognitionOptions.setBarcodeFormats(parcel.zzbqo);
    }

    public final void start() {
        if (this.barhopper != null) {
            Log.w("BarcodeDetectorImpl", "Barcode engine has been started already.");
            return;
        }
        this.barhopper = new BarhopperV2();
        this.barhopper.create();
    }

    /**
     * Uses the frame's bitmap when it has one; otherwise it uses the grayscale buffer with the
     * width and height from the metadata.
     */
    public final IObjectWrapper zzb(IObjectWrapper iObjectWrapper, zzsb metadata) {
        int i;
        if (this.barhopper == null) {
            Log.w("BarcodeDetectorImpl", "Start method should be called first before detection.");
            this.barhopper = new BarhopperV2();
            this.barhopper.create();
        }
        Frame frame = (Frame) ObjectWrapper.unwrap(iObjectWrapper);
        Barcode[] barcodes = frame.getBitmap() != null ? this.barhopper.recognize(frame.getBitmap(), this.recognitionOptions) : this.barhopper.recognize(metadata.width, metadata.height, frame.getGrayscaleImageData().array(), this.recognitionOptions);
        List arrayList = new ArrayList();
        Matrix matrix = metadata.zzqo();
        int length = barcodes.length;
        int index = 0;
        while (index < length) {
            Barcode barcode = barcodes[index];
            // Corners are left as they are when there is no matrix or no corner points.
            if (barcode.cornerPoints != null && matrix != null) {
                // Holds x,y pairs for up to four corners.
                float[] points = new float[8];
                for (i = 0; i < barcode.cornerPoints.length; i++) {
                    points[i * 2] = (float) barcode.cornerPoints[i].x;
                    points[(i * 2) + 1] = (float) barcode.cornerPoints[i].y;
                }
                // Transforms the coordinates in place.
                matrix.mapPoints(points);
                int rotation = metadata.rotation;
                // Write the mapped coordinates back, shifted by the rotation offset
                for (i = 0; i < barcode.cornerPoints.length; i++) {
                    // Example with four corners and rotation 1: mapped point 0 goes to corner 1,
                    // and mapped point 3 goes to corner 0. The casts drop any fraction.
                    Point point = barcode.cornerPoints[(i + rotation) % barcode.cornerPoints.length];
                    point.x = (int) points[i * 2];
                    point.y = (int) points[(i * 2) + 1];
                }
            }
            arrayList.add(new zzb(barcode));
            index++;
        }
        return ObjectWrapper.wrap(arrayList);
    }

    /**
     * Does nothing when there is no engine. After this call, the next start or zzb creates a new
     * engine.
     */
    public final void stop() {
        if (this.barhopper != null) {
            this.barhopper.close();
            this.barhopper = null;
        }
    }
}
