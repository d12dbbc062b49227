/*
 * Shows high-score tables, switching between a menu of score buttons and a list view in the same
 * layout. A click either loads a local list directly or starts an online or cumulative query. That
 * query's result comes back through HighScoreListResult, which moves to the UI thread before
 * handling it. Results are copied into mLists, the same list object the adapter reads, and the
 * adapter is notified so the list redraws. A null result or a single update marker sends the user
 * back to the menu instead.
 */
package com.ixvovia.squaresmash;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvovia.base.LinksUtil;
import com.ixvovia.base.UtilFunctions;
import com.ixvovia.base.highscore.HighScoreItem;
import com.ixvovia.base.highscore.IHighScoreListCallback;
import com.ixvovia.base.highscore.LocalHighScoreList;

import java.util.ArrayList;

public class GameScoreActivity extends BaseSquareSmashActivity implements
		IHighScoreListCallback {

	/**
	 * Shared by reference with mAdapter; it is refilled in place and only assigned in onCreate, so
	 * the adapter keeps reading the same list.
	 */
	ArrayList<HighScoreItem> mLists;
	ScoreListAdapter mAdapter;
	MediaPlayer mp;
	View scoreModeLayout;
	View scoretableLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_score_template);

        this.mLists = new ArrayList<HighScoreItem>();        
        mAdapter = new ScoreListAdapter(
        		this, 
        		R.layout.listview_item, 
        		this.mLists);        
        ListView v = (ListView) findViewById(R.id.score_listview);
        v.setAdapter(mAdapter);
        
        scoretableLayout = findViewById(R.id.score_table_layout);
        scoreModeLayout = findViewById(R.id.score_mode_layout);
        
        // Click sound replayed on each button press when sound is on; released in onDestroy.
        mp = MediaPlayer.create(this, R.raw.click);
        
        showScoreMenu();
	}
	
	@Override
	protected void onDestroy() {
		mp.release();
		super.onDestroy();
	}
	
	private void showScoreMenu()
	{
		scoretableLayout.setVisibility(View.GONE);
		scoreModeLayout.setVisibility(View.VISIBLE);
	}
	
	private void showScoreTable()
	{
		scoreModeLayout.setVisibility(View.GONE);
		scoretableLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Click handler for the score screen's buttons, chosen by view id. Online buttons pass a mode
	 * (1 unlimited, 2 limited, 0 cumulative) and a day window, with Integer.MAX_VALUE used for the
	 * all-time buttons. Local buttons show a stored list at once.
	 */
	public void mOnScoreClick(View v)
	{
		if(GameSettings.getGameSettings().getSoundEnabled())
			mp.start();
			
		if (v.getId()==R.id.btn_online_unlimited_3day)
		{
			reflectScoreTable(1,3);
		}
		else if (v.getId() == R.id.btn_online_unlimited_all)
		{
			reflectScoreTable(1, Integer.MAX_VALUE);
		}
		else if (v.getId() == R.id.btn_online_limited_3day)
		{
			reflectScoreTable(2,3);
		}
		else if (v.getId() == R.id.btn_online_limited_all)
		{
			reflectScoreTable(2, Integer.MAX_VALUE);		
		}		
		else if (v.getId() == R.id.btn_online_cumulative_3day)
		{
			reflectScoreTable(0, 3);		
		}
		else if (v.getId() == R.id.btn_online_cumulative_month)
		{
			reflectScoreTable(0, 30);		
		}		
		
		else if (v.getId() == R.id.btn_local_unlimited_all)
		{
			displayItems(HsUnlimited.getHighScoreListAllTime());		
		}
		else if (v.getId() == R.id.btn_local_unlimited_3day)
		{
			displayItems(HsUnlimited.getHighScoreList3Days());		
		}
		else if (v.getId() == R.id.btn_local_limited_all)
		{
			displayItems(HsLimited.getHighScoreListAllTime());		
		}
		else if (v.getId() == R.id.btn_local_limited_3day)
		{
			displayItems(HsLimited.getHighScoreList3Days());		
		}	
		
		else if (v.getId() == R.id.btn_go_back_menu)
		{
			finish();		
		}
		else if (v.getId() == R.id.go_back_menu)
		{
			showScoreMenu();
		} 		
	}

	/**
	 * Mode 0 asks for cumulative totals, 1 for the unlimited online list, and any other value for
	 * the limited online list. Each call passes this as the callback, so the reply arrives in
	 * HighScoreListResult.
	 */
	private void reflectScoreTable(int modeId, int days) {

		if(modeId == 0) LocalHighScoreList.getScoreTotals(this, this, days);
		else
		{
			if(modeId == 1) HsUnlimited.getHighScoreOnline(this, this, days);
			else HsLimited.getHighScoreOnline(this, this, days);
		}
	}

	@Override
	public void HighScoreListResult(final ArrayList<HighScoreItem> items) {
		// Showing score logic must be running on UI thread
		runOnUiThread(new Runnable() {
		     public void run() {
		    	 HighScoreListResultProcess(items);
		     }
		});		
	}

	private DialogInterface.OnClickListener _updateAppClick =
        new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
        	 launchLink();
         }
     };
	 
	/**
	 * Expects to run on the UI thread. Null means the query failed. A one-item list whose item is
	 * an update marker brings up an update prompt, whose Yes button opens the app link.
	 */
	private void HighScoreListResultProcess(ArrayList<HighScoreItem> items) {
		if (items == null)
		{	
			Toast.makeText(
					this, 
					"Cannot connect to the web service. Please check your Internet connection and try again later",					 
					Toast.LENGTH_LONG).show();
			
			showScoreMenu();
		}
		else 
		{
			if (items.size() == 1 && items.get(0).isUpdateItem())
			{
				// This is actually an update
                UtilFunctions.ShowMessageBox(
                        this,
                        "Update required",
                        "To use this functionality you must update app to the newest version. Do you want to do that now?",
                        "Yes",
                        _updateAppClick,
                        "No",
                        null);
                
	            showScoreMenu();
			}
			else
			{
				displayItems(items);
			}		
		}
	}

	protected void launchLink() {
		LinksUtil.linkToApp(this);
	}

	/**
	 * Switches to the table view and copies items into mLists one by one, so the adapter's list
	 * reference stays valid. notifyDataSetChanged is what makes the list view redraw.
	 */
	private void displayItems(ArrayList<HighScoreItem> items) {
		
		showScoreTable();
		
		mLists.clear();
		for (HighScoreItem item : items)
			mLists.add(item);
		
		mAdapter.notifyDataSetChanged();
	}

}
