package com.games.utils;

/**
 * The program has no sign-in, so the player is never authenticated and the promo is shown after
 * the ad config loads.
 */
public class AdConstants {

	public static boolean isAuthenticated() {
		return false;
	}
}
