/*
 * Robolectric shadows that replace native methods of CFPromos and CFDialog. Tests run without the
 * engine library, and each call appends one line to a shared list that the tests assert on.
 */
package com.welberex.btrfull;

import com.ixviro.misc.CFDialog;
import com.ixviro.misc.CFPromos;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The native engine as tests see it: each JNI call the game's Java side makes, a line each. */
public final class Engine {
	/**
	 * Static, so it outlives a test; GameDialogsTest clears it before each one.
	 */
	public static final List<String> calls = new ArrayList<String>();

	@Implements(CFPromos.class)
	public static class Promos {
		@Implementation
		protected static void nativeLUASetValue(String var, String value) {
			calls.add(var + "=" + value);
		}

		@Implementation
		protected static void nativeSetVariable(String var, String value) {
			calls.add("variable " + var + "=" + value);
		}

		@Implementation
		protected static void nativeLUASave() {
			calls.add("save");
		}
	}

	@Implements(CFDialog.class)
	public static class Dialogs {
		@Implementation
		protected static void nativeGoToMainMenu() {
			calls.add("main menu");
		}
	}
}
