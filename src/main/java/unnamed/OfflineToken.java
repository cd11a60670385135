/*
 * Turns an encoded offline-token string into token settings and saves it as an account. The
 * constructor slices the string at fixed offsets, keeping defaults of six digits, 60 seconds and
 * time-based when it does not start with a digit. save() derives a display name, stops with a
 * toast at the first duplicate, records the branding preference, then inserts the account and
 * writes its PIN settings.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;
import f0.android.Device;

public class OfflineToken extends TokenAccountBase {

   public String serialNumber;
   public String seed;
   public int period;
   public String counter;
   public String mode;
   public String enabled;

   @Override
   public final String toString() {
      return super.toString();
   }

   /**
    * The whole string becomes the base serial number; it must be non-empty, and at least 39 chars
    * long once it starts with a digit, or substring throws.
    */
   public OfflineToken(String title, String serialNo, String comment, boolean customAction) {
      this(title, serialNo, comment, 6, 60, customAction);
      // The encoded string carries its fields at fixed positions; it must start with a digit.
      String firstChar = serialNo.substring(0, 1);

      try {
         Integer.valueOf(firstChar);
      } catch (NumberFormatException numberFormatException) {
         // This leaves seed null, so save() refuses the token.
         return;
      }

      this.serialNumber = serialNo.substring(1, 17);
      this.seed = serialNo.substring(17, 33);
      // Char 33: h means counter-based, t or any other char means time-based.
      String type = serialNo.substring(33, 34);
      if (type.equalsIgnoreCase("t")) {
         this.type = TokenType.TIME_BASED_TOKEN;
      } else if (type.equalsIgnoreCase("h")) {
         this.type = TokenType.COUNTER_BASED_TOKEN;
      } else {
         this.type = TokenType.TIME_BASED_TOKEN;
      }

      String digits = serialNo.substring(34, 35);
      if (digits.equalsIgnoreCase("8")) {
         this.digits = 8;
      } else {
         this.digits = 6;
      }

      // Chars 35 and 36 equal to 30 give a 30-second period; any other pair, such as 45, gives 60.
      String period = serialNo.substring(35, 37);
      if (period.equalsIgnoreCase("30")) {
         this.period = 30;
      } else {
         this.period = 60;
      }

      // Char 37: r gives enabled true and mode 1, e gives true and mode 2, any other char gives
      // false and mode 0.
      String pinMode = serialNo.substring(37, 38);
      if (pinMode.equalsIgnoreCase("r")) {
         this.enabled = "true";
         this.mode = "1";
      } else if (pinMode.equalsIgnoreCase("e")) {
         this.enabled = "true";
         this.mode = "2";
      } else {
         this.enabled = "false";
         this.mode = "0";
      }

      // Char 38 is the counter; the rest from char 39 is the suffix, empty for a 39-char string.
      this.counter = serialNo.substring(38, 39);
      this.offlineSuffix = serialNo.substring(39);
   }

   private OfflineToken(String title, String serialNumber, String comment, int digits, int period, boolean customAction) {
      super(title, serialNumber, comment, TokenType.TIME_BASED_TOKEN, digits, customAction);
      this.period = period;
   }

   public final void save() {
      String name = null;
      // A code whose first char is not a digit has no seed: it is refused as incomplete, as the
      // insert below refuses it.
      if (this.seed == null) {
         Device.showToast(Device.resources.getString(StringResourceIds.err_act_failed_incomplete));
         return;
      }
      // A null or empty name falls back to the seed, unless the seed starts with FTKMOB in any
      // case: then FTKMOB0000001234 gives SecureKey 1234.
      if (TextUtils.isEmpty(this.name)) {
         name = this.seed;
         String prefix = name.substring(0, 6);
         if (prefix.equalsIgnoreCase("FTKMOB")) {
            name = "SecureKey ";
            String sn = this.seed;
            int sn_len = sn.length();
            int start = sn_len - 4;
            String endtag = sn.substring(start);
            name = name + endtag;
         }
      } else {
         name = this.name;
      }

      String offlineName = null;
      if (!TextUtils.isEmpty(this.offlineSuffix)) {
         offlineName = "offline" + this.offlineSuffix;
      }

      String secret = this.seed;
      long created = System.currentTimeMillis();
      int latestCounter = -1;
      if (!TextUtils.isEmpty(this.counter)) {
         latestCounter = StringUtils.parseInt(this.counter, latestCounter);
      }

      Boolean hasPin = null;
      // Only the exact string true enables the PIN.
      if (TextUtils.isEmpty(this.enabled)) {
         hasPin = Boolean.FALSE;
      } else {
         hasPin = "true".equals(this.enabled);
      }

      int pinMode = 0;
      if (!TextUtils.isEmpty(this.mode)) {
         pinMode = StringUtils.parseInt(this.mode, pinMode);
      }

      Account acc = new Account(false, this.type, name, secret, offlineName, this.serialNumber, this.period, this.digits, 0, this.seed, null, 0, hasPin.booleanValue(), latestCounter, pinMode, created, false, this.clientDecode, "");
      AccountDatabase db = DatabaseProvider.dbHelper;
      String suffix = this.offlineSuffix;
      String serialNo = this.seed;
      // The first hit returns with a toast before any write: an account with the same suffix and
      // seed, then the name, the seed after formatSerial, or the raw seed already used as an
      // account name.
      boolean result = AccountDatabase.existsAccount(suffix, serialNo);
      if (result) {
         String warning = Device.resources.getString(StringResourceIds.err_duplicate_token, this.seed);
         Device.showToast(warning);
         return;
      }

      result = AccountDatabase.containsAccount(name);
      if (result) {
         String warning = Device.resources.getString(StringResourceIds.msg_duplicated_acct_name);
         Device.showToast(warning);
         return;
      }

      String serialNumber = SerialTokenAccount.formatSerial(this.seed);
      result = AccountDatabase.containsAccount(serialNumber);
      if (result) {
         String warning = Device.resources.getString(StringResourceIds.msg_duplicated_acct_name);
         Device.showToast(warning);
         return;
      }

      result = AccountDatabase.containsAccount(this.seed);
      if (result) {
         String warning = Device.resources.getString(StringResourceIds.msg_duplicated_acct_name);
         Device.showToast(warning);
         return;
      }

      // Rewritten on every save, empty when there is no image, so no earlier image carries over.
      String imageID = acc.imageFile;
      if (!TextUtils.isEmpty(imageID)) {
         synchronized (Device.preferences) {
            SharedPreferences.Editor editor = Device.preferences.edit();
            editor.putString("BrandingImage", imageID);
            editor.apply();
            editor.commit();
         }
      } else {
         synchronized (Device.preferences) {
            SharedPreferences.Editor editor = Device.preferences.edit();
            editor.putString("BrandingImage", "");
            editor.apply();
            editor.commit();
         }
      }

      acc.modified = false;
      // Runs before the insert, so it happens even if the insert fails.
      LoginState.handleFacUri(this.serialNumber, this.counter, this.enabled, this.mode);
      // A null insert result means failure; otherwise the PIN flag, counter and mode are stored
      // under the serial number.
      if (AccountDatabase.insertAccount(acc) == null) {
         String warning = Device.resources.getString(StringResourceIds.err_act_failed_incomplete);
         Device.showToast(warning);
      } else {
         int pin = hasPin.booleanValue()? 1: 0;
         AccountDatabase.updatePinSettings(this.serialNumber, pin, latestCounter, pinMode);
      }
   }

}
