/*
 * Shows one scanned barcode, passed as the "Barcode" parcelable extra, and offers an action for
 * it. onCreate switches on the value format to set the icon, the message and the button labels,
 * and to decide whether the copy button shows; for most formats it also prepares actionIntent and
 * resultContent. The search button then either starts that prepared intent or, for email, URL,
 * Wi-Fi and map codes, builds or wraps the step itself. The copy button puts resultContent on the
 * clipboard. Back shows a loaded interstitial ad, and closing the ad finishes the screen.
 */
package com.privovik.qrcodescannerlibrary;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.vision.barcode.Barcode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import mehdi.sakout.fancybuttons.FancyButton;

public class ResultActivity extends AppCompatActivity {
    ImageView statusIcon;
    TextView messageView;

    /**
     * Built in onCreate for each format that has a ready action and started from the search
     * button. It stays null for Wi-Fi, map and unhandled formats; for URL it is built only on
     * click.
     */
    Intent actionIntent;
    /**
     * resultContent is what the copy button copies, and it is set only for ISBN, product, text and
     * URL, the formats that show that button. barcodeValue holds the barcode's display value.
     */
    String resultContent, barcodeValue;
    FancyButton copyButton, searchButton;
    InterstitialAd interstitialAd;


    @Override
    public void onBackPressed() {
        // A loaded ad replaces leaving. The close listener then finishes the screen, so back still
        // exits, only after the ad.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        messageView = findViewById(R.id.barcode_value);
        statusIcon = findViewById(R.id.status_message);
        copyButton = findViewById(R.id.copycode);
        searchButton = findViewById(R.id.searchCode);
        // A missing extra gives null. Then no field is set, a toast is shown, and the search
        // button returns at once.
        Barcode barcode = getIntent().getParcelableExtra("Barcode");

        if (barcode != null) {
            barcodeValue = barcode.displayValue;
            // Each case sets the message and button texts from the decoded fields of its format.
            switch (barcode.valueFormat) {
                case Barcode.EMAIL:
                    String address = barcode.email.address;
                    String emailBody = barcode.email.body;
                    String subject = barcode.email.subject;

                    // fromParts encodes the address as the part after mailto, so characters in it
                    // are escaped rather than read as URI syntax.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto", address, null));

                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);

                    actionIntent = emailIntent;
                    statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_email_black_24dp));
                    messageView.setText("Do you Want to send email to?" + "\n" + address);
                    searchButton.setText("Send Email");
                    copyButton.setVisibility(View.GONE);
                    break;
                case Barcode.CONTACT_INFO:
                    String longname = barcode.contactInfo.name.formattedName;
                    // Only the first phone number is used. A contact without one saves its name
                    // alone.
                    String phn = barcode.contactInfo.phones.length > 0 ? barcode.contactInfo.phones[0].number : "";
                    statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_contacts_black_24dp));

                    // Uses the older Contacts.People table. The name goes under its NAME key and
                    // the number under a plain "phone" extra.
                    Intent intent = new Intent(Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);
                    intent.putExtra(Contacts.People.NAME, longname);
                    intent.putExtra("phone", phn);
                    actionIntent = intent;

                    messageView.setText("Do you Want to save Contact Number?" + "\n" + phn);
                    searchButton.setText("Save Contact");
                    copyButton.setVisibility(View.GONE);
                    break;
                case Barcode.ISBN:
                    try {
                        // The value is URL-encoded before it becomes a search query, so spaces and
                        // symbols survive: "a b&c" becomes "a+b%26c". Java always supports UTF-8,
                        // so the catch is not expected to run; if it did, actionIntent would stay
                        // null.
                        Uri webpage = Uri.parse("http://www.google.com/#q=" + URLEncoder.encode(barcodeValue, "UTF-8"));
                        actionIntent = new Intent(Intent.ACTION_VIEW, webpage);
                        messageView.setText("This is your ISBN" + "\n" + barcodeValue);
                        searchButton.setText("Search ISBN");
                        copyButton.setVisibility(View.VISIBLE);
                        resultContent = barcodeValue;
                        statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_book_black_24dp));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                case Barcode.PRODUCT:
                    try {
                        // Same encoded search as ISBN; only the texts and the icon differ.
                        Uri webpage = Uri.parse("http://www.google.com/#q=" + URLEncoder.encode(barcodeValue, "UTF-8"));
                        actionIntent = new Intent(Intent.ACTION_VIEW, webpage);
                        messageView.setText("This is your Product Number" + "\n" + barcodeValue);
                        searchButton.setText("Search Product");
                        copyButton.setVisibility(View.VISIBLE);
                        statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_shopping_cart_black_24dp));
                        resultContent = barcodeValue;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                case Barcode.SMS:
                    String message = barcode.sms.message;
                    String phone = barcode.sms.phoneNumber;
                    System.out.println("Phone: " + phone + " / Message: " + message);

                    // The number goes into the smsto URI, and the text goes in the sms_body extra.
                    Uri smsUri = Uri.parse("smsto:" + phone);
                    actionIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
                    actionIntent.putExtra("sms_body", message);
                    statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sms_black_24dp));

                    messageView.setText("Do you want to send SMS to?" + "\n" + phone);
                    searchButton.setText("Send SMS");
                    copyButton.setVisibility(View.GONE);
                    break;
                // Plain text gets the same encoded search as ISBN and product, and also shows the
                // copy button.
                case Barcode.TEXT:
                    try {
                        Uri webpage = Uri.parse("http://www.google.com/#q=" + URLEncoder.encode(barcodeValue, "UTF-8"));
                        actionIntent = new Intent(Intent.ACTION_VIEW, webpage);
                        messageView.setText("This is your Qr Code Text" + "\n" + barcodeValue);
                        searchButton.setText("Search Text");
                        copyButton.setVisibility(View.VISIBLE);
                        statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_text_fields_black_24dp));
                        resultContent = barcodeValue;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                // No intent is built here. The search button parses barcodeValue as a URI when it
                // is tapped.
                case Barcode.URL:
                    statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_web_black_24dp));

                    messageView.setText("Do you want to Open this URL?" + "\n" + barcodeValue);
                    searchButton.setText("Open");
                    copyButton.setVisibility(View.VISIBLE);
                    resultContent = barcodeValue;

                    break;
                case Barcode.WIFI:
                    String ssid = barcode.wifi.ssid;

                    // Wi-Fi is switched on as soon as the result appears, before the user taps
                    // Connect.
                    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                    if (!wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(true);
                    }

                    messageView.setText("Do you want to connect with this WIFI SSID?" + "\n" + "SSID: " + ssid);
                    searchButton.setText("Connect");
                    statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_wifi_black_24dp));
                    copyButton.setVisibility(View.GONE);

                    break;
                case Barcode.GEO:
                    // The point is only shown here. The click handler reads it again to build the
                    // map URI.
                    double lat = barcode.geoPoint.lat;
                    double lng = barcode.geoPoint.lng;
                    messageView.setText("Go to this location on Map?" + "\n" + "Lat: " + lat + "  |  Lng: " + lng);
                    searchButton.setText("Open Map");
                    copyButton.setVisibility(View.GONE);
                    statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_map_black_24dp));

                    break;
                case Barcode.PHONE:
                    String phoneNumber = barcode.phone.number;
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    actionIntent = new Intent(Intent.ACTION_DIAL);
                    actionIntent.setData(Uri.parse("tel:" + phoneNumber));
                    messageView.setText("Do you want to make a call at?" + "\n" + phoneNumber);
                    searchButton.setText("Call");
                    statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_black_24dp));
                    copyButton.setVisibility(View.GONE);

                    break;
                default:
                    // Unhandled formats set nothing, so the message keeps its layout text and the
                    // search button finds no intent.
                    break;
            }
        } else
            Toast.makeText(ResultActivity.this, "Could Not Process QR/Bar Code.", Toast.LENGTH_SHORT).show();

        // Copies resultContent under a fixed label. The four formats that show this button set
        // resultContent in onCreate.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("Qr/BarCode Content", resultContent));
                Toast.makeText(ResultActivity.this, "Copied to Clipboard!", Toast.LENGTH_SHORT).show();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the barcode captured from onCreate, and does nothing without one.
                // Every branch except the last rebuilds or wraps the intent for its format.
                if (barcode == null) return;
                // Email wraps the prepared intent in a chooser, so the user picks the mail app
                // each time.
                if (barcode.valueFormat == Barcode.EMAIL) {
                    startActivity(Intent.createChooser(actionIntent, "Send email..."));

                } else if (barcode.valueFormat == Barcode.URL) {
                    try {
                        // barcodeValue is used as given, with no scheme added. If no app handles
                        // it, startActivity throws ActivityNotFoundException and a toast is shown
                        // instead; the new texts are already set by then.
                        actionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(barcodeValue));
                        messageView.setText("Go to this URL?" + "\n" + barcodeValue);
                        searchButton.setText("Open Web");
                        startActivity(actionIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ResultActivity.this, "No application can handle this request" +
                                " Please install a webbrowser", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }


                } else if (barcode.valueFormat == Barcode.WIFI) {
                    String ssid = barcode.wifi.ssid;
                    String password = barcode.wifi.password;

                    WifiConfiguration conf = new WifiConfiguration();
                    // WifiConfiguration expects the SSID and the key wrapped in double quotes, so
                    // an SSID of home is stored with quotes around it.
                    conf.SSID = String.format("\"%s\"", ssid);
                    // An open network takes no key.
                    if (barcode.wifi.encryptionType == Barcode.WiFi.OPEN) {
                        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    } else {
                        conf.preSharedKey = String.format("\"%s\"", password);
                    }

                    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                    // addNetwork returns -1 if the configuration is rejected, and the current
                    // network is then kept. Passing true to enableNetwork disables the other saved
                    // networks, so reconnect joins this one.
                    int netId = wifiManager.addNetwork(conf);
                    if (netId == -1) {
                        Toast.makeText(ResultActivity.this, "Could Not Connect to this WIFI.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    wifiManager.disconnect();
                    wifiManager.enableNetwork(netId, true);
                    wifiManager.reconnect();

                    // The indeterminate dialog closes after a fixed 3000 ms, whether or not the
                    // connection has come up.
                    final ProgressDialog dialog = ProgressDialog.show(ResultActivity.this, "", "Connecting...", true);
                    dialog.show();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 3000);


                } else if (barcode.valueFormat == Barcode.GEO) {
                    double lat = barcode.geoPoint.lat;
                    double lng = barcode.geoPoint.lng;
                    // Locale.ENGLISH keeps a dot as the decimal mark, and %f writes six decimals:
                    // lat 51.5 and lng -0.12 give geo:51.500000,-0.120000.
                    String uri = String.format(Locale.ENGLISH, "geo:%f,%f", lat, lng);

                    actionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    startActivity(actionIntent);
                } else if (actionIntent != null) {
                    // SMS, phone, contact, ISBN, product and text reach here and use the intent
                    // built in onCreate. Other formats build none, so the button does nothing.
                    startActivity(actionIntent);
                }
            }
        });
        // Set up last in onCreate. Back presses reach onBackPressed only after onCreate, so the
        // field is set when it is read there.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.splash));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the ad ends this screen with no exit animation and starts loading the
                // next ad.
                finish();
                overridePendingTransition(0, 0);
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();

    }

    /**
     * Builds an ad request that names a test device and loads it into the single interstitial
     * field.
     */
    public void requestNewInterstitial() {
        interstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build());
    }
}
