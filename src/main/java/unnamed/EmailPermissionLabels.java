/*
 * Maps Android email and Gmail permission names to human-readable labels, building the whole map
 * in the constructor.
 */
package unnamed;

public class EmailPermissionLabels extends StringMapBase {
  public EmailPermissionLabels() {
    // Both plain email permissions share the attachments label.
    put("com.google.android.email.permission.ACCESS_PROVIDER", "Permission to Send Email with Attachments");
    put("com.google.android.email.permission.READ_ATTACHMENT", "Permission to Send Email with Attachments");
    // Each Gmail-related key from here down maps to the same label, so a label cannot be traced
    // back to one permission.
    put("com.google.android.gm.email.permission.ACCESS_PROVIDER", "Permission to Send Email using Gmail");
    put("com.google.android.gm.email.permission.READ_ATTACHMENT", "Permission to Send Email using Gmail");
    put("com.google.android.gm.email.permission.READ_ATTACHMENT_PREVIEW", "Permission to Send Email using Gmail");
    put("com.google.android.gm.permission.READ_GMAIL", "Permission to Send Email using Gmail");
    put("com.google.android.gm.permission.WRITE_GMAIL", "Permission to Send Email using Gmail");
    put("com.google.android.gm.permission.READ_CONTENT_PROVIDER", "Permission to Send Email using Gmail");
    put("com.google.android.providers.gmail.permission.READ_ATTACHMENT", "Permission to Send Email using Gmail");
    put("com.google.android.providers.gmail.permission.READ_GMAIL", "Permission to Send Email using Gmail");
  }
}
