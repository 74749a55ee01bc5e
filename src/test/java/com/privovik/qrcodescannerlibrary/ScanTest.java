/*
 * Covers what happens after a barcode is seen. BarcodeCaptureActivity must pass the first
 * detection on and close. ResultActivity must then show a message in barcode_value and a label on
 * the searchCode button, both chosen by the barcode's valueFormat. That button must start the
 * matching intent, add a WiFi network, or do nothing. The barcodes are built by hand, so each test
 * also fills the typed field the format needs, such as email, sms or wifi.
 */
package com.privovik.qrcodescannerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Contacts;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * Sets only the format and the two value strings. The typed part for the format stays null
     * until a test fills it.
     */
    static Barcode barcode(int valueFormat, String value) {
        Barcode barcode = new Barcode();
        barcode.valueFormat = valueFormat;
        barcode.displayValue = value;
        barcode.rawValue = value;
        return barcode;
    }

    static ResultActivity result(Barcode barcode) {
        // Uses the same extra key and Parcelable Barcode that BarcodeCaptureActivity sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("Barcode", barcode);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    /** Checks the message and button label, presses the button and returns what it started. */
    static Intent press(ResultActivity activity, String message, String label) {
        assertEquals(message, ((TextView) activity.findViewById(R.id.barcode_value)).getText().toString());
        assertEquals(label, ((TextView) activity.findViewById(R.id.searchCode)).getText().toString());
        // Returns null when the click started nothing, as WiFi Connect does.
        activity.findViewById(R.id.searchCode).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void detectionOpensResultWithTheBarcodeAndClosesTheScanner() {
        BarcodeCaptureActivity scanner = Robolectric.setupActivity(BarcodeCaptureActivity.class);
        // A frame with no barcodes starts nothing.
        scanner.receiveDetections(new Detector.Detections<>(new SparseArray<Barcode>(), new Frame.Metadata(), true));
        assertNull(shadowOf(scanner).getNextStartedActivity());

        SparseArray<Barcode> items = new SparseArray<>();
        items.put(0, barcode(Barcode.URL, "https://example.org"));
        // Called directly, without a camera, since the method only reads the detections it is
        // given.
        scanner.receiveDetections(new Detector.Detections<>(items, new Frame.Metadata(), true));
        Intent started = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.org", ((Barcode) started.getParcelableExtra("Barcode")).displayValue);
        // The scanner must be finishing, which also keeps any later frame from opening a second
        // result.
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void eachFormatShowsItsMessageAndItsButtonStartsItsAction() {
        Barcode email = barcode(Barcode.EMAIL, "mailto:a@b.org");
        email.email = new Barcode.Email(Barcode.Email.WORK, "a@b.org", "Hello", "Body");
        Intent chooser = press(result(email), "Do you Want to send email to?\na@b.org", "Send Email");
        // The email button opens a chooser, and the mailto intent itself sits in EXTRA_INTENT.
        Intent sendTo = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", sendTo.getData().getScheme());
        assertEquals("a@b.org", sendTo.getData().getSchemeSpecificPart());
        // The subject comes from the Email field, not from the raw value.
        assertEquals("Hello", sendTo.getStringExtra(Intent.EXTRA_SUBJECT));

        Barcode contact = barcode(Barcode.CONTACT_INFO, "MECARD:N:Ann;TEL:555;;");
        contact.contactInfo = new Barcode.ContactInfo(new Barcode.PersonName("Ann Lee", null, null, "Ann", null, "Lee", null),
                null, null, new Barcode.Phone[]{new Barcode.Phone(Barcode.Phone.MOBILE, "555")}, null, null, null);
        Intent insert = press(result(contact), "Do you Want to save Contact Number?\n555", "Save Contact");
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(Contacts.People.CONTENT_URI, insert.getData());
        // The name is the formatted name "Ann Lee", and the phone is the first one in the list.
        assertEquals("Ann Lee", insert.getStringExtra(Contacts.People.NAME));
        assertEquals("555", insert.getStringExtra("phone"));

        // Each row holds the format as text (parsed back below), the value, the message and the
        // button label.
        String[][] searches = {
                {"" + Barcode.ISBN, "978 0 1", "This is your ISBN\n978 0 1", "Search ISBN"},
                {"" + Barcode.PRODUCT, "0123", "This is your Product Number\n0123", "Search Product"},
                {"" + Barcode.TEXT, "a&b", "This is your Qr Code Text\na&b", "Search Text"},
        };
        for (String[] s : searches) {
            ResultActivity activity = result(barcode(Integer.parseInt(s[0]), s[1]));
            // The copy button shows for these formats.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.copycode).getVisibility());
            Intent search = press(activity, s[2], s[3]);
            assertEquals(Intent.ACTION_VIEW, search.getAction());
            // Spaces become + and & becomes %26, so "978 0 1" ends the search address in
            // #q=978+0+1 and "a&b" ends it in #q=a%26b.
            assertEquals("http://www.google.com/#q=" + s[1].replace(" ", "+").replace("&", "%26"), search.getData().toString());
        }

        Barcode sms = barcode(Barcode.SMS, "smsto:555:hi");
        sms.sms = new Barcode.Sms("hi", "555");
        Intent sendSms = press(result(sms), "Do you want to send SMS to?\n555", "Send SMS");
        assertEquals(Intent.ACTION_SENDTO, sendSms.getAction());
        assertEquals("smsto:555", sendSms.getData().toString());
        // The number goes in the smsto URI and the message goes in the "sms_body" extra.
        assertEquals("hi", sendSms.getStringExtra("sms_body"));

        Intent open = press(result(barcode(Barcode.URL, "https://example.org")), "Do you want to Open this URL?\nhttps://example.org", "Open");
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.org", open.getData().toString());

        Barcode geo = barcode(Barcode.GEO, "geo:12.5,-3.25");
        geo.geoPoint = new Barcode.GeoPoint(12.5, -3.25);
        // The label puts two spaces on each side of |. The map URI prints each coordinate with six
        // decimals, so 12.5 becomes 12.500000.
        Intent map = press(result(geo), "Go to this location on Map?\nLat: 12.5  |  Lng: -3.25", "Open Map");
        assertEquals("geo:12.500000,-3.250000", map.getData().toString());

        Barcode phone = barcode(Barcode.PHONE, "tel:555");
        phone.phone = new Barcode.Phone(Barcode.Phone.MOBILE, "555");
        Intent dial = press(result(phone), "Do you want to make a call at?\n555", "Call");
        // ACTION_DIAL only opens the dialer with the number; the call is not placed.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555", dial.getData().toString());
    }

    @Test
    public void wifiIsSwitchedOnAndConnectAddsTheNetwork() {
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // WiFi is switched off first, so the assertion below shows that opening a WiFi result
        // turns it on.
        wifiManager.setWifiEnabled(false);
        Barcode wifi = barcode(Barcode.WIFI, "WIFI:S:Home;T:WPA;P:secret;;");
        wifi.wifi = new Barcode.WiFi("Home", "secret", Barcode.WiFi.WPA);
        ResultActivity activity = result(wifi);
        assertTrue(wifiManager.isWifiEnabled());
        // There is no copy button for WiFi.
        assertEquals(View.GONE, activity.findViewById(R.id.copycode).getVisibility());

        // Connect starts no activity; it adds the network instead.
        assertNull(press(activity, "Do you want to connect with this WIFI SSID?\nSSID: Home", "Connect"));
        assertEquals(1, wifiManager.getConfiguredNetworks().size());
        // The SSID and the key are stored wrapped in double quotes, the form WifiConfiguration
        // uses for plain-text values.
        assertEquals("\"Home\"", wifiManager.getConfiguredNetworks().get(0).SSID);
        assertEquals("\"secret\"", wifiManager.getConfiguredNetworks().get(0).preSharedKey);
        assertTrue(shadowOf(wifiManager).isNetworkEnabled(wifiManager.getConfiguredNetworks().get(0).networkId));
    }

    @Test
    public void connectAddsAnOpenNetworkWithoutAKeyAndKeepsTheCurrentOneWhenRejected() {
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        Barcode open = barcode(Barcode.WIFI, "WIFI:S:Cafe;T:nopass;;");
        open.wifi = new Barcode.WiFi("Cafe", "", Barcode.WiFi.OPEN);
        result(open).findViewById(R.id.searchCode).performClick();
        WifiConfiguration added = wifiManager.getConfiguredNetworks().get(0);
        // An open network is added with key management NONE and no key.
        assertTrue(added.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertNull(added.preSharedKey);

        // From here on, adding a network fails. The open network added above must stay the last
        // one enabled, and a toast must report the failure.
        shadowOf(wifiManager).setAddNetworkFailure();
        Barcode rejected = barcode(Barcode.WIFI, "WIFI:S:Home;T:WPA;P:short;;");
        rejected.wifi = new Barcode.WiFi("Home", "short", Barcode.WiFi.WPA);
        result(rejected).findViewById(R.id.searchCode).performClick();
        // first of the returned pair is the network id.
        assertEquals(added.networkId, (int) shadowOf(wifiManager).getLastEnabledNetwork().first);
        assertEquals("Could Not Connect to this WIFI.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchWithoutAnActionDoesNothingAndAContactNeedsNoPhone() {
        // A calendar event gets no button action, so a click starts nothing.
        ResultActivity event = result(barcode(Barcode.CALENDAR_EVENT, "BEGIN:VEVENT"));
        event.findViewById(R.id.searchCode).performClick();
        assertNull(shadowOf(event).getNextStartedActivity());

        Barcode contact = barcode(Barcode.CONTACT_INFO, "MECARD:N:Ann;;");
        contact.contactInfo = new Barcode.ContactInfo(new Barcode.PersonName("Ann", null, null, "Ann", null, null, null),
                null, null, new Barcode.Phone[0], null, null, null);
        // With no phones, the message ends right after the newline, and the name is still sent.
        Intent insert = press(result(contact), "Do you Want to save Contact Number?\n", "Save Contact");
        assertEquals("Ann", insert.getStringExtra(Contacts.People.NAME));
    }

    @Test
    public void copyPutsTheValueOnTheClipboardAndNoBarcodeIsReported() {
        result(barcode(Barcode.TEXT, "some text")).findViewById(R.id.copycode).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("some text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to Clipboard!", ShadowToast.getTextOfLatestToast());

        // This one is built with no "Barcode" extra: setup must show a toast, and the button must
        // do nothing.
        ResultActivity none = Robolectric.buildActivity(ResultActivity.class).setup().get();
        assertEquals("Could Not Process QR/Bar Code.", ShadowToast.getTextOfLatestToast());
        none.findViewById(R.id.searchCode).performClick();
        assertNull(shadowOf(none).getNextStartedActivity());
    }
}
