// Stand-in for the score service SDK's leaderboard screen: lists the ranked scores of the mode
// given in the extra "mode" (0 the whole game, 1..9 the tracks).
package com.scoreloop.client.android.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.ScoreStore;
import com.scoreloop.client.android.core.model.SearchList;

public class LeaderboardsScreenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int mode = getIntent().getIntExtra("mode", 0);
		List<String> lines = new ArrayList<String>();
		if (!ScoreStore.isMode(mode)) {
			lines.add("No such leaderboard");
		} else {
			lines.add(mode == 0 ? "Leaderboard: complete game" : "Leaderboard: track " + mode);
			for (Score s : ScoreStore.ranked(mode, SearchList.getGlobalScoreSearchList())) {
				lines.add(String.format(Locale.US, "%d. %s  %.2f s", s.getRank(), s.getUser().getDisplayName(), s.getResult()));
			}
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
		setContentView(list);
	}
}
