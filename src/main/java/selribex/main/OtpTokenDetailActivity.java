/*
 * Shows one account's details and lets the user edit its name and, for editable accounts that are
 * not local, its comments and issuer, each through a dialog. onCreate copies the account chosen in
 * the static CONTROLLER into accountEntry, fills the name, serial-number and issuer rows and
 * attaches click handlers. Each dialog's save button goes through a create…Listener to a save…
 * method. That method writes one value of the Account row matched by accountEntry.id, reloads
 * accountEntry when a row changed, and puts the new text into the row's subtitle. onStart and
 * onStop update the shared LoginState counters as a pair.
 */
package selribex.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import f0.android.Device;

import selribex.app.AbstractTokenActivity;

import unnamed.Account;
import unnamed.AccountList;
import unnamed.R;
import unnamed.DatabaseHelperBase;
import unnamed.DatabaseProvider;
import unnamed.DatabaseUtils;
import unnamed.LoginState;
import unnamed.NameInputFilter;
import unnamed.OtpTokenDetailController;
import unnamed.StringResourceIds;
import unnamed.ViewIds;
import unnamed.LayoutIds;

public class OtpTokenDetailActivity extends AbstractTokenActivity {

  public static final OtpTokenDetailController CONTROLLER = new OtpTokenDetailController();

  /**
   * Current copy of the shown account. Dialogs read it when they open, so after reloadAccountEntry
   * replaces it they prefill the latest saved values.
   */
  public Account accountEntry;

  public OtpTokenDetailActivity() {
    super(CONTROLLER);
  }

  /**
   * Stores the dialog text in the comments column with no emptiness check, so clearing the field
   * stores an empty string.
   */
  private void saveComments(String comments, EditText commentsEdit) {
    String newComments = commentsEdit.getText().toString();
    ContentValues values = new ContentValues();
    values.put("comments", newComments);
    int updated;
    // The lock is held from opening the writable database until it is closed, so code synchronized
    // on the same lock cannot interleave with this write. The finally block closes the database
    // even when update throws. updated is the number of rows changed, and is 0 when no row has
    // this id.
    synchronized (DatabaseHelperBase.lock) {
      SQLiteDatabase database = DatabaseProvider.getWritableDb();
      try {
        updated = database.update("Account", values, DatabaseUtils.idSelection(accountEntry.id), null);
      } finally {
        database.close();
      }
    }
    // accountEntry is refreshed only when a row changed, but the subtitle is set either way. The
    // comments go into the serial-number row, which onCreate also uses to show comments for
    // editable accounts that are not local.
    if (updated > 0) {
      reloadAccountEntry();
    }
    ((TextView) findViewById(ViewIds.token_sn_row_subtitle)).setText(newComments);
  }
  
  /**
   * Opens the comments editor prefilled with the current comments and the cursor at the end, and
   * the title fills in the same value through its format string. Save runs saveComments, while
   * Cancel has no listener and just closes the dialog. The method always returns true.
   */
  private boolean showEditAccountDialog() {

    View dialogView = Device.layoutInflater.inflate(LayoutIds.dialog_edit_account, null);
    EditText commentsEdit = dialogView.findViewById(ViewIds.account_edittext);
    
    commentsEdit.setText(accountEntry.comments);
    commentsEdit.setSelection(commentsEdit.getText().length());

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setCancelable(false);
    builder.setTitle(String.format(Device.resources.getString(StringResourceIds.edit_account_message),accountEntry.comments));
    builder.setView(dialogView);
    builder.setPositiveButton(StringResourceIds.save, createCommentsListener(accountEntry.comments, commentsEdit));
    builder.setNegativeButton(android.R.string.cancel, null);

    final Dialog dialog = builder.create();
    // The soft-input mode is set on the created window before show, so the keyboard is asked to
    // appear together with the dialog.
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    dialog.show();
    
    return true;
  }

  /**
   * Issuer editor built the same way as the comments editor; Save runs saveIssuer.
   */
  private boolean showEditIssuerDialog() {

    View dialogView = Device.layoutInflater.inflate(LayoutIds.dialog_edit_issuer, null);
    EditText issuerEdit = dialogView.findViewById(ViewIds.issuer_edittext);
    
    issuerEdit.setText(accountEntry.issuer);
    issuerEdit.setSelection(issuerEdit.getText().length());

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setCancelable(false);
    builder.setTitle(String.format(Device.resources.getString(StringResourceIds.edit_issuer_message),accountEntry.issuer));
    builder.setView(dialogView);
    builder.setPositiveButton(StringResourceIds.save, createIssuerListener(accountEntry.issuer, issuerEdit));
    builder.setNegativeButton(android.R.string.cancel, null);

    final Dialog dialog = builder.create();
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    dialog.show();
    
    return true;
  }
  
