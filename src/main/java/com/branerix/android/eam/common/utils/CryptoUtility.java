/*
 * Encrypts and decrypts strings with DESede under a key decoded from the INTERNAL_KEY constant,
 * using its own Base64 encoder and decoder over ALPHABET. encryptString turns the cipher bytes
 * into Base64, puts a backslash before each '=' and appends the "%enc%" marker. decryptString
 * strips the backslashes, the spaces and the marker, then decodes and decrypts. encryptString
 * returns text that already ends in the marker unchanged, and decryptString returns text without
 * the marker unchanged. genInternalKey makes a fresh random key in the same Base64 form.
 */
package com.branerix.android.eam.common.utils;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtility
{
	private static final int KEY_LENGTH = 112;

	private static final String ALGORITHIM = "DESede";

	private static final String INTERNAL_KEY = "REPLACE_WITH_INTERNAL_KEY_BASE64";

	private static final String ENC_TOKEN = "%enc%";

	private static final String RANDOM_NUMBER_ALGORITHM = "SHA1PRNG";

	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	private static CryptoUtility mInstance = null;

	/**
	 * Maps each ASCII character to its 6-bit value in ALPHABET. Characters outside ALPHABET map to
	 * 0, and characters above 127 make decode throw ArrayIndexOutOfBoundsException.
	 */
	private static int[] mToInt = new int[128];

	private KeyGenerator mKgen = null;
	
	static
	{
		for (int i = 0; i < ALPHABET.length; i++)
		{
			mToInt[ALPHABET[i]] = i;
		}

	}

	public static CryptoUtility getInstance() throws NoSuchAlgorithmException
	{
		if (mInstance == null)
		{
			mInstance = new CryptoUtility();
		}

		return mInstance;
	}

	private CryptoUtility() throws NoSuchAlgorithmException
	{
		mKgen = KeyGenerator.getInstance(ALGORITHIM);
		mKgen.init(KEY_LENGTH);
	}

	private byte[] decode(String s)
	{

		// Padding shrinks the output: 8 characters ending in one '=' give 8*3/4-1 = 5 bytes, and
		// the loop returns as soon as the buffer is full, so the '=' characters are never looked
		// up.
		int delta = s.endsWith("==") ? 2 : s.endsWith("=") ? 1 : 0;
		byte[] buffer = new byte[s.length() * 3 / 4 - delta];
		int mask = 0xFF;
		int index = 0;
		for (int i = 0; i < s.length(); i += 4)
		{
			int c0 = mToInt[s.charAt(i)];
			int c1 = mToInt[s.charAt(i + 1)];
			buffer[index++] = (byte) (((c0 << 2) | (c1 >> 4)) & mask);
			if (index >= buffer.length)
			{
				return buffer;
			}
			int c2 = mToInt[s.charAt(i + 2)];
			buffer[index++] = (byte) (((c1 << 4) | (c2 >> 2)) & mask);
			if (index >= buffer.length)
			{
				return buffer;
			}
			int c3 = mToInt[s.charAt(i + 3)];
			buffer[index++] = (byte) (((c2 << 6) | c3) & mask);
		}
		return buffer;
	}

	private byte[] decrypt(SecretKeySpec key, byte[] data) throws Exception
	{
		Cipher cipher = Cipher.getInstance(ALGORITHIM);
		cipher.init(Cipher.DECRYPT_MODE, key);

		return cipher.doFinal(data);
	}

	public String decryptString(String toDecrypt) throws Exception
	{
		if (toDecrypt == null || toDecrypt.equals(""))
		{
			throw new IllegalArgumentException();
		}
		
		if(toDecrypt.trim().endsWith(ENC_TOKEN))
		{
			// Removes each backslash added by encryptString by turning backslashes into spaces and
			// then deleting all spaces, which also drops any space already in the string.
			if(toDecrypt.indexOf('\\') > -1)
			{
				toDecrypt = toDecrypt.replace('\\', ' ');
				toDecrypt = toDecrypt.replaceAll(" ", "");
			}
			
			toDecrypt = toDecrypt.replaceAll(ENC_TOKEN, "");
			byte[] decrypt = decrypt(getInternalKey(), decode(toDecrypt));
			// Builds the text with the platform default charset, matching the getBytes call in
			// encryptString.
			toDecrypt = new String(decrypt);
		}
		
		return toDecrypt;
	}

	private String encode(byte[] raw)
	{
		// Each started group of 3 bytes becomes 4 characters: 5 bytes give (5+2)/3*4 = 8, and
		// modulus 2 makes one trailing '=' replace the zero-filled last character.
		char[] encoded = new char[(raw.length + 2) / 3 * 4];
		int modulus = raw.length % 3;
		int offset = 0;
		int index = 0;

		while (offset < raw.length)
		{
			// missing trailing bytes are treated as zero
			byte b0 = raw[offset++];
			byte b1 = offset < raw.length ? raw[offset++] : 0;
			byte b2 = offset < raw.length ? raw[offset++] : 0;

			encoded[index++] = ALPHABET[(b0 >> 2) & 0x3F];
			// b1 and b2 are masked with 0xFF before shifting right, so a negative byte's sign
			// extension does not enter the 6-bit index.
			encoded[index++] = ALPHABET[((b0 << 4) | ((b1 & 0xFF) >> 4)) & 0x3F];
			encoded[index++] = ALPHABET[((b1 << 2) | ((b2 & 0xFF) >> 6)) & 0x3F];
			encoded[index++] = ALPHABET[b2 & 0x3F];
		}

		switch (modulus)
		{
			case 1:
				encoded[encoded.length - 1] = '=';
				encoded[encoded.length - 2] = '=';
				break;

			case 2:
				encoded[encoded.length - 1] = '=';
				break;
		}

		return new String(encoded);
	}

	private byte[] encrypt(SecretKeySpec key, byte[] data) throws Exception
	{
		Cipher cipher = Cipher.getInstance(ALGORITHIM);
		cipher.init(Cipher.ENCRYPT_MODE, key);

		return cipher.doFinal(data);
	}

	public String encryptString(String toEncrypt) throws Exception
	{
		if (toEncrypt == null || toEncrypt.equals(""))
		{
			throw new IllegalArgumentException();
		}
		
		if(toEncrypt.trim().endsWith(ENC_TOKEN))
		{
			return toEncrypt;
		}
		else
		{
			byte[] encrypt = encrypt(getInternalKey(), toEncrypt.getBytes());
			String encString = encode(encrypt);
			encString = encString.replaceAll("\n", "");
			encString = encString.replaceAll("\r", "");
			encString = encString.replaceAll("=", "\\\\=");
			encString += ENC_TOKEN;
			return encString;
		}
	}

	public String genInternalKey() throws Exception
	{
		SecretKey key = mKgen.generateKey();
		byte[] keyBytes = key.getEncoded();
		String encodedKey = encode(keyBytes);

		return encodedKey;
	}

	private SecretKeySpec getInternalKey() throws Exception
	{
		byte[] keyBytes = decode(INTERNAL_KEY);
		SecretKeySpec key = new SecretKeySpec(keyBytes, ALGORITHIM);

		return key;
	}

}
