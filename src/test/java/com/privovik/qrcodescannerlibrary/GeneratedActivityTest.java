/*
 * Checks the QR path from end to end. QrcodeGen's cards must open InputActivity with an "action"
 * extra. InputActivity must relabel its fields for that action and stop at the first empty
 * required field; otherwise it must start GeneratedActivity with "btn" and the field values. The
 * image GeneratedActivity shows must then decode to the expected content, and ZXing's ResultParser
 * must classify that content as the matching kind. BarcodeGenTest also uses decode.
 */
package com.privovik.qrcodescannerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeneratedActivityTest {

    /** Reads back the code an ImageView shows, as a scanner would. */
    static com.google.zxing.Result decode(ImageView image) throws Exception {
        // Assumes setImageBitmap put a BitmapDrawable there. With no image set, getBitmap is
        // called on null and throws.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // A stride equal to the width gives the same row-by-row layout that encode wrote.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // MultiFormatReader tries every format, so the result also reports which format was drawn.
        // It throws NotFoundException when nothing decodes.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
    }

    /**
     * Builds InputActivity through create, start and resume with the given "action" extra, as a
     * card click would start it.
     */
    static InputActivity form(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputActivity.class).putExtra("action", action);
        return Robolectric.buildActivity(InputActivity.class, intent).setup().get();
    }

    @Test
    public void eachQrCardOpensTheFormWithItsAction() {
        QrcodeGen menu = Robolectric.setupActivity(QrcodeGen.class);
        // cards and actions are parallel arrays: cards[i] must start actions[i], so a new card
        // needs an entry in both at the same index.
        int[] cards = {R.id.smsId, R.id.urlId, R.id.callId, R.id.wifiId, R.id.contactId, R.id.emailId,
                R.id.isbnId, R.id.productId, R.id.mapId, R.id.textId, R.id.clipboardId};
        String[] actions = {"sms", "url", "call", "wifi", "contact", "email", "isbn", "product", "map", "text", "clipboard"};
        for (int i = 0; i < cards.length; i++) {
            menu.findViewById(cards[i]).performClick();
            // Each call takes the oldest started intent off Robolectric's queue, so every click is
            // checked on its own.
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(InputActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(actions[i], started.getStringExtra("action"));
        }
    }

    @Test
    public void formRelabelsItsFieldsForTheAction() {
        InputActivity wifi = form("wifi");
        assertEquals("SSID:", ((TextView) wifi.findViewById(R.id.tv1)).getText().toString());
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.spinner).getVisibility());

        InputActivity call = form("call");
        assertEquals("Phone Number:", ((TextView) call.findViewById(R.id.tv1)).getText().toString());
        // The state is INVISIBLE, not GONE: the field is hidden but keeps its place in the layout.
        assertEquals(View.INVISIBLE, call.findViewById(R.id.et2).getVisibility());
        assertEquals(View.INVISIBLE, call.findViewById(R.id.spinner).getVisibility());

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is set before form("clipboard") is built, because the first field is expected
        // to hold it right after setup.
        clipboard.setPrimaryClip(ClipData.newPlainText("test", "copied text"));
        assertEquals("copied text", ((EditText) form("clipboard").findViewById(R.id.et1)).getText().toString());
    }

    @Test
    public void formStopsAtTheFirstEmptyRequiredField() {
        InputActivity call = form("call");
        call.submit(null);
        assertEquals("Please Enter Receiver's Phone Number!", ((EditText) call.findViewById(R.id.et1)).getError().toString());
        // null means submit started no activity.
        assertNull(shadowOf(call).getNextStartedActivity());

        InputActivity sms = form("sms");
        ((EditText) sms.findViewById(R.id.et1)).setText("555");
        sms.submit(null);
        // Once the number is filled, the error moves to the SMS content field and the number field
        // has none.
        assertNull(((EditText) sms.findViewById(R.id.et1)).getError());
        assertEquals("Please Enter SMS Content!", ((EditText) sms.findViewById(R.id.et2)).getError().toString());
        assertNull(shadowOf(sms).getNextStartedActivity());
    }

    @Test
    public void filledFormOpensGeneratedActivityWithItsValues() {
        InputActivity wifi = form("wifi");
        ((EditText) wifi.findViewById(R.id.et1)).setText("Home");
        ((EditText) wifi.findViewById(R.id.et2)).setText("secret");
        ((Spinner) wifi.findViewById(R.id.spinner)).setSelection(2);
        wifi.submit(null);
        Intent started = shadowOf(wifi).getNextStartedActivity();
        assertEquals(GeneratedActivity.class.getName(), started.getComponent().getClassName());
        // The form's action is passed on as "btn", the key that GeneratedActivity switches on.
        assertEquals("wifi", started.getStringExtra("btn"));
        assertEquals("Home", started.getStringExtra("ssid"));
        assertEquals("secret", started.getStringExtra("pass"));
        assertEquals("wep", started.getStringExtra("type"));

        InputActivity map = form("map");
        ((EditText) map.findViewById(R.id.et1)).setText("12.5");
        ((EditText) map.findViewById(R.id.et2)).setText("-3.25");
        map.submit(null);
        started = shadowOf(map).getNextStartedActivity();
        assertEquals("12.5", started.getStringExtra("lat"));
        assertEquals("-3.25", started.getStringExtra("long"));
    }

    @Test
    public void qrCodeDecodesToTheContentOfItsKind() throws Exception {
        // Each case holds three things. First come the extras: the "btn" kind, then key and value
        // pairs. Next is the exact text the QR code must hold, and last the kind ResultParser must
        // find in it.
        Object[][] cases = {
                {new String[]{"call", "call", "555123"}, "tel:555123", ParsedResultType.TEL},
                {new String[]{"email", "email", "a@b.org"}, "mailto:a@b.org", ParsedResultType.EMAIL_ADDRESS},
                {new String[]{"sms", "number", "555", "smsBody", "hi"}, "smsto:555:hi", ParsedResultType.SMS},
                {new String[]{"map", "lat", "12.5", "long", "-3.25"}, "geo:12.5,-3.25", ParsedResultType.GEO},
                {new String[]{"wifi", "ssid", "Home", "pass", "secret", "type", "wpa2"}, "WIFI:T:wpa2;S:Home;P:secret;;", ParsedResultType.WIFI},
                {new String[]{"contact", "name", "Ann", "no", "555"}, "MECARD:N:Ann;TEL:555;;", ParsedResultType.ADDRESSBOOK},
                {new String[]{"url", "url", "https://example.org"}, "https://example.org", ParsedResultType.URI},
                {new String[]{"clipboard", "clip", "copied text"}, "copied text", ParsedResultType.TEXT},
        };
        for (Object[] c : cases) {
            String[] extras = (String[]) c[0];
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneratedActivity.class).putExtra("btn", extras[0]);
            // Steps by two over the pairs, so {"sms", "number", "555", "smsBody", "hi"} puts
            // btn=sms, number=555 and smsBody=hi.
            for (int i = 1; i < extras.length; i += 2) {
                intent.putExtra(extras[i], extras[i + 1]);
            }
            GeneratedActivity generated = Robolectric.buildActivity(GeneratedActivity.class, intent).setup().get();
            com.google.zxing.Result result = decode((ImageView) generated.findViewById(R.id.qr_code_image));
            assertEquals(c[1], result.getText());
            // ResultParser classifies text the way a scanner app would: "tel:555123" is TEL, and
            // plain "copied text" is TEXT.
            assertEquals(c[2], ResultParser.parseResult(result).getType());
        }
    }
}