  private boolean showEditNameDialog() {

    View dialogView = Device.layoutInflater.inflate(LayoutIds.dialog_edit_name, null);
    EditText nameEdit = dialogView.findViewById(ViewIds.name_edittext);
    
    nameEdit.setText(accountEntry.name);
    nameEdit.setSelection(nameEdit.getText().length());
    // Unlike the other editors, the name field gets a NameInputFilter whose callback opens the
    // error dialog from showInvalidNameError.
    nameEdit.setFilters(new InputFilter[]{new NameInputFilter(() -> showInvalidNameError())});

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setCancelable(false);
    builder.setTitle(String.format(Device.resources.getString(StringResourceIds.edit_name_message),accountEntry.name));
    builder.setView(dialogView);
    builder.setPositiveButton(StringResourceIds.save, createNameListener(accountEntry.name, nameEdit));
    builder.setNegativeButton(android.R.string.cancel, null);

    final Dialog dialog = builder.create();
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    dialog.show();
    
    return true;
  }

  private void showInvalidNameError() {
    LoginState.showInfoDialog(this, "", Device.resources.getString(StringResourceIds.special_char_error_message));
  }

  private void saveIssuer(String issuer, EditText issuerEdit) {
    String newIssuer = issuerEdit.getText().toString();
    // The issuer goes through dbHelper.updateIssuer instead of a direct update. A positive count
    // triggers the reload, and the subtitle shows the typed issuer either way.
    if (DatabaseProvider.dbHelper.updateIssuer(accountEntry, newIssuer) > 0) {
      reloadAccountEntry();
    }
    ((TextView) findViewById(ViewIds.token_issuer_row_subtitle)).setText(newIssuer);
  }
  
  /**
   * Checks run in order: unchanged, then empty, then duplicate, and only a name that passes all
   * three is written. For an account named Mail, typing Mail does nothing, an empty field shows
   * the invalid-name error, and a name for which hasAccount is true shows the duplicate-name
   * error.
   */
  private void saveName(String name, EditText nameEdit) {
    String newName = nameEdit.getText().toString();
    // name is the value captured when the dialog opened, not a fresh read of accountEntry.
    if (newName.equals(name)) {
      // Nothing to do
    } else if (TextUtils.isEmpty(newName)) {
      LoginState.showInfoDialog(this, Device.resources.getString(StringResourceIds.msg_error),
          Device.resources.getString(StringResourceIds.msg_invalid_acct_name));
    } else {
      // All accounts are read from the database on each save to check for a duplicate.
      AccountList accounts = DatabaseProvider.dbHelper.getAllAccounts();
      if (accounts.hasAccount(accountEntry, newName)) {
        LoginState.showInfoDialog(this, Device.resources.getString(StringResourceIds.msg_error),
            Device.resources.getString(StringResourceIds.msg_duplicated_acct_name));
      } else {
        ContentValues values = new ContentValues();
        values.put("name", newName);
        int updated;
        synchronized (DatabaseHelperBase.lock) {
          SQLiteDatabase database = DatabaseProvider.getWritableDb();
          try {
            updated = database.update("Account", values, DatabaseUtils.idSelection(accountEntry.id), null);
          } finally {
            database.close();
          }
        }
        if (updated > 0) {
          reloadAccountEntry();
        }
        ((TextView) findViewById(ViewIds.token_name_row_subtitle)).setText(newName);
      }
    }
  }

  /**
   * Writes the text into the ftm_sn column with the same lock-and-close pattern as saveComments,
   * then updates the serial-number subtitle.
   */
  private void saveSerialNumber(String serialNumber, EditText serialNumberEdit) {
    String newSerialNumber = serialNumberEdit.getText().toString();
    ContentValues values = new ContentValues();
    values.put("ftm_sn", newSerialNumber);
    int updated;
    synchronized (DatabaseHelperBase.lock) {
      SQLiteDatabase database = DatabaseProvider.getWritableDb();
      try {
        updated = database.update("Account", values, DatabaseUtils.idSelection(accountEntry.id), null);
      } finally {
        database.close();
      }
    }
    if (updated > 0) {
      reloadAccountEntry();
    }
    ((TextView) findViewById(ViewIds.token_sn_row_subtitle)).setText(newSerialNumber);
  }
  
