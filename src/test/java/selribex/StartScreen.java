package selribex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import unnamed.TotpToken;

/**
 * The README's start command, not a test: starts the app from its launcher intent and writes the
 * screen it lands on to target/start.png. With -Dstart.token=label, the app starts once, one
 * time-based token is stored as a scanned otpauth code stores it, and the app starts again.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen extends AppTest {
    @Test
    public void start() throws Exception {
        // NATIVE graphics mode is what makes draw() paint real pixels into the bitmap.
        Activity shown = launch();
        // Empty by default, which means the app starts once and stores no token.
        String label = System.getProperty("start.token", "");
        if (!label.isEmpty()) {
            new TotpToken(label, "JBSWY3DPEHPK3PXP", "Example", false).toAccount();
            shown = launch();
        }
        // Lets layout finish; createBitmap throws IllegalArgumentException on a zero width or
        // height.
        idle();
        View screen = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(shown.getClass().getSimpleName() + " shown, written to target/start.png");
    }
}
