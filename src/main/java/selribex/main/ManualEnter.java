package selribex.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fendalor.android.ftm.R;

import java.util.Locale;

import unnamed.AppGlobals;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.Token;
import unnamed.AddTokenTask;
import unnamed.ShowKeyboardTask;
import unnamed.AddClickListener;
import unnamed.SecretEditorActionListener;
import unnamed.InputWatcher;
import unnamed.TokenBuilder;

// Page for manual entry of the secret key
public final class ManualEnter extends BaseActivity
{
    private EditText secretEdit;
    private EditText accountNameEdit;
	private Button addButton;
    private TextView accountTypeView;
    
    // Token issuer, shown on the page and used for validation of the secret key field 
    private String issuer;
	
	// Adds Fendalor tokens
    private final AddTokenTask addTokenTask = new AddTokenTask(this);
    
    private final void hideKeyboard() {
		AppGlobals.inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
    
    
    private static boolean isNotEmpty(String str) {
    	return !TextUtils.isEmpty(str);
    }

    // Validates the input and adds the token
    private final void submitForm() {
		String username = secretEdit.getText().toString();
		// English locale makes the upper-casing the same on every device.
		username = username.toUpperCase(Locale.ENGLISH);

		username = username.replaceAll( "[\\s]", "" ); // Strip whitespace.
		
		String accountName = accountNameEdit.getText().toString();
		accountName = accountName.trim();
		
		boolean panic = isNotEmpty(accountName);
		if (!panic) {
			accountNameEdit.requestFocus();
			
			AppUtils.showAlert(this, AppGlobals.appContext.getString(R.string.msg_error), AppGlobals.appContext.getString(R.string.msg_invalid_acct_name));
		} else {
			// Fendalor keys have 8 or 16 chars, and length 8 is checked specially.
			int len = username.length();
			// panic is true when the key is invalid: Fendalor keys of any length other than 8 or
			// 16 fail at once.
			panic = ("Fendalor".equals(issuer)) ?
					
					((len != 8) && (len != 16)) ? true : ((len == 8) ? !AppUtils.isValidKeyShort(username) : !AppUtils.isValidKeyLong(username))
					
					// Other issuers always use the long key check.
					: !AppUtils.isValidKeyLong(username);
					
			if (panic) {
				secretEdit.requestFocus();
				secretEdit.selectAll();
				
	            AppUtils.showAlert(this, AppGlobals.appContext.getString(R.string.msg_error), AppGlobals.appContext.getString(R.string.err_invalid_secret));
			} else {
				// Hide the keyboard
				AppGlobals.inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				
				if ("Fendalor".equals(issuer)) {
					// Fendalor tokens go through the async task, while other issuers build and
					// select the token here.
					addTokenTask.execute(accountName, username);
				} else {
					TokenBuilder tokenBuilder = new TokenBuilder(accountName, username, "");
					Token token = tokenBuilder.build();
					
		    		// A null build result leaves the user on this page without any alert.
		    		if (token != null) {
		    			// Select the token then go to home
		    			AppUtils.selectedToken = token;
		    			
		                AppUtils.goToHome(this);
		    		}
				}
			}
		}
	}
    
    
	// Do a strict check of the secret key format
	private final boolean isSecretValid(String key) {
		int len = key.length();
		
		return ("Fendalor".equals(issuer)) ?
				
				((len != 8) && (len != 16)) ? false : ((len == 8) ? AppUtils.isValidKeyShort(key) : AppUtils.isValidKeyLong(key))
				
				// Other issuers always use the long key check.
				: AppUtils.isValidKeyLong(key);
	}

	private final void initViews() {
		setContentView(R.layout.acct_manual_enter);

		if (AppGlobals.useHomeUp) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		// Get the token issuer
		Intent intent = getIntent();
		issuer = intent.getStringExtra("selribex.ISSUER");
		
		accountTypeView = (TextView)findViewById(R.id.textViewAcctType);
		addButton = (Button)findViewById(R.id.btnAddToken);
		secretEdit = (EditText)findViewById(R.id.editTextSecretKey);
		accountNameEdit = (EditText)findViewById(R.id.editTextAccountName);
		
		ShowKeyboardTask showKeyboardTask = new ShowKeyboardTask(this);
		AddClickListener addClickLsnr = new AddClickListener(this);
		SecretEditorActionListener secretEditorActionLsnr = new SecretEditorActionListener(this);
		InputWatcher inputWatcher = new InputWatcher(this);
		
		// - Set the account type based on the selected token issuer id
        accountTypeView.setText(issuer);
        
		// Hook the add button
        addButton.setOnClickListener(addClickLsnr);
        
        secretEdit.setOnEditorActionListener(secretEditorActionLsnr);
        
        // - Anything that is typed should be uppercase in the secret key
        InputFilter[] filters = {new InputFilter.AllCaps()};
        // AllCaps upper-cases typed input, but submitForm still upper-cases pasted text.
        secretEdit.setFilters(filters);
        
        secretEdit.addTextChangedListener(inputWatcher);
        accountNameEdit.addTextChangedListener(inputWatcher);
       
        // Request account name focus
        accountNameEdit.requestFocus();
        
        // Show the keyboard after a short delay
        accountNameEdit.postDelayed(showKeyboardTask, 200);
	}
	
    @Override
    public final void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	initViews();
    }