  /**
   * Each listener factory captures the value shown when the dialog opened, together with the
   * EditText. The text itself is read only when Save is clicked.
   */
  private DialogInterface.OnClickListener createCommentsListener(final String comments, final EditText commentsEdit) {
    return new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        saveComments(comments, commentsEdit);
      }
    };
  }
  
  private DialogInterface.OnClickListener createNameListener(final String name, final EditText nameEdit) {
    return new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        saveName(name, nameEdit);
      }
    };
  }
  
  private DialogInterface.OnClickListener createIssuerListener(final String issuer, final EditText issuerEdit) {
    return new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        saveIssuer(issuer, issuerEdit);
      }
    };
  }
  
  private DialogInterface.OnClickListener createSerialNumberListener(final String serialNumber, final EditText serialNumberEdit) {
    return new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        saveSerialNumber(serialNumber, serialNumberEdit);
      }
    };
  }
  
  /**
   * Replaces accountEntry with a fresh copy read by its id, so later dialogs and saves see the
   * stored values.
   */
  private void reloadAccountEntry() {
    accountEntry = DatabaseProvider.dbHelper.findById(accountEntry.id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // selectedAccount must be set before this activity is created; the list screen's item click
    // sets it just before opening the detail screen.
    accountEntry = CONTROLLER.selectedAccount;
    View contentView = Device.layoutInflater.inflate(LayoutIds.token_detail_layout, null);

    // layout
    if(!accountEntry.isLocalAccount()) {
      ((TextView) contentView.findViewById(ViewIds.token_sn_row_label)).
          setText(Device.resources.getString(StringResourceIds.token_detail_account));
    }
    ((TextView) contentView.findViewById(ViewIds.token_name_row_subtitle)).setText(accountEntry.name);
    // The serial-number row starts with the serial number, and its label was changed just above
    // for accounts that are not local. For editable accounts that are not local, this text is
    // replaced by the comments further down.
    TextView serialView = contentView.findViewById(ViewIds.token_sn_row_subtitle);
    serialView.setText(accountEntry.serialNumber);
    TextView issuerView = contentView.findViewById(ViewIds.token_issuer_row_subtitle);
    // An issuer containing "selribex cloud", in any letter case, is shown as "FortiIdentity
    // Cloud". This happens only for accounts with a serial number. The stored issuer is left
    // unchanged.
    if (!accountEntry.serialNumber.isEmpty()) {
      String issuer = accountEntry.issuer;
      if (issuer.toLowerCase().contains("selribex cloud")) {
        issuer = "FortiIdentity Cloud";
      }

      issuerView.setText(issuer);
    } else {
      issuerView.setText(accountEntry.issuer);
    }
    contentView.findViewById(ViewIds.token_name_row).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            showEditNameDialog();
          }
        }
    );
    // Only editable accounts that are not local get click handlers on the serial-number and issuer
    // rows, normal text colour and visible arrows. Every other account gets grey text and hidden
    // arrows. The name row is clickable for every account.
    if(accountEntry.editable && !accountEntry.isLocalAccount()) {
      contentView.findViewById(ViewIds.token_sn_row).setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              showEditAccountDialog();
            }
          }
      );
      serialView.setTextColor(ContextCompat.getColor(this, R.color.ftmContentText));
      serialView.setText(accountEntry.comments);
      contentView.findViewById(ViewIds.token_sn_row_arrow).setVisibility(View.VISIBLE);
      contentView.findViewById(ViewIds.token_issuer_row).setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              showEditIssuerDialog();
            }
          }
      );
      issuerView.setTextColor(ContextCompat.getColor(this, R.color.ftmContentText));
      contentView.findViewById(ViewIds.token_issuer_row_arrow).setVisibility(View.VISIBLE);
    } else {
      serialView.setTextColor(ContextCompat.getColor(this, R.color.ftmContentTextGray));
      contentView.findViewById(ViewIds.token_sn_row_arrow).setVisibility(View.GONE);
      issuerView.setTextColor(ContextCompat.getColor(this, R.color.ftmContentTextGray));
      contentView.findViewById(ViewIds.token_issuer_row_arrow).setVisibility(View.GONE);
    }
    // The no-transfer notice is shown only for local accounts whose issuer is not one of the listed services.
    View transfer = contentView.findViewById(ViewIds.token_fgt_no_transfer_row);
    // The issuer prefixes are case-sensitive. For example, "selribex cloud" in lower case would
    // still show the notice.
    if(!accountEntry.isLocalAccount() || accountEntry.issuer.startsWith("FAC") || accountEntry.issuer.startsWith("Fendalor") || accountEntry.issuer.startsWith("SelriBex Cloud")) {
      transfer.setVisibility(View.GONE);
    }
    else {
      transfer.setVisibility(View.VISIBLE);
    }

    setContentView(contentView);
    CONTROLLER.attach(this);
  }

  @Override
  public void onStart() {
    super.onStart();
    // startedCount is raised here and LoginState.onStopped is called in onStop, so the two calls
    // stay paired across the activity's visible lifetime.
    LoginState.startedCount += 1;
  }

  /**
   * onResume, onPause, onBackPressed and onDestroy add nothing beyond the superclass call.
   */
  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStop() {
    super.onStop();
    LoginState.onStopped();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
