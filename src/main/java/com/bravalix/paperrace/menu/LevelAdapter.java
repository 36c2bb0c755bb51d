/*
 * Supplies level-select buttons to a list or grid view. The cell count is levelCount minus the
 * static mode offset, and getView builds each cell from the track number, name, high-score cell
 * state and rank HTML. Built buttons and their label HTML are cached in static arrays indexed by
 * position, so refreshLabels can rewrite the cached buttons' text with fresh rank lines without
 * rebuilding views. The click listener must be set before views are built, because getView
 * attaches whatever listener is stored at that moment.
 */
package com.bravalix.paperrace.menu;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.scores.HighScoreManager;

public final class LevelAdapter extends BaseAdapter {
	
	private Context context;
	private View.OnClickListener clickListener;
	
	/**
	 * Offset added to each position to get the level index and subtracted from the count; for
	 * example, with 10 levels and mode 4 there are 6 cells, and position 2 shows level index 6.
	 */
	public static int mode = 0;
	public static int levelCount = LevelData.trackNumbers.length;
	/**
	 * Both caches are indexed by adapter position, not level index, and hold at most 100
	 * positions.
	 */
	public static Button buttons[] = new Button[100];
	public static String labels[] = new String[100];

	public LevelAdapter(Context context) {
		this.context = context;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public int getCount() {
		return levelCount - mode;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Passes the one-based position to buildRankHtml, so position 0 asks for 1.
	 */
	private static String getLabelText(int position) {
		HighScoreManager highScores = HighScoreManager.getInstance();
		return highScores.buildRankHtml(position + 1);
	}

	/**
	 * Covers only the first GameSettings.maxPages slots and skips slots whose button was never
	 * built; the cached label keeps the title and stars from getView, and only the rank part after
	 * the two line breaks is regenerated.
	 */
	public static void refreshLabels() {
		for (int i = 0; i < GameSettings.maxPages; i++) {
			if (buttons[i] != null) {
				buttons[i].setText(Html.fromHtml("<html>" + labels[i] + "<br><br>" + getLabelText(i) + "</html>"));
			}
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int levelIndex = position + mode;
		String levelName = new String();
		// The checks run in order, so a later match overwrites an earlier prefix; a mode matching
		// none of them keeps the empty string.
		if (mode == 0)
			levelName = "Tut ";
		if (mode == GameSettings.startPageIndex)
			levelName = "";		
		if (mode == GameSettings.endPageIndex)
			levelName = "Hard ";		
		// For example, mode 0, track number 3 and name "Bay" give "Tut 3. Bay".
		String title = levelName + LevelData.trackNumbers[levelIndex] + "." + " " + LevelData.trackNames[(position)];
		String rank = "<br><br>" + getLabelText(position);
		String label;
		ButtonFactory btnFactory;
		// cell state: 1/7 locked, 2 full version only, 3-5 zero to three stars, 6 preview, else one star
		switch (HighScoreTable.getInstance().cellTypeAt(levelIndex)) {
			case 1:
			case 7:
				label = title + "<br><font color=\"" + "#999999" + "\">&#9734&#9734&#9734" + "</font><br>" + "<font color=\"#E50B00\">locked</font>";
				// Locked cells get no rank line, and every button id is the level index plus 1000,
				// so level index 5 gets id 1005.
				btnFactory = new ButtonFactory(context, Html.fromHtml("<html>" + label + "</html>"), levelIndex + 1000);
				break;
			case 2:
				label = title + "<br><font color=\"" + "#999999" + "\">&#9734&#9734&#9734" + "</font><br>" + "full";
				btnFactory = new ButtonFactory(context, Html.fromHtml("<html>" + label + rank + "</html>"), levelIndex + 1000, false, 0);
				break;
			case 6:
				label = title + "<br><font color=\"" + "#999999" + "\">&#9734&#9734&#9734" + "</font><br>" + "preview";
				btnFactory = new ButtonFactory(context, Html.fromHtml("<html>" + label + rank + "</html>"), levelIndex + 1000);
				break;
			case 5:
				label = title + "<br><font color=\"" + "#FFFFFF" + "\">&#9733&#9733&#9733" + "</font><br>" + "<font color=\"#9BDB00\">play</font>";
				btnFactory = new ButtonFactory(context, Html.fromHtml("<html>" + label + rank + "</html>"), levelIndex + 1000);
				break;
			case 4:
				label = title + "<br><font color=\"" + "#FFFFFF" + "\">&#9733&#9733</font><font color=\"" + "#999999" + "\">&#9734" + "</font><br>" + "<font color=\"#9BDB00\">play</font>";
				btnFactory = new ButtonFactory(context, Html.fromHtml("<html>" + label + rank + "</html>"), levelIndex + 1000);
				break;
			case 3:
				label = title + "<br><font color=\"" + "#999999" + "\">&#9734&#9734&#9734" + "</font><br>" + "<font color=\"#9BDB00\">play</font>";
				btnFactory = new ButtonFactory(context, Html.fromHtml("<html>" + label + rank + "</html>"), levelIndex + 1000);
				break;
			default:
				label = title + "<br><font color=\"" + "#FFFFFF" + "\">&#9733" + "</font><font color=\"" + "#999999" + "\">&#9734&#9734" + "</font><br>" + "<font color=\"#9BDB00\">play</font>";
				btnFactory = new ButtonFactory(context, Html.fromHtml("<html>" + label + rank + "</html>"), levelIndex + 1000);
		}
		// convertView is never reused, so a new button is built on every call and replaces the
		// cached entry for that position.
		buttons[position] = btnFactory.button;
		labels[position] = label;
		// Cell height scales with zoomFactor: 175 px at 1.0, 350 px at 2.0.
		btnFactory.button.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (175.0F * GameSettings.zoomFactor)));
		btnFactory.button.setBackgroundResource(LevelData.getThumbnailSmall(position));
		btnFactory.button.setOnClickListener(clickListener);
		return btnFactory.button;
	}
}
