package com.ixvovia.base.highscore;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvovia.squaresmash.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The scores of one game mode kept on this phone, and the same mode's list on the game's score
 * server. Stored one score a line as name,score,time, which is why a nick may hold no comma.
 */
public class LocalHighScoreList {

	private static final String PREFS = "highscores";
	private static final long DAY = 24 * 3600 * 1000L;

	private final String _listName;
	private final ArrayList<HighScoreItem> _items = new ArrayList<HighScoreItem>();

	/**
	 * loads the list stored under listName, the name the server knows the list by too
	 */
	public LocalHighScoreList(Context context, String listName) {
		_listName = listName;
		String stored = prefs(context).getString(listName, "");
		for (String line : stored.split("\n")) {
			String[] fields = line.split(",");
			if (fields.length == 3) {
				HighScoreItem item = new HighScoreItem(fields[0], Integer.parseInt(fields[1]));
				item.time = Long.parseLong(fields[2]);
				_items.add(item);
			}
		}
	}

	public void addScoreItemAndSave(Context context, HighScoreItem item) {
		_items.add(item);
		StringBuilder stored = new StringBuilder();
		for (HighScoreItem i : _items)
			stored.append(i.name).append(',').append(i.score).append(',').append(i.time).append('\n');
		prefs(context).edit().putString(_listName, stored.toString()).commit();
	}

	public ArrayList<HighScoreItem> getHighScoreListAllTime() {
		return highestFirst(0);
	}

	public ArrayList<HighScoreItem> getHighScoreList3Days() {
		return highestFirst(System.currentTimeMillis() - 3 * DAY);
	}

	private ArrayList<HighScoreItem> highestFirst(long since) {
		ArrayList<HighScoreItem> list = new ArrayList<HighScoreItem>();
		for (HighScoreItem item : _items)
			if (item.time >= since)
				list.add(item);
		Collections.sort(list, new Comparator<HighScoreItem>() {
			@Override
			public int compare(HighScoreItem a, HighScoreItem b) {
				return Integer.compare(b.score, a.score);
			}
		});
		return list;
	}

	/**
	 * asks the server for this list over the last days; the callback gets the answer on another
	 * thread, null when there is no connection or no readable answer
	 */
	public void getHighScoreOnline(Context context, IHighScoreListCallback callback, int days) {
		askServer(context, callback, "scores?list=" + _listName + "&days=" + days);
	}

	/**
	 * asks the server for each name's total over both lists in the last days
	 */
	public static void getScoreTotals(Context context, IHighScoreListCallback callback, int days) {
		askServer(context, callback, "totals?days=" + days);
	}

	private static void askServer(final Context context, final IHighScoreListCallback callback,
			final String query) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<HighScoreItem> list;
				try {
					int version = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionCode;
					URL url = new URL(context.getString(R.string.highscore_server_url) + query
							+ "&version=" + version);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					try {
						list = readAnswer(new BufferedReader(
								new InputStreamReader(connection.getInputStream(), "UTF-8")));
					} finally {
						connection.disconnect();
					}
				} catch (Exception e) {
					list = null;
				}
				callback.HighScoreListResult(list);
			}
		}).start();
	}

	/**
	 * the server answers "update", or one score a line as name,score
	 */
	private static ArrayList<HighScoreItem> readAnswer(BufferedReader answer) throws Exception {
		ArrayList<HighScoreItem> list = new ArrayList<HighScoreItem>();
		String line;
		while ((line = answer.readLine()) != null) {
			if (line.equals("update")) {
				list.clear();
				list.add(HighScoreItem.updateItem());
				return list;
			}
			String[] fields = line.split(",");
			if (fields.length != 2)
				throw new Exception("unreadable answer: " + line);
			list.add(new HighScoreItem(fields[0], Integer.parseInt(fields[1])));
		}
		return list;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
