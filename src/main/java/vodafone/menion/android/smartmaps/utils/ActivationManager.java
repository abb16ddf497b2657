/*
 * Keeps the serial numbers this device is licensed for and answers map and feature checks from
 * them. The constructor rebuilds a list shared by all instances. It reads the main licence file,
 * or the backup file when the main one is absent. Each 128-byte block is decoded by modular
 * exponentiation, and a block counts only if its embedded device code matches this device.
 * saveLicence merges new blocks into a given file without duplicates and reloads the list when it
 * wrote anything. Other members build the activation POST form, start a free registration request,
 * show an activation dialog when an activation file exists, and hold flags that callers set.
 */
package vodafone.menion.android.smartmaps.utils;

import android.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.http.HttpDownloader;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.maps.definitions.MapFileType;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;

public class ActivationManager {
	
	private boolean registerMode = true;
	private boolean fileActivation = false;
	/**
	 * Static, so each new instance replaces the list every other instance reads; it holds Integer
	 * serials with no duplicates.
	 */
	private static ArrayList serials;
	
	private boolean enabled = true;
	
	// little-endian bytes of the licence key modulus (placeholder)
	private static final int[] modulusBytes = { 0 };
	/**
	 * Little-endian like the modulus: bytesToBigInteger turns 1,0,1 into 1 + 0*256 + 1*65536 =
	 * 65537.
	 */
	private static final int[] exponentBytes = { 1, 0, 1 };

	/**
	 * Static initialisers run in textual order, so these two depend on the byte arrays being
	 * declared above them.
	 */
	private static BigInteger modulus = bytesToBigInteger(modulusBytes);
	private static BigInteger exponent = bytesToBigInteger(exponentBytes);

	/**
	 * Makes decrypt2 calls run one at a time across threads.
	 */
	private static Object lock = new Object();
	
	public static int status = -2;

	// cleared by the start; set from the registration server's answer
	private boolean licensed = false;
	private boolean activated = false;
	private boolean directStart = false;
	
	/**
	 * Loading here means constructing a manager refreshes the shared serial list at once.
	 */
	public ActivationManager() {
		loadActiveSerials();
	}
	
