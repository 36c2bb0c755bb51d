/*
 * Runs the game activity. onCreate sets up the high-score manager, fonts, main menu, GL renderer,
 * touch listener and accelerometer, then calls startRace for the title scene, which only writes
 * resource ids and flags into RaceState. Accelerometer events become the renderer's steer angle,
 * and the lifecycle methods register and unregister the sensor and create or stop the music and
 * sound players. After a race, showResult compares the run with the reference run scaled by three
 * per-level factors, grants medals through checkMedalUnlock, shows an HTML result dialog, and
 * saves and submits scores. The static helpers take the activity as an argument and copy scores
 * between HighScoreTable and HighScoreManager in both directions.
 */
package com.bravalix.paperrace;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.bravalix.paperrace.core.AdBanner;
import com.bravalix.paperrace.core.GameRenderer;
import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.core.GlRenderer;
import com.bravalix.paperrace.input.TouchHandler;
import com.bravalix.paperrace.menu.Dialogs;
import com.bravalix.paperrace.menu.HighScoreTable;
import com.bravalix.paperrace.menu.LevelData;
import com.bravalix.paperrace.menu.MainMenu;
import com.bravalix.paperrace.menu.MessageDispatcher;
import com.bravalix.paperrace.menu.MusicPlayer;
import com.bravalix.paperrace.menu.RaceState;
import com.bravalix.paperrace.menu.SoundPlayer;
import com.bravalix.paperrace.menu.ToastHelper;
import com.bravalix.paperrace.dialog.FontManager;
import com.bravalix.paperrace.scene.RaceScene;
import com.bravalix.paperrace.scene.InputEvents;
import com.bravalix.paperrace.scene.SplinePath;
import com.bravalix.paperrace.scores.HighScoreManager;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public class PaperRace extends Activity implements SensorEventListener {
   
	/**
	 * Raw ids of the title scene. onCreate passes titleResId as the level file and titleColorResId
	 * as both colour ids.
	 */
	static int titleResId = R.raw.title11_lowres;
	private static int titleColorResId = R.raw.title11_lowres_col;

	public static RaceScene titleScene = null;

	MainMenu gameScreen;
	
    /**
     * Static so other classes can reach the players. onResume replaces both on every resume while
     * sound is on, so they stay null if sound was never on at a resume.
     */
    public static MusicPlayer musicPlayer = null;
    public static SoundPlayer soundPlayer = null;
    
    // Engine
    GameRenderer renderer;

    // Various stuff of this class         
	private SensorManager sensorManager;
	private Sensor accelerometer;
	Context context;
	TouchHandler touchState = new TouchHandler();
	/**
	 * Read by onSensorChanged to pick the accelerometer axis and sign. An int field starts at 0,
	 * which is the value of Surface.ROTATION_0.
	 */
	int displayRotation;
	private MessageDispatcher messageDispatcher;
	final boolean enabled = false;
	boolean menuAfterFirstLoad = false;
	/**
	 * The same handler is given to the high-score manager, MainMenu, MessageDispatcher,
	 * GameRenderer and RaceHandler.
	 */
	Handler uiHandler = new MessageHandler(this);
	ToastHelper toast;

	// helpers
	static RaceScene currentRun = null;
	/**
	 * Prefix for the feedback strings built in updateTimeDiff.
	 */
	static String padding = "     ";
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	// Display density is the dp-to-pixel scale, for example 2.0 on a 320 dpi screen.
    	GameSettings.zoomFactor = getResources().getDisplayMetrics().density;
        
        // Highscore manager & handler
        HighScoreManager.getInstance().init(this, uiHandler, GameSettings.maxPages+1);

        // FontManager & loading of fonts
        FontManager.getInstance().loadFonts(this);
        
        // Set before the steps below, which use context for system services and high-score
        // loading; onBackPressed also reads it.
        context = this;
        
        menuAfterFirstLoad = true;
        
        // Connect RaceHandler with the UI handler
        RaceHandler.handler = uiHandler;
        
        
        // getWidth and getHeight give the pixel size in the current orientation, and MainMenu is
        // built for that size.
        WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();
        int screenWidth = d.getWidth();
        int screenHeight = d.getHeight();
        
        HighScoreTable.getInstance().loadHighScores(context);
        
        gameScreen = new MainMenu(this, uiHandler, screenWidth, screenHeight);
        
        gameScreen.createAdapter();
        
        messageDispatcher = new MessageDispatcher(uiHandler);
        toast = new ToastHelper(this);
        // MainMenu.overlayView is set up by the MainMenu created above. findViewById below needs
        // this content view in place to find the GL surface.
        setContentView(MainMenu.overlayView);

        GLSurfaceView view = (GLSurfaceView) findViewById(R.id.glsurfaceview);
        renderer = new GameRenderer(this, uiHandler);
        // setRenderer starts the GL render thread, and a GLSurfaceView accepts it only once.
        view.setRenderer(renderer);

        // The accelerometer is used as input device
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		view.setOnTouchListener(new RaceTouchListener(this));

        // create new game state
        RaceState.elapsedTicks = 0;
        
        // Leaves the menu before the title scene is requested, with both shading flags cleared
        // first.
        gameScreen.leaveMenu();
        
        GameSettings.shadowShading = false;
        GameSettings.grayShading = false;
        
		startRace(PaperRace.titleResId, R.raw.titel_avatar, PaperRace.titleColorResId, PaperRace.titleColorResId);
	}


	@Override
	protected void onPause() {
        super.onPause();
       
        // Pairs with registerListener in onResume, so tilt events arrive only while the activity
        // is in the foreground.
        sensorManager.unregisterListener(this);
        
		// Music is stopped only with sound on, the same condition under which onResume creates
		// the players.
		if (RaceState.soundSetting == RaceState.soundOnValue)
        	if (musicPlayer != null)
        		musicPlayer.stopMusic();
		
		// back to the menu state after pause
        RaceState.inMenu = true;
    }

	/**
	 * Submits the personal bests of all levels together with the total score
	 */
	static void synchronizeScores(PaperRace race) {
		// Example: level i=0 reads cell startPageIndex and goes into slot 1, and the total score
		// goes into slot 0.
		double[] scores = new double[GameSettings.maxPages + 1];
		for (int i = 0; i < GameSettings.maxPages; i++) {
			// Cells hold encoded frame counts, so each is decoded before it is submitted.
			int frames = HighScoreTable.getInstance().getCellScore(GameSettings.startPageIndex + i);
			if (GameSettings.loggingEnabled) {
				Log.d("refresh", "level : " + i + "pb:" + frames);
			}
			scores[i + 1] = HighScoreManager.getInstance().decodeTime(frames);
			if (GameSettings.loggingEnabled) {
				Log.d("score", "scoreIntFramecounter" + frames);
				Log.d("score", "score" + i + ":" + scores[i + 1]);
				Log.d("score", "score" + i + " as int:" + HighScoreManager.getInstance().encodeTime(scores[i + 1]));
				Log.d("score", "score" + i + " as int to double :"
						+ HighScoreManager.getInstance().decodeTime(HighScoreManager.getInstance().encodeTime(scores[i + 1])));
			}
		}
		// index 0 holds the total score
		scores[0] = race.gameScreen.computeTotalScore();
		for (int level = 0; level < GameSettings.maxPages + 1; level++) {
			// All maxPages+1 slots are set before synchronize sends them.
			HighScoreManager.getInstance().getLevelFacts().setTime(level, scores[level]);
		}
		HighScoreManager.getInstance().synchronize();
		race.toast.showFeedback("Synchronize Scores... ");
	}

	/**
	 * Selects the continue button and clicks it from code; performClick runs its click listener at
	 * once on the calling thread.
	 */
	static void showMainMenu(PaperRace race) {
		MainMenu.selectedButton = MainMenu.continueButton;
		MainMenu.continueButton.performClick();
	}

	/**
	 * Replaces local personal bests by the better remote times, scaling the
	 * stored track data to the remote time, and unlocks tracks accordingly
	 */
	static void refreshLocalHighscores(PaperRace race) {
		if (GameSettings.loggingEnabled) {
			Log.d("refresh", "##################### Local Highscores are set according Scoreloop");
		}
		for (int i = 0; i < GameSettings.maxPages; i++) {
			Log.d("refresh", "level : " + i + "pb:"
					+ HighScoreTable.getInstance().getCellScore(GameSettings.startPageIndex + i));
		}
		// -1 marks a level that was not refreshed. Only levels whose remote time won are checked
		// for medals below.
		int[] referenceTimes = new int[GameSettings.maxPages];
		for (int i = 0; i < GameSettings.maxPages; i++) {
			referenceTimes[i] = -1;
		}
		for (int i = 0; i < GameSettings.maxPages; i++) {
			int localTime = HighScoreTable.getInstance().getCellScore(GameSettings.startPageIndex + i);
			int remoteTime = HighScoreManager.getInstance().getEncodedLevelTime(i + 1);
			if (GameSettings.loggingEnabled) {
				Log.d("refresh", "level : " + i);
				Log.d("refresh", "localTime : " + localTime);
				Log.d("refresh", "scoreloopTime : " + remoteTime);
				Log.d("refresh", "localTimeDBL : " + HighScoreManager.getInstance().decodeTime(localTime));
				Log.d("refresh", "scoreloopTimeDBL : " + HighScoreManager.getInstance().decodeTime(remoteTime));
			}
			// Lowering local by 2 means the remote time must be more than 2 units better. Local
			// 100 becomes 98, so remote 98 is skipped and 97 is taken. remoteTime > 1 skips remote
			// values of 0 and 1.
			localTime -= 2;
			if (remoteTime < localTime && remoteTime > 1) {
				InputEvents record = new InputEvents();
				SplinePath reader = new SplinePath();
				int resourceId = LevelData.avatarRawIds[GameSettings.startPageIndex + i];
				InputStream stream = race.context.getResources().openRawResource(resourceId);
				// The first load is at scale 1 and only reads the unscaled final time of the
				// level's avatar track, which becomes the medal reference below.
				reader.load(new DataInputStream(new BufferedInputStream(stream)), record, 1.0F);
				referenceTimes[i] = record.getFinalTime();
				if (GameSettings.loggingEnabled) {
					Log.d("refresh", "FinalTime:" + HighScoreManager.getInstance().decodeTime(record.getFinalTime()));
					Log.d("refresh", "level" + i + "no of checkpoints" + record.events.size());
				}
				// Example: remote 900 over a final time of 1200 gives a scale of 0.75 for the
				// second load.
				float scale = remoteTime * (1.0F / record.getFinalTime());
				if (GameSettings.loggingEnabled) {
					Log.d("refresh", "FinalTimeTimeScale:"
							+ HighScoreManager.getInstance().decodeTime((int) (record.getFinalTime() * scale)));
				}
				// read the track data again, scaled to the remote time
				InputStream scaledStream = race.context.getResources().openRawResource(resourceId);
				DataInputStream scaledData = new DataInputStream(new BufferedInputStream(scaledStream));
				// The same SplinePath reads both loads, so it is cleared between them.
				reader.clear();
				InputEvents scaledRecord = new InputEvents();
				reader.load(scaledData, scaledRecord, scale);
				if (GameSettings.loggingEnabled) {
					Log.d("refresh", "Scaled FinalTime:" + HighScoreManager.getInstance().decodeTime(scaledRecord.getFinalTime()));
				}
				// The scaled record replaces the level's cell, so getCellScore further down reads
				// the refreshed value.
				HighScoreTable.getInstance().loadCellList(GameSettings.startPageIndex + i, scaledRecord);
				if (GameSettings.loggingEnabled) {
					Log.d("refresh", "level" + i + "no of checkpoints" + scaledRecord.events.size());
				}
				if (GameSettings.loggingEnabled) {
					Log.d("refresh", "level" + i + "   has been refreshed!");
				}
			}
		}
		boolean unlocked = false;
		for (int i = 0; i < GameSettings.maxPages; i++) {
			// Medal thresholds scale the unscaled reference time. For example, a reference of 1000
			// with factor 1.1 gives a threshold of 1100, and the refreshed cell time is tested
			// against it.
			if (referenceTimes[i] > 0) {
				int actualTime = HighScoreTable.getInstance().getCellScore(GameSettings.startPageIndex + i);
				int referenceTime = referenceTimes[i];
				// gold, silver and bronze come from the easy, medium and hard factors, the same
				// order checkMedalUnlock expects.
				float gold = LevelData.getEasyFactor(GameSettings.startPageIndex + i);
				float silver = LevelData.getMediumFactor(GameSettings.startPageIndex + i);
				float bronze = LevelData.getHardFactor(GameSettings.startPageIndex + i);
				if (GameSettings.loggingEnabled) {
					Log.d("---", "actuallevel" + actualTime);
					Log.d("---", "referenceTime" + referenceTime);
					Log.d("---", "gold" + gold);
					Log.d("---", "silver" + silver);
					Log.d("---", "broze" + bronze);
				}
				boolean newLevel = checkMedalUnlock(GameSettings.startPageIndex + i, actualTime,
						(int) (gold * referenceTime), (int) (silver * referenceTime), (int) (referenceTime * bronze));
				if (GameSettings.loggingEnabled) {
					Log.d("---", "new level" + newLevel);
				}
				// newLevel is computed before the OR, so every refreshed level still goes through
				// checkMedalUnlock after one has already unlocked.
				unlocked = unlocked || newLevel;
			}
		}
		if (unlocked) {
			Dialogs.showMessage(race,
					"New Tracks unlocked!\n\n" +
					"Go for them\n or \n" +
					" try to beat your personal best (green avatar)...\n" +
					"...that's fun!");
		}
		// The table is reloaded from storage right after it is saved.
		HighScoreTable.getInstance().saveHighScores(race.context);
		HighScoreTable.getInstance().loadHighScores(race.context);
	}

	/**
	 * inMenu is set before the game stops. The thread then sleeps 500 ms before the track label is
	 * updated.
	 */
	static void returnToMenu(PaperRace race) {
		RaceState.inMenu = true;
		race.gameScreen.stopGame();
		race.gameScreen.hideMenus();
		MainMenu.selectedButton = MainMenu.continueButton;
		MainMenu.continueButton.performClick();
		MainMenu.showMenuContainer();
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		MainMenu.updateTrackLabel();
	}
	
	@Override
	public void onBackPressed() {
        // Back does nothing while a track loads. In a race it clicks the pause button; during the
        // countdown it does nothing.
        if (!RaceState.trackLoading) {
	        if (!RaceState.inMenu) {	        	
	        	if (!RaceState.countdownRunning) {
	        		MainMenu.inGameMenu.iiButton.performClick();
	        	}	
	        } 
			else if (MainMenu.currentMenu == MainMenu.mainMenu)
				Dialogs.showExitDialog(context);
			// ids of the buttons that lead back from the submenus
			else if (MainMenu.currentMenu == MainMenu.setupInfoMenu)
				gameScreen.performButtonClick(152);
			else if (MainMenu.currentMenu == MainMenu.trackSelectionMenu)
				gameScreen.performButtonClick(40);
			else if (MainMenu.currentMenu == MainMenu.trackMenu) 
				gameScreen.performButtonClick(93);
			else if (MainMenu.currentMenu == MainMenu.pauseMenu) {
				// activate running case
				MainMenu.closeButton.performClick();
			}
        }
	}


	@Override
	public void onDestroy() {
        
        // The high-score manager and the ad are released before super.onDestroy.
        HighScoreManager.getInstance().destroy();

		AdBanner.destroyAd();
        
    	super.onDestroy();  
    }

	
	@Override
	protected void onResume() {
        super.onResume();

        // SENSOR_DELAY_GAME asks for the rate meant for games.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
       
		// Players are created anew on every resume, and only with sound on.
		if (RaceState.soundSetting == RaceState.soundOnValue) {
			musicPlayer = new MusicPlayer(this);
			soundPlayer = new SoundPlayer(this);
		}
		
		// force to refresh menu UI
		GlRenderer.pendingFrames = 50;
    }

   
    @Override
    public void onSensorChanged(SensorEvent event) {
    	// Only modes other than normal steer by tilt; in normal mode steerAngle is left as it is.
    	if (GameSettings.steeringMode != RaceState.controlNormalValue)
    	{
    		float newAngle = 0;

    		float sign = 1;
    		if (GameSettings.upsideDown) sign = -1;
    		// Picks the axis and sign for the display rotation. Example: ROTATION_0 with
    		// values[0]=2 and minAngle 5 gives -10, and 10 when upsideDown is set.
    		switch (displayRotation) {
    		case Surface.ROTATION_0:
    			newAngle = sign * (-event.values[0] * GameSettings.minAngle) ;
    			break;
    		case Surface.ROTATION_180:
    			newAngle = sign * (event.values[0] * GameSettings.minAngle) ;
    			break;
    		case Surface.ROTATION_270:
    			newAngle = sign * (-event.values[1] * GameSettings.minAngle) ;
    			break;
    		case Surface.ROTATION_90:
    		default:
    			newAngle = sign * (event.values[1] * GameSettings.minAngle) ;
    			break;

    		}
    		
    		// The inverse mode scales the angle to 60 percent, so -10 becomes -6.
    		if (GameSettings.steeringMode == RaceState.controlInverseValue)
    			renderer.steerAngle = 0.6f*newAngle;
    		else
    			renderer.steerAngle = newAngle;

    	}
    }

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Shows how long a player was on a track
	 * 
	 */
	final void showResult() {
		int levelIndex = RaceState.currentIndex;
				
		float factor = LevelData.getEasyFactor(levelIndex);   
		// Each threshold is the reference run's final time times a level factor. With a final time
		// of 1000 and a factor of 1.1, a time of 1050 beats that threshold (1100), but not one of
		// 1000.
		int timeEasy = (int) (renderer.getTrack().referenceTimes.getFinalTime() * factor);
		factor = LevelData.getMediumFactor(levelIndex); 
		int timeMedium = (int) (renderer.getTrack().referenceTimes.getFinalTime() * factor);
		factor = LevelData.getHardFactor(levelIndex); 
		int timeHard = (int) (renderer.getTrack().referenceTimes.getFinalTime() * factor);
		
		int pb = HighScoreTable.getInstance().getCellScore(RaceState.currentIndex);
		int time = renderer.getTrack().runTimes.getFinalTime();
		// pb is read before checkMedalUnlock and before the table is updated, so the comparison is
		// against the old best.
		boolean personalBestHit = time < pb; 
		if (PaperRace.checkMedalUnlock(levelIndex, time, timeEasy, timeMedium, timeHard))
			Dialogs.showMessage(this,
					"New Tracks unlocked!\n\n" +
					"Go for them\n or \n" +
					" try to beat your personal best (green avatar)...\n" +
					"...that's fun!"); // new tracks unlocked

		// The comparison is strictly less than, so matching a threshold exactly earns nothing.
		boolean easyHit = time < timeEasy;
		boolean mediumHit = time < timeMedium;
		boolean hardHit = time < timeHard;
		
		Spanned result;
	
		int currLevel = RaceState.currentIndex;
		String retVal = new String("Result-");
		
		// pb and the thresholds are read again after checkMedalUnlock has called updateCell.
		pb = HighScoreTable.getInstance().getCellScore(RaceState.currentIndex);
		timeEasy = (int) (renderer.getTrack().referenceTimes.getFinalTime() * LevelData.getEasyFactor(currLevel)); 
		timeMedium = (int) (renderer.getTrack().referenceTimes.getFinalTime() * LevelData.getMediumFactor(currLevel)); 
		timeHard = (int) (renderer.getTrack().referenceTimes.getFinalTime() * LevelData.getHardFactor(currLevel)); 
		retVal += "Time: " + RaceState.formatTime(time);
		// Only the best medal reached is reported, with the margin by which it was beaten and,
		// where there is one, the gap to the next better medal.
		if (easyHit) {
			retVal += "<br><br>Race Won! (<font color=\"#FFFFFF\">&#9733&#9733&#9733</font>)<br><br>" + 
				"Time needed for (<font color=\"#FFFFFF\">&#9733&#9733&#9733</font>): <br>" + 
				RaceState.formatTime( timeEasy);    
			retVal += "<font color=\"green\"> (-" + 
			RaceState.formatTime(timeEasy 
								 - time) + ")</font>";   
		}
		else if (mediumHit) {
			retVal += "<br><br>2nd Place! (<font color=\"#FFFFFF\">&#9733&#9733</font><font color=\"#999999\">&#9734</font>)<br><br>" + 
			"Time needed for (<font color=\"#FFFFFF\">&#9733&#9733&#9733</font>): <br>" + 
			RaceState.formatTime( timeEasy);    
			retVal += " <font color=\"red\"> (+" + 
			RaceState.formatTime(time - timeEasy) + ")</font>";   
			retVal += "<br>Time needed for (<font color=\"#FFFFFF\">&#9733&#9733</font><font color=\"#999999\">&#9734</font>): <br>" + 
			RaceState.formatTime( timeMedium);    
			retVal += " <font color=\"green\"> (-" + 
			RaceState.formatTime(timeMedium 
	        		 - time) + ")</font>";   
		}
		else if (hardHit) {
			retVal += "<br><br>3rd Place! (<font color=\"#FFFFFF\">&#9733</font><font color=\"#999999\">&#9734&#9734</font>)<br><br>" +
			"Time needed for (<font color=\"#FFFFFF\">&#9733&#9733</font><font color=\"#999999\">&#9734</font>): <br>" + 
			RaceState.formatTime( timeMedium );    
			retVal += " <font color=\"red\"> (+" + 
			RaceState.formatTime(time - timeMedium ) + ")</font>";   
			retVal += "<br>Time needed for (<font color=\"#FFFFFF\">&#9733</font><font color=\"#999999\">&#9734&#9734</font>): <br>" + 
			RaceState.formatTime( timeHard);    
			retVal += " <font color=\"green\"> (-" + 
			RaceState.formatTime(timeHard              
					- time) + ")</font>";   
		}
		else {
			// formatTime(-(timeHard - time)) is time - timeHard, which is zero or positive here
			// because time did not beat timeHard.
			retVal += "<br><br>Race lost!<br><br>" + 
			"Time needed for (<font color=\"#FFFFFF\">&#9733</font><font color=\"#999999\">&#9734&#9734</font>): <br>" + 
			RaceState.formatTime( timeHard);    
			retVal += " <font color=\"red\">(+" + 
			RaceState.formatTime(- (timeHard - time)) + ")</font>";   
		}

	
		if (personalBestHit) {			
			retVal += "<br><br>New Personal Best!";
			// When pb equals defaultCell, no old time is shown and the green avatar hint is shown
			// instead.
			if (pb != HighScoreTable.defaultCell) {
				retVal += "<br>Old PB: " + 
				RaceState.formatTime( pb);    
				retVal += " <font color=\"green\">(-" + 
				RaceState.formatTime(pb - time) + ")</font>";   
			}
			else {
				retVal += "<br>Your PB is visualized by the <font color=\"green\">green avatar</font>.";
			}
		
		}
		else {
			retVal += "<br><br> Missed your Personal Best!";
			retVal += "<br>Old PB: " + 
			RaceState.formatTime( pb);    
			retVal += " <font color=\"red\">(+" + 
			RaceState.formatTime(-pb + time) + ")</font>";   
		}
		
		// Html.fromHtml turns the markup into styled text; &#9733 and &#9734 are the filled and
		// empty star characters.
		result = Html.fromHtml(retVal);
		Dialogs.showHtmlDialog(this, result, false);
		
		// The run's checkpoint times replace the stored cell only on a new best.
		if (personalBestHit) {
			// store track score in personal highscore table
			HighScoreTable.getInstance().loadCellList(levelIndex, renderer.getTrack().runTimes);
		}
			
		// Saving, submitting and the UI refresh happen on any medal or on a new best.
		if (easyHit || mediumHit || hardHit || personalBestHit) {
			// store highscore table & submit the score
			HighScoreTable.getInstance().saveHighScores(this);

			// time is encoded, so decode it
			double aggregatedTime = HighScoreManager.getInstance().decodeTime(time);

			double score = gameScreen.computeTotalScore();
            
			if (HighScoreManager.getInstance().hasAcceptedTerms()) {
				// Level numbers start at 1 relative to startPageIndex. Index startPageIndex+2 is
				// sent as level 3, which matches slot i+1 in synchronizeScores.
				HighScoreManager.getInstance().submitLevelScore(levelIndex + 1 - GameSettings.startPageIndex, aggregatedTime, score);
			}

			HighScoreTable.getInstance().exportCellList(renderer.getTrack().bestTimes, RaceState.currentIndex);

			// reflect changes in UI
			gameScreen.createAdapter();
			gameScreen.refreshStatusLabels();
			gameScreen.buildTrackInfo();
		}

	}
	
	/**
	 * Show feedback details
	 */
	final void updateTimeDiff() {
		RaceScene  track = renderer.getTrack();
		boolean timeB = false;
		boolean scoreB = false;
		boolean diffB = false;

		int levelIndex = RaceState.getCurrentIndex();
		// Index of the last checkpoint reached, so the reference and best times are compared at
		// that same checkpoint.
		int currentIndex = track.runTimes.events.size() - 1;
		int currentTime = track.runTimes.getFinalTime();
		String timeText = "Time\n";
		String timeValue = padding;
		String diffText = padding;

		int diff;
		int bestTime;
		String lapText = "to &#9733&#9734&#9734";
		timeText = timeText + padding + RaceState.formatTime(currentTime);
		if (track.referenceTimes != null) {
			// difference to the next medal at the current checkpoint
			diff = (int) (track.referenceTimes.at(currentIndex) * LevelData.getHardFactor(levelIndex)  - currentTime);
			// Starts from the one-star target and moves to the next better one while ahead (diff >
			// 0). With a reference of 500, factors 1.2, 1.1 and 1.0, and a current time of 530:
			// 70, then 20, then -30, so it shows +30 to three stars.
			if (diff > 0) {
				diff = (int) (track.referenceTimes.at(currentIndex) * LevelData.getMediumFactor(levelIndex)  - currentTime);
				lapText = "to &#9733&#9733&#9734";
				if (diff > 0) {
					diff = (int) (track.referenceTimes.at(currentIndex) * LevelData.getEasyFactor(levelIndex)  - currentTime);
					lapText = "to &#9733&#9733&#9733";
				}
			}
			// diffB is true only when on or ahead of the target shown.
			if (diff >= 0) {diffText = diffText + "-" + RaceState.formatTime(diff);
				diffB = true;
			}
			else {
				diffText = diffText + "+" + RaceState.formatTime(-diff);
			}
		}

		if (track.bestTimes != null) {
			// The personal-best gap is shown only when the level's cell differs from defaultCell.
			if (HighScoreTable.getInstance().getCellScore(RaceState.currentIndex) != HighScoreTable.defaultCell) {
						// difference to the personal best at the current checkpoint
						bestTime = (track.bestTimes.at(currentIndex) - currentTime);
						// timeB marks that a best gap is shown; scoreB is set only when on or
						// ahead of the best.
						if (bestTime  >= 0) {  
							timeValue = timeValue + "-" + RaceState.formatTime(bestTime);
							timeB = true;
							scoreB = true;
						} else {
							timeValue = timeValue + "+" + RaceState.formatTime(-bestTime);
							timeB = true;
						}
			}			
		}

		MainMenu.inGameMenu.showFeedbackDetails(diffB, scoreB, timeText, diffText,
				timeValue, timeB, lapText);
	}
	
    /**
     * Checks whether the next level must be unlocked
     *  
     * @param cell
     * @param newScore
     * @param easyFactor time needed for three stars
     * @param mediumFactor time needed for two stars
     * @param hardFactor time needed for one star
     * @return true, if a level must be unlocked
     */
    static boolean checkMedalUnlock(int cell, int newScore, int easyFactor,
    								 int mediumFactor, int hardFactor) {
    	boolean retVal = false; 
    	boolean easyHit = newScore < easyFactor;
    	boolean mediumHit = newScore < mediumFactor;
    	boolean hardHit = newScore < hardFactor;
        
       	// Only the branch of the best medal reached runs, so updateCell gets a single value per
       	// call.
       	if (easyHit) {
       		retVal = HighScoreTable.getInstance().updateCell(cell, 5);
       	}
       	else if (mediumHit) {
       		retVal = HighScoreTable.getInstance().updateCell(cell, 4);
       	}    		
       	else if (hardHit) {
       		retVal = HighScoreTable.getInstance().updateCell(cell, 0);
       	}
       	// Returns updateCell's result, or false when no threshold was beaten.
       	return retVal;
    }
    
	/**
	 * Stores the ids in RaceState and hides the lap index: the level file in levelResId, the
	 * reference run in referenceRunResId, the two colour files in colorFallbackResId and colorResId.
	 */
	public static void startRace(int resourceId,
			int resourceColorId, int aiIndex, int avatarIndex) {
		// Sets flags only. While trackLoading stays true, onBackPressed ignores Back.
		RaceState.inMenu = true;
		RaceState.trackLoading = true;
		RaceState.elapsedTicks = 0;
		RaceState.levelResId = resourceId;
		RaceState.referenceRunResId = resourceColorId;
		RaceState.colorResId = avatarIndex;
		RaceState.colorFallbackResId = aiIndex;
		// Hides the lap index for the new race and starts counting from zero ticks.
		RaceState.bestLapIndex = RaceState.hiddenValue;
		RaceState.gameStarted = true;
    }

}
