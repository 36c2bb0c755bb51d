/*
 * Holds per-level online ranking facts in five parallel arrays of length levelCount, using -99 to
 * mean unknown, and renders them as HTML Spanned text. Index 0 stands for the complete game, and
 * index i from 1 is a track named by LevelData.trackNames[i - 1]. Setters and getters check the
 * level with isValidLevel first, and getters answer -99 outside the range. Times also pass through
 * HighScoreManager's score check when stored and when read.
 */
package com.bravalix.paperrace.scores;

import android.text.Html;
import android.text.Spanned;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.menu.LevelData;

public final class RankTable {
	/**
	 * Number of entries, including entry 0 for the complete game.
	 */
	int levelCount;

	private int ranks[];
	private int players[];
	private double times[];
	private int ranks24h[];
	private int players24h [];

	RankTable(final int levelCount) {
		this.levelCount = levelCount;

		ranks = new int[levelCount];
		players = new int[levelCount];
		times = new double[levelCount];
		ranks24h = new int[levelCount];
		players24h = new int[levelCount];

		// Every entry starts at -99, so a level that was never downloaded reads as unknown.
		reset();
	}

	public static boolean isTimeAcceptable(final int levelNumber, final double elapsedTimeSeconds) {
		return HighScoreManager.getInstance().isValidScore(levelNumber, elapsedTimeSeconds);
	}

	private void reset() {
		for (int i = 0; i < levelCount; i ++) {
			ranks[i] = -99;
			players[i] = -99;
			times[i] = -99;
			ranks24h[i] = -99;
			players24h[i] = -99;
		}
	}

	/**
	 * Builds a "rank./players" fragment, with "--" for a value of zero or below: rank 5 with 120
	 * players gives "5./120", and rank -99 with 120 players gives "--/120".
	 */
	private final static String formatRankHtml(final int rank, final int numPlayers) {
		String text = "";

		if (rank <= 0) {
			text += "<font color=\"#9BDB00\">--</font>";
		} else {
			text += "<font color=\"#9BDB00\">" + rank + ".</font>";
		}

		if (numPlayers <= 0) {
			text += "<font color=\"#999999\">/--</font>";
		} else {
			text += "<font color=\"#999999\">/" + numPlayers + "</font>";
		}

		return text;
	}

	/**
	 * Accepts 0 through levelCount - 1 and logs the reason for a rejection when logging is on.
	 */
	private boolean isValidLevel(final int level) {
		if (level < 0) {
			if (GameSettings.loggingEnabled) {
				GameSettings.logDebug("error: level kleiner null!");
			}
			return false;
		}

		if (level >= levelCount) {
			if (GameSettings.loggingEnabled) {
				GameSettings.logDebug("error: level groesser " + levelCount);
			}
			return false;
		}

		return true;
	}

	/**
	 * Lists entry 0 as the complete game, then one block per track i from 1 to levelCount - 1, so
	 * trackNames needs at least levelCount - 1 names.
	 */
	public final Spanned toGlobalHtml() {
	String html = "";

	html += "<br>Your<br>Global Ranking<br><br>";
	html += "<font color=\"#E50B00\">Complete Game</font><br>Rank: " + formatRankHtml(ranks[0], players[0])
			 + "<br>24: " + formatRankHtml(ranks24h[0], players24h[0]) + "<br><br>";
	for (int i = 1; i < levelCount; i++) {
		String trackName = LevelData.trackNames[i - 1];
		html += "<font color=\"#E50B00\">Track " + i + "</font><br>"
			  + "<font color=\"#9BDB00\">" + trackName + "</font><br>"
			  + "Rank: " + formatRankHtml(ranks[i], players[i]) + "<br>"
			  + "Rank 24h: " + formatRankHtml(ranks24h[i], players24h[i]) + "<br><br>";
	}
	// Wraps the text and converts it with Html.fromHtml.
	html = "<html>" + html + "</html>";

	return Html.fromHtml(html);
	}

	public final void setRank(final int level, final int rank) {
		if (isValidLevel(level)) {
			ranks[level] = rank;
		} else {
			ranks[level] = -99;
		}
	}

	/**
	 * Asks HighScoreManager whether the stored time for the level counts as a valid score.
	 */
	public final boolean isTimeValid(final int levelNumber) {
		return HighScoreManager.getInstance().isValidScore(levelNumber, times[levelNumber]);
	}

	public final Spanned toTrackHtml(final int level) {

		String html = "";

		// An out-of-range level yields an empty Spanned.
		if (!isValidLevel(level)) {
			return Html.fromHtml("");
		}

		String rankCount = "";
		String playerCount = "";
		int rank = ranks[level];
		int playerCnt = players[level];
		// Values of zero or below, including the -99 marker, are shown as "n/a".
		if (rank <= 0) {
			rankCount = "n/a";
		} else {
			rankCount = "" + rank;
		}
		if (playerCnt <= 0) {
			playerCount = "n/a";
		} else {
			playerCount = "" + playerCnt;
		}
		// Level 0 is labelled as the complete game; other levels are labelled "Track n".
		if (level > 0) {
			html = "<html><font color=\"#999999\">Your Rank (Track " + level
				 + "):  </font><font color=\"#9BDB00\">" + rankCount
				 + "</font><font color=\"#999999\">.  (Players: " + playerCount
				 + ") <font color=\"#999999\"></html>";
		} else {
			html = "<html><font color=\"#999999\">Rank Complete Game: </font><font color=\"#9BDB00\">"
				 + rankCount + "</font><font color=\"#999999\">. (Players: " + playerCount
				 + ") <font color=\"#999999\"></html>";
		}

		return Html.fromHtml(html);
	}

	public final void setTime(final int levelNumber, final double elapsedTime) {
		if (!isValidLevel(levelNumber)) {
			times[levelNumber] = -99;
		} else {
			// Accepted times are kept, level 0 keeps its time even when rejected, and any other
			// rejected time becomes -99.
			if (isTimeAcceptable(levelNumber, elapsedTime)) {
				times[levelNumber] = elapsedTime;
			} else if (levelNumber == 0) {
				times[levelNumber] = elapsedTime;
			} else {
				times[levelNumber] = -99;
			}
		}
	}

	public final void setPlayers(final int level, final int players) {
		if (isValidLevel(level)) {
			this.players[level] = players;
		} else {
			this.players[level] = -99;
		}
	}

	public final int getRank(final int level) {
		if (isValidLevel(level)) {
			return ranks[level];
		}
		return -99;
	}

	public final void setRank24h(final int level, final int rank) {
		if (isValidLevel(level)) {
			ranks24h[level] = rank;
		} else {
			ranks24h[level] = -99;
		}
	}

	public final int getPlayers(final int level) {
		if (isValidLevel(level)) {
			return players[level];
		}
		return -99;
	}

	public final void setPlayers24h(final int level, final int players) {
		if (isValidLevel(level)) {
			players24h[level] = players;
		} else {
			players24h[level] = -99;
		}
	}

	/**
	 * Returns the stored time only when isTimeValid accepts it, so a level 0 time that setTime
	 * kept despite a rejection still reads back as -99.0.
	 */
	public final double getTime(final int levelNumber) {
		if (isTimeValid(levelNumber)) {
			return times[levelNumber];
		}
		return -99.0;
	}

	public final int getRank24h(final int level) {
		if (isValidLevel(level)) {
			return ranks24h[level];
		}
		return -99;
	}

	public final int getPlayers24h(final int level) {
		if (isValidLevel(level)) {
			return players24h[level];
		}
		return -99;
	}
}