	@Override
	protected final void onDestroy() {
		// Cancels the pending add so it does not finish after the activity is gone.
		super.onDestroy();

		if (addTokenTask.task != null) {
			addTokenTask.task.cancel(true);
		}
	}	
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
	    boolean retVal;
		
		switch (item.getItemId()) {			
		case android.R.id.home:
			onBackPressed();
			retVal = true;
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		
		return retVal;
	}
	
	public static EditText getAccountNameEdit(ManualEnter manualEnter) {
		return manualEnter.accountNameEdit;
	}
	
	/**
	 * Static copy of submitForm for callers outside the class; both must keep the same validation
	 * rules.
	 */
	public static void submitFor(ManualEnter manualEnter) {
		String username = manualEnter.secretEdit.getText().toString();
		username = username.toUpperCase(Locale.ENGLISH);

		username = username.replaceAll( "[\\s]", "" ); // Strip whitespace.
		
		String accountName = manualEnter.accountNameEdit.getText().toString();
		accountName = accountName.trim();
		
		boolean panic = isNotEmpty(accountName);
		if (!panic) {
			manualEnter.accountNameEdit.requestFocus();
			
			AppUtils.showAlert(manualEnter, AppGlobals.appContext.getString(R.string.msg_error), AppGlobals.appContext.getString(R.string.msg_invalid_acct_name));
		} else {
			// Fendalor keys have 8 or 16 chars, and length 8 is checked specially.
			int len = username.length();
			panic = ("Fendalor".equals(manualEnter.issuer)) ?
					
					((len != 8) && (len != 16)) ? true : ((len == 8) ? !AppUtils.isValidKeyShort(username) : !AppUtils.isValidKeyLong(username))
					
					// Other issuers always use the long key check.
					: !AppUtils.isValidKeyLong(username);
					
			if (panic) {
				manualEnter.secretEdit.requestFocus();
				manualEnter.secretEdit.selectAll();
				
				AppUtils.showAlert(manualEnter, AppGlobals.appContext.getString(R.string.msg_error), AppGlobals.appContext.getString(R.string.err_invalid_secret));
			} else {
				// Hide the keyboard
				AppGlobals.inputMethodManager.hideSoftInputFromWindow(manualEnter.getCurrentFocus().getWindowToken(), 0);
				
				if ("Fendalor".equals(manualEnter.issuer)) {
					manualEnter.addTokenTask.execute(accountName, username);
				} else {
					TokenBuilder tokenBuilder = new TokenBuilder(accountName, username, "");
					Token token = tokenBuilder.build();
					
		    		if (token != null) {
		    			// Select the token then go to home
		    			AppUtils.selectedToken = token;
		    			
		    			AppUtils.goToHome(manualEnter);
		    		}
				}
			}
		}
	}
}
