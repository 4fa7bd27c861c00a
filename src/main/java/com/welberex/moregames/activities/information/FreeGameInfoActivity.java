/*
 * Detail screen for one game read from the "application" extra. onCreate takes the layout from
 * getLayout, fills the title and description, then calls bindButtons. Subclasses change only those
 * two steps.
 */
package com.welberex.moregames.activities.information;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.welberex.moregames.R;
import com.welberex.moregames.entities.GameInfo;
import com.welberex.moregames.utils.GamesListenerFactory;

/** Shows the game passed as extra "application" with a button to download it from the market. */
public class FreeGameInfoActivity extends Activity {
	protected GameInfo mGame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGame = (GameInfo) getIntent().getSerializableExtra("application");
		// Any layout a subclass returns must contain games_title and description, or the lookups
		// below return null.
		setContentView(getLayout());
		((TextView) findViewById(R.id.games_title)).setText(mGame.getName());
		((TextView) findViewById(R.id.description)).setText(mGame.getDesciption());
		bindButtons();
	}

	protected int getLayout() {
		return R.layout.game_info_free;
	}

	protected void bindButtons() {
		findViewById(R.id.downloadBtn).setOnClickListener(GamesListenerFactory.getMarketBtnClickListener(this, mGame));
	}
}
