package com.welberex.moregames.activities.information;

import android.widget.TextView;

import com.welberex.moregames.R;
import com.welberex.moregames.utils.GamesListenerFactory;

/** A paid game not bought yet: its price and a button to buy it on the market. */
public class PaidGameInfoActivity extends FreeGameInfoActivity {

	@Override
	protected int getLayout() {
		return R.layout.game_info_paid;
	}

	@Override
	protected void bindButtons() {
		((TextView) findViewById(R.id.games_price)).setText(String.valueOf(mGame.getPrice()));
		findViewById(R.id.buyBtn).setOnClickListener(GamesListenerFactory.getMarketBtnClickListener(this, mGame));
	}
}
