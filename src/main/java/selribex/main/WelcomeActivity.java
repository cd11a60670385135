package selribex.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import f0.android.Device;

import selribex.app.AbstractTokenActivity;

import java.nio.charset.StandardCharsets;

import unnamed.DatabaseProvider;
import unnamed.ByteDecoder;
import unnamed.LayoutIds;
import unnamed.LoginState;
import unnamed.OfflineToken;
import unnamed.StringResourceIds;
import unnamed.StringUtils;
import unnamed.Strings;
import unnamed.TokenActivation;
import unnamed.SerialTokenAccount;
import unnamed.TotpToken;
import unnamed.TokenTransfer;
import unnamed.ViewIds;

/*
 * App's Activity when displaying the Welcome screen
 */
public final class WelcomeActivity extends AbstractTokenActivity<WelcomeController> {
    /**
     * One shared controller for every instance; it is passed to the base class and attached to the
     * activity in onCreate.
     */
    public static final WelcomeController CONTROLLER = new WelcomeController();

    public WelcomeActivity() {
        super(CONTROLLER);
    }

    private Button scanBarcodeButton;

    private Button enterManualButton;

    private Button setPinButton;

    private TextView welcomeTextView;

    // Dispatch onClick events to the enclosing class
    private final View.OnClickListener setPinClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            handleSetPinClick(WelcomeActivity.this);
        }
    };

    // Dispatch onClick events to the enclosing class
    private final View.OnClickListener enterManualClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            handleEnterManualClick(WelcomeActivity.this);
        }
    };

    // Dispatch onClick events to the enclosing class
    private final View.OnClickListener scanBarcodeClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Request code 101 must match the case in onRequestPermissionsResult, which starts the
            // scan once the user grants access.
            WelcomeActivity activity = WelcomeActivity.this;

            // Start the scan only once the camera permission is granted
            if (new WelcomeController.CameraPermissionRequest(activity, 101).isGranted())
                handleScanBarcodeClick(activity);
        }
    };

    // #onClick handler
    public static void handleSetPinClick(WelcomeActivity activity) {
        activity.openPinSet();
    }

    // #onClick handler
    public static void handleEnterManualClick(WelcomeActivity activity) {
        activity.openManualEnter();
    }

    // #onClick handler
    public static void handleScanBarcodeClick(WelcomeActivity activity) {
        activity.startBarcodeScanner();
    }

    /**
     * The scan flag is cleared for every result, before any check, so onDestroy no longer tries to
     * finish a scanner that has returned.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reset the flag
        LoginState.scanInProgress = false;

        // No result data was returned
        if (data == null) {
            // A result with no data is flagged whatever the request code was, and nothing else
            // runs.
            LoginState.scanResultMissing = true;
            return;
        }

        // Check which request we're responding to
        if (requestCode == 100) {
            // Make sure the request was successful
            final String result = data.getStringExtra("SCAN_RESULT");

            // An empty SCAN_RESULT is ignored, even for a cancel. Result codes other than OK and
            // CANCELED are ignored too.
            if (TextUtils.isEmpty(result) == false) {
                if (resultCode == Activity.RESULT_OK) {
                    // Handle scan result if scan is successful
                    handleScanResult(result);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Handle scan cancel
                    onScanCancelled();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up the WelcomeActivity
        setupScreen();

        // Notify the controller that welcome screen was created
        CONTROLLER.attach(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Append options to action bar
        LoginState.inflateTokenMenu(this, menu);
        // findItem returns null when the menu has no such item, so inflateTokenMenu must add
        // menu_add_account. Adding accounts is hidden on this screen.
        MenuItem itemAdd = menu.findItem(ViewIds.menu_add_account);
        itemAdd.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (LoginState.scanInProgress) {
            // Closes a scanner still open under request 100, so it does not outlive this activity.
            finishActivity(100); // 100 --> QR code scan request
        }
        TokenActivation.cancelRunning();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The shared token menu gets the item first; home is handled here only if that menu did
        // not take it.
        if (LoginState.handleTokenMenuItem(this, item)) {
            return true;
        }

        // Handle home/up actions
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Update the menu items for the current state
        LoginState.prepareAboutMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the request code used by the scan button's permission check.
            case 101: {
                // Were we waiting for camera permission?
                if (new WelcomeController.CameraPermissionRequest(this, requestCode).handleResult(permissions, grantResults))
                    startBarcodeScanner();
                else {
                    // Explain the permission if it got denied for good
                    for (int i=0, n=permissions.length; i<n; i++) {
                        // A denial with no rationale to show means the user will not be asked
                        // again, so the dialog explains what the camera is for. The check runs
                        // once for each returned permission.
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED &&
                                shouldShowRequestPermissionRationale(permissions[i]) == false) {
                            // This is a 'negative toast'; explain the value of the permission
                            LoginState.showInfoDialog(this,
                                    "",
                                    Device.resources.getString(StringResourceIds.camera_permission_warning));
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a PIN only the set-PIN button is shown, and scanning and manual entry stay
        // hidden.
        if (LoginState.isPinCodeEmpty()) {
            // Prompt user to setup pin. QR scan will be disabled.
            setPinButton.setVisibility(View.VISIBLE);
            enterManualButton.setVisibility(View.GONE);
            scanBarcodeButton.setVisibility(View.GONE);
            welcomeTextView.setText(StringResourceIds.msg_welcome_no_pin);

            // If the device supports fingerprint alter the text
            final boolean fingerprintHWFound = Device.isFingerprintHardwareDetected();
            // Replaces the no-PIN text set just above when fingerprint hardware is present.
            if (fingerprintHWFound) {
                welcomeTextView.setText(StringResourceIds.msg_welcome_no_pin_touch);
            }
        } else {
            checkLoginPin();
            // PIN is Set - offer QR code scan only if the device has a camera
            setPinButton.setVisibility(View.GONE);
            enterManualButton.setVisibility(View.VISIBLE);

            final PackageManager pm = Device.packageManager;
            // Either a back or a front camera is enough to offer scanning.
            final boolean cameraPresent = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
                                          pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
            if (cameraPresent) {
                scanBarcodeButton.setVisibility(View.VISIBLE);
                welcomeTextView.setText(StringResourceIds.msg_welcome_with_camera);
            } else {
                scanBarcodeButton.setVisibility(View.GONE);
                welcomeTextView.setText(StringResourceIds.msg_welcome_with_pin);
            }

        }
    } /* onResume() */

    /***
     * Method to handle scan result and initiate token activation
     *
     * @param qrResult (String)- Token Serial Number/URI extracted from
     *        the QR code
     */
    private void handleScanResult(final String qrResult) {
        if (TextUtils.isEmpty(qrResult)) {
            return;
        }

        // The lengths 8, 16, 64 and 128 exclude each other, so at most one of the flags below is
        // true. Any other input goes to the prefix and URI checks.
        final int qrResultLength = qrResult.length();

        // 8 character hex serial number
        boolean isC16OrC30TokenSerialNumber =
            qrResultLength == 8 && qrResult.matches("[0-9A-Fa-f]+");

        // 16 character serial number
        boolean isC16AOrC30ATokenSerialNumber =
            qrResultLength == 16 && StringUtils.isHex(qrResult);

        // 128 character encoded secret key
        boolean isLtmSecretKey = 
              (qrResultLength == 128 && StringUtils.isHex(qrResult));
        
        // 64 character code carrying the server address
        boolean isServerCode = 
                (qrResultLength == 64 && StringUtils.isHex(qrResult));

        if (isC16OrC30TokenSerialNumber || isC16AOrC30ATokenSerialNumber) {
            // Initiate the token activation flow.
            int flag = 0;
            // An 8-character serial keeps flag 0 and type 0, so it always takes the activation
            // path with an empty URL.
            int type = 0;
            if (isC16OrC30TokenSerialNumber == false) {
                // A 16-character serial must decode to at least 2 bytes. For example, array[1] =
                // 0x08 gives flag (0x08>>3)&1 = 1, and array[0] = 0x0C gives type 0x0C & 7 = 4.
                byte array[] = ByteDecoder.decode(qrResult);
                flag = (array[1]>>3)&1;
                type = array[0] & 0x7;
            }
            // Transfer is used only when both the flag bit is set and the type is 4. Every other
            // combination is activation.
            if (flag == 1 && type == 4) { // 4 is migrate token
                // Migrating token
                String cmp = "/api/v1/token/transfer/complete";
                TokenTransfer.start(
                        this, qrResult,
                        "https://activation.example:8688" + cmp);
            } else {
               // With flag 0 the activation URL is empty.
               TokenActivation.start(
                        this, null, qrResult,
                        flag > 0 ? "https://activation.example:8688/api/v1/token/activation" : "",
                        false, "check_system_certs");
            }
        } else if (isLtmSecretKey) {
            // Create the Offline token. The generated secret key will have a '==' padding.
            // Remove the padding if present to successfully get the decoded secret key.
            byte[] plainSecret = ByteDecoder.decode(qrResult.replaceAll("=", ""));
            // The decoded bytes become the secret as UTF-8 text, and the new token is saved before
            // the start screen opens.
            OfflineToken offlineToken = new OfflineToken(null, new String(plainSecret, StandardCharsets.UTF_8), "Example Offline", true);
            offlineToken.save();
            LoginState.navigateToStartScreen(this);
            return;
        } else if (isServerCode) {
            byte[] array = ByteDecoder.decode(qrResult);
            SerialTokenAccount.parseTokenType(array);
            // The mode comes from bits 2-3 of byte 1. For example, array[1] = 0x04 gives
            // (0x04>>2)&3 = 1, a transfer. Modes 0, 2 and 3 fall through to activation.
            int mode = (array[1] >> 2) & 3;
            String serverUrl = SerialTokenAccount.buildUrl(array);
            // If this is false, the code is refused on a rooted device.
            boolean rootAllowed = SerialTokenAccount.isExtended(array);
            if (mode == 1) {
                // Transfer of an existing token
                if (Device.isRooted() && !rootAllowed) {
                    // On a refused rooted device, legacy accounts are deleted before the dialog,
                    // and no transfer starts.
                    DatabaseProvider.dbHelper.deleteLegacyAccounts();
                    Resources r = Device.resources;
                    LoginState.showInfoDialog(this, r.getString(StringResourceIds.rooted_device_title),
                            r.getString(StringResourceIds.rooted_device_transfer_message));
                    return;
                }
                TokenTransfer.startWithServer(this, qrResult, serverUrl + "/api/v1/token/transfer/complete", serverUrl);
                return;
            }
            // The same root rule applies to activation, with its own message.
            if (Device.isRooted() && !rootAllowed) {
                DatabaseProvider.dbHelper.deleteLegacyAccounts();
                Resources r = Device.resources;
                LoginState.showInfoDialog(this, r.getString(StringResourceIds.rooted_device_title),
                        r.getString(StringResourceIds.rooted_device_message));
                return;
            }
            TokenActivation.start(this, null, qrResult, Strings.concat(serverUrl, "/api/v1/token/activation"), true,
                    "check_system_certs");
            return;
        }
        else if (qrResultLength >= 9 && qrResult.substring(0, 9).equalsIgnoreCase("Transfer:")) {
            // Initiate the migration token activation flow.
            String qrContent = qrResult.substring(9);
            // The 9-character "Transfer:" prefix is matched case-insensitively and stripped. For
            // example, "transfer:AB12" passes "AB12", with an empty URL.
            TokenTransfer.start(this, qrContent, "");
        } else {
            final Uri uri = Uri.parse(qrResult);
            // Anything not matched above is read as a URI. A null parse result means the QR code
            // was not understood.
            TotpToken activationUri = TotpToken.parse(uri);
            if (activationUri == null) {
                Resources r = Device.resources;
                LoginState.showInfoDialog(
                    this,
                    r.getString(StringResourceIds.msg_error),
                    r.getString(StringResourceIds.err_invalid_qr, uri.toString()));
                return;
            }

            // Duplicate account-name validation
            final boolean duplicateAccount = DatabaseProvider.dbHelper.containsAccount(activationUri.name);
            // An account name that already exists is rejected before the secret is checked.
            if (duplicateAccount) {
                Resources r = Device.resources;
                LoginState.showInfoDialog(this, r.getString(StringResourceIds.msg_error),
                        r.getString(StringResourceIds.msg_duplicated_acct_name));
                return;
            }

            // Secret validation
            final String secret = activationUri.secret;
            if (secret == null) {
                Resources r = Device.resources;
                LoginState.showInfoDialog(this, r.getString(StringResourceIds.msg_error),
                        r.getString(StringResourceIds.err_act_failed_incomplete));
                return;
            }

            // A token the store refuses (no account name, or a server issuer without a serial)
            // is reported instead of being lost
            if (activationUri.toAccount() == null) {
                Resources r = Device.resources;
                LoginState.showInfoDialog(this, r.getString(StringResourceIds.msg_error),
                        r.getString(StringResourceIds.err_act_failed_incomplete));
                return;
            }
            // Reached only after the parse, name, secret and account checks have all passed.
            LoginState.navigateToStartScreen(this);
        }
    } // handleScanResult()

    /*
     * Method for handling Scan cancel
     */
    private void onScanCancelled() {
    } // onScanCancelled()

    /*
     * Method for opening ManualEnterActivity to enter the token details
     * manually
     */
    private void openManualEnter() {
        Intent intent = new Intent(this, ManualEnterPreferenceActivity.class);

        startActivity(intent);
    } // openManualEnter()

    /*
     * Method for initiating the Scanner and collecting the results
     *
     */
    private void startBarcodeScanner() {
        // Create the manual QR code scanner
        Intent intent = new Intent(this, BarcodeScannerActivity.class);

        // Restricts the scanner to QR codes.
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE"); // Scan only QR code
        // Keep the scanner out of history and recents
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        // Set before launching so onDestroy can finish the scanner; onActivityResult clears it.
        // Request code 100 must match onActivityResult and finishActivity.
        LoginState.scanInProgress = true;
        Device.startActivityForResultSafely(this, intent, 100, StringResourceIds.empty);
    } // startBarcodeScanner()

    /*
     * Method for opening PinSetActivity to setup a new Pin
     */
    private void openPinSet() {
        Intent intent = new Intent(this, PinSetActivity.class);

        startActivity(intent);
    } // openPinSet()

    /*
     * Method to setup the Welcome page
     */
    private void setupScreen() {
        // The layout must be set before bindViews looks up the views.
        setContentView(LayoutIds.welcome);

        // Show home button in action bar when acct(s) exist
        if (DatabaseProvider.dbHelper.countAccounts() > 0) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Bind the textViews
        bindViews();

        // Notify on login pin failed
        if (LoginState.pinFailed) {
            // The flag is cleared before the dialog, so the warning shows once per failure.
            LoginState.pinFailed = false; // 1 time only
            Resources r = Device.resources;
            LoginState.showInfoDialog(
                this, r.getString(StringResourceIds.msg_info), r.getString(StringResourceIds.alert_pin_failed_3));
        }
    } // setupScreen()

    /*
     * Method to set the text view references and assign the event listeners
     */
    private void bindViews() {
        // These fields must be bound here, in onCreate, because onResume uses them
        // unconditionally.
        setPinButton = findViewById(ViewIds.btn_set_pin);

        scanBarcodeButton = findViewById(ViewIds.btn_scan_barcode);

        enterManualButton = findViewById(ViewIds.btn_enter_manually);

        welcomeTextView = findViewById(ViewIds.textView_welcome_msg);

        scanBarcodeButton.setOnClickListener(scanBarcodeClickListener);
        enterManualButton.setOnClickListener(enterManualClickListener);
        setPinButton.setOnClickListener(setPinClickListener);
    } // bindViews()

} // WelcomeActivity
