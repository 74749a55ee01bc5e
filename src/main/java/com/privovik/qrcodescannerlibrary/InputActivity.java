/*
 * Form screen for one kind of code content, chosen by the "action" string extra. init relabels,
 * retypes or hides a fixed set of two text fields, a spinner and an icon for that action. submit
 * checks the visible fields, copies them into extras on resultIntent, which targets
 * GeneratedActivity, and starts it. Two interstitials share one ad unit: resultAd sits in front of
 * the result screen for sms, map and product, and finishAd sits in front of leaving via back for
 * contact and email. action must be read in onCreate before init, and submit relies on both init
 * and resultIntent.
 */
package com.privovik.qrcodescannerlibrary;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class InputActivity extends AppCompatActivity {
    /**
     * Does nothing when the activity, its window or its decor view is null. Otherwise it hides the
     * soft keyboard using the decor view's window token, so it works whichever view holds focus.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * The switch on action needs a non-null value, since a switch on a null String throws
     * NullPointerException. An unrecognised action matches no case and leaves the layout's own
     * labels and visibility.
     */
    private void init() {
        primaryLabel = findViewById(R.id.tv1);
        secondaryLabel = findViewById(R.id.tv2);
        tertiaryLabel = findViewById(R.id.tv3);
        primaryInput = findViewById(R.id.et1);
        secondaryInput = findViewById(R.id.et2);
        typeSpinner = findViewById(R.id.spinner);
        iconView = findViewById(R.id.icon);
        switch (action) {
            case "contact":
                // Only contact and email set this flag, so only those screens show finishAd when
                // back is pressed.
                showAdOnBack = true;
                primaryLabel.setText("Name:");
                primaryInput.setHint("Enter Contact Name Here");
                // Input types are a class OR-ed with variation or flag bits; here text class plus
                // person-name variation.
                primaryInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                secondaryLabel.setText("Number:");
                secondaryInput.setHint("Enter Contact Number Here");
                secondaryInput.setInputType(InputType.TYPE_CLASS_PHONE);
                // INVISIBLE hides the unused views but keeps their layout space, so the visible
                // rows stay where they are.
                tertiaryLabel.setVisibility(View.INVISIBLE);
                typeSpinner.setVisibility(View.INVISIBLE);
                iconView.setBackgroundResource(R.drawable.ic_contacts_black_24dp);
                break;
            case "call":
                primaryLabel.setText("Phone Number:");
                primaryInput.setHint("Enter Number Here");
                primaryInput.setInputType(InputType.TYPE_CLASS_PHONE);
                secondaryLabel.setVisibility(View.INVISIBLE);
                secondaryInput.setVisibility(View.INVISIBLE);
                tertiaryLabel.setVisibility(View.INVISIBLE);
                typeSpinner.setVisibility(View.INVISIBLE);
                iconView.setBackgroundResource(R.drawable.ic_call_black_24dp);
                break;
            // The only case that leaves the password field and encryption spinner visible; submit
            // reads the spinner's selected id.
            case "wifi":
                primaryLabel.setText("SSID:");
                primaryInput.setHint("Enter SSID Here");
                primaryInput.setInputType(InputType.TYPE_CLASS_TEXT);
                secondaryLabel.setText("Password:");
                secondaryInput.setHint("Enter Key/Password Here");
                // The visible-password variation shows the typed key instead of masking it.
                secondaryInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                tertiaryLabel.setText("Encryption Type:");
                iconView.setBackgroundResource(R.drawable.ic_wifi_black_24dp);
                break;
            case "text":
                primaryLabel.setText("Text:");
                primaryInput.setHint("Enter Your Text Here");
                primaryInput.setInputType(InputType.TYPE_CLASS_TEXT);
                secondaryLabel.setVisibility(View.INVISIBLE);
                secondaryInput.setVisibility(View.INVISIBLE);
                tertiaryLabel.setVisibility(View.INVISIBLE);
                typeSpinner.setVisibility(View.INVISIBLE);
                iconView.setBackgroundResource(R.drawable.ic_text_fields_black_24dp);
                break;
            case "url":
                primaryLabel.setText("URL:");
                primaryInput.setHint("Enter Link Here");
                primaryInput.setInputType(InputType.TYPE_CLASS_TEXT);
                secondaryLabel.setVisibility(View.INVISIBLE);
                secondaryInput.setVisibility(View.INVISIBLE);
                tertiaryLabel.setVisibility(View.INVISIBLE);
                typeSpinner.setVisibility(View.INVISIBLE);
                iconView.setBackgroundResource(R.drawable.ic_web_black_24dp);
                break;
            case "email":
                showAdOnBack = true;
                primaryLabel.setText("Email Address:");
                primaryInput.setHint("Enter Email Here");
                primaryInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                secondaryLabel.setVisibility(View.INVISIBLE);
                secondaryInput.setVisibility(View.INVISIBLE);
                tertiaryLabel.setVisibility(View.INVISIBLE);
                typeSpinner.setVisibility(View.INVISIBLE);
                iconView.setBackgroundResource(R.drawable.ic_email_black_24dp);
                break;
            case "sms":
                primaryLabel.setText("Phone Number:");
                primaryInput.setHint("Enter Number Here");
                primaryInput.setInputType(InputType.TYPE_CLASS_PHONE);
                secondaryLabel.setText("SMS Body:");
                secondaryInput.setHint("Enter message here");
                secondaryInput.setInputType(InputType.TYPE_CLASS_TEXT);
                tertiaryLabel.setVisibility(View.INVISIBLE);
                typeSpinner.setVisibility(View.INVISIBLE);
                iconView.setBackgroundResource(R.drawable.ic_sms_black_24dp);
                break;
            case "map":
                primaryLabel.setText("Latitude:");
                primaryInput.setHint("Enter Latitude Here");
                // Signed decimal lets values such as -33.86 be typed, as latitudes and longitudes
                // need.
                primaryInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                secondaryLabel.setText("Longitude:");
                secondaryInput.setHint("Enter Longitude Here");
                secondaryInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                tertiaryLabel.setVisibility(View.INVISIBLE);
                typeSpinner.setVisibility(View.INVISIBLE);
                iconView.setBackgroundResource(R.drawable.ic_map_black_24dp);
                break;
            case "product":
                primaryLabel.setText("Product:");
                primaryInput.setHint("Enter Product Code Here");
                // Number class without decimal or sign flags, so only plain digits are offered.
                primaryInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                secondaryLabel.setVisibility(View.INVISIBLE);
                secondaryInput.setVisibility(View.INVISIBLE);
                tertiaryLabel.setVisibility(View.INVISIBLE);
                typeSpinner.setVisibility(View.INVISIBLE);
                iconView.setBackgroundResource(R.drawable.ic_add_shopping_cart_black_24dp);
                break;
            case "isbn":
                primaryLabel.setText("ISBN:");
                primaryInput.setHint("Enter ISBN Here");
                primaryInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                secondaryLabel.setVisibility(View.INVISIBLE);
                secondaryInput.setVisibility(View.INVISIBLE);
                tertiaryLabel.setVisibility(View.INVISIBLE);
                typeSpinner.setVisibility(View.INVISIBLE);
                iconView.setBackgroundResource(R.drawable.ic_book_black_24dp);
                break;
            // Prefills the field from the clipboard instead of showing a hint; the user can still
            // edit the text before submitting.
            case "clipboard":
                primaryLabel.setText("Clipboard Text:");
                primaryInput.setInputType(InputType.TYPE_CLASS_TEXT);
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                assert clipboard != null;
                ClipData clip = clipboard.getPrimaryClip();
                // Only the first clip item is read, and the field stays empty when there is no
                // clip or its first item has no text.
                if (clip != null) {
                    // non-text clips (e.g. URIs) have no text
                    CharSequence clipText = clip.getItemAt(0).getText();
                    if (clipText != null) {
                        primaryInput.setText(clipText.toString());
                    }
                }
                secondaryLabel.setVisibility(View.INVISIBLE);
                secondaryInput.setVisibility(View.INVISIBLE);
                tertiaryLabel.setVisibility(View.INVISIBLE);
                typeSpinner.setVisibility(View.INVISIBLE);
                iconView.setBackgroundResource(R.drawable.ic_dashboard_black_24dp);
                break;
        }
    }

    TextView primaryLabel, secondaryLabel, tertiaryLabel;
    EditText primaryInput, secondaryInput;
    Spinner typeSpinner;
    String action;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();

        // Acts only on up or move events while an EditText outside the android.webkit package has
        // focus.
        if (null != v && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText &&
                !v.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Turns the raw screen coordinate into the view's parent coordinates so it can be
            // compared with getLeft and getRight. Example: view left 40, its screen x 100, touch
            // rawX 90 gives x = 90 + 40 - 100 = 30, which is below 40, so the keyboard is hidden.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom())
                hideKeyboard(this);
        }
        // The event is always passed on, so a tap that hides the keyboard still reaches its
        // target.
        return super.dispatchTouchEvent(ev);
    }

    InterstitialAd resultAd, finishAd;
    ImageView iconView;

    @Override
    public void onBackPressed() {
        // With the ad loaded and the flag set, back waits for the ad: finishAd's close listener
        // calls finish. In every other case back behaves normally.
        if (this.finishAd.isLoaded() && showAdOnBack) {
            this.finishAd.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Defaults to false and is set to true only in init for contact and email.
     */
    boolean showAdOnBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        // Read first because init and the "btn" extra both depend on it.
        action = getIntent().getStringExtra("action");

        // banner ad code

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        System.out.println("asd 1");
        // resultAd's close listener starts resultIntent but does not load again. Once it has been
        // shown, later submits in the same screen go straight to the result.
        resultAd = new InterstitialAd(getApplicationContext());
        resultAd.setAdUnitId(getString(R.string.splash));
        resultAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(resultIntent);

            }
        });
        requestNewResultAd();
        finishAd = new InterstitialAd(getApplicationContext());
        finishAd.setAdUnitId(getString(R.string.splash));
        finishAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Finishes the screen and then loads another ad for finishAd.
                finish();
                requestNewFinishAd();

            }
        });
        requestNewFinishAd();

        // Runs after setContentView, since it looks up views in that layout.
        init();


        // One intent is reused for every submit. putExtra overwrites keys that are set again, and
        // "btn" carries the action next to the field extras that submit adds.
        resultIntent = new Intent(InputActivity.this, GeneratedActivity.class);
        resultIntent.putExtra("btn", action);


    }

    Intent resultIntent;

    public void requestNewResultAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        resultAd.loadAd(adRequest);
    }

    public void requestNewFinishAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        finishAd.loadAd(adRequest);
    }

    /**
     * Takes a View so it can act as a click handler. For each action the first empty required
     * field gets an error and nothing is launched; otherwise the fields are stored under
     * action-specific keys and the result screen opens.
     */
    public void submit(View view) {
        switch (action) {
            case "call":
                if (primaryInput.getText().toString().isEmpty()) {
                    primaryInput.setError("Please Enter Receiver's Phone Number!");
                } else {
                    String no = primaryInput.getText().toString();
                    // The number goes under the key "call", which is also the action name.
                    resultIntent.putExtra("call", no);
                    startActivity(resultIntent);
                }
                break;
            case "contact":
                if (primaryInput.getText().toString().isEmpty()) {
                    primaryInput.setError("Please Enter Contact Name!");
                } else if (secondaryInput.getText().toString().isEmpty()) {
                    secondaryInput.setError("Please Enter Contact Number!");
                } else {
                    String name = primaryInput.getText().toString();
                    String no = secondaryInput.getText().toString();
                    resultIntent.putExtra("name", name);
                    resultIntent.putExtra("no", no);
                    startActivity(resultIntent);
                }
                break;
            case "wifi":
                if (primaryInput.getText().toString().isEmpty()) {
                    primaryInput.setError("Please Enter SSID!");
                } else if (secondaryInput.getText().toString().isEmpty() && typeSpinner.getSelectedItemId() != 3) {
                    secondaryInput.setError("Please Enter Password!");
                } else {
                    String ssid = primaryInput.getText().toString();
                    String pass = secondaryInput.getText().toString();
                    String type = "";
                    // Maps item ids 0 to 3 to "wpa", "wpa2", "wep" and "none"; any other id leaves
                    // type as an empty string.
                    switch ((int) typeSpinner.getSelectedItemId()) {
                        case 0:
                            type = "wpa";
                            break;
                        case 1:
                            type = "wpa2";
                            break;
                        case 2:
                            type = "wep";
                            break;
                        case 3:
                            type = "none";
                            break;
                    }
                    resultIntent.putExtra("ssid", ssid);
                    // The password is stored even when empty, for example with type "none".
                    resultIntent.putExtra("pass", pass);
                    resultIntent.putExtra("type", type);
                    startActivity(resultIntent);
                }
                break;
            case "text":
                if (primaryInput.getText().toString().isEmpty()) {
                    primaryInput.setError("Please Enter Text for QR Code");
                } else {
                    String data = primaryInput.getText().toString();
                    resultIntent.putExtra("text", data);
                    startActivity(resultIntent);
                }
                break;
            case "url":
                if (primaryInput.getText().toString().isEmpty()) {
                    primaryInput.setError("Please Enter URL!");
                } else {
                    String url = primaryInput.getText().toString();
                    resultIntent.putExtra("url", url);
                    startActivity(resultIntent);
                }
                break;
            case "email":
                if (primaryInput.getText().toString().isEmpty()) {
                    primaryInput.setError("Please Enter Receiver's Email Address!");
                } else {
                    String data = primaryInput.getText().toString();
                    resultIntent.putExtra("email", data);
                    startActivity(resultIntent);
                }
                break;
            case "sms":
                if (primaryInput.getText().toString().isEmpty()) {
                    primaryInput.setError("Please Enter Phone Number!");
                } else if (secondaryInput.getText().toString().isEmpty()) {
                    secondaryInput.setError("Please Enter SMS Content!");
                } else {
                    String data = primaryInput.getText().toString();
                    String content = secondaryInput.getText().toString();
                    resultIntent.putExtra("number", data);
                    resultIntent.putExtra("smsBody", content);
                    // sms, map and product show resultAd when it is loaded, and its close listener
                    // starts resultIntent. Without a loaded ad they start it directly, like the
                    // other actions.
                    if (resultAd.isLoaded()) {
                        resultAd.show();
                    } else {
                        startActivity(resultIntent);
                    }
                }
                break;
            case "map":
                if (primaryInput.getText().toString().isEmpty()) {
                    primaryInput.setError("Please Enter Latitude!");
                } else if (secondaryInput.getText().toString().isEmpty()) {
                    secondaryInput.setError("Please Enter Longitude!");
                } else {
                    String lat = primaryInput.getText().toString();
                    String longi = secondaryInput.getText().toString();
                    resultIntent.putExtra("lat", lat);
                    // Longitude goes under the key "long" and latitude under "lat", both as the
                    // raw typed strings.
                    resultIntent.putExtra("long", longi);
                    if (resultAd.isLoaded()) {
                        resultAd.show();
                    } else {
                        startActivity(resultIntent);
                    }
                }
                break;
            case "product":
                if (primaryInput.getText().toString().isEmpty()) {
                    primaryInput.setError("Please Enter Product Number!");
                } else {
                    String data = primaryInput.getText().toString();
                    resultIntent.putExtra("product", data);
                    if (resultAd.isLoaded()) {
                        System.out.println("asd 1");
                        resultAd.show();
                    } else {
                        startActivity(resultIntent);
                    }
                }
                break;
            case "isbn":
                if (primaryInput.getText().toString().isEmpty()) {
                    primaryInput.setError("Please Enter ISBN Number");
                } else {
                    String data = primaryInput.getText().toString();
                    resultIntent.putExtra("isbn", data);
                    startActivity(resultIntent);
                }
                break;
            case "clipboard":
                if (primaryInput.getText().toString().isEmpty()) {
                    primaryInput.setError("Please Enter Something!");
                } else {
                    String data = primaryInput.getText().toString();
                    // Clipboard content, prefilled or edited, is passed under the key "clip".
                    resultIntent.putExtra("clip", data);
                    startActivity(resultIntent);
                }
                break;
        }
    }
}
