/*
 * Keeps a list of integer cell types, a best-time score per level and a recorded list of input
 * events per level, all in static lists shared by every caller and saved to a private "highscores"
 * file. Only the constructor fills the lists, so getInstance must have run once before any other
 * method reads them. updateCell changes one cell's type and then runs matchPattern and
 * promoteCells, which rate neighbouring cells and set qualifying cells to 3. saveHighScores and
 * loadHighScores handle the level count, the type list, the score list and one replay list per
 * level, in that order.
 */
package com.bravalix.paperrace.menu;

import android.content.Context;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.scene.InputEvents;
import com.bravalix.paperrace.scene.StateLoader;
import com.bravalix.paperrace.scores.HighScoreManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class HighScoreTable {

    // Singleton instance
    private static HighScoreTable instance = null;

    static {
        // defaultCell is fixed when the class loads, before any list exists; scores start at this
        // value, and RaceState.bestTimeLabel treats it as no recorded time.
        HighScoreManager.getInstance();
        defaultCell = HighScoreManager.getEncodedTimeLimit();
    }

    // cellTypes: per-cell lock/access rating
    private static ArrayList cellTypes;

    // cellScores: per-level best time (init defaultCell)
    private static ArrayList cellScores;

    // cellLists: per-level input event replay
    private static ArrayList cellLists;

    // Default score sentinel
    public static final int defaultCell;

    // --- Constructor ---

    private HighScoreTable() {
        // initTable builds all three lists from scratch, so it runs only once, through the first
        // getInstance call.
        initTable();
    }

    // Private init
    private static void initTable() {
        cellTypes = new ArrayList();
        cellScores = new ArrayList();
        cellLists = new ArrayList();
        // The score and replay lists get one entry per track, while cellTypes is sized by the
        // GameSettings ranges instead.
        int numLevels = LevelData.getTrackCount();
        // Leading cells
        for (int i = 0; i < GameSettings.leftMargin; i++) {
            cellTypes.add(Integer.valueOf(3));
        }
        // Fill both page ranges
        fillCells(cellTypes, GameSettings.startPageIndex,
                GameSettings.endPageIndex, GameSettings.minZoom);
        fillCells(cellTypes, GameSettings.endPageIndex,
                GameSettings.paperTypeCount, GameSettings.maxZoom);
        // Init score arrays and empty replay lists per level
        int scoreIter = 0;
        while (scoreIter < numLevels) {
            cellScores.add(Integer.valueOf(defaultCell));
            scoreIter++;
        }
        for (int listIter = 0; listIter < numLevels; listIter++) {
            ArrayList replayList = new ArrayList();
            cellLists.add(replayList);
        }
    }

    // Appends cell types for indices index..numCells-1
    private static void fillCells(ArrayList cells, int index, int numCells, int param) {
        // The first three indices of the range get 3 and every later one gets 1; for example,
        // index 10 and numCells 15 append 3, 3, 3, 1, 1.
        for (int i = index; i < numCells; i++) {
            if (i == index + 0) {
                cells.add(Integer.valueOf(3));
            } else if (i == index + 1) {
                cells.add(Integer.valueOf(3));
            } else if (i == index + 2) {
                cells.add(Integer.valueOf(3));
            } else if (i < index + param) {
                cells.add(Integer.valueOf(1));
            } else {
                cells.add(Integer.valueOf(1));
            }
        }
    }

    // --- Convenience accessors ---

    public static int cellTypeAt(int index) {
        // An index at or past the track count reads as 1 without touching the list; a negative
        // index throws IndexOutOfBoundsException.
        return index >= LevelData.getTrackCount() ? 1 : ((Integer) cellTypes.get(index)).intValue();
    }

    public static int getCellScore(int index) {
        // An out-of-range index reads as defaultCell, the same as a level with no score.
        return index >= LevelData.getTrackCount() ? defaultCell : ((Integer) cellScores.get(index)).intValue();
    }

    public static HighScoreTable getInstance() {
        // Later calls return the same instance and do not rebuild the lists.
        if (instance == null) instance = new HighScoreTable();
        return instance;
    }

    // Set a cell's type and re-check unlocks
    public static boolean updateCell(int index, int cellType) {
        boolean changed = false;
        int currentType = cellTypeAt(index);
        // A cell of type 3 takes any new type, a 4 can only become 5, and a 0 can only become 4 or
        // 5; any other current type stays unchanged.
        if (currentType == 3 || (currentType == 4 && cellType == 5)) {
            cellTypes.set(index, cellType);
        }
        if (currentType == 0) {
            if (cellType == 5 || cellType == 4) {
                cellTypes.set(index, cellType);
            }
        }
        LevelData.getTrackCount();
        // Because of short-circuit ||, each later check runs only while every earlier one returned
        // false, so one call promotes in at most one of the four steps.
        boolean startPassed = matchPattern(GameSettings.startPageIndex);
        boolean endPassed = startPassed || matchPattern(GameSettings.endPageIndex);
        if (endPassed || promoteCells(GameSettings.startPageIndex, GameSettings.endPageIndex)) {
            changed = true;
        }
        if (changed || promoteCells(GameSettings.endPageIndex, GameSettings.paperTypeCount)) {
            changed = true;
        }
        // The result reports only these promotions, not whether the requested cell itself was
        // changed.
        return changed;
    }

    // Load input events into cell replay list
    public static boolean loadCellList(int levelIndex, InputEvents events) {
        // On false, the replay list and the score stay unchanged.
        if (levelIndex >= LevelData.getTrackCount()) return false;
        if (events.events.size() == 0) return false;
        ArrayList replayList = (ArrayList) cellLists.get(levelIndex);
        // Clearing first makes this replace the stored replay instead of appending to it.
        replayList.clear();
        for (int i = 0; i < events.events.size(); i++) {
            int event = events.at(i);
            replayList.add(Integer.valueOf(event));
        }
        // The score becomes the run's final time with no comparison against the stored value.
        cellScores.set(levelIndex, events.getFinalTime());
        return true;
    }

    // Read input events from cell replay list back into events
    public static boolean exportCellList(InputEvents events, int levelIndex) {
        // Clearing happens before the checks, so on a false return events is left empty.
        events.clear();
        if (levelIndex >= LevelData.getTrackCount()) {
            return false;
        }
        ArrayList sourceList = (ArrayList) cellLists.get(levelIndex);
        if (sourceList.size() == 0) {
            return false;
        }
        for (int i = 0; i < sourceList.size(); i++) {
            int event = ((Integer) sourceList.get(i)).intValue();
            events.events.add(Integer.valueOf(event));
        }
        return true;
    }

    // Save high scores to file
    public static boolean saveHighScores(Context activityContext) {
        boolean result = false;
        DataOutputStream out = null;
        try {
            // MODE_PRIVATE replaces any existing file of this name in the app's private storage.
            FileOutputStream fos = activityContext.openFileOutput("highscores", Context.MODE_PRIVATE);
            out = new DataOutputStream(new BufferedOutputStream(fos));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return result;
        }
        int levelCount = LevelData.getTrackCount();
        try {
            out.writeInt(levelCount);
        } catch (IOException e) {
            // A failed count write is only logged, and the lists are still written after it.
            GameSettings.printLine("Integer Write Problems!");
            e.printStackTrace();
        }
        // The write order here must match the read order in loadHighScores.
        StateLoader.writeIntList(out, cellTypes);
        StateLoader.writeIntList(out, cellScores);
        for (int i = 0; i < LevelData.getTrackCount(); i++) {
            StateLoader.writeIntList(out, (ArrayList) cellLists.get(i));
        }
        try {
            out.close();
            // Closing flushes the buffered data, so true means the close and its flush succeeded.
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    // Load high scores from file
    public static boolean loadHighScores(Context activityContext) {
        boolean result = false;
        DataInputStream in = null;
        try {
            InputStream fis = activityContext.openFileInput("highscores");
            in = new DataInputStream(new BufferedInputStream(fis));
        } catch (FileNotFoundException e) {
            // A missing file, as on a first run, returns false and leaves every list untouched.
            return result;
        }
        ArrayList intBuffer = new ArrayList();
        int levelCount = StateLoader.readIntOrZero(in);
        intBuffer.clear();
        StateLoader.readIntList(in, intBuffer);
        for (int j = 0; j < intBuffer.size(); j++) {
            // set needs the list to hold at least as many entries as were read; any entries past
            // that keep their current values.
            cellTypes.set(j, (Integer) intBuffer.get(j));
        }
        intBuffer.clear();
        StateLoader.readIntList(in, intBuffer);
        for (int j = 0; j < intBuffer.size(); j++) {
            cellScores.set(j, (Integer) intBuffer.get(j));
        }
        // The loop count comes from the file, not the current track count, so cellLists needs at
        // least that many entries.
        for (int levelIdx = 0; levelIdx < levelCount; levelIdx++) {
            intBuffer.clear();
            StateLoader.readIntList(in, intBuffer);
            ((ArrayList) cellLists.get(levelIdx)).clear();
            for (int k = 0; k < intBuffer.size(); k++) {
                ((ArrayList) cellLists.get(levelIdx)).add(intBuffer.get(k));
            }
        }
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns true even when close fails, because that failure is only printed.
        return true;
    }

    // --- Utilities ---

    // Turns cell index+2 from 7 into 3 once the two cells before it rate at least 3
    private static boolean matchPattern(int index) {
        boolean updated = false;
        int sum = 0;
        for (int i = 0; i <= 1; i++) {
            // Type 0 counts 1, type 4 counts 2 and type 5 counts 3; for example, types 4 and 0 sum
            // to 3, which is enough for the promotion.
            if (((Integer) cellTypes.get(index + i)).intValue() == 0) { sum++; }
            if (((Integer) cellTypes.get(index + i)).intValue() == 4) { sum += 2; }
            if (((Integer) cellTypes.get(index + i)).intValue() == 5) { sum += 3; }
        }
        if (sum >= 3 && ((Integer) cellTypes.get(index + 2)).intValue() == 7) {
            cellTypes.set(index + 2, 3);
            updated = true;
        }
        return updated;
    }

    // Turns cells of type 1 into 3 once the previous group of three rates at least 4
    private static boolean promoteCells(int index, int end) {
        boolean updated = false;
        int stride = 3;
        // Starting at index + 3 means the first three cells of the range are never promoted here.
        for (int i = index + stride; i < end; i++) {
            if (((Integer) cellTypes.get(i)).intValue() != 2 &&
                ((Integer) cellTypes.get(i)).intValue() == 1) {
                int rate = 0;
                for (int j = 0; j < stride; j++) {
                    // The group is aligned to multiples of three: i = 7 or 8 both read cells 3, 4
                    // and 5.
                    int neighbor = (i / stride) * stride - stride + j;
                    if (((Integer) cellTypes.get(neighbor)).intValue() == 0) { rate++; }
                    if (((Integer) cellTypes.get(neighbor)).intValue() == 4) { rate += 2; }
                    if (((Integer) cellTypes.get(neighbor)).intValue() == 5) { rate += 3; }
                    // The check runs inside the loop, so a cell is promoted as soon as the running
                    // rate reaches 4, for example after a 5 and then a 0.
                    if (rate >= 4) {
                        cellTypes.set(i, 3);
                        updated = true;
                    }
                }
            }
        }
        return updated;
    }
}
