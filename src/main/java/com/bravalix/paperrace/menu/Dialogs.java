/*
 * Builds and shows the game's modal dialogs: help pages, tips, promo ads, lesson messages, and
 * prompts for quitting, exiting, sound, sync and the performance test. Each show method builds a
 * fresh AlertBox, SingleImageDialog or platform AlertDialog and attaches listener objects to its
 * buttons. Those listeners pass clicks on to the Buttons or Handler the caller supplied, so the
 * caller decides what a choice does. Several methods first store their Context in the static
 * context field, so it always holds the context of the most recent of those calls. Random picks
 * for tips and ads all go through randomIndex.
 */
package com.bravalix.paperrace.menu;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.widget.Button;

import com.bravalix.paperrace.R;
import com.bravalix.paperrace.dialog.AlertBox;
import com.bravalix.paperrace.dialog.SingleImageDialog;
import com.bravalix.paperrace.core.GameSettings;

/**
 * Holds only static members, so the only state shared between calls is the context field and the
 * fixed arrays below.
 */
@SuppressWarnings("deprecation")
public final class Dialogs 
{
	// Context of the last dialog opened through one of the setters below
	static Context context;
	
	/**
	 * Help pages in display order; showHelp uses helpCount as the index, and the last entry is the
	 * page that gets the "About" button.
	 */
	static final int[] helpImages = new int[]{
		R.drawable.help1, 		
		R.drawable.help2, 		
		R.drawable.help3
	};
	
	/**
	 * Tip texts, picked uniformly by showRandomTip; each entry carries its own "Tip" heading and
	 * blank line because it is passed straight in as the dialog text.
	 */
	static final String[] tips = new String[]{
		"Tip\n\nCut the corner to be faster!",
		"Tip\n\nFind the optimal line to be faster!",
		"Tip\n\nAvoid obstacles to be faster!",
		"Tip\n\nKeep control straight while landing, to avoid strong direction changes!",
		"Tip\n\nUse the breaks for tight curves!",
		"Tip\n\nNot fast enough?\n\nDisable 'Special FX' in setup-menu for better performance!",
		"Tip\n\nSwitch between 1st person view and 3rd person view with the 'Perspective'-Button!",
		"Tip\n\nChange control sensibility in setup-menu!",
		"Tip\n\nDon't like accelerometer-controls?\nChange control to 'Screen Buttons' in setup-menu!",	
		"Tip\n\nBe faster, to improve your global ranking!",		
		"Tip\n\nFly through level by holding middle of screen in the following level-menu!",
		"Tip\n\nShow global ranking of all levels with pressing the 'Ranking'-Infofield on top of the screen!",
		"Tip\n\nShow level overview by pressing the\n'Track'-Infofield\n on the right side of the screen!",
		"Tip\n\nStart game while running your own music, to have more fun!",
		"Tip\n\nAdjust screen-button size in the setup-menu!",
		"Tip\n\nThis game is played best with accelerometer-control!",
		"Tip\n\nYou are slower in 'Easy'-mode!",
		"Tip\n\nAdjust color-scheme in bright environments!",		
		"Tip\n\nFirst person view appears to be faster!"
	};

	/**
	 * Parallel to adLinks: the same index selects an image and its link. showRandomPromo checks
	 * the index only against adLinks.length, so both arrays must keep the same length (five each).
	 */
	static final int[] adImages = new int[]{
		R.drawable.ad_free_ad,
		R.drawable.ad_smooth,
		R.drawable.ad_velox,
		R.drawable.ad_velox_reloaded,
		R.drawable.ad_lunatic
	};
	
	/**
	 * Entry 0 is shown with the "support" message in showRandomPromo; all other entries use the
	 * "from the author" message.
	 */
	static final String[] adLinks = new String[]{
		"http://ad.leadboltads.net/show_app_wall?section_id=YOUR_SECTION_ID",
		"market://details?id=com.examplestudio.smoothfree",
		"market://details?id=com.examplestudio.veloxfree",
		"market://details?id=com.examplestudio.veloxreloadedfree",
		"market://details?id=com.examplestudio.lunaticfree"
	};
	
