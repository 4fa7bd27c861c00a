package com.ixviro.promos;

import com.ixviro.core.Constants;
import com.ixviro.misc.CFPromos;

/**
 * Names the offer wall's unlock item: the next game lock still locked. Locks open in order
 * 1..GAME_LOCKS_COUNT, as CFPromos.applyGetJarUnlocks opens them.
 */
public class CFUnlockResponseListener {

    public String getNextLockedItemID() {
        int locksLeft = CFPromos.getJarLocksLeft(CFPromos.mMiscHelper.mContext);
        if (locksLeft < 1) {
            return null;
        }
        return Constants.GAME_LOCK_NAME_MASK + (Constants.GAME_LOCKS_COUNT - locksLeft + 1);
    }
}
