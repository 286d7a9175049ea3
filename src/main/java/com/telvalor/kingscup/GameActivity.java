/*
 * Runs a card-drawing game: on creation it fills a list with the 52 values 0-51, shuffles it, and
 * adds a restart button and then 52 face-down card views to the game layout. Each card view is
 * paired with the list entry at its own index. The first tap on a card shows its face and rule
 * text, and turns the rule text into a button that opens the rule's explanation. A later tap
 * removes the card. The listeners share the king and card counters kept as fields, and the back
 * key asks for confirmation before returning to StartActivity.
 */
package com.telvalor.kingscup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GameActivity extends ActionBarActivity {
	
	RelativeLayout gameWindow;
	TextView ruleText, cardsLeft;
	/**
	 * Shuffled card values; the entry at position i belongs to the i-th card view added in
	 * initializeCards.
	 */
	List<Integer> cards;
	/**
	 * Starts at 4 and drops each time a value of 12, 25, 38 or 51 is revealed.
	 */
	int kingsCounter;
	/**
	 * Counts cards not yet revealed, starting at 52; removing a card does not change it.
	 */
	int cardsCounter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_game);

		gameWindow = (RelativeLayout) findViewById(R.id.gameWindow);
		cards = new LinkedList<Integer>();
		ruleText = (TextView) findViewById(R.id.ruleText);
		cardsLeft = (TextView) findViewById(R.id.cardsLeft);
		 
		//Custom font	
		Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/LuckiestGuy.ttf");
		ruleText.setTypeface(custom_font);
		cardsLeft.setTypeface(custom_font);
		
		// Runs last because initializeCards writes to gameWindow, ruleText, cardsLeft and cards.
		initializeCards();
	}
	
	public void initializeCards() {
		
		//52 cards in deck
		for (int i = 0; i < 52; i++) {
			cards.add(i);
		}
		
		kingsCounter = 4;
		cardsCounter = 52;
		
		//Shuffle cards 
		Collections.shuffle(cards);
		
		/**
		 * Restart button
		 */
		
		ImageView restart = new ImageView(this);
		restart.setBackgroundResource(R.drawable.restart);

		restart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves for StartActivity and finishes this activity, so a new game gets a
				// freshly built deck.
				startActivity(new Intent(GameActivity.this, StartActivity.class));
				finish();
			}
		});
		
		// The restart button is added before any card, so it is child 0 of gameWindow; the
		// game-over check relies on this.
		gameWindow.addView(restart);	
		
		ruleText.setText(getString(R.string.chooseCard));
		cardsLeft.setText(getString(R.string.cardsLeft) + " 52 / 52");
		
		for (int i = 0; i < 52; i++) {
			
			final ImageView card = new ImageView(this);
			card.setBackgroundResource(R.drawable.card_back);
			// Each listener captures its own index and hidden flag, so cards reveal and remove
			// independently.
			final int cardIndex = i;
			//Array so the listener can change the flag
			final boolean[] hidden = {true};
			
			card.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (hidden[0]) {
						// The drawable is found by name from the card value, e.g. value 30 looks
						// up card_30.
						int idBackground = getResources().getIdentifier("card_" + Integer.toString(cards.get(cardIndex)), "drawable", getPackageName());						
						card.setBackgroundResource(idBackground);
						hidden[0] = false;
						
						// Both are resource ids found by name; the branches subtract 0, 13, 26 or
						// 39 so every value lands on 0-12, e.g. 30 falls in 26-38 and maps to
						// rule_4 and explain_4.
						int ruleNo;
						final int explainNo;
						
						//Map each suit onto rule indices 0-12
						if (cards.get(cardIndex) > 12 && cards.get(cardIndex) <= 25) {
							ruleNo = getResources().getIdentifier("rule_" + Integer.toString(cards.get(cardIndex) - 13), "string", getPackageName());
							explainNo = getResources().getIdentifier("explain_" + Integer.toString(cards.get(cardIndex) - 13), "string", getPackageName());
						} else if (cards.get(cardIndex) > 25 && cards.get(cardIndex) <= 38) {
							ruleNo = getResources().getIdentifier("rule_" + Integer.toString(cards.get(cardIndex) - 26), "string", getPackageName());
							explainNo = getResources().getIdentifier("explain_" + Integer.toString(cards.get(cardIndex) - 26), "string", getPackageName());
						} else if (cards.get(cardIndex) > 38) {
							ruleNo = getResources().getIdentifier("rule_" + Integer.toString(cards.get(cardIndex) - 39), "string", getPackageName());
							explainNo = getResources().getIdentifier("explain_" + Integer.toString(cards.get(cardIndex) - 39), "string", getPackageName());
						} else {
							ruleNo = getResources().getIdentifier("rule_" + Integer.toString(cards.get(cardIndex)), "string", getPackageName());
							explainNo = getResources().getIdentifier("explain_" + Integer.toString(cards.get(cardIndex)), "string", getPackageName());
						}
						
						// These values map to index 12 in their block of 13 and are counted as
						// kings.
						if (cards.get(cardIndex) == 12 || cards.get(cardIndex) == 25 || cards.get(cardIndex) == 38 || cards.get(cardIndex) == 51) {
							kingsCounter--;
						}
						
						ruleText.setText(getString(ruleNo));
						ruleText.setClickable(true);
						
						// The listener is replaced on each reveal, so it explains the latest card
						// and reads kingsCounter when tapped, not when revealed.
						ruleText.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
								if (cards.get(cardIndex) != 12 && cards.get(cardIndex) != 25 && cards.get(cardIndex) != 38 && cards.get(cardIndex) != 51) {
									alertDialogBuilder.setMessage(getString(explainNo));
								//If King was drawn
								} else {
									if (kingsCounter == 0) {
										String msg = getString(explainNo) + getString(R.string.left) + Integer.toString(kingsCounter) + " = " + getString(R.string.drink); 
										alertDialogBuilder.setMessage(msg);
									} else {
										String msg = getString(explainNo) + getString(R.string.left) + Integer.toString(kingsCounter);
										alertDialogBuilder.setMessage(msg);
									}
								}
								
								// With setCancelable(false), only the OK button closes the dialog.
								alertDialogBuilder.setCancelable(false).setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										dialog.cancel();
									}
								});
								 
								AlertDialog alertDialog = alertDialogBuilder.create();
					
								alertDialog.show();
								}
						});
						
						// This runs only on the first tap, since hidden is false afterwards.
						cardsCounter--;
						cardsLeft.setText(getString(R.string.cardsLeft) + " " + Integer.toString(cardsCounter) + " / 52");
						
					} else if (!hidden[0]) {
					//Revealed card clicked again: remove it	
						ruleText.setText(getString(R.string.chooseCard));
						// Stops the rule text from reopening the removed card's explanation.
						ruleText.setClickable(false);
						gameWindow.removeView(v);
						// One child left means only the restart button remains, so every card has
						// been removed.
						if (gameWindow.getChildCount() == 1) {
							ruleText.setText(getString(R.string.gameOver));
						}
					}
				}
			});
			
			gameWindow.addView(card);
			
		}
		
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_game, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Replaces the default back behaviour: Yes returns to StartActivity and finishes this
	 * activity, No closes the dialog and the game continues.
	 */
	public void onBackPressed() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setMessage(getString(R.string.confirm_exit)).setCancelable(false).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				
				startActivity(new Intent(getApplicationContext(), StartActivity.class));
                finish();
			}
		}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

	}


}
