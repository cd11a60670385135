package selribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import selribex.main.PinSetActivity;
import selribex.main.WelcomeActivity;
import unnamed.LoginState;
import unnamed.ViewIds;

public class PinTest extends AppTest {
    @Test
    public void freshInstallSetsPinFromWelcome() {
        WelcomeActivity welcome = (WelcomeActivity) launch();
        assertEquals(View.VISIBLE, welcome.findViewById(ViewIds.btn_set_pin).getVisibility());
        welcome.findViewById(ViewIds.btn_set_pin).performClick();
        PinSetActivity set = next(PinSetActivity.class);
        enterPin(set, "1234");
        enterPin(set, "1234");
        welcome = next(WelcomeActivity.class);
        assertTrue(LoginState.checkPinCode("1234"));
        assertEquals(View.GONE, welcome.findViewById(ViewIds.btn_set_pin).getVisibility());
    }
}
