/*
 * Lists issuer and host entries with account counts from AccountDatabase, reloaded on every
 * resume. Local accounts are added to the first entry's count, and the activity finishes when the
 * database returns no entries. Tapping an entry shows a FacSelectDialogFactory dialog for that
 * issuer and hostname through the shared TransferTokensController.
 */
package selribex.transfertokens;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import f0.android.Device;

import selribex.app.AbstractTokenActivity;

import unnamed.AccountDatabase;
import unnamed.DialogFactory;
import unnamed.FacAdapter;
import unnamed.FacCountList;
import unnamed.FacEntry;
import unnamed.FacSelectDialogFactory;
import unnamed.LayoutIds;
import unnamed.StringResourceIds;
import unnamed.TransferTokensController;
import unnamed.ViewIds;

public class TransferTokensActivity extends AbstractTokenActivity
{
  public static final TransferTokensController CONTROLLER = new TransferTokensController();

  protected ListView facListView;
  /**
   * Starts empty and is replaced by each refresh; the click listener reads whichever list is
   * current.
   */
  protected FacCountList facList = new FacCountList();
  private FacAdapter facAdapter;

  public TransferTokensActivity()
  {
    super (CONTROLLER);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    final View mainView = Device.layoutInflater.inflate(LayoutIds.transfer_token_activity, null);
    facListView = mainView.findViewById(ViewIds.fac_list_view);
    // The adapter starts bound to the empty list; refreshFacList swaps its items.
    facAdapter = new FacAdapter(Device.app, facList);
    facListView.setAdapter(facAdapter);
    facListView.setClickable(true);
    facListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // The first entry also holds the local accounts.
        final boolean isVdom = (position == 0);

        // The position matches facList because the adapter's items are set to that same list on
        // refresh.
        DialogFactory factory = new FacSelectDialogFactory(facList.get(position).issuer, facList.get(position).hostname, isVdom);
        CONTROLLER.showDialog(factory);
      }
    });

    setContentView(mainView);

    CONTROLLER.setActivity(this);
  }

  @Override
  public void onResume()
  {
    super.onResume();

    setTitle(Device.resources.getString(StringResourceIds.transfer_tokens_title));

    // Pull hosts from DB.
    this.refreshFacList();
  }

  public void refreshFacList()
  {
    // Each call replaces the list with a fresh one from the database rather than merging.
    this.facList = AccountDatabase.getFacCounts();

    for(int i = 0; i < this.facList.size(); i++)
    {
      new StringBuilder().append(this.facList.get(i).issuer).append(" ").append(this.facList.get(i).hostname);
    }

    // Add the local accounts to the first entry.
    final int localCount = AccountDatabase.findLocalAccounts().size();

    // Example: a first entry with 3 accounts and 2 local accounts shows 5. With no entries, finish
    // is called but the adapter update below still runs.
    if(this.facList.size() > 0)
    {
      FacEntry vdom = this.facList.get(0);
      vdom.numberOfAccounts += localCount;
      this.facList.set(0, vdom);
    }
    else {
      finish();
    }

    // clear empties the list the adapter held before, then the adapter is pointed at the new list
    // and told to redraw.
    this.facAdapter.items.clear();
    this.facAdapter.items = this.facList;
    this.facAdapter.notifyDataSetChanged();
  }
}
