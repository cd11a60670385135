/*
 * Lists all stored accounts with a search box, opens an account's detail screen on tap, and
 * forwards a pending push request once the list is showing. Tapping a row puts that account into
 * OtpTokenDetailActivity.CONTROLLER.selectedAccount before openDetail, and the detail screen reads
 * it in its onCreate. onResume reloads the accounts from the database each time and, if the
 * controller's pendingPush flag is set, hands its request to the push-action screen. The options
 * menu adds a search view whose text filters the adapter, and shows the manage item only when
 * accounts exist.
 */
package selribex.main;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import f0.android.Device;

import selribex.app.AbstractTokenListActivity;
import selribex.pushnotifications.PushNotificationActionActivity;

import unnamed.DatabaseProvider;
import unnamed.ListClickRestorer;
import unnamed.LayoutIds;
import unnamed.LoginState;
import unnamed.OtpTokenListController;
import unnamed.StringResourceIds;
import unnamed.TokenListAdapter;
import unnamed.ViewIds;

public class OtpTokenListActivity extends AbstractTokenListActivity<OtpTokenListController> {

  public static final OtpTokenListController CONTROLLER = new OtpTokenListController();

  protected ListView listView;
  private TokenListAdapter tokenAdapter;

  /**
   * Kept in a field so the search view can swap in a ListClickRestorer while attached and put this
   * listener back when detached.
   */
  private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      OtpTokenDetailActivity.CONTROLLER.selectedAccount = tokenAdapter.getItem(position);
      OtpTokenDetailActivity.CONTROLLER.openDetail();
    }
  };

  public OtpTokenListActivity() {
    super(CONTROLLER);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    tokenList = DatabaseProvider.dbHelper.getAllAccounts();
    View contentView = Device.layoutInflater.inflate(LayoutIds.otp_token_activity, null);

    listView = contentView.findViewById(ViewIds.otp_list_view);
    tokenAdapter = new TokenListAdapter(this, tokenList);
    brandingImageView = contentView.findViewById(ViewIds.branding_image);

    listView.setAdapter(tokenAdapter);
    listView.setClickable(true);
    listView.setOnItemClickListener(itemClickListener);

    loadBrandingImage(brandingImageView);

    setContentView(contentView);
    CONTROLLER.attach(this);
  }

  @Override
  public void refreshTokenList() {
    tokenList = DatabaseProvider.dbHelper.getAllAccounts();

    // An empty database opens the add-account screen and finishes the activity, though the adapter
    // update below still runs.
    if (tokenList.size() == 0) {
      openAddAccount();
      finish();
    }

    tokenAdapter.accounts.clear();
    tokenAdapter.accounts = tokenList;
    // After the previous list is emptied and replaced, the adapter's own items are rebuilt with
    // clear and addAll, and invalidateViews redraws the rows already on screen.
    tokenAdapter.clear();
    tokenAdapter.addAll(tokenList);
    tokenAdapter.notifyDataSetChanged();

    listView.invalidateViews();

    loadBrandingImage(brandingImageView);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloading on every resume lets changes saved in the detail screen show on return.
    refreshTokenList();
    if(CONTROLLER.pendingPush) {
      // The flag is cleared before launching so a later resume cannot launch the same request
      // again.
      CONTROLLER.pendingPush = false;
      PushNotificationActionActivity.CONTROLLER.request = CONTROLLER.request;
      PushNotificationActionActivity.CONTROLLER.launch();
    }
  }

  private void setupSearchView(Menu menu) {
    final MenuItem searchItem = menu.findItem(ViewIds.menu_search);
    searchItem.setVisible(true);
    final SearchView searchView = (SearchView) searchItem.getActionView();
    searchView.setQueryHint(getString(StringResourceIds.search_hint));
    searchView.setContentDescription(getString(StringResourceIds.app_name));
    searchView.setSubmitButtonEnabled(false);

    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextChange(final String query) {
        tokenAdapter.getFilter().filter(query);
        return true;
      }

      @Override
      public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; the submit button is
        // already disabled above.
        return false;
      }
    });

    searchView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
        // While the search view is in the window, item clicks go to a ListClickRestorer built with
        // this attach listener. Both callbacks invalidate the menu so onPrepareOptionsMenu runs
        // again.
        listView.setOnItemClickListener(new ListClickRestorer(this));
        invalidateOptionsMenu();
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        listView.setOnItemClickListener(itemClickListener);
        invalidateOptionsMenu();
      }
    });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    boolean result = super.onCreateOptionsMenu(menu);

    setupSearchView(menu);

    return result;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    LoginState.prepareAboutMenu(menu);
    // The database is queried on every menu preparation. The manage item is hidden when there are
    // no accounts, and its title depends on whether its action view is expanded.
    if (!DatabaseProvider.dbHelper.getAllAccounts().isEmpty()) {
      MenuItem item = menu.findItem(ViewIds.menu_manage_tokens);
      item.setVisible(true);
      if(item.isActionViewExpanded()) {
        item.setTitle(Device.resources.getString(StringResourceIds.title_manage_tokens));
      } else {
        item.setTitle(Device.resources.getString(StringResourceIds.title_manage));
      }
    } else {
      MenuItem item = menu.findItem(ViewIds.menu_manage_tokens);
      item.setVisible(false);
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public View getListViewChildAt(int i) {
    // ListView.getChildAt indexes only the rows currently on screen, so i counts from the first
    // visible row. The manage screen instead looks rows up by adapter position.
    return listView.getChildAt(i);
  }
}
