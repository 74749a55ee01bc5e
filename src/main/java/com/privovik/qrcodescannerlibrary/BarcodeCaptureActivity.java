/*
 * Turns camera frames into a single scan result. onCreate sets this activity as the processor of a
 * Play Services barcode detector and wraps the detector in a CameraSource. The camera starts and
 * stops with the preview surface, not with the activity. The detector then calls receiveDetections
 * off the main thread for every frame, and onDestroy frees the camera.
 */
package com.privovik.qrcodescannerlibrary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

/**
 * Camera preview that scans for barcodes of every format. The first one detected opens
 * ResultActivity under the "Barcode" extra and closes the scanner.
 */
public class BarcodeCaptureActivity extends AppCompatActivity implements Detector.Processor<Barcode> {
    SurfaceView cameraView;
    CameraSource cameraSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_capture);
        cameraView = findViewById(R.id.camera_view);

        BarcodeDetector detector = new BarcodeDetector.Builder(this)
                .setBarcodeFormats(Barcode.ALL_FORMATS)
                .build();
        // This must be set before the camera feeds frames, or the detections have nowhere to go.
        detector.setProcessor(this);
        cameraSource = new CameraSource.Builder(this, detector)
                .setAutoFocusEnabled(true)
                .build();

        cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // HomeActivity opens the scanner only once the camera permission is held.
                try {
                    // The camera starts here, not in onCreate, because start needs a surface that
                    // already exists. A failure is only logged, which leaves an empty preview.
                    cameraSource.start(holder);
                } catch (IOException | SecurityException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stops the frames when the preview goes away; a new surface restarts the camera
                // through surfaceCreated.
                cameraSource.stop();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also releases the detector.
        cameraSource.release();
    }

    /**
     * Nothing to free here: this processor owns no resources of its own.
     */
    @Override
    public void release() {
    }

    /**
     * Runs on the detector's thread for each frame. Frames that arrive after the first barcode, while
     * the scanner closes, are ignored.
     */
    @Override
    public void receiveDetections(Detector.Detections<Barcode> detections) {
        SparseArray<Barcode> barcodes = detections.getDetectedItems();
        if (barcodes.size() > 0 && !isFinishing()) {
            Intent intent = new Intent(BarcodeCaptureActivity.this, ResultActivity.class);
            // When one frame holds several barcodes, valueAt(0) takes the one with the lowest key.
            // Barcode is Parcelable, so it travels whole in the extra.
            intent.putExtra("Barcode", barcodes.valueAt(0));
            startActivity(intent);
            finish();
        }
    }
}
