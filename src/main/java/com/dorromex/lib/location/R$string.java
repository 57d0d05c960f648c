/*
 * Holds one integer resource identifier; the private constructor blocks instantiation.
 */
package com.dorromex.lib.location;

public final class R$string {
	public static final int location_fail = 2131755192;
	
	private R$string() {
	}
}
