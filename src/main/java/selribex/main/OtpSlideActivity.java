package selribex.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.fendalor.android.ftm.R;
import com.viewpagerindicator.CirclePageIndicator;

import unnamed.AppGlobals;
import unnamed.AppUtils;
import unnamed.SlideBaseActivity;
import unnamed.RefreshTicker;
import unnamed.Token;
import unnamed.LogoutCallback;
import unnamed.TokenList;
import unnamed.SyncTicker;
import unnamed.TokenPagerAdapter;

/**
 * Pages through the tokens, keeps the screen dim-on while open, and logs the user out when access
 * checks fail.
 */
public final class OtpSlideActivity extends SlideBaseActivity
{
	private static final String TAG = "OtpSlideActivity";
	
	private final TokenList tokenList = new TokenList();

	private final SyncTicker syncTicker = new SyncTicker(this);
	private final RefreshTicker refreshTicker = new RefreshTicker(this);
	
	private ViewPager pager;
	private TokenPagerAdapter pagerAdapter;
	private CirclePageIndicator pageIndicator; // indicator for ViewPager

	/**
	 * Tracks whether the lock is held, so acquire and release are never repeated, which would
	 * unbalance the lock's count.
	 */
	private boolean wakeLockHeld;
	
	// Keep the device screen on whilst the app is open
	private final PowerManager.WakeLock wakeLock = AppGlobals.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK);
    	
	
	public static void runAccessCheck(OtpSlideActivity activity) {
		activity.checkAccessAndRoute();
	}

	private final void checkAccessAndRoute() {
		if (!isFinishing()) {
			// Check if a logout is required
			boolean loggedIn = AppUtils.isLoggedIn();
			
			// Without a PIN and with tokens present, access is always allowed; otherwise a
			// logged-out user is routed away.
			if ((!AppUtils.isPinEnabled() && AppUtils.hasTokens()) ? false : !loggedIn) {
				
				// Release wake lock
				releaseWakeLock();
				
				// Log out the user
				AppUtils.setLoggedIn(false);
				
				// Save selected item for activity consistency
				int itemIdx = pager.getCurrentItem();
				// The bounds check guards against an empty or reloaded token list.
				if ((itemIdx >= 0) && (itemIdx < tokenList.tokens.length)) {
					AppUtils.selectedToken = tokenList.tokens[itemIdx];
				}
				
				// Tell the activity stack to close down from top to bottom
				Intent intent = new Intent();
				// Every activity listening for this action closes itself, which clears the back
				// stack.
				intent.setAction("selribex.CLEAR_HISTORY");
				sendBroadcast(intent);

				if (AppUtils.needsPinLogout()) {
					// Transit to the PIN preauth activity
					Intent i = new Intent(this, PinLogoutActivity.class);
					startActivity(i);
				}
			} else {
				if (AppUtils.needsPinLogout()) {
					// Still logged in, but a PIN logout is pending, so it is posted to run later.
					AppGlobals.post(new LogoutCallback(this));
				}
			}
		}
	}

	private final void runLogoutCallback() {
		AppGlobals.post(new LogoutCallback(this));
	}


	// Perform a logout after saving the selected item and clearing activity history
	private final void logoutAndClearHistory() {
		// Release wake lock
		releaseWakeLock();

		// Log out the user
		AppUtils.setLoggedIn(false);

		// Save selected item for activity consistency
		int itemIdx = pager.getCurrentItem();
		if ((itemIdx >= 0) && (itemIdx < tokenList.tokens.length)) {
			AppUtils.selectedToken = tokenList.tokens[itemIdx];
		}

		// Tell the activity stack to close down from top to bottom
		Intent intent = new Intent();
		intent.setAction("selribex.CLEAR_HISTORY");
		sendBroadcast(intent);

		if (AppUtils.needsPinLogout()) {
			// Transit to the PIN preauth activity
			Intent i = new Intent(this, PinLogoutActivity.class);
			startActivity(i);
		}
	}

	
    private final void openWelcome() {
    	Intent i = new Intent(this, WelcomeActivity.class);
		startActivity(i);
    }

    private final void acquireWakeLock() {
    	if (!wakeLockHeld) {
    		wakeLock.acquire();
    		wakeLockHeld = true;
    	}
    }
    
    private final void releaseWakeLock() {
    	if (wakeLockHeld) {
    		wakeLock.release();
    		wakeLockHeld = false;
    	}
    }

    private final void saveCurrentToken() {
		// - Save current selected token for consistent token selection
		int index;
		
		if (((index = pager.getCurrentItem()) >= 0) && (index < tokenList.tokens.length)) {
			AppUtils.selectedToken = tokenList.tokens[index];
		}
	}

	private final void selectCurrentToken() {
		// Find the token and select its page
		int index = 0;
		
		// If the selected token is not found, the pager stays on the page it was already showing.
		for (Token t : tokenList.tokens) {
			if (t.equals(AppUtils.selectedToken)) {
				pager.setCurrentItem(index);
				
				break;
			}
			
			++index;
		}
	}

	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Ensure wake lock
        if (!wakeLockHeld) {
			// The lock is held only while the activity is in the foreground; onPause releases it
			// and onResume takes it again.
			wakeLock.acquire();
			wakeLockHeld = true;
		}

		// - Get the view from the inflater
		View view = AppGlobals.layoutInflater.inflate(R.layout.otp_page_fragment_activity, null);
		
    	pager = (ViewPager) view.findViewById(R.id.pager);
    	pagerAdapter = new TokenPagerAdapter(fragmentManager, tokenList);
		pager.setAdapter(pagerAdapter);
		
		pageIndicator = (CirclePageIndicator)view.findViewById(R.id.indicator);
		pageIndicator.setViewPager(pager);

		// Set the active screen to the selected token
		int index = 0;
		for (Token t : tokenList.tokens) {
			if (t.equals(AppUtils.selectedToken)) {
				pager.setCurrentItem(index);
				
				break;
			}
			
			++index;
		}
		
		// Select view for this activity
		setContentView(view);
		
		// Both tickers are stopped in onDestroy, so they run for the whole life of the activity.
		syncTicker.start();
		refreshTicker.start();
    }
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.items, menu);
		
		return super.onCreateOptionsMenu(menu);
	}
	
    @Override
    protected final void onDestroy() {
    	// Release wake lock
		releaseWakeLock();
		
		syncTicker.stop();
		refreshTicker.stop();
		
        super.onDestroy();
    }
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
	    boolean retVal;
		
		switch (item.getItemId()) {			
		case android.R.id.home:
			onBackPressed();
			retVal = true;
			break;
		case R.id.menu_add_account:
        	Intent i = new Intent(this, WelcomeActivity.class);
    		startActivity(i);
    		
			retVal = true;
			break;
		case R.id.menu_settings:
			AppUtils.openSettings(this);
			
			retVal = true;
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		
		return retVal;
	}
	
    @Override
    public final void onBackPressed() {
		if (pager != null) {
			// Back moves one page left, and leaves the activity only from the first page.
			if (pager.getCurrentItem() == 0) {
				super.onBackPressed();
			} else {
				// Previously on pager, so flick to the left
				pager.setCurrentItem(pager.getCurrentItem() - 1);
			}
		}
    }
    
    @Override
    public final void onUserInteraction(){
           // Reports every touch so the inactivity timeout is reset.
           AppUtils.onUserActivity();
    }

    @Override
    protected final void onPause() {
        super.onPause();
        releaseWakeLock();
    }
    
	public final void refreshPages() {
		// - Reload the tokens
		tokenList.reload();
			
		// - Notify the adapter object of the change so the OTP activity reflects it
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
			
		if (pageIndicator != null) {
			pageIndicator.notifyDataSetChanged();
		}
			
		// Going home when the list is empty avoids showing a blank pager.
		if ((pagerAdapter != null) && (pagerAdapter.getCount() <= 0)) {
			// There is no token to display so go to home
			AppUtils.goToHome(this);
		}
    }

	@Override
    protected final void onResume() {
        super.onResume();
        acquireWakeLock();
        
        refreshPages();
        // Pages are reloaded first, so a logout saves the selected token against the current list.
        checkAccessAndRoute();
    }

	@Override
	protected final void onStart() {
		super.onStart();
		
		AppUtils.onAppStart();
	}

	@Override
	protected final void onStop() {
		super.onStop();
		
		AppUtils.onAppStop();
	}
}
