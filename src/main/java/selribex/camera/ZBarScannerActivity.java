package selribex.camera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.FrameLayout;

import com.fendalor.android.ftm.R;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import unnamed.AppGlobals;
import unnamed.BaseActivity;
import unnamed.CameraPreview;
import unnamed.ScanClickListener;

/**
 * Scans barcodes from camera preview frames and returns the first non-empty result to the caller.
 */
public class ZBarScannerActivity extends BaseActivity implements Camera.PreviewCallback {

	private static final String TAG = "ZBarScannerActivity";

	// Report the error back to the parent activity
	public final void finishWithCameraError() {
		Intent intent = new Intent();
		intent.putExtra("ERROR_INFO", "Camera unavailable");
		setResult(android.app.Activity.RESULT_CANCELED, intent);
		finish();
	}
	
	
    @Override
    public void onBackPressed() {
    	// - Indicate an error occurred before allowing the activity to navigate back
    	finishWithCameraError();
    	
    	// finish() has already been called, so the cancelled result stays set whatever the base
    	// class does next.
    	super.onBackPressed();
    }
    

	private Button scanButton;
	private ImageScanner scanner;

	private CameraPreview cameraPreview;

	private boolean hasCamera() {
		return getPackageManager().hasSystemFeature("android.hardware.camera");
	}
	
	private void configureScanner() {
		// Instance barcode scanner
		scanner = new ImageScanner();

		// Density 3 scans only every third pixel row and column, which trades accuracy for speed.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);

		Intent intent = getIntent();
		// Modes are passed from the Intent
		int[] modes = intent.getIntArrayExtra("SCAN_MODES");
		// With no SCAN_MODES extra every default symbol type stays enabled; otherwise all types
		// are disabled first and only the listed ones enabled.
		if (null != modes) {
		    // Zero them all
		    scanner.setConfig(0, Config.ENABLE, 0);
		    // Enable only the desired types
		    for (int mode : modes) {
		        scanner.setConfig(mode, Config.ENABLE, 1);
		    }
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!hasCamera()) {
			// No camera hardware, report the error back to the parent activity
			finishWithCameraError();
			return;
		}
		
		setContentView(R.layout.acct_scan_barcode);
	    
		// Set orientation to fixed portrait mode
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if (AppGlobals.useHomeUp) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		configureScanner();
		
		// - Create the camera preview.
		cameraPreview = new CameraPreview(this, this);
		FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
		preview.addView(cameraPreview);

		// - Wire the scan button
		scanButton = (Button) findViewById(R.id.ScanButton);
		scanButton.setOnClickListener(new ScanClickListener(this));
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
	
	
	// Called when the activity is paused. Stop the camera preview.
	@Override
	protected void onPause() {
		cameraPreview.stopPreview();

		super.onPause();
	}

	// Called every processed frame
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Get the camera preview size (resolution)
		Camera.Size size = camera.getParameters().getPreviewSize();

		// Create a ZBar Image from the provided image data
		Image image = new Image(size.width, size.height, "Y800");
		// Y800 is a greyscale format; ZBar reads only the luminance plane at the start of the
		// preview buffer.
		image.setData(data);

		// Scan the image
		if (scanner.scanImage(image) != 0) {
			// Preview stops on the first frame with any symbols, even if all of them turn out
			// empty.
			cameraPreview.stopPreview();
			SymbolSet syms = scanner.getResults();
			for (Symbol sym : syms) {
				String scanStr = sym.getData();
				if (!TextUtils.isEmpty(scanStr)) {
					Intent intent = new Intent();
					intent.putExtra("SCAN_RESULT", scanStr);
					intent.putExtra("SCAN_RESULT_TYPE", sym.getType());
					setResult(android.app.Activity.RESULT_OK, intent);
					finish();

					// Only the first non-empty symbol is returned.
					break;
				}
			}
		}
	}

    // Called when the activity is resumed.
	@Override
	protected void onResume() {
		cameraPreview.startPreview();

		super.onResume();
	}

	static {
		// The ZBar native code depends on iconv, so it must load before any scanner is created.
		System.loadLibrary("iconv"); // Load iconv.
	}
}
