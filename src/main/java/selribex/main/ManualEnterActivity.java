package selribex.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import f0.android.Device;

import selribex.app.AbstractTokenActivity;

import java.util.Locale;

import unnamed.LayoutIds;
import unnamed.LoginState;
import unnamed.ManualEnterController;
import unnamed.StringResourceIds;
import unnamed.StringUtils;
import unnamed.TokenActivation;
import unnamed.TotpToken;
import unnamed.ViewIds;

// Page for manual entry of the secret key
public final class ManualEnterActivity extends AbstractTokenActivity<ManualEnterController>
{
    /**
     * One controller shared by every instance of this page; each new instance attaches itself in
     * onCreate.
     */
    public static final ManualEnterController CONTROLLER = new ManualEnterController();

    private EditText secretEdit;
    private EditText accountNameEdit;
    private Button addButton;
    private TextView accountTypeView;

    // Token issuer, shown on the page and used for validation of the secret key field
    private String issuer;

    public ManualEnterActivity() {
        super(CONTROLLER);
    }

    private static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    // Validates the input and adds the token
    private void submitForm() {
        String secretKey = secretEdit.getText().toString();
        // English locale makes the upper-casing the same on every device.
        secretKey = secretKey.toUpperCase(Locale.ENGLISH);

        // Removes every whitespace character, so a key typed in groups as "ABCD EFGH" becomes
        // "ABCDEFGH".
        secretKey = secretKey.replaceAll( "[\\s]", "" ); // Strip whitespace.

        String accountName = accountNameEdit.getText().toString();
        accountName = accountName.trim();

        // The account name is checked first, so with both fields wrong only the name error is
        // shown.
        boolean hasAccountName = isNotEmpty(accountName);
        if (!hasAccountName) {
            accountNameEdit.requestFocus();

            LoginState.showInfoDialog(this, Device.resources.getString(StringResourceIds.msg_error), Device.resources.getString(StringResourceIds.msg_invalid_acct_name));
        } else if (!isSecretValid(secretKey)) {
            secretEdit.requestFocus();
            secretEdit.selectAll();

            LoginState.showInfoDialog(this, Device.resources.getString(StringResourceIds.msg_error), Device.resources.getString(StringResourceIds.err_invalid_secret));
        } else {
            // Hide the keyboard
            Device.inputMethodManager.hideSoftInputFromWindow(secretEdit.getWindowToken(), 0);

            // The comparison is exact, so an issuer such as "Fendalor Cloud" takes the local path.
            if ("Fendalor".equals(issuer)) {
                // Fendalor tokens are activated against the server, while other issuers build and
                // store the token here.
                TokenActivation.start(this, accountName, secretKey, "", false, "check_system_certs");
            } else {
                TotpToken token = new TotpToken(accountName, secretKey, issuer, true);

                // A null result leaves the user on this page without any alert.
                if (token.toAccount() != null) {
                    LoginState.navigateToStartScreen(this);
                }
            }
        }
    }

    // Do a strict check of the secret key format: Fendalor keys are 8 or 16 hex characters, other
    // issuers use Base32 secrets.
    private boolean isSecretValid(String key) {
        // Fendalor example: "0123ABCD" (8 characters) passes the length check, while any
        // 10-character key fails on length alone. Other issuers need at least 2 characters before
        // the secret check.
        int len = key.length();

        return ("Fendalor".equals(issuer)) ?

                ((len != 8) && (len != 16)) ? false : StringUtils.isHex(key)

                : key.length() >= 2 && StringUtils.isValidSecret(key);
    }

    private void initViews() {
        setContentView(LayoutIds.acct_manual_enter);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Get the token issuer
        Intent intent = getIntent();
        // Without the extra the issuer is "Other", which takes the non-Fendalor check.
        issuer = intent.hasExtra("selribex.ISSUER") ? intent.getStringExtra("selribex.ISSUER") : "Other";

        accountTypeView = findViewById(ViewIds.textViewAcctType);
        addButton = findViewById(ViewIds.btnAddToken);
        secretEdit = findViewById(ViewIds.editTextSecretKey);
        accountNameEdit = findViewById(ViewIds.editTextAccountName);

        // - Set the account type based on the selected token issuer id
        accountTypeView.setText(issuer);

        // Hook the add button
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        secretEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits; other actions return false so the editor handles
                // them as usual.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitForm();
                    return true;
                }
                return false;
            }
        });

        // - Anything that is typed should be uppercase in the secret key
        InputFilter[] filters = {new InputFilter.AllCaps()};
        // AllCaps upper-cases typed input, but submitForm still upper-cases pasted text.
        secretEdit.setFilters(filters);

        // The add button is enabled only while both fields hold text.
        TextWatcher inputWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Both fields share this watcher, so it rechecks both whichever one changed. A
                // name of only spaces counts as text here, enabling the button, but it fails the
                // name check once trimmed.
                addButton.setEnabled(isNotEmpty(secretEdit.getText().toString()) && isNotEmpty(accountNameEdit.getText().toString()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        };
        secretEdit.addTextChangedListener(inputWatcher);
        accountNameEdit.addTextChangedListener(inputWatcher);
        // Starts disabled because the watcher runs only on later edits, not for the empty starting
        // fields.
        addButton.setEnabled(false);

        // Request account name focus
        accountNameEdit.requestFocus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views exist before the controller is attached.
        initViews();
        CONTROLLER.attach(this);
    }

    @Override
    public void onDestroy() {
        // Cancels the pending activation so it does not finish after the activity is gone.
        TokenActivation.cancelRunning();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up in the action bar acts as Back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
