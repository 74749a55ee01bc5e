/*
 * Builds the text for one kind of QR code from the extras and draws it. onCreate picks the content
 * by the "btn" extra and hands it to encode. BarcodeGen also calls encode for its Code 128 image.
 * encode copies the writer's bit matrix into a bitmap one pixel at a time.
 */
package com.privovik.qrcodescannerlibrary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Shows the QR code of the values that InputActivity.submit() passes, for the kind named by the
 * "btn" extra. Each kind gets the content that a scanner reads back as that kind.
 */
public class GeneratedActivity extends AppCompatActivity {
    ImageView qrImage;

    /**
     * Encodes content in format as a black on white bitmap of at least width by height px.
     */
    static Bitmap encode(String content, BarcodeFormat format, int width, int height) throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height);
        // Pixels are stored row by row: pixel (x, y) goes at y * width + x, so in a 600-wide
        // matrix (5, 2) lands at index 1205.
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // ARGB_8888 keeps Color.BLACK and Color.WHITE fully opaque.
        return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generated);
        qrImage = findViewById(R.id.qr_code_image);

        Intent intent = getIntent();
        String content = "";
        // The "btn" extra must be present, because a String switch on null throws.
        switch (intent.getStringExtra("btn")) {
            case "call":
                content = "tel:" + intent.getStringExtra("call");
                break;
            case "contact":
                // Each field ends with ';' and the card ends with ';;'. Name Ann and number 555
                // give MECARD:N:Ann;TEL:555;;.
                content = "MECARD:N:" + intent.getStringExtra("name") + ";TEL:" + intent.getStringExtra("no") + ";;";
                break;
            case "wifi":
                // Type "wpa2", SSID "Home" and password "secret" give
                // WIFI:T:wpa2;S:Home;P:secret;;.
                content = "WIFI:T:" + intent.getStringExtra("type") + ";S:" + intent.getStringExtra("ssid")
                        + ";P:" + intent.getStringExtra("pass") + ";;";
                break;
            // This kind and the ones below are encoded as typed, with no prefix, so a scanner
            // classifies them from the text alone.
            case "text":
                content = intent.getStringExtra("text");
                break;
            case "url":
                content = intent.getStringExtra("url");
                break;
            case "email":
                content = "mailto:" + intent.getStringExtra("email");
                break;
            case "sms":
                MySMS sms = new MySMS();
                sms.setNumber(intent.getStringExtra("number"));
                // The message typed under "smsBody" goes in through setSubject.
                sms.setSubject(intent.getStringExtra("smsBody"));
                content = sms.generateString();
                break;
            case "map":
                // Latitude 12.5 and longitude -3.25 give geo:12.5,-3.25.
                content = "geo:" + intent.getStringExtra("lat") + "," + intent.getStringExtra("long");
                break;
            case "product":
                content = intent.getStringExtra("product");
                break;
            case "isbn":
                content = intent.getStringExtra("isbn");
                break;
            case "clipboard":
                content = intent.getStringExtra("clip");
                break;
        }
        try {
            // The request is a square 600 by 600, since QR codes are square.
            qrImage.setImageBitmap(encode(content, BarcodeFormat.QR_CODE, 600, 600));
        } catch (WriterException e) {
            Toast.makeText(this, "Could Not Generate QR Code.", Toast.LENGTH_SHORT).show();
        }
    }
}