	/**
	 * Maps Math.random() from [0,1) to 0..size-1. For size 19 and a random value of 0.999,
	 * 19*0.999=18.98 truncates to 18. The clamps keep the result in range; for size 0 the first
	 * clamp gives -1 and the second turns it into 0.
	 */
	private static int randomIndex(int size)
	{
		int r = (int) (size * Math.random());
		if (r >= size) r = size -1;
		if (r < 0) r = 0;
		return r;
	}
	
	
	/**
	 * Uses the passed Context directly and does not update the shared context field.
	 */
	public static void rateApp(Context context) {
		
		// Nothing opens if no installed app handles the market: scheme.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.examplestudio.paperrace"));	
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no store app available
		}
	}

	/**
	 * Shows help page helpCount, or nothing when helpCount is at or past the end. With three
	 * pages, helpCount 0 and 1 get "Next", 2 gets "About" and 3 opens no dialog. The same
	 * LevelAdvanceListener serves both image taps and the right button.
	 */
	public static void showHelp(Context context,  final int helpCount, final Button startRace) {
		
		final SingleImageDialog helpDialog = new SingleImageDialog(context);
		helpDialog.disableCancel();
		
		if ( helpCount < helpImages.length)
		{		
			helpDialog.setImage(Dialogs.helpImages[helpCount]);		
			final LevelAdvanceListener expand = new LevelAdvanceListener(helpDialog, helpCount, startRace, context);			
			helpDialog.setImageClickListener(expand);
			if (helpCount < (helpImages.length - 1))   	helpDialog.setRightButton("Next ", expand);
			if (helpCount == (helpImages.length - 1))	helpDialog.setRightButton("About ", expand);
			// Cancel also receives startRace, so closing the help still reaches the race start
			// button.
			helpDialog.setLeftButton("Cancel ", new ButtonDialogCloseListener(startRace, helpDialog));
			helpDialog.hideMiddleButton();
			helpDialog.show();
		}
		
		
	}
	
	/**
	 * The image is the clickable part that opens the link, and the middle button only dismisses.
	 * The empty message passed to the constructor is replaced right after by setMessage.
	 */
	private static void showAd(Context context,
						final int imageId,
						final String link,
						String buttonLabel,
						String message,
						String title
						) {
									
		final AlertBox adBox = new AlertBox(context,title , "");
		adBox.setMessage(message);
		adBox.setImage(imageId);
		adBox.clearImageBackground();
		adBox.setImageClickListener(new OpenUrlListener(link, context, adBox));
		adBox.setMiddleButton(buttonLabel, new DismissListener(adBox));		
		adBox.show();	
	}
	
	/**
	 * Not cancelable, so the player has to choose either "Play Again" or "Next Lesson". "Next
	 * Lesson" passes the click on to the stop Button.
	 */
	public static void showLessonComplete(Context context, Button stop) {
		
		Dialogs.context = context;
		AlertDialog.Builder builder = new AlertDialog.Builder(Dialogs.context);	
		
		
		ButtonFactory message = new  ButtonFactory(Dialogs.context, "Well Done!\n\nYou finished the lesson successfully!", 10000, false, 0);
		
	    builder
				.setCancelable(false)		
				.setPositiveButton("Play Again", new ResetDialogListener())				
				.setNegativeButton("Next Lesson", new DialogRelayListener(stop))			
				;	
	
		AlertDialog alert = builder.create();	
		// The text is shown as the button view made by ButtonFactory. It is set on the already
		// created dialog, before show().
		alert.setView(message.button);
				
		alert.show();		
	}

	/**
	 * Not cancelable. "Yes" passes the click on to restart and "No" to stop, and each listener
	 * also gets the box so it can close it.
	 */
	public static void showQuitConfirm(Context context, Button stop, Button restart) { 
		
		Dialogs.context = context;
		AlertBox quitDialog = new AlertBox(Dialogs.context );
		quitDialog.setMessage("Quit this track?");
		quitDialog.setCancelable(false);
		quitDialog.setRightButton(" Yes ", new ButtonRelayListener(restart, quitDialog));
		quitDialog.setLeftButton("  No  ", new ButtonChainListener(stop, quitDialog));
		quitDialog.show();
	}

	/**
	 * The call chain is showMessage, then showMessageWithButton, then showMessageWithTitle with an
	 * empty title.
	 */
	public static void showMessage(Context context, String text) {		
		 showMessageWithButton(context, text,"  Ok  ");		
	}
	
	private static void showMessageWithButton(Context context, String text, String buttonText) {
		showMessageWithTitle(context,text,buttonText,"");
	}
	
	static void showMessageWithTitle(Context context, String text, String buttonText, String title) {		
		final AlertBox messageDialog = new AlertBox(context, title, text);
		// One listener serves both the message text and the button, so tapping the text closes the
		// box the same way as the button does.
		final DismissPanelListener okOnClick = new DismissPanelListener(messageDialog);
		messageDialog.setMessageClickListener(okOnClick);
		messageDialog.setMiddleButton(buttonText, okOnClick);
		messageDialog.show();
	}

	/**
	 * Cancelable, unlike the other prompts. Exit, Rate and the studio button each get a listener
	 * that holds this box.
	 */
	public static void showExitDialog(Context context) {
		
		Dialogs.context = context;
		
	    AlertBox exitDialog = new AlertBox(Dialogs.context );
	    exitDialog.setMessage("Exit Game?\n\n\nRate it or hate it...\n\n\nThanks for rating!");
	    exitDialog.setCancelable(true);
		
		exitDialog.setMiddleButton("Exit ", new AppWallListener(exitDialog));
		exitDialog.setRightButton("Rate ", new ClosePanelListener(exitDialog));   
		exitDialog.setLeftButton("ExampleStudio ", new OpenUrlListener("http://docs.example/index.html", Dialogs.context, exitDialog));

		exitDialog.show();
	}

	/**
	 * Both buttons report through messageHandler. Start passes it to PerformanceTestListener, and
	 * Cancel sends its message through SendMessage43Listener.
	 */
	public static void showPerformanceTest(Context context, Handler messageHandler) {
		
		Dialogs.context = context;
	    AlertBox testDialog = new AlertBox(Dialogs.context );
	    testDialog.setMessage("Performance Test\n\nThis test validates the performance of your mobile.\nIt only takes a few seconds.");
	    testDialog.setCancelable(false);
		testDialog.setRightButton("Start Test ", new PerformanceTestListener(testDialog, messageHandler));
		testDialog.setLeftButton("Cancel ", new SendMessage43Listener(messageHandler, testDialog));
		testDialog.show();
	}

	public static void showPurchasePrompt(Context context) {
		
		Dialogs.context = context;

		// Built like showLessonComplete: a ButtonFactory view is set after create(), and cancel is
		// turned off.
		AlertDialog.Builder builder = new AlertDialog.Builder(Dialogs.context);
		
        ButtonFactory message = new  ButtonFactory(Dialogs.context, "\nTo play this level: \n\nPlease purchase the full version.\n", 10000, false, 0);
		
	    builder
				.setCancelable(false)
				.setNeutralButton("Full version", new FullVersionListener() ) 
				.setNegativeButton("No, thanks", new CancelDialogListener());				
				
		
		AlertDialog alert = builder.create();
		
		alert.setView(message.button);
		
		alert.show();
	}

	/**
	 * Both buttons hold messageHandler: "Synch" sends through SendMessage45Listener, and Cancel
	 * sends through SendMessageCloseListener.
	 */
	public static void showSyncDialog(Context context, final Handler messageHandler) {
				
		Dialogs.context = context;
		
		AlertBox sync = new AlertBox(Dialogs.context );
		sync.setMessage("Synchronize\nOnline Leaderboard\n\nOnly neccessary, if\n- you have made new records while being offline or\n- you have reinstalled Paper Race!");
		sync.setCancelable(true);
		sync.setRightButton(" Synch ", new SendMessage45Listener(messageHandler, sync));
		sync.setLeftButton(" Cancel ", new SendMessageCloseListener(messageHandler, sync));
		sync.show();
		}

	public static void showLessonInfo(Context context) {
		// RaceState.getCurrentIndex() selects the lesson HTML, so it must lie in 0..5 for the six
		// entries. Passing true routes the text through setMessageSpanned.
		showHtmlDialog(context,Html.fromHtml("<small><bf>"+LessonTexts.lessonTexts[RaceState.getCurrentIndex()]+"</bf></small>"),true);		
	}


	public static void showPerformanceResult(Context context) {
				
		// Compares the average of frameRateTotal per frameCountSinceCheck with samplingCount; for
		// example, 600/20=30 passes when samplingCount is 25 and fails when it is 35.
		if ((GameSettings.frameRateTotal / GameSettings.frameCountSinceCheck) < GameSettings.samplingCount)
		{
			showMessageWithButton(
					context,
					"Performance Test\n\nFAILED\n\nSorry, but your mobile may be too slow to play this game.\n" +
					"Try to improve performance by turning off music and special effects in the setup menu...",
					"What a shame! ");					
		}
		else
		{
			showMessageWithButton(
					context,
					"Performance Test\n\nPASSED\n\nYour mobile is fast enough!\n Have Fun!",
					" Yeah! ");				
		}
	}
	
	public static void showTrackImage(Context context) {
		
		// A negative thumbnail id means there is no image, and no dialog opens.
		int tip = LevelData.getThumbnailId();

		if (tip >= 0 )
		{
			SingleImageDialog helpDialog = new SingleImageDialog(context);
			helpDialog.setImage(tip);
			helpDialog.show();
		}

	}

	/**
	 * Draws a code from 0..99. Codes 0..59 go to the tip branch (60 percent) and codes 60..99 go
	 * to an ad (40 percent).
	 */
	public static void showRandomPromo(Context context) {

		int code = randomIndex(100);
		
		// While effectsEnabled is set, the call forces code 0 and clears the flag, so only one
		// call in a row is forced to the tip branch.
		if (GameSettings.effectsEnabled) // flag set: force the tip branch once
		{
			code = 0;
			GameSettings.effectsEnabled = false;
		}		
		
		if (code < 60)
		{  
			// In the tip branch a tip appears only while musicEnabled is true; otherwise this call
			// shows nothing.
			if (GameSettings.musicEnabled) 
			{
			showRandomTip(context); // 60 percent tip
			}
		}		
		else if (code < 100)
		{					
			final int i = randomIndex(adLinks.length);
			if ((i < adLinks.length) && (i >= 0))
			{
				// Index 0 gets the "support" message; every other ad gets the "from the author"
				// message.
				if (i == 0)
				{
				showAd(context, adImages[i], adLinks[i], "No, thanks... ", "...and support\nPaper Race!", "");
				}
				else
				{
				showAd(context, adImages[i], adLinks[i], "No, thanks... ", "...from the author of\nPaper Race!", "");
				}	
			}
		}
	}
	
	// Shows the credits
	static void showAbout(Context context) {
		// Uses the shared okButtonText as its button label and sets the title "About".
		showMessageWithTitle(
				context,
				"\n\nConcept & Programming\n\nExampleStudio\n\n\n\nGraphics\n\nExampleStudio\n\n\n\nMusic\n\nMoments in Space\nby Example Artist\n(feat. Example Guest)\nhttp://music.example/files/exampleartist/12093\nLicensed under\nCreative Commons Attribution\nhttp://creativecommons.org/licenses/by/3.0/\n\n\n",
				GameSettings.okButtonText,
				"About");
	}
	
	/**
	 * Ok and a tap on the text both close the box through one listener. "Next" gets a
	 * CloseAndOpenListener that holds both the box and the context.
	 */
	static void showRandomTip(Context context) { 
		
		final int i = randomIndex(tips.length);
		
		if ((i < tips.length) && (i >= 0))
		{
			final AlertBox randomTip = new AlertBox(context , "", tips[i]);
			final PanelCloseListener okOnClick = new PanelCloseListener(randomTip);
			final CloseAndOpenListener nextTipOnClick = new CloseAndOpenListener(randomTip, context); 

			randomTip.setMiddleButton("  Ok  ", okOnClick);
			randomTip.setRightButtonAgain("Next", nextTipOnClick);
			randomTip.setMessageClickListener(okOnClick);
			randomTip.show();
		}
	}
	

	/**
	 * Like showMessageWithTitle, but it takes styled text, uses an empty title and reads the
	 * button label from GameSettings.okButtonText.
	 */
	public static void showHtmlMessage(Context context, Spanned html) {
			
		final String okText = GameSettings.okButtonText;		
		final AlertBox messageDialog = new AlertBox(context, "", "");
		final DismissMenuListener okOnClick = new DismissMenuListener(messageDialog);
		messageDialog.setMessage(html);
		messageDialog.setMessageClickListener(okOnClick);
		messageDialog.setMiddleButton(okText, okOnClick);
		messageDialog.show();
	}

	
	/**
	 * selectable decides only which setter receives the HTML: setMessageSpanned when true,
	 * setMessage when false. Both branches close the box on a tap of the text.
	 */
	public static void showHtmlDialog(Context context, Spanned html, boolean selectable) {
		
		final AlertBox messageDialog = new AlertBox(context);
		final DismissDialogListener okOnClick = new DismissDialogListener(messageDialog);
		
		if (!selectable)
		{
			messageDialog.setMessage(html);
			messageDialog.setMessageClickListener(okOnClick);
		}		
		else
		{
			messageDialog.setMessageSpanned(html);
			messageDialog.setMessageClickListener(okOnClick);
		}
		
		messageDialog.setMiddleButton("  Ok  ", okOnClick);
		messageDialog.show();
	}

	/**
	 * Not cancelable and has only a "Yes" button. Its listener gets only messageHandler, not the
	 * box.
	 */
	public static void showSoundPrompt(Context context, Handler messageHandler) { 
		
		Dialogs.context = context;
	    AlertBox sound = new AlertBox(Dialogs.context );
	    sound.setMessage("Play with Music and Sound?\n\n(If game crashes, try without music and sound.)");
	    sound.setCancelable(false);
		sound.setRightButton("  Yes  ", new SendMessage13Listener(messageHandler));
		sound.show();
	}


		
}
