/*
 * Robolectric tests that drive GameActivity only through its views and dialogs: a freshly shuffled
 * deck, revealing then removing each card with its rule and explanation, a king count, and leaving
 * by restart or back. The helpers share one game field, tap views, read texts and close dialogs,
 * so each test reads as a short script.
 */
package com.telvalor.kingscup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KingsCupTest {

	/**
	 * JUnit builds a new instance for every test method, so each test starts on its own freshly
	 * set-up, newly shuffled game.
	 */
	GameActivity game = Robolectric.setupActivity(GameActivity.class);

	String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	String rule(String kind, int value) {
		// Maps a card value 0..51 to one of 13 rule strings, e.g. 25 % 13 = 12 gives rule_12, the
		// entry whose explanation carries the king count.
		return game.getString(game.getResources().getIdentifier(kind + "_" + value % 13, "string", game.getPackageName()));
	}

	/** Taps the lowest card, just above the restart control, so slots are played from 0 up. */
	int tapBottom() {
		// Child 0 is the restart control, so 53 children means no card is gone yet and the index
		// is 0; after one card is removed there are 52 children and the index is 1.
		int index = 53 - game.gameWindow.getChildCount();
		game.gameWindow.getChildAt(1).performClick();
		return game.cards.get(index);
	}

	String explain() {
		game.ruleText.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running pending main-looper work lets the dismiss finish before the dialog's state is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		return message;
	}

	void assertStarted(Activity from, Class<?> to) {
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(to.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		assertTrue(from.isFinishing());
	}

	@Test
	public void launcherStartsGame() throws Exception {
		// Resolving the launcher from the manifest checks that the app really opens on the screen
		// holding the start button.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.telvalor.kingscup");
		Activity start = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		start.findViewById(R.id.start).performClick();
		assertStarted(start, GameActivity.class);
	}

	@Test
	public void newGameShowsShuffledDeck() {
		assertEquals("Choose a card", text(R.id.ruleText));
		assertEquals("Cards left 52 / 52", text(R.id.cardsLeft));
		// A typeface different from a plain TextView's shows that a custom font was applied.
		assertNotEquals(new TextView(game).getTypeface(), game.cardsLeft.getTypeface());
		assertEquals(53, game.gameWindow.getChildCount());
		List<Integer> sorted = new ArrayList<Integer>(game.cards);
		Collections.sort(sorted);
		// A sorted copy that differs from the dealt order shows the deck was shuffled, and the
		// largest value must be 51.
		assertNotEquals(sorted, game.cards);
		assertEquals(51, (int) sorted.get(51));
		assertNotNull(game.getSupportActionBar());
	}

	@Test
	public void menuIsInflated() {
		assertTrue(game.onCreateOptionsMenu(new PopupMenu(game, null).getMenu()));
	}

	@Test
	public void revealExplainAndRemoveEveryCard() {
		game.ruleText.performClick();
		// No dialog appears while no card has been revealed.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		for (int left = 51; left >= 0; left--) {
			int value = tapBottom();
			// The revealed card's background must be the drawable named card_ followed by its
			// value.
			assertEquals("card_" + value, game.getResources().getResourceEntryName(shadowOf(game.gameWindow.getChildAt(1).getBackground()).getCreatedFromResId()));
			assertEquals(rule("rule", value), text(R.id.ruleText));
			assertEquals("Cards left " + left + " / 52", text(R.id.cardsLeft));
			String message = explain();
			if (value % 13 != 12) {
				assertEquals(rule("explain", value), message);
			} else if (game.kingsCounter > 0) {
				assertEquals(rule("explain", 12) + " Kings left: " + game.kingsCounter, message);
			} else {
				assertEquals(rule("explain", 12) + " Kings left: 0 = drink the cup!", message);
			}
			// A second tap on the same revealed card removes it, so the next loop reveals the next
			// slot.
			tapBottom();
			assertEquals(left > 0 ? "Choose a card" : "Game over", text(R.id.ruleText));
		}
		assertEquals(0, game.kingsCounter);
	}

	@Test
	public void restartGoesToStartScreen() {
		game.gameWindow.getChildAt(0).performClick();
		assertStarted(game, StartActivity.class);
	}

	@Test
	public void backAsksBeforeLeaving() {
		game.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Leave this game?", shadowOf(dialog).getMessage());
		// Declining keeps the dialog closed and the game running, and a second back press must
		// then leave.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing() || game.isFinishing());
		game.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertStarted(game, StartActivity.class);
	}
}
