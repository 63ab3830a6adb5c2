package com.brasato.account_smjxjy;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.Encryption.MyRSA;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Keeps each text the app hands to MyRSA, then encrypts it as the app does: what a field carried,
 * which the platform stand-in can't read. robolectric.properties installs it for every test.
 */
@Implements(MyRSA.class)
public class ShadowMyRSA {

	/**
	 * Copy-on-write, so the app's worker threads can add while a test reads the list.
	 */
	static final List<String> TEXTS = new CopyOnWriteArrayList<>();

	@Implementation
	protected static String MyEncode(String publicKey, String text) {
		// String.valueOf records a null text as "null"; the original argument still goes to the
		// real method.
		TEXTS.add(String.valueOf(text));
		// @Direct runs MyRSA's own MyEncode rather than this shadow, which would call itself
		// forever.
		return reflector(Encoder.class).MyEncode(publicKey, text);
	}

	@ForType(MyRSA.class)
	interface Encoder {
		@Static
		@Direct
		String MyEncode(String publicKey, String text);
	}
}
