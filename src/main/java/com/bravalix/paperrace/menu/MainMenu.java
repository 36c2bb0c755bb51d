/*
 * Builds the overlay that sits over the game surface and switches between its parts with fade
 * animations. The parts are one button group per menu screen, two option panels, a level grid, a
 * text area, a highscore caption and the in-game status panels. Most views and groups live in
 * static fields, so the static helpers work only after a MainMenu has been constructed, and they
 * act on whatever the latest construction built. Every menu button reports clicks by view id to
 * menuClickListener, except the quit button, which uses quitToMenuListener; performButtonClick
 * reuses that path from code. Leaving the menu shows the logo group and progress bar and starts a
 * loading thread, and the game is told what happens through gameHandler messages.
 */
package com.bravalix.paperrace.menu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bravalix.paperrace.R;
import com.bravalix.paperrace.core.AdBanner;
import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.scene.LevelInfo;
import com.bravalix.paperrace.dialog.ImageSelectorDialog;
import com.bravalix.paperrace.scores.HighScoreManager;

/**
 * Coordinates all menu ui items and the logic behind the menu behavior.
 */
public final class MainMenu {
	/**
	 * Group shown by leaveMenu while loading; the constructor attaches the progress bar to its
	 * container and gives it the logo1 background.
	 */
	static ButtonGroup logoMenu;
	// main menu
	public static ButtonGroup mainMenu;
	// help menu
	public static ButtonGroup helpMenu;
	// about menu
	public static ButtonGroup aboutMenu;
	/**
	 * These groups and mainMenu, helpMenu and aboutMenu all share gameMenuContainer as parent, and
	 * each is hidden right after the constructor fills it.
	 */
	public static ButtonGroup musicMenu;
	public static ButtonGroup trackSelectionMenu;
	public static ButtonGroup pauseMenu;
	public static ButtonGroup trackMenu;
	public static ButtonGroup activateLevelsMenu;
	public static ButtonGroup levelPackageMenu;
	public static ButtonGroup setupInfoMenu;
	/**
	 * These ids and the literal ids given to ButtonFactory in the constructor are the values
	 * clicks arrive with at the listeners.
	 */
	final int trackInfoId = 776;
	final int rankCaptionId = 775;
	final int mainMenuId = 777;
	final int optionsId = 778;
	final int pauseId = 999;
	/**
	 * resumeId has the same value as the pause menu's Resume entry (50), so both arrive with the
	 * same id.
	 */
	final int resumeId = 50;
	final int trackSelectionId = 888;
	final int trackLoadedId = 666;
	final int trackMenuId = 555;
	final int quitToMenuId = 444;
	final int startLevelId = 333;

	static int selectedIndex = -1;
	/**
	 * Root of the inflated overlay layout; each container below is found inside it in the
	 * constructor, and it also hosts the ad banner.
	 */
	public static LinearLayout overlayView;
	// menu elements
	static LinearLayout gameMenuContainer;
	static LinearLayout textContainer;
	static LinearLayout highscoreContainer;
	static LinearLayout gameContainer;
	static LinearLayout gamePauseContainer;
	static LinearLayout gameOutcomeInfo;
	static GridView gridView;
	/**
	 * Caption button inside highscoreContainer; setCaptionText, startLevel and updateTrackLabel
	 * write its text.
	 */
	static ButtonFactory captionView;
	public static StatusPanel inGameMenu;
	static ButtonGroup spacerMenu;
	/**
	 * The group leaveMenu fades out and hides before setting this to null; updateTrackLabel
	 * compares it with mainMenu and trackSelectionMenu.
	 */
	public static ButtonGroup currentMenu;
	/**
	 * Starts as continueButton; startLevel switches it to secondButton, and leaveMenu picks the
	 * logo background by comparing it with continueButton.
	 */
	public static Button selectedButton;
	public static Button continueButton;
	public static Button secondButton;
	public static Button quitToMenuButton;
	public static Button seventhButton;
	public static Button highscoreButton;
	public static Button fourthButton;
	public static ButtonFactory quitTrackLabel;
	public static Button sixthButton;
	public static Button backButton;
	public static Button spareButton;
	public static Button fifthButton;
	public static Button closeButton;
	/**
	 * Static because static helpers such as showMenuContainer use it, while fadeOutAnimation below
	 * is per instance and reaches static code only through a MainMenu argument.
	 */
	static Animation fadeInAnimation;
	// android specific
	Context context;
	// Post runnables to the android ui thread.
	public static Handler uiHandler = new Handler();
	// Receives the messages sent by the menu.
	Handler gameHandler;
	/**
	 * Field initializers run before the constructor body, so these listeners and runnables receive
	 * this while context, gameHandler and every view are still unset.
	 */
	public View.OnClickListener quitToMenuListener = new StartClickListener(this);
	int currentMenuIndex = 0;
	public View.OnClickListener menuClickListener = new MenuClickListener(this);
	/**
	 * Each task is created once per menu and holds this instance, so the same object can be handed
	 * out repeatedly.
	 */
	Runnable loadProgressTask = new ProgressRunnable(this);
	Runnable loadDoneTask = new ReadyRunnable(this);
	Runnable countdownLight1Task = new ShowFirstItemRunnable(this);
	Runnable countdownLight2Task = new ShowSecondItemRunnable(this);
	Runnable countdownLight3Task = new ShowThirdItemRunnable(this);
	Runnable countdownGoTask = new FadeOutItemsRunnable(this);
	final Animation fadeOutAnimation;
	// screen resolution in pixel
	int screenWidth;
	int screenHeight;
	ToastHelper setupMenu;
	LevelAdapter levelAdapter;
	/**
	 * Horizontal bar placed in logoMenu's container; leaveMenu fades it in.
	 */
	ProgressBar progressBar;