	/**
	 * Hashes the string's platform-default-charset bytes; returns 32 lowercase hex chars, or null
	 * if MD5 is unavailable.
	 */
	public static String md5Hash(String s) {
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			byte[] data = m.digest(s.getBytes());
			String res = new BigInteger(1, data).toString(16);
			// BigInteger drops leading zeros, so a digest whose first byte is 0x0a prints as 31
			// chars; this loop pads it back to 32.
			while (res.length() < 32) {
				res = "0" + res;
			}
			return res;
		} catch (NoSuchAlgorithmException e) {
			Logger.error("UtilsPS", "getMd5Hash()", e);
		}
		return null;
	}

	/**
	 * Reads the array as base-256 digits, least significant first: element i is multiplied by
	 * 256^i, so {0x34, 0x12} gives 0x1234.
	 */
	private static BigInteger bytesToBigInteger(int[] data) {
		BigInteger res = BigInteger.valueOf(0);
		BigInteger multiplier = BigInteger.valueOf(1);
		BigInteger b256 = BigInteger.valueOf(256);
		for (int i = 0; i < data.length; i++) {
			BigInteger term = BigInteger.valueOf(data[i]).multiply(multiplier);
			res = res.add(term);
			multiplier = multiplier.multiply(b256);
		}
		return res;
	}

	private static void swapBytes(byte[] data, int b1, int b2) {
		byte b = data[b1];
		data[b1] = data[b2];
		data[b2] = b;
	}
	
	public static boolean hasLicenceFile() {
		return getLicenceFile().exists();
	}

	/**
	 * Reads the block as hex text, reverses its byte pairs, raises it to the exponent modulo the
	 * modulus and returns the result as hex bytes. Any exception, such as non-hex text, is logged
	 * and gives null.
	 */
	private static byte[] decrypt2(byte[] data) {
		synchronized (lock) {
			try {
				String token = new String(data);
				token = reverseQuads(token);
	
				BigInteger key = new BigInteger(token, 16);
	
				BigInteger decryptedKey = key.modPow(exponent, modulus);
				
				token = decryptedKey.toString(16);
	
				// Left padding to 16 chars keeps the fixed offsets that loadActiveSerials reads
				// (device code at 0..7, serial at 12..15) in place when the value has leading
				// zeros.
				while (token.length() < 16) {
					token = "0" + token;
				}
	
				byte[] res = token.getBytes();
	
				return res;
			} catch (Exception e) {
				Logger.debug("UtilsPS", "decrypt(" + new String(data) + "), e:" + e.toString());
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Reverses the order of 2-char pairs and keeps each pair intact, so "aabbccdd" becomes
	 * "ddccbbaa". This puts little-endian hex into the most-significant-first order that new
	 * BigInteger(token, 16) expects.
	 */
	private static String reverseQuads(String token) {
		byte[] data = token.getBytes();
		int len = data.length;
		for (int i = 0; i < (data.length / 4); i++) {
			swapBytes(data, i * 2, len - (i * 2) - 2);
			swapBytes(data, (i * 2) + 1, len - (i * 2) - 1);
		}
		return new String(data);
	}
	
	public static boolean hasBackupLicenceFile() {
		return getBackupLicenceFile().exists();
	}
	
	public static boolean hasAnyLicenceFile() {
		return hasLicenceFile() || hasBackupLicenceFile();
	}
	
	public static File getLicenceFile() {
		return SmartMapsStorage.getFile("/licence.pll");
	}	
	
	public static File getBackupLicenceFile() {
		return SmartMapsStorage.getFile("/licence1.pll");
	}	
	
	/**
	 * Starts from an empty list. Any exception is logged and ends the scan, and serials found
	 * before it stay. A file whose length is not a multiple of 128 throws at the last partial
	 * block.
	 */
	private void loadActiveSerials() {
		serials = new ArrayList();
		try {
			String deviceNum = null;
			byte[] data = null;
			ByteBuffer serialBlockBuffer = ByteBuffer.allocate(128);
			
			// The main file is matched against the current device code; the backup is matched
			// against the default device code.
			if (hasLicenceFile()) {
				deviceNum = DeviceInfo.getDeviceCode();
				data = FileUtils.loadBytes2(getLicenceFile());
			} else if (hasBackupLicenceFile()) {
				deviceNum = DeviceInfo.getDefaultDeviceCode();
				data = FileUtils.loadBytes2(getBackupLicenceFile());
			}
			
			if (deviceNum != null && deviceNum.length() > 0) {
				if (data != null && data.length > 0) {
					ByteBuffer licenceBuffer = ByteBuffer.allocate(data.length);
					
					for (int i = 0; i < data.length; i += serialBlockBuffer.array().length) {
						
						serialBlockBuffer.clear();
						serialBlockBuffer.put(data, i, serialBlockBuffer.array().length);
	
						byte[] block = decrypt2(serialBlockBuffer.array());
	
						String deviceNum2 = new String(block, 0, 8);
				    	// Chars 8..11 are skipped. For example, a block ending in "a002" yields
				    	// serial 0xa002 = 40962, the value hasPremiumSerial looks for.
				    	int serialNum = Integer.parseInt(new String(block, 12, 4), 16);
						
						// The device code is compared ignoring case, so hex written in upper or
						// lower case matches.
						if (deviceNum2.equalsIgnoreCase(deviceNum)) {
							if (!serials.contains(new Integer(serialNum))) {
								serials.add(new Integer(serialNum));
							}
							licenceBuffer.put(serialBlockBuffer.array());
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.error("UtilsPS", "createActiveSerials()", e);
		}
	}
	
	/**
	 * Builds a form-encoded POST. With an empty serial list, the request is returned with no body.
	 * Serial list entries and extraParams keys and values are cast to String, so other types throw
	 * ClassCastException, which is not caught here.
	 */
	public HttpPost createActivationRequest(boolean register, String login, String password, String deviceNum, ArrayList serialNumList, Hashtable extraParams) {
		HttpPost request = new HttpPost("https://www.vendor.example/activation/activation.php");
		
		try {
			if (serialNumList.size() > 0) {
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("register", register ? "1" : "0"));
				nameValuePairs.add(new BasicNameValuePair("usr_login", login));
				nameValuePairs.add(new BasicNameValuePair("usr_password", password));
				
				// Joined with commas and no trailing comma: ["A1","B2"] gives "A1,B2".
				String serial = "";
				for (int i = 0; i < serialNumList.size(); i++) {
					serial += (String)serialNumList.get(i);
					if (i < serialNumList.size() - 1) {
						serial += ",";
					}
				}
				
				nameValuePairs.add(new BasicNameValuePair("ser_serial", serial));
		        nameValuePairs.add(new BasicNameValuePair("ser_device", deviceNum));
		        	
				// Hashtable enumeration order is unspecified, so extra fields follow in no fixed
				// order. A key equal to an earlier field adds a second field with that name.
				if (extraParams != null) {
					Enumeration keys = extraParams.keys();
					while (keys.hasMoreElements()) {
						String key = (String)keys.nextElement();
						String value = (String)extraParams.get(key);
						
				        nameValuePairs.add(new BasicNameValuePair(key, value));
					}
				}
				
		        nameValuePairs.add(new BasicNameValuePair("usr_send_mail", "1"));
		        request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
			}
		} catch (UnsupportedEncodingException e) {
				// The log line masks the password; the request is still returned, without a body.
				Logger.error("UtilsPS", "createNewActivationRequest(" + register + ", " + login + ", ***)", e);
		}
		return request; 
	}

	public void setRegisterMode(boolean registerMode) {
		this.registerMode = registerMode;
	}
	
	/**
	 * Returns true when activation is not required, for tile-size values -2 and -3, for 301..323
	 * and for the listed values. For any other value, it is true only if one of the map's loaded
	 * tiles equals a serial. For example, 300 is checked against the serials, while 310 passes
	 * outright.
	 */
	public boolean isLicensedFor(MapFileType map) {
		if (!AppSettings.activationRequired){
			return true;
		}
		
		if ((map.getTileSizeValue() == -2) || (map.getTileSizeValue() == -3)) {
			return true;
		}
		
		if ((map.getTileSizeValue() > 323 || map.getTileSizeValue() < 301)
				&& map.getTileSizeValue() != 1018 && map.getTileSizeValue() != 1019
				&& map.getTileSizeValue() != 1020 && map.getTileSizeValue() != 1011 && map.getTileSizeValue() != 1012
				&& map.getTileSizeValue() != 1118 && map.getTileSizeValue() != 1111) {
		
			ArrayList serialList = map.getLoadedTiles(); 
			for (int i = 0; i < serialList.size(); i++) {
				// contains uses equals, and serials holds Integers, so only Integer entries from
				// getLoadedTiles can match.
				if (serials.contains(serialList.get(i))) {
					return true;
				}
			}
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns true even when nothing new was added. Returns false for a bad length, a space, or
	 * any exception, which is logged. New serials show up only if the file is the one
	 * loadActiveSerials reads: the main licence file, or the backup when no main file exists.
	 */
	public boolean saveLicence(byte[] data, File file) {
		try {
			boolean changed = false;
			
			// Only whole 128-byte blocks are accepted: 256 bytes is two blocks, while 200 bytes or
			// an empty array is rejected.
			if (data.length == 0 || data.length % 128 != 0) {
				return false;
			}
			
			String string = new String(data);
			if (string.indexOf(" ") != -1) {
				return false;
			}
			
			ByteBuffer serialBlockBuffer = ByteBuffer.allocate(128);
			for (int i = 0; i < data.length; i += serialBlockBuffer.array().length) {
				serialBlockBuffer.clear();
				serialBlockBuffer.put(data, i, serialBlockBuffer.array().length);
				
				byte[] byteSerial = decrypt2(serialBlockBuffer.array());
				// A block that fails to decode is skipped instead of failing the whole save.
				if (byteSerial == null || byteSerial.length <= 0) {
					continue;
				}
				
				byte[] allPrevious;
				// The file is reread for every block, so a block appended in an earlier pass is
				// seen, and repeats inside data itself are not written twice.
				if (file.exists()) {
					allPrevious = FileUtils.loadBytes2(file);
				} else {
					allPrevious = new byte[0];
				}
				boolean loadedMembers = false;
				if (allPrevious.length > 0) {
					// If the existing file's length is not a multiple of 128, the copy runs past
					// its end; the exception is caught and the method returns false.
					for (int i2 = 0; i2 < allPrevious.length; i2 += 128) {
						byte[] byteTest = new byte[128];
						for (int m = 0; m < byteTest.length; m++) {
							byteTest[m] = allPrevious[m + i2];
						}
						String stringTest = new String(byteTest);
						if (stringTest.equals(new String(serialBlockBuffer.array()))) {
							loadedMembers = true;
							break;
						}
					}
				}
				if (loadedMembers == false) {
					ByteBuffer licenceBuffer = ByteBuffer.allocate(allPrevious.length + serialBlockBuffer.array().length);
					licenceBuffer.put(allPrevious);
					licenceBuffer.put(serialBlockBuffer.array());
					// Rewrites the whole file as its previous content plus the new block.
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(licenceBuffer.array());
					fos.close();
					changed = true;
				}
			}
			
			if (changed) {
				loadActiveSerials();
			}
			return true;
		} catch (Exception e) {
			Logger.error("UtilsPS", "reciveActivationRequest(" + new String(data) + ")", e);
		}
		return false;
	}

	public void setFileActivation(boolean fileActivation) {
		this.fileActivation = fileActivation;
	}
	
	public boolean getRegisterMode() {
		return registerMode;
	}
	
	public boolean isFileActivation() {
		return fileActivation;
	}

	/**
	 * Shows a yes/no dialog only when the activation file exists. Yes opens the activation screen
	 * and No goes to ConfirmDialogListener. It must run on the UI thread, as AlertDialog.show
	 * requires. Returns whether a dialog was shown.
	 */
	public boolean showActivationDialog() {
		if (activationFile.exists()) {
			new AlertDialog.Builder(AppContext.getMainSmartMaps())
				.setTitle(ResourceStrings.getString2(R.string.question))
				.setMessage(ResourceStrings.getString2(R.string.qei_activate_by_file))
				.setPositiveButton(ResourceStrings.getString2(R.string.yes), new ActivationClickListener(this))
				.setNegativeButton(ResourceStrings.getString2(R.string.no), new ConfirmDialogListener(this))
				.show();
			return true;
		} else {
			return false;
		}
	}
	
	public boolean hasPremiumSerial() {
		return serials.contains(new Integer(0xa002));
	}
	
	/**
	 * The range 61440..65535 is 0xF000..0xFFFF.
	 */
	public boolean hasDemoSerial() {
		if (!AppSettings.activationRequired){
			return true;
		}
		for (int i = 0; i < serials.size(); i++) {
			if (((Integer)serials.get(i)).intValue() >= 61440 &&
				((Integer)serials.get(i)).intValue() <= 65535) {
				return true;
			}
		}
		return false;
	}
	
	public boolean hasActiveSerials() {
		return serials.size() > 0;
	}
	
	/**
	 * Writes a big-endian int count and then that many big-endian ints. An odd count is made even
	 * by repeating the last serial, so [5,7,9] gives 4, 5, 7, 9, 9 (20 bytes). With no serials,
	 * only a zero count is written.
	 */
	public byte[] serializeSerials() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		int length = serials.size();
		if (length % 2 == 1) {
			length++;
		}
		dos.writeInt(length);
		
		for (int i = 0; i < length; i++) {
			if (i < serials.size()) {
				dos.writeInt(((Integer)serials.get(i)).intValue());
			} else {
				dos.writeInt(((Integer)serials.get(serials.size() - 1)).intValue());
			}
		}
		
		return baos.toByteArray();
	}
	
	
	/**
	 * Field initialisers run before the constructor body, so this is set by the time any method
	 * uses it.
	 */
	public File activationFile = SmartMapsStorage.getFile("/activation.xml");
	
	
	/**
	 * Hands a GET with request id 0 to HttpDownloader.start2; the reply goes to an
	 * OnlineMapsParser that holds this manager.
	 */
	public void requestFreeRegistration() {
		StringBuilder url = new StringBuilder();
		url.append("http://free.vendor.example/registerFree.php?ident=");
		HttpRequest request = new HttpRequest(0, new HttpGet(url.toString()),
				new OnlineMapsParser(this));
		new HttpDownloader().start2(request);
	}

	/** A licence of this device holds at least one serial. */
	public boolean isLicensed() {
		// Also true after setLicensed(true) when no serial was loaded.
		return licensed || hasActiveSerials();
	}

	public void setLicensed(boolean licensed) {
		this.licensed = licensed;
	}

	/** The service was confirmed by the registration server in this run. */
	public boolean isActive() {
		return activated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}

	public void setDirectStart(boolean directStart) {
		this.directStart = directStart;
	}

	public boolean isAeroEnabled() {
		return hasPremiumSerial() && Settings.getBoolean("VALUE_AERO_MODE", false);
	}

	/** Activation names the device by its SIM card. */
	public static boolean isSimCardRequired() {
		return true;
	}

	/** After the update step: a device without any licence file registers for the free version. */
	public void onStartupContinue() {
		if (!hasAnyLicenceFile()) {
			requestFreeRegistration();
		}
	}
}
