package selribex.main;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import unnamed.R;

/**
 * Thin specialization of {@link CaptureActivity} that adds an "Enter code
 * manually" button and hosts the hand-off to {@link ManualEnterActivity}.
 */
public final class BarcodeScannerActivity extends CaptureActivity {

    @Override
    public DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.barcode_scanner);

        DecoratedBarcodeView view = findViewById(R.id.zxing_barcode_scanner);
        Button manual = findViewById(R.id.btn_enter_manually);
        View root = findViewById(R.id.barcode_scanner_root);

        // Kill annoying scanner status text
        view.getStatusView().setVisibility(View.GONE);
        // The listener captures this activity so it can be finished after starting manual entry.
        manual.setOnClickListener((v) -> startManualEntry(this, v));

        // Apply system insets to the root view
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> applyBottomInset(root, v, insets));

        return view;
    }

    /** Opens manual code entry and closes the scanner. */
    private static void startManualEntry(BarcodeScannerActivity activity, View view) {
        final Intent enterIntent = new Intent(activity, ManualEnterActivity.class);

        activity.startActivity(enterIntent);
        // Finishing here means going back from manual entry does not return to the scanner.
        activity.finish();
    }

    /** Pads the given view at the bottom by the system bar and cutout insets. */
    private static WindowInsetsCompat applyBottomInset(
            View scannerView,
            @SuppressWarnings("unused") View ignoredRoot,
            WindowInsetsCompat insets) {

        // Apply bottom padding for navigation bar
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());

        scannerView.setPadding(0, 0, 0, systemBars.bottom);
        // The insets are returned unconsumed so child views still receive them.
        return insets;
    }

    /** Returns to the token list instead of the previous screen. */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, OtpTokenListActivity.class)
          .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(i);
        // The superclass call finishes this activity after the token list is started.
        super.onBackPressed();
    }
}
