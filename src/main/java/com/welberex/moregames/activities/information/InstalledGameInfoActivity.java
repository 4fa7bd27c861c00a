package com.welberex.moregames.activities.information;

import com.welberex.moregames.R;
import com.welberex.moregames.utils.GamesListenerFactory;

/** An installed (or updated) game: a button to play it. */
public class InstalledGameInfoActivity extends FreeGameInfoActivity {

	@Override
	protected int getLayout() {
		return R.layout.game_info_installed;
	}

	@Override
	protected void bindButtons() {
		findViewById(R.id.playBtn).setOnClickListener(GamesListenerFactory.getPlayBtnClickListener(this, mGame));
	}
}
