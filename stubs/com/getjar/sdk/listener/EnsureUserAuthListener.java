/*
 * Stand-in for the GetJar earning SDK: it signs a user in, holds no licences and earns nothing;
 * only a test's own call can hand it a licence or a purchase.
 */
package com.getjar.sdk.listener;

import com.getjar.sdk.User;

public interface EnsureUserAuthListener
{
	void userAuthCompleted(User user);
}