	/**
	 * Every static field assigned here is shared, so constructing a second MainMenu replaces the
	 * views all static helpers act on.
	 */
	public MainMenu(Context _context, Handler _gameHandler, int _screenWidth, int _screenHeight) {
		context = _context;
		gameHandler = _gameHandler;
		screenWidth = _screenWidth;
		screenHeight = _screenHeight;
		fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.to_visible);
		// Reset right after loading so the first startAnimation begins from the animation's start.
		fadeInAnimation.reset();
		this.fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.to_alpha);
		this.fadeOutAnimation.reset();
		
		// Inflated without a parent; nothing is visible until something adds overlayView to a view
		// hierarchy.
		overlayView = (LinearLayout) View.inflate(context, R.layout.surface_view_overlay, null);
		AdBanner.createAd(context, overlayView);
		highscoreContainer = (LinearLayout) overlayView.findViewById(R.id.highscoreTextField);
		// The caption uses rankCaptionId (set just below), so taps on the caption are delivered with
		// that id.
		captionView = new ButtonFactory(context, Html.fromHtml("<html></html>"), 999123, true, 140);
		captionView.button.setTextColor(Color.rgb(140, 140, 140));
		captionView.button.setId(rankCaptionId);
		captionView.button.setOnClickListener(this.menuClickListener);
		setCaptionText("");
		highscoreContainer.addView(captionView.button);
		// Starts gone; showHighscore reveals it only once HighScoreManager reports accepted terms.
		highscoreContainer.setVisibility(View.GONE);
		gameMenuContainer = (LinearLayout) overlayView.findViewById(R.id.menucontainer);
		gridView = (GridView) overlayView.findViewById(R.id.gridview);
		textContainer = (LinearLayout) overlayView.findViewById(R.id.textcontainer);
		gameContainer = (LinearLayout) overlayView.findViewById(R.id.ingamecontainer);
		gamePauseContainer = (LinearLayout) overlayView.findViewById(R.id.ingamepause);
		gameOutcomeInfo = (LinearLayout) overlayView.findViewById(R.id.ingame_action_feedback);
		inGameMenu = new StatusPanel(context, gameContainer, gamePauseContainer, gameOutcomeInfo, this.menuClickListener);
		// The in-game panels are hidden at once so they don't show over the menu.
		inGameMenu.hidePanels(this.fadeOutAnimation);
		this.setupMenu = new ToastHelper(context);
		// These bare Buttons are never added to a layout here; each only holds an id and a
		// listener, so performClick on one routes that id through the listener.
		continueButton = new Button(_context);
		continueButton.setId(mainMenuId);
		continueButton.setOnClickListener(this.menuClickListener);
		spareButton = new Button(_context);
		spareButton.setId(pauseId);
		spareButton.setOnClickListener(this.menuClickListener);
		closeButton = new Button(_context);
		closeButton.setId(resumeId);
		closeButton.setOnClickListener(this.menuClickListener);
		fourthButton = new Button(_context);
		fourthButton.setId(optionsId);
		fourthButton.setOnClickListener(this.menuClickListener);
		sixthButton = new Button(_context);
		sixthButton.setId(trackSelectionId);
		sixthButton.setOnClickListener(this.menuClickListener);
		fifthButton = new Button(_context);
		fifthButton.setId(trackMenuId);
		fifthButton.setOnClickListener(this.menuClickListener);
		secondButton = new Button(_context);
		secondButton.setId(trackLoadedId);
		secondButton.setOnClickListener(this.menuClickListener);
		selectedButton = continueButton;
		seventhButton = new Button(_context);
		seventhButton.setId(startLevelId);
		seventhButton.setOnClickListener(this.menuClickListener);
		// Unlike the others, this one is wired to quitToMenuListener.
		quitToMenuButton = new Button(_context);
		quitToMenuButton.setId(quitToMenuId);
		quitToMenuButton.setOnClickListener(this.quitToMenuListener);
		// The icon resource passed here is what leaveMenu later restores through backgroundResId.
		logoMenu = new ButtonGroup(_context, gameMenuContainer, this.menuClickListener, R.drawable.logo1, "");
		// The horizontal style attribute gives a bar that can show progress instead of an
		// indeterminate spinner.
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		android.view.ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.progressBar.setLayoutParams(layoutParams);
		applyProgressStyle(context, this.progressBar);
		logoMenu.container.addView(this.progressBar);
		this.createAdapter();
		// Integer division, so every button is a third of the screen width; with 800 px that is
		// 266 px.
		int buttonWidth = screenWidth / 3;
		// Each setting gets one button per state with its own id, for example Special FX Off 122
		// and On 123, red text for off and green for on; which one shows is left to
		// OptionsVisibility, and the whole panel starts hidden.
		OptionsVisibility.panel = (LinearLayout) overlayView.findViewById(R.id.setupmenucontainer);
		OptionsVisibility.group = new ButtonGroup(context, OptionsVisibility.panel, this.menuClickListener, 0, new String() + "Configuration ");
		OptionsVisibility.group.titleView.view.setGravity(Gravity.RIGHT);
		OptionsVisibility.controlNormalButton = new ButtonFactory(context, Html.fromHtml("<html>Control<br><font color=\"#9BDB00\">Screen<br>Buttons</font></html>"), 136, true, buttonWidth);
		OptionsVisibility.group.addButton(OptionsVisibility.controlNormalButton);
		OptionsVisibility.controlSpeedButton = new ButtonFactory(
				context,
				Html.fromHtml("<html>Control<br><font color=\"#9BDB00\">Accelerometer<br>Lo Response</font></html>"),
				137, true, buttonWidth);
		OptionsVisibility.group.addButton(OptionsVisibility.controlSpeedButton);
		OptionsVisibility.controlInverseButton = new ButtonFactory(
				context,
				Html.fromHtml("<html>Control<br><font color=\"#9BDB00\">Accelerometer<br>Hi Response</font></html>"),
				138, true, buttonWidth);
		OptionsVisibility.group.addButton(OptionsVisibility.controlInverseButton);
		OptionsVisibility.speedNormalButton = new ButtonFactory(
				context,
				Html.fromHtml("<html>Screen Buttons<br><font color=\"#E50B00\">Off</font></html>"),
				125, true, buttonWidth);
		OptionsVisibility.group.addButton(OptionsVisibility.speedNormalButton);
		OptionsVisibility.viewTopButton = new ButtonFactory(context,
				Html.fromHtml("<html>Screen Button<br><font color=\"#9BDB00\">Size Large</font></html>"),
				126, true, buttonWidth);
		OptionsVisibility.group.addButton(OptionsVisibility.viewTopButton);
		OptionsVisibility.viewFarButton = new ButtonFactory(context,
				Html.fromHtml("<html>Screen Button<br><font color=\"#9BDB00\">Size Medium</font></html>"),
				127, true, buttonWidth);
		OptionsVisibility.group.addButton(OptionsVisibility.viewFarButton);
		OptionsVisibility.speedUpButton = new ButtonFactory(context,
				Html.fromHtml("<html>Screen Button<br><font color=\"#9BDB00\">Size Small</font></html>"),
				128, true, buttonWidth);
		OptionsVisibility.group.addButton(OptionsVisibility.speedUpButton);
		OptionsVisibility.gravityReversedButton = new ButtonFactory(
				context,
				Html.fromHtml("<html>Special FX<br><font color=\"#E50B00\">Off</font></html>"),
				122, true, buttonWidth);
		OptionsVisibility.group.addButton(OptionsVisibility.gravityReversedButton);
		OptionsVisibility.gravityNormalButton = new ButtonFactory(
				context,
				Html.fromHtml("<html>Special FX<br><font color=\"#9BDB00\">On</font></html>"),
				123, true, buttonWidth);
		OptionsVisibility.group.addButton(OptionsVisibility.gravityNormalButton);
		OptionsVisibility.viewPerspButton = new ButtonFactory(
				context,
				Html.fromHtml("<html>Vibration<br><font color=\"#E50B00\">Off</font></html>"),
				129, true, buttonWidth);
		OptionsVisibility.group.addButton(OptionsVisibility.viewPerspButton);
		OptionsVisibility.viewNormalButton = new ButtonFactory(
				context,
				Html.fromHtml("<html>Vibration<br><font color=\"#9BDB00\">On</font></html>"),
				130, true, buttonWidth);
		OptionsVisibility.group.addButton(OptionsVisibility.viewNormalButton);
		OptionsVisibility.controlToggleOn = new ButtonFactory(
				context,
				Html.fromHtml("<html>Show Tips<br><font color=\"#E50B00\">Off</font></html>"),
				132, true, buttonWidth);
		OptionsVisibility.group.addButton(OptionsVisibility.controlToggleOn);
		OptionsVisibility.controlToggleOff = new ButtonFactory(
				context,
				Html.fromHtml("<html>Show Tips<br><font color=\"#9BDB00\">On</font></html>"),
				133, true, buttonWidth);
		OptionsVisibility.group.addButton(OptionsVisibility.controlToggleOff);
		OptionsVisibility.hidePanel();
		// Holds the sound pair 120 and 121 plus Setup 134, Rate 135 and id 139; the last three are
		// locals, so only the group and their ids reach them afterwards.
		ModeVisibility.panel = (LinearLayout) overlayView.findViewById(R.id.setupmenucontainer_main);
		ModeVisibility.group = new ButtonGroup(context, ModeVisibility.panel, this.menuClickListener, 0, new String());
		ModeVisibility.group.titleView.view.setGravity(Gravity.RIGHT);
		ModeVisibility.soundOffButton = new ButtonFactory(context,
				Html.fromHtml("<html>Music & Sound<br><font color=\"#E50B00\">Off</font></html>"),
				120, true, buttonWidth);
		ModeVisibility.group.addButton(ModeVisibility.soundOffButton);
		ModeVisibility.soundOnButton = new ButtonFactory(context,
				Html.fromHtml("<html>Music & Sound<br><font color=\"#9BDB00\">On</font></html>"),
				121, true, buttonWidth);
		ModeVisibility.group.addButton(ModeVisibility.soundOnButton);
		ButtonFactory setupButton = new ButtonFactory(context, Html.fromHtml("<html><font color=\"#9BDB00\">Setup</font></html>"), 134, true, buttonWidth);
		ModeVisibility.group.addButton(setupButton);
		ButtonFactory rateButton = new ButtonFactory(context, Html.fromHtml("<html>Rate</html>"), 135, true, buttonWidth);
		ModeVisibility.group.addButton(rateButton);
		ButtonFactory buttonFactory = new ButtonFactory(context, Html.fromHtml("<html>Apps by<br><font color=\"#9BDB00\">Bluefinch</font></html>"), 139, true, buttonWidth);
		ModeVisibility.group.addButton(buttonFactory);
		ModeVisibility.hidePanel();
		// Play uses id 111, the same as Easy Levels in levelPackageMenu, so both taps reach the
		// listener with the same id.
		mainMenu = new ButtonGroup(context, gameMenuContainer, this.menuClickListener, 0, "Paper Race 3D");
		ButtonFactory buttonFactory2 = new ButtonFactory(context, "Play", 111, true, buttonWidth);
		mainMenu.addButton(buttonFactory2);
		ButtonFactory buttonFactory3 = new ButtonFactory(context, "Leaderboard", 4, true, buttonWidth);
		mainMenu.addButton(buttonFactory3);
		ButtonFactory buttonFactory4 = new ButtonFactory(context, "Help", 2, true, buttonWidth);
		mainMenu.addButton(buttonFactory4);
		ButtonFactory buttonFactory5 = new ButtonFactory(context, "About", 12, true, buttonWidth);
		ButtonFactory buttonFactory6 = new ButtonFactory(context, "<Exit>", 3, true, buttonWidth);
		mainMenu.addButton(buttonFactory6);
		mainMenu.hideGroup();
		helpMenu = new ButtonGroup(context, gameMenuContainer, this.menuClickListener, 0, "Help");
		ButtonFactory buttonFactory7 = new ButtonFactory(context, "Documentation", 10, true, buttonWidth);
		helpMenu.addButton(buttonFactory7);
		ButtonFactory buttonFactory8 = new ButtonFactory(context, "Webpage", 11, true, buttonWidth);
		helpMenu.addButton(buttonFactory8);
		ButtonFactory buttonFactory9 = new ButtonFactory(context, "About", 12, true, buttonWidth);
		helpMenu.addButton(buttonFactory9);
		ButtonFactory buttonFactory10 = new ButtonFactory(context, "<Back>", 13, true, buttonWidth);
		helpMenu.addButton(buttonFactory10);
		helpMenu.hideGroup();
		aboutMenu = new ButtonGroup(context, gameMenuContainer, this.menuClickListener, 0, "About");
		ButtonFactory buttonFactory11 = new ButtonFactory(context, "Programming &\nGraphics:\nBluefinch", 20, true, buttonWidth);
		aboutMenu.addButton(buttonFactory11);
		ButtonFactory buttonFactory12 = new ButtonFactory(context, "Music: \n by Tonewright\n<more>", 21, true, buttonWidth);
		aboutMenu.addButton(buttonFactory12);
		ButtonFactory buttonFactory13 = new ButtonFactory(context, "<Back>", 22, true, buttonWidth);
		aboutMenu.addButton(buttonFactory13);
		aboutMenu.hideGroup();
		musicMenu = new ButtonGroup(context, gameMenuContainer, this.menuClickListener, 0, "Music");
		ButtonFactory buttonFactory14 = new ButtonFactory(context, "Music:\nMoments in Space\nby tonewright (feat. Larkspur)\nhttp://ccmixter.org/files/tonewright/12093\nLicensed under\nCreative Commons Attribution\n<Webpage>", 30, true,
				buttonWidth);
		musicMenu.addButton(buttonFactory14);
		ButtonFactory buttonFactory15 = new ButtonFactory(context, "<Back>", 31, true, buttonWidth);
		musicMenu.addButton(buttonFactory15);
		musicMenu.hideGroup();
		// Its only entry is Back; backButton keeps a direct handle to that button.
		trackSelectionMenu = new ButtonGroup(context, gameMenuContainer, this.menuClickListener, 0, "Track Selection");
		ButtonFactory buttonFactory16 = new ButtonFactory(context, "<Back>", 40, true, buttonWidth);
		backButton = buttonFactory16.button;
		trackSelectionMenu.addButton(buttonFactory16);
		trackSelectionMenu.hideGroup();
		pauseMenu = new ButtonGroup(context, gameMenuContainer, this.menuClickListener, 0, "Pause");
		ButtonFactory buttonFactory17 = new ButtonFactory(context, "Resume", resumeId, true, buttonWidth);
		pauseMenu.addButton(buttonFactory17);
		ButtonFactory buttonFactory18 = new ButtonFactory(context, "Restart", 52, true, buttonWidth);
		pauseMenu.addButton(buttonFactory18);
		ButtonFactory buttonFactory19 = new ButtonFactory(context, "<Quit Track>", 53, true, buttonWidth);
		pauseMenu.addButton(buttonFactory19);
		pauseMenu.hideGroup();
		trackMenu = new ButtonGroup(context, gameMenuContainer, this.menuClickListener, 0, "Track");
		ButtonFactory buttonFactory20 = new ButtonFactory(context, "Play", 90, true, buttonWidth);
		trackMenu.addButton(buttonFactory20);
		ButtonFactory buttonFactory21 = new ButtonFactory(context, "Leaderboard", 95, true, buttonWidth);
		trackMenu.addButton(buttonFactory21);
		// Kept in a static field, unlike the other entries, so it stays reachable after the
		// constructor.
		quitTrackLabel = new ButtonFactory(context, "<Quit Track>", 93, true, buttonWidth);
		trackMenu.addButton(quitTrackLabel);
		trackMenu.hideGroup();
		// Entries use ids 100 to 104, and the price text is built as Html so part of it can be
		// colored.
		activateLevelsMenu = new ButtonGroup(context, gameMenuContainer, this.menuClickListener, 0, "Activate levels for free");
		ButtonFactory buttonFactory22 = new ButtonFactory(context, "How does it work?", 103, true, buttonWidth);
		activateLevelsMenu.addButton(buttonFactory22);
		ButtonFactory buttonFactory23 = new ButtonFactory(context, "Get free credits", 100, true, buttonWidth);
		activateLevelsMenu.addButton(buttonFactory23);
		Spanned buttonFactory24 = Html.fromHtml("<html>Activate next 3 levels  <font color=\"#9BDB00\">EASY. . . . 50cr </font></html>");
		ButtonFactory buttonFactory25 = new ButtonFactory(context, buttonFactory24, 101, true, buttonWidth);
		activateLevelsMenu.addButton(buttonFactory25);
		Spanned buttonFactory26 = Html.fromHtml("<html>Activate next 3 levels <font color=\"#9BDB00\">HARD . . . 50cr </font></html>");
		ButtonFactory buttonFactory27 = new ButtonFactory(context, buttonFactory26, 102, true, buttonWidth);
		activateLevelsMenu.addButton(buttonFactory27);
		ButtonFactory buttonFactory28 = new ButtonFactory(context, "<Back>", 104, true, buttonWidth);
		activateLevelsMenu.addButton(buttonFactory28);
		activateLevelsMenu.hideGroup();
		levelPackageMenu = new ButtonGroup(context, gameMenuContainer, this.menuClickListener, 0, "Level Package Selection");
		ButtonFactory buttonFactory29 = new ButtonFactory(context, "Tutorial", 110, true, buttonWidth);
		levelPackageMenu.addButton(buttonFactory29);
		ButtonFactory buttonFactory30 = new ButtonFactory(context, "Easy Levels", 111, true, buttonWidth);
		levelPackageMenu.addButton(buttonFactory30);
		ButtonFactory buttonFactory31 = new ButtonFactory(context, "Hard Levels", 112, true, buttonWidth);
		levelPackageMenu.addButton(buttonFactory31);
		ButtonFactory buttonFactory32 = new ButtonFactory(context, "<Quit Level>", 113, true, buttonWidth);
		levelPackageMenu.addButton(buttonFactory32);
		levelPackageMenu.hideGroup();
		// Back here uses id 152, not the 13, 22 or 31 of the other Back entries, so each Back
		// click is told apart by id.
		setupInfoMenu = new ButtonGroup(context, gameMenuContainer, this.menuClickListener, 0, "Setup");
		ButtonFactory buttonFactory33 = new ButtonFactory(context, "Perf. Check", 124, true, buttonWidth);
		setupInfoMenu.addButton(buttonFactory33);
		ButtonFactory buttonFactory34 = new ButtonFactory(context, "Synch. Times", 131, true, buttonWidth);
		setupInfoMenu.addButton(buttonFactory34);
		ButtonFactory buttonFactory35 = new ButtonFactory(context, "Back", 152, true, buttonWidth);
		setupInfoMenu.addButton(buttonFactory35);
		setupInfoMenu.hideGroup();
		// Gets no click listener; its three blank buttons are at least 150 px wide and 60 px high
		// and otherwise wrap their content.
		spacerMenu = new ButtonGroup(context, gameMenuContainer, null, 0, "");
		ButtonFactory buttonFactory36 = new ButtonFactory(context, " ");
		buttonFactory36.button.setMinHeight(60);
		buttonFactory36.button.setMinWidth(150);
		android.view.ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonFactory36.button.setLayoutParams(layoutParams2);
		spacerMenu.addButton(buttonFactory36);
		ButtonFactory button = new ButtonFactory(context, " ");
		button.button.setMinHeight(60);
		button.button.setMinWidth(150);
		android.view.ViewGroup.LayoutParams layoutParams3 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		button.button.setLayoutParams(layoutParams3);
		spacerMenu.addButton(button);
		ButtonFactory button2 = new ButtonFactory(context, " ");
		button2.button.setMinHeight(60);
		button2.button.setMinWidth(150);
		android.view.ViewGroup.LayoutParams layoutParams4 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		button2.button.setLayoutParams(layoutParams4);
		spacerMenu.addButton(button2);
		spacerMenu.hideGroup();
	}
	/**
	 * All eight corner radii are zero, so the fill has square corners, and the color is ARGB with
	 * a partly transparent alpha. The ClipDrawable shows the fill from the left in proportion to
	 * the bar's level, so progress 50 of max 100 shows the left half.
	 */
	public static final void applyProgressStyle(Context context, ProgressBar progressBar) {
		ShapeDrawable progressDrawable = new ShapeDrawable(new RoundRectShape(new float[] { 0, 0, 0, 0, 0,
				0, 0, 0 }, null, null));
		progressDrawable.getPaint().setColor(Color.parseColor("#AAAA0000"));
		ClipDrawable clipDrawable = new ClipDrawable(progressDrawable, Gravity.LEFT,
				ClipDrawable.HORIZONTAL);
		progressBar.setProgressDrawable(clipDrawable);
		progressBar.setBackgroundDrawable(context.getResources().getDrawable(
				android.R.drawable.screen_background_dark_transparent));
	}
	/**
	 * Order matters: the caption and grid change first, leaveMenu then hides the current group and
	 * starts the loading thread, and only after the promo is gameHandler sent message 3.
	 */
	static void startLevel(MainMenu menu) {
		// Shows a 1-based number counted from the first regular track. For example, currentIndex
		// = startPageIndex + 2 gives "Track: 3".
		setCaptionText("Track: " + (RaceState.currentIndex - GameSettings.startPageIndex + 1));
		gridView.startAnimation(menu.fadeOutAnimation);
		gridView.setVisibility(View.GONE);
		// Makes the following leaveMenu call choose the logo1_mit_usage background instead of
		// logoMenu's own.
		selectedButton = secondButton;
		RaceState.elapsedTicks = 0;
		menu.leaveMenu();
		Dialogs.showRandomPromo(menu.context);
		menu.gameHandler.sendEmptyMessage(3);
	}
	/**
	 * Uri.parse does no validation; if no installed app can open the URL, the exception is
	 * swallowed and nothing happens.
	 */
	static void openUrl(MainMenu menu, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			menu.context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no app available to open the link
		}
	}
	/**
	 * Needs captionView, so it works only once the constructor has built the caption.
	 */
	private static void setCaptionText(String text) {
		captionView.button.setText(text);
	}
	/**
	 * Also tries showHighscore, which still keeps the caption hidden until the terms are accepted.
	 */
	public static void showMenuContainer() {
		gameMenuContainer.startAnimation(fadeInAnimation);
		gameMenuContainer.setVisibility(View.VISIBLE);
		showHighscore();
	}
	/**
	 * Cell type 5 is the same value buildTrackInfo shows as three stars. Options 0, 1 and 2 are
	 * easy, hard and hardcore; the hardcore listener is attached even when locked and gets the
	 * flag, so the choice itself decides what a locked tap does.
	 */
	static void showDifficultyDialog(MainMenu menu) {
		ImageSelectorDialog dialog = new ImageSelectorDialog(menu.context, "Select Difficulty");
		HighScoreTable.getInstance();
		boolean hardcoreUnlocked;
		// hardcore is only available once the track was finished with three stars
		if (HighScoreTable.cellTypeAt(RaceState.getCurrentIndex()) == 5) {
			hardcoreUnlocked = true;
		} else {
			hardcoreUnlocked = false;
		}
		EasyModeClickListener easyListener = new EasyModeClickListener(menu, dialog);
		NewGameClickListener hardListener = new NewGameClickListener(menu, dialog);
		GravityClickListener hardcoreListener = new GravityClickListener(menu, hardcoreUnlocked, dialog);
		dialog.reset();
		dialog.setOptionImage(R.drawable.f_easy, 0);
		dialog.setOptionListener(easyListener, 0);
		dialog.setOptionImage(R.drawable.f_hard, 1);
		dialog.setOptionListener(hardListener, 1);
		if (hardcoreUnlocked) {
			dialog.setOptionImage(R.drawable.f_hardcore, 2);
		} else {
			dialog.setOptionImage(R.drawable.f_hardcore_locked, 2);
		}
		dialog.setOptionListener(hardcoreListener, 2);
		dialog.show();
	}
	public static void showTextContainer() {
		textContainer.startAnimation(fadeInAnimation);
		textContainer.setVisibility(View.VISIBLE);
		showHighscore();
	}
	/**
	 * Shows the in-game panels, hides feedback view 0, sends message 39, then starts
	 * TimedPostRunnable on a new thread so this call returns at once.
	 */
	static void beginRace(MainMenu menu) {
		inGameMenu.showPanels(fadeInAnimation);
		inGameMenu.feedbackViews[0].setVisibility(View.GONE);
		menu.gameHandler.sendEmptyMessage(39);
		new Thread(new TimedPostRunnable(menu)).start();
	}
	/**
	 * The null checks let this run before the constructor has built the caption. In the main and
	 * track selection menus the caption is always entry 0. Elsewhere the entry is index + 1 -
	 * startPageIndex, so the first regular track gives 1 and tutorial tracks give 0 or less.
	 */
	public static void updateTrackLabel() {
		if (captionView != null && captionView.button != null) {
			if (currentMenu != mainMenu && currentMenu != trackSelectionMenu) {
				captionView.button
						.setText(HighScoreManager.getInstance().getLevelFacts().toTrackHtml(RaceState.getCurrentIndex() + 1 - GameSettings.startPageIndex));
			} else {
				captionView.button.setText(HighScoreManager.getInstance().getLevelFacts().toTrackHtml(0));
			}
		}
	}
	/**
	 * Just forwards to the status panel, so labels refresh only where a caller asks.
	 */
	public static void refreshStatusLabels() {
		inGameMenu.refreshLabels();
	}
	/**
	 * Hides both the panels and the action feedback, the same pair showInGameFeedback and
	 * beginRace make visible.
	 */
	public final void stopGame() {
		inGameMenu.hidePanels(fadeOutAnimation);
		inGameMenu.hideActionFeedback();
	}
	/**
	 * Sums the stored cells of the GameSettings.maxPages regular tracks starting at
	 * GameSettings.startPageIndex. Only a cell strictly between scoreMargin and defaultCell -
	 * scoreMargin counts as a real result; anything else, including an untouched default cell,
	 * adds the penalty score instead. For example, with a margin of 10 and a defaultCell of 1000,
	 * a cell of 500 adds 500, while 995 or 5 adds the penalty.
	 */
	public static double computeTotalScore() {
		HighScoreManager.getInstance();
		// Logging throughout is gated by GameSettings.loggingEnabled and never changes the result.
		if (GameSettings.loggingEnabled) {
			Log.d("note", "determineScoreOfAllLevelsTogetherForScoreloopAsFrametimeInt");
		}
		// compute total
		int totalScore = 0;
		for (int l = 0; l < GameSettings.maxPages; l++) {
			HighScoreTable.getInstance();
			// Track l maps to table index startPageIndex + l; with startPageIndex 5 and maxPages
			// 3, indices 5, 6 and 7 are read.
			int levelScore = HighScoreTable.getCellScore(GameSettings.startPageIndex + l);
			if ((levelScore < HighScoreTable.defaultCell - GameSettings.scoreMargin)
					&& (levelScore > GameSettings.scoreMargin)) {
				totalScore += levelScore;
				if (GameSettings.loggingEnabled) {
					HighScoreManager.getInstance();
					Log.d("note", "level" + l + " score: " + (levelScore) + "float "
							+ HighScoreManager.decodeTime(levelScore));
					HighScoreManager.getInstance();
					Log.d("note", "level" + l + "total  score: " + (totalScore) + "float "
							+ HighScoreManager.decodeTime(totalScore));
					Log.d("note",
							"level" + l + "total  score int2String my: "
									+ RaceState.formatTime((levelScore)));
					HighScoreManager.getInstance();
					Log.d("note", "level" + l + "total  score float "
							+ HighScoreManager.decodeTime((levelScore)));
				}
			} else { // level not played: a penalty score is counted instead
				HighScoreManager.getInstance();
				totalScore += HighScoreManager.getEncodedTimeLimit();
				if (GameSettings.loggingEnabled) {
					HighScoreManager.getInstance();
					Log.d("note", "level" + l + " score: " + HighScoreManager.getEncodedTimeLimit());
				}
			}
		}
		if (GameSettings.loggingEnabled) {
			Log.d("note", "determineScoreOfAllLevelsTogetherForScoreloopAsFrametimeInt: "
					+ totalScore);
		}
		if (GameSettings.loggingEnabled) {
			HighScoreManager.getInstance();
			Log.d("note", "determineScoreOfAllLevelsTogetherForScoreloopAsDouble: "
					+ HighScoreManager.decodeTime(totalScore));
		}
		// The sum stays in the stored form during the loop and is converted once, by decodeTime,
		// on return.
		return HighScoreManager.decodeTime(totalScore);
	}
	/**
	 * Only sets visibility, with no animation, unlike the other show helpers.
	 */
	public static void showInGameFeedback() {
		inGameMenu.actionFeedback.setVisibility(View.VISIBLE);
	}
	/**
	 * Fades only a visible container; an INVISIBLE one is left untouched.
	 */
	final void hideHighscore() {
		if (highscoreContainer.getVisibility() == View.VISIBLE) {
			highscoreContainer.startAnimation(fadeOutAnimation);
			highscoreContainer.setVisibility(View.GONE);
		}
	}
	/**
	 * Acts only on a GONE container, and only after the terms are accepted; otherwise the call
	 * does nothing.
	 */
	static void showHighscore() {
		if (highscoreContainer.getVisibility() == View.GONE) {
			HighScoreManager.getInstance();
			if (HighScoreManager.hasAcceptedTerms()) {
				highscoreContainer.startAnimation(fadeInAnimation);
				highscoreContainer.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Animations run only on views that are currently visible, but all three are set GONE
	 * regardless, and the highscore is hidden too.
	 */
	public final void hideMenus() {
		if (gameMenuContainer.getVisibility() == View.VISIBLE) {
			gameMenuContainer.startAnimation(fadeOutAnimation);
		}
		if (gridView.getVisibility() == View.VISIBLE) {
			gridView.startAnimation(fadeOutAnimation);
		}
		if (textContainer.getVisibility() == View.VISIBLE) {
			textContainer.startAnimation(fadeOutAnimation);
		}
		gameMenuContainer.setVisibility(View.GONE);
		gridView.setVisibility(View.GONE);
		textContainer.setVisibility(View.GONE);
		hideHighscore();
	}
	/**
	 * Builds a throwaway, unattached button with the given id and clicks it, so the listener runs
	 * synchronously as if that id were tapped; performButtonClick(50) acts like tapping Resume.
	 */
	public final void performButtonClick(int i) {
		final Button button = new Button(context);
		button.setId(i);
		button.setOnClickListener(this.menuClickListener);
		button.performClick();
	}
	/**
	 * Stores the values in LevelAdapter's static fields before createAdapter builds a fresh
	 * adapter, then asks HighScoreManager to download all level facts.
	 */
	public final void setSelection(int i, int j) {
		LevelAdapter.mode = i;
		LevelAdapter.levelCount = j;
		createAdapter();
		HighScoreManager.getInstance().downloadAllLevelFacts();
	}
	/**
	 * Hides the highscore even when the text container was already gone.
	 */
	public final void hideTextContainer() {
		if (textContainer.getVisibility() != View.GONE) {
			textContainer.startAnimation(fadeOutAnimation);
			textContainer.setVisibility(View.GONE);
		}
		hideHighscore();
	}
	/**
	 * The grid and the highscore alternate: showing the grid hides the highscore, and hideGrid
	 * shows it again.
	 */
	public final void showGrid() {
		gridView.startAnimation(fadeInAnimation);
		gridView.setVisibility(View.VISIBLE);
		hideHighscore();
	}
	public final void hideGrid() {
		gridView.startAnimation(fadeOutAnimation);
		gridView.setVisibility(View.GONE);
		showHighscore();
	}
	/**
	 * Rebuilds the text container from scratch with one button holding the track's info. Cell type
	 * 0 gives one filled star and two hollow ones, 4 gives two and one, 5 gives three filled, and
	 * any other value gives three hollow. For example, type 4 shows two white stars then one grey.
	 */
	final public void buildTrackInfo() {
		textContainer.removeAllViews();
		HighScoreTable.getInstance();
		String bestStars;
		switch (HighScoreTable.cellTypeAt(RaceState.getCurrentIndex())) {
		case 0 :
			bestStars = "<font color=\"#FFFFFF\">&#9733</font>"
					+ "<font color=\"#999999\">&#9734&#9734</font>";
			break;
		case 4 :
			bestStars = "<font color=\"#FFFFFF\">&#9733&#9733</font>"
					+ "<font color=\"#999999\">&#9734</font>";
			break;
		case 5 :
			bestStars = "<font color=\"#FFFFFF\">&#9733&#9733&#9733</font>";
			break;
		default :
			bestStars = "<font color=\"#999999\">&#9734&#9734&#9734</font>";
			break;
		}
		String levelType = new String();
		// The tutorial covers indices below startPageIndex. Hard tracks start at
		// endPageIndex, and everything between is a normal track.
		if (RaceState.getCurrentIndex() < GameSettings.startPageIndex) {
			levelType = "Tutorial ";
		} else if (RaceState.getCurrentIndex() < GameSettings.endPageIndex) {
			levelType = "Track ";
		} else {
			levelType = "Track Hard ";
		}
		levelType = levelType + LevelData.getTrackNumber(RaceState.getCurrentIndex());
		// Medal times come from medalTimeLabel 0, 1 and 2, matching three, two and one stars,
		// followed by the personal best with the star row chosen above.
		String trackInfoHtml = new String(
				"<font color=\"#999999\">" + levelType + ": <br></font>"
						+ "<font color=\"#FFFFFF\">" + RaceState.trackName
						+ "</font><font color=\"#999999\">" + " <br>(Rounds: "
						+ LevelInfo.lapCount + ")" + " <br></font>"
						+ "<font color=\"#E50B00\"><br>Times needed: "
						+ "<br></font>"
						+ "<font color=\"#E50B00\">(</font>"
						+ "<font color=\"#FFFFFF\">&#9733&#9733&#9733</font>"
						+ "<font color=\"#E50B00\">): "
						+ RaceState.medalTimeLabel(0)
						+ " <br>(</font>" + "<font color=\"#FFFFFF\">&#9733&#9733</font>"
						+ "<font color=\"#999999\">&#9734</font>"
						+ "<font color=\"#E50B00\">): " + RaceState.medalTimeLabel(1)
						+ " <br>(</font>" + "<font color=\"#FFFFFF\">&#9733</font>"
						+ "<font color=\"#999999\">&#9734&#9734</font>"
						+ "<font color=\"#E50B00\">): " + RaceState.medalTimeLabel(2)
						+ " <br></font>"
						+ " <br>"
						+ "<font color=\"#9BDB00\">Personal Best: <br>"
						+ "PB (</font>" + bestStars + "<font color=\"#9BDB00\">): "
						+ RaceState.bestTimeLabel() + "</font>");
		final Spanned trackInfoText = Html.fromHtml("<html>"
				+ trackInfoHtml + "</html>");
		int buttonWidth = screenWidth / 3;
		ButtonFactory view0 = new ButtonFactory(context, trackInfoText,
				0, true, buttonWidth);
		view0.button.setGravity(Gravity.RIGHT);
		// Carries trackInfoId so taps on the info text reach menuClickListener like any other menu
		// button.
		view0.button.setId(trackInfoId);
		view0.button.setOnClickListener(this.menuClickListener);
		textContainer.addView(view0.button);
	}
	public final LevelAdapter getAdapter() {
		return levelAdapter;
	}
	/**
	 * Each call replaces the adapter with a new one, wires menuClickListener to it and leaves the
	 * grid hidden.
	 */
	public final void createAdapter() {
		levelAdapter = new LevelAdapter(context);
		levelAdapter.setClickListener(this.menuClickListener);
		gridView.setAdapter(this.levelAdapter);
		gridView.setGravity(Gravity.RIGHT);
		gridView.setVisibility(View.GONE);
	}
	/**
	 * Every call starts a new LoadingRunnable thread, after the current group is hidden and the
	 * logo, progress bar and highscore are shown.
	 */
	public final void leaveMenu() {
		// hide the current menu
		if (currentMenu != null) {
			currentMenu.animateGroup(fadeOutAnimation);
			currentMenu.hideGroup();
		}
		currentMenu = null;
		if (selectedButton == continueButton) {
			ButtonGroup logos = logoMenu;
			logos.container.setBackgroundResource(logos.backgroundResId);
		} else {
			logoMenu.container.setBackgroundResource(R.drawable.logo1_mit_usage);
		}
		logoMenu.animateGroup(fadeInAnimation);
		logoMenu.showGroup();
		progressBar.startAnimation(fadeInAnimation);
		progressBar.setVisibility(View.VISIBLE);
		showHighscore();
		new Thread(new LoadingRunnable(this)).start();
	}
}
