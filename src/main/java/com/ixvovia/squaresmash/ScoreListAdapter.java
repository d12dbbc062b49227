/*
 * Feeds high-score entries to a list view, one row per entry showing name and score. It reads the
 * caller's list by reference, so the owner can refill that list and call notifyDataSetChanged to
 * redraw.
 */
package com.ixvovia.squaresmash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvovia.base.highscore.HighScoreItem;

import java.util.ArrayList;

class ScoreListAdapter extends ArrayAdapter<HighScoreItem>{
	ArrayList<HighScoreItem> mScoreListItems;
	LayoutInflater inflater;	
	int  mLayout;
	Context mainContext;
	
	public ScoreListAdapter(Context context, 
			int aLayout,
			ArrayList<HighScoreItem> items) {
		
		super(context, aLayout, items);
		this.mainContext = context;
		this.mLayout = aLayout;
		this.mScoreListItems = items;
	}
	
	@Override
	public int getCount() {
		return this.mScoreListItems.size();
	}

	@Override
	public HighScoreItem getItem(int index) {
		return this.mScoreListItems.get(index);
	}

	/**
	 * Row ids are positions, so an id does not follow an entry when the list is refilled.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// 생성된 뷰가 없으므로 XML에 정의된 Layout 파일을 inflate하여 생성
			this.inflater = (LayoutInflater) this.mainContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(this.mLayout, parent, false);
		}
		// Runs for both new and recycled rows, so every row's text is overwritten with the entry
		// at this position.
		TextView txtView = (TextView) convertView.findViewById(R.id.score_name_id);
		txtView.setText(mScoreListItems.get(position).name);
		
		txtView = (TextView) convertView.findViewById(R.id.score_txt_id);
		txtView.setText(""+mScoreListItems.get(position).score);
		
		//생성된 ListView 뷰를 반환
		return convertView;
	}

	
}
