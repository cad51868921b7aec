/*
 * Checks MD5CheckFile.generateCustomToken against a token built here. The MD5 of the file's bytes
 * and the MD5 of "./" + name + ".txt" are each written as 32 hex digits. For each 8-digit block,
 * the token takes 4 digits from the file digest and then the next 4 from the name digest. For c =
 * 0 that gives fileDigest[0..4) + nameDigest[4..8), and the token is 32 digits in all.
 */
package com.landetia.pulserasdegomitas.security;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MD5CheckFileTest {

	private static String md5(byte[] data) throws Exception {
		// Signum 1 reads the digest as unsigned, and %032x restores the leading zeros that
		// BigInteger drops.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
	}

	@Test
	public void theTokenInterleavesTheFileDigestWithTheNameDigest() throws Exception {
		File file = File.createTempFile("photo", ".png");
		byte[] content = new byte[3000];
		for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 7);
		Files.write(file.toPath(), content);

		String fileDigest = md5(content);
		String nameDigest = md5("./0a1b-name.txt".getBytes("UTF-8"));
		StringBuilder expected = new StringBuilder();
		for (int c = 0; c < 32; c += 8) {
			expected.append(fileDigest, c, c + 4).append(nameDigest, c + 4, c + 8);
		}
		assertEquals(expected.toString(), MD5CheckFile.generateCustomToken(file.getAbsolutePath(), "0a1b-name"));
	}
}
