/*
 * Stores and reads an edition code (15, 20 or 25) in an encrypted lic.info file in the resource
 * directory's fnp folder. Writers build a plaintext of a four-character edition tag, the current
 * time in milliseconds and java.home. encryptToStore encrypts it with AES and writes each cipher
 * byte as a hex token among random padding bytes. determineEdition reverses this through
 * decryptFromStore and maps the tag prefix back to an edition number, returning 25 when the file
 * can't be read or decrypted or no tag matches.
 */
package com.zerog.ia.licensing;

import com.zerog.util.ZGUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import unnamed.EditionFlags;

/**
 * Handles the encryption and decryption of edition information stored in
 * lic.info.
 */

public class EditionHelper {
	// These values must be 4 characters long.
	 private static final String EDITION_CONSTANT_BUILD_USED_IS_PROFESSIONAL = "STDD";
	 private static final String EDITION_CONSTANT_BUILD_USED_IS_PREMIER = "ENTP";
	 private static final String EDITION_CONSTANT_BUILD_USED_IS_PREMIER_CLOUD_PACK = "ENTC";
	/**
	 * Ends with a separator so that LIC_INFO can be appended directly.
	 */
	private static final String PATHNAME =  ZGUtil.getResourceDirectory()+  File.separator + "fnp" + File.separator;
	private static final String LIC_INFO = "lic.info";


	public static byte[] keyForEncryption = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

	private static final  int TOKENS_PER_LINE = 25;
	private static final String ENCRYPTION_ALGORITHM = "AES";
	/**
	 * Each token holds paddingLength bytes, so ten hex characters, and the cipher byte sits at
	 * index insertionPoint, which is hex characters 2 and 3.
	 */
	private static final int insertionPoint = 1;
	private static final int paddingLength =5;

	/**
	 * Checks the build's edition flags in the order 20, 15, 25 and writes the first match to the
	 * given file; if no flag is set, nothing is written.
	 */
	public static void writeEditionInfoToFile(File toWriteTo) {
		if (EditionFlags.isEdition(20)) {
			EditionHelper.encryptToStore(
					new String(EDITION_CONSTANT_BUILD_USED_IS_PREMIER + System.currentTimeMillis()+ System.getProperty("java.home")).getBytes(),
					keyForEncryption,
					ENCRYPTION_ALGORITHM, 
					toWriteTo.getAbsolutePath());

		} else if (EditionFlags.isEdition(15)) {
			EditionHelper.encryptToStore(
					new String(EDITION_CONSTANT_BUILD_USED_IS_PROFESSIONAL + System.currentTimeMillis()+ System.getProperty("java.home")).getBytes(),
					keyForEncryption,
					ENCRYPTION_ALGORITHM, 
					toWriteTo.getAbsolutePath());
		}
		else if (EditionFlags.isEdition(25)) {
			EditionHelper.encryptToStore(
					new String(EDITION_CONSTANT_BUILD_USED_IS_PREMIER_CLOUD_PACK + System.currentTimeMillis()+ System.getProperty("java.home")).getBytes(),
					keyForEncryption,
					ENCRYPTION_ALGORITHM, 
					toWriteTo.getAbsolutePath());
		}
	}

	public static void writeEnterpriseEdition() {
		writeEdition(20);
	}

	public static void writeStandardEdition() {
		writeEdition(15);
	}
	
	public static void writeEntepriseCloudPackEdition() {
		writeEdition(25);
	}

	/**
	 * Deletes now and also schedules deletion at JVM exit, so the file is removed even if it
	 * exists again later in the run.
	 */
	public static void destroyEditionInformation() {
		File f = new File(PATHNAME + LIC_INFO);
		f.delete();
		f.deleteOnExit();
	}



	/**
	 * Like writeEditionInfoToFile, but it takes an explicit edition and always writes to the
	 * default lic.info path; any other number writes nothing.
	 */
	private static void writeEdition(int edition) {

		if (edition == 20) {
			File toWriteTo = new File(PATHNAME + LIC_INFO);			
			EditionHelper.encryptToStore(
					new String(EDITION_CONSTANT_BUILD_USED_IS_PREMIER + System.currentTimeMillis()+ System.getProperty("java.home")).getBytes(),
					keyForEncryption,
					ENCRYPTION_ALGORITHM, 
					toWriteTo.getAbsolutePath());
		}
		else if (edition == 15) {
			File toWriteTo = new File(PATHNAME + LIC_INFO);			
			EditionHelper.encryptToStore(
					new String(EDITION_CONSTANT_BUILD_USED_IS_PROFESSIONAL + System.currentTimeMillis() + System.getProperty("java.home")).getBytes(),
					keyForEncryption,
					ENCRYPTION_ALGORITHM,
					toWriteTo.getAbsolutePath());
		}
		else if (edition == 25) {
			File toWriteTo = new File(PATHNAME + LIC_INFO);			
			EditionHelper.encryptToStore(
					new String(EDITION_CONSTANT_BUILD_USED_IS_PREMIER_CLOUD_PACK + System.currentTimeMillis() + System.getProperty("java.home")).getBytes(),
					keyForEncryption,
					ENCRYPTION_ALGORITHM,
					toWriteTo.getAbsolutePath());
		}

	}

