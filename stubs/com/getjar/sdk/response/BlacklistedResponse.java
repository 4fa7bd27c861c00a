/*
 * Stand-in for the GetJar earning SDK: it signs a user in, holds no licences and earns nothing;
 * only a test's own call can hand it a licence or a purchase.
 */
package com.getjar.sdk.response;

import java.io.Serializable;

public class BlacklistedResponse implements Serializable
{
}
