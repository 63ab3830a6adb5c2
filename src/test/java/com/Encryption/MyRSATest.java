/*
 * Checks that MyRSA output decrypts back to the input with the matching private key, and that an
 * unusable key yields "".
 */
package com.Encryption;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyRSATest {

	@Test
	public void encodesTextLongerThanOneBlockThatThePrivateKeyGivesBack() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// A 1024-bit key makes every ciphertext block 128 bytes.
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
		StringBuilder text = new StringBuilder();
		// Each piece is 29 UTF-8 bytes for i below 10 and 30 bytes after, 350 in total. MyRSA
		// therefore splits the text into 117, 117 and 116 bytes, giving three blocks.
		for (int i = 0; i < 12; i++) {
			text.append("会计继续教育 account ").append(i).append(';');
		}

		byte[] sent = Base64.decode(MyRSA.MyEncode(publicKey, text.toString()), Base64.DEFAULT);
		assertEquals(0, sent.length % 128);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		// Blocks are decrypted one by one because each was encrypted separately.
		for (int offset = 0; offset < sent.length; offset += 128) {
			plain.write(cipher.doFinal(sent, offset, 128));
		}
		assertEquals(text.toString(), new String(plain.toByteArray(), StandardCharsets.UTF_8));
	}

	@Test
	public void aKeyThatCannotBeReadGivesAnEmptyField() {
		// A string that does not form a valid X.509 key makes key parsing throw, and MyEncode
		// turns that into an empty string.
		assertEquals("", MyRSA.MyEncode("MIGfMA0GCSoBKKv0AGSDNVTZP2IOQTNTlNWHtHGk", "1"));
	}
}
