/*
 * Draws the typed value as a barcode by calling GeneratedActivity.encode when generate runs.
 * generate never reads its View argument, so it can be called with null.
 */
package com.privovik.qrcodescannerlibrary;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

/**
 * Shows the typed value as a Code 128 barcode.
 */
public class BarcodeGen extends AppCompatActivity {
    EditText valueInput;
    ImageView barcodeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_gen);
        valueInput = findViewById(R.id.barcode_input);
        barcodeImage = findViewById(R.id.barcode_image);
    }

    public void generate(View view) {
        String value = valueInput.getText().toString();
        // An empty value only sets an error, and the image keeps whatever it showed before.
        if (value.isEmpty()) {
            valueInput.setError("Please Enter Barcode Value!");
        } else {
            try {
                // 600 by 300 asks for a wide, short image. A failed encode leaves the previous
                // image in place.
                barcodeImage.setImageBitmap(GeneratedActivity.encode(value, BarcodeFormat.CODE_128, 600, 300));
            } catch (WriterException | IllegalArgumentException e) {
                // Code 128 holds ASCII only: the writer refuses any other character.
                valueInput.setError("Code 128 Can't Hold This Value!");
            }
        }
    }
}