	public static int determineEdition(String filename) {
		// In designer console mode, a marker file in the temp directory forces edition 25 without
		// reading the license file.
		if (ZGUtil.isDesignerConsoleMode()) {

			String path = System.getProperty("java.io.tmpdir") + File.separator
					+ "iafe0341abai96.edi";

			if (new File(path).exists()) {
				return 25;
			}
		}
		byte[] decrypted = EditionHelper.decryptFromStore(
				keyForEncryption,
				ENCRYPTION_ALGORITHM, 
				filename);
		if (decrypted != null) {
			String edition = new String(decrypted);
			if (edition != null && edition.startsWith(EDITION_CONSTANT_BUILD_USED_IS_PREMIER)) {
				return 20;
			} else if (edition != null && edition.startsWith(EDITION_CONSTANT_BUILD_USED_IS_PROFESSIONAL)) {
				return 15;
			} else if (edition != null && edition.startsWith(EDITION_CONSTANT_BUILD_USED_IS_PREMIER_CLOUD_PACK)) {
				return 25;
			}
			
			// An unrecognized tag falls back to 25, the same result as a failed decrypt.
			return 25;
		}else{
			return 25;

		}	
	}

	public static int determineEdition() {
		return  determineEdition(PATHNAME +  LIC_INFO);
	}


	/**
	 * Reads the tokens in file order and takes hex characters insertionPoint+1 and
	 * insertionPoint+2 of each, for example "3fa2c41b09" yields 0xa2. Any exception, such as a
	 * missing file, a short token or bad padding, returns null.
	 */
	private static byte[] decryptFromStore(byte[] keyAsBytes,
			String encryptionAlgorithm, String pathToRead) {

		SecretKeySpec key =  new SecretKeySpec (keyAsBytes, encryptionAlgorithm);

		try {

			BufferedReader reader = new BufferedReader(new FileReader(new File(pathToRead)));
			//get cipher for algorithm
			Cipher cipher = Cipher.getInstance(encryptionAlgorithm);

			//specify that cipher will decrypt with given key
			cipher.init(Cipher.DECRYPT_MODE, key);
			List tokens = new ArrayList();

			int counter=0;
			StringTokenizer tokenizer = null;
			String line = reader.readLine();
			//loop to read all lines of file
			while(line!=null){


				if(counter>paddingLength)
					counter=0;

				tokenizer = new StringTokenizer(line);
				//loop to read all tokens in a line
				while(tokenizer.hasMoreTokens()){
					String token = tokenizer.nextToken();
					char c1 = token.charAt(insertionPoint+1);
					char c2 = token.charAt(insertionPoint+2);						
					// Parsing as an Integer before byteValue keeps values above 0x7f, so "a2"
					// becomes 162 and then the byte -94.
					Byte b = Byte.valueOf(Integer.valueOf(""+c1+c2,16).byteValue());
					tokens.add(b);

				}

				line = reader.readLine();
				counter++;
			}
			//copy into an array so we can use cipher.doFinal
			byte[] result = new byte[tokens.size()];

			for(int i=0; i < tokens.size(); i++){
				result[i] = ((Byte)tokens.get(i)).byteValue();
			}	

			byte[] plainText = cipher.doFinal(result);

			reader.close();
			return plainText;
		}catch (Exception e) {
			return null;
		} 

	}

	/**
	 * Exceptions are swallowed, so a failed encryption or write reports nothing and may leave no
	 * file.
	 */
	private static void encryptToStore(byte[] initText,
			byte[] keyAsBytes,
			String encryptionAlgorithm,
			String pathToWriteTo) {


		//load key in AES friendly format for Java
		SecretKeySpec key = new SecretKeySpec (keyAsBytes, encryptionAlgorithm);

		try {
			//get cipher for algorithm
			Cipher cipher = Cipher.getInstance(encryptionAlgorithm);

			//specify that cipher will encrypt with given key
			cipher.init(Cipher.ENCRYPT_MODE, key);

			//encrypt
			byte[] cipherText = cipher.doFinal(initText);

			BufferedWriter writer = new BufferedWriter(new FileWriter(new File(pathToWriteTo)));

			Random r = new Random();

			for (int i=0; i < cipherText.length; i++) {
				// Starts a new line before every 25th token after the first, so tokens 0 to 24
				// fill line one and tokens 25 to 49 fill line two.
				if(i!=0 && i % TOKENS_PER_LINE ==0){
					writer.write("\n");
				}

				// each cipher byte is hidden among random padding bytes
				byte[] randomByte = new byte[paddingLength];
				r.nextBytes(randomByte);
	
				randomByte[insertionPoint] = cipherText[i];
				writer.write(
						asHex(randomByte)
						+ " ");

			}	

			writer.flush();
			writer.close();
		} catch(Exception e) {

		}
	}


	/**
	 * Writes each byte as two lower-case hex digits, zero-padding values under 0x10, so {0x05,
	 * 0xa2} gives "05a2".
	 */
	public static String asHex (byte buf[])
	{
		StringBuffer strbuf = new StringBuffer(buf.length * 2);
		int i;

		for (i = 0; i < buf.length; i++) {
			if (((int) buf[i] & 0xff) < 0x10)
				strbuf.append("0");

			strbuf.append(java.lang.Long.toString((int) buf[i] & 0xff, 16));
		}

		return strbuf.toString();
	}



}
