/*
 * Collects a login, password, comma-separated serial numbers, an optional e-mail and a register
 * flag, then validates them, writes them to an XML activation file and posts an activation request
 * over HTTP. When created, the screen first shows an error dialog if neither a phone number nor an
 * IMEI is available, or if a SIM card is required but there is no phone number. Otherwise it
 * restores saved instance values, or re-reads an existing activation file and presses OK to
 * resubmit it, or falls back to the last login and password kept in Settings. The activation path
 * runs activate, then validateInput, then writeActivationFile, then the HTTP request. onResponse
 * passes the result to RegistrationResultTask on the UI thread.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.http.client.methods.HttpPost;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.http.HttpDownloader;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.http.ResponseListener;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.ActivationManager;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.DeviceInfo;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

public class ActivationScreen extends CustomActivity implements ResponseListener{
	
	private EditText nameField;
	private EditText passwordField;
	private EditText serialField;
	EditText emailField;
	private CheckBox registerCheckBox;
	private Button okButton;
	private Button cancelButton;
	ProgressDialog progressDialog;
	
	private String userLogin;
	private String userPassword;
	private ArrayList serialNumbers;
	private boolean registerFlag;
	private Hashtable extraParams;
	
	
	/**
	 * parseActivationFile2 keeps a param only if its name matches an entry here, ignoring case.
	 * Index 2 ("usr_email") is read back into the e-mail field. "ser_device" is written by
	 * writeActivationFile but is not listed, so it is dropped when the file is read back.
	 */
	private static String[] knownParamNames = {
		"usr_login",
		"usr_password",
		"usr_email",
		"usr_phone",
		"usr_company",
		"usr_name",
		"usr_surname",
		"usr_street",
		"usr_city",
		"usr_psc",
		"usr_coutry",
		"usr_ico",
		"usr_dic",
		"usr_send_mail",
		"ser_serial",
		"register"	
	};
	
	/**
	 * Static field, so it is shared by every instance of this screen; activate overwrites it on
	 * each call.
	 */
	static File activationFile;
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


        setContentView(R.layout.layout_activation_screen);

        // Inicializace prvku okna    
        nameField = (EditText)findViewById(R.id.layoutActivationScreenEditTextName);
        passwordField = (EditText)findViewById(R.id.layoutActivationScreenEditTextPassword);
        serialField = (EditText)findViewById(R.id.layoutActivationScreenEditTextSerialNumber);
        emailField = (EditText)findViewById(R.id.layoutActivationScreenEditTextEmail);
        registerCheckBox = (CheckBox)findViewById(R.id.layoutActivationScreenCheckBoxRegister);
        registerCheckBox.setOnCheckedChangeListener(new ActivationCheckListener(this));
        registerCheckBox.setText(ResourceStrings.getString2(R.string.register));
        registerCheckBox.setChecked(false);
        
        okButton = (Button)findViewById(R.id.btn_bottom_01);
        okButton.setText(ResourceStrings.getString2(R.string.ok));
        okButton.setOnClickListener(new AgreeClickListener(this));
        cancelButton = (Button)findViewById(R.id.btn_bottom_02);
        cancelButton.setText(ResourceStrings.getString2(R.string.cancel));
        cancelButton.setOnClickListener(new ActivationScreenCloseClickListener(this));

        // kontrola, zda se podarilo ziskat IMEI nebo PhoneNumber
        if (DeviceInfo.getPhoneNumber().length() == 0 && DeviceInfo.getImei().length() == 0)
    		new AlertDialog.Builder(this)
    		.setTitle(ResourceStrings.getString2(R.string.error))
    		.setMessage(ResourceStrings.getString2(R.string.qei_no_id_for_activation))
    		.setNeutralButton(ResourceStrings.getString2(R.string.ok),
    		new ActivationScreenExitListener(this))
    		.show();
        else if (ActivationManager.isSimCardRequired() && DeviceInfo.getPhoneNumber().length() == 0 )
     		new AlertDialog.Builder(this)
    		.setTitle(ResourceStrings.getString2(R.string.error))
    		.setMessage(ResourceStrings.getString2(R.string.qei_no_sim_card_for_activation))
    		.setNeutralButton(ResourceStrings.getString2(R.string.ok),
    		new ActivationFinishListener(this))
    		.show();
        // Vyplneni poli predchozimi hodnotami
        else if(savedInstanceState != null && savedInstanceState.getStringArray("values") != null){
        	// The order is name, password, serial, e-mail, register flag, matching the array built
        	// in onSaveInstanceState.
        	String[] values = savedInstanceState.getStringArray("values");
        	
        	nameField.setText(values[0]);
        	passwordField.setText(values[1]);
        	serialField.setText(values[2]);
        	emailField.setText(values[3]);
        	registerCheckBox.setChecked(Boolean.parseBoolean(values[4]));
        }else if (AppContext.getSearchManager().activationFile.exists()){
        	// Refills the fields from the file and then clicks OK, so the stored activation is
        	// resubmitted without user input.
        	parseActivationFile2();
        	okButton.performClick();
        }else{
        	nameField.setText(Settings.getString("KEY_S_ACTIVATION_SCREEN_LAST_NAME", ""));
        	passwordField.setText(Settings.getString("KEY_S_ACTIVATION_SCREEN_LAST_PASSWORD", ""));
        }
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState){
		String nameValue = nameField.getText().toString();
		String passwordValue = passwordField.getText().toString();
		String serialValue = serialField.getText().toString();
		String emailValue = emailField.getText().toString();
		
		boolean registerValue = registerCheckBox.isChecked();
		
		// The register flag is stored as "true"/"false" so that Boolean.parseBoolean can restore
		// it in onCreate.
		savedInstanceState.putStringArray("values", new String[] {nameValue,passwordValue,serialValue,emailValue,Boolean.toString(registerValue)});
	}
	
	

	
	/**
	 * Needs serialNumbers, userLogin and userPassword to be filled by activate first. It replaces
	 * the whole file and joins the serials with commas, so ["A1","B2"] becomes "A1,B2". Each value
	 * is written as a param element that parseActivationFile2 can read back.
	 */
	private void writeActivationFile(String deviceCode) {
		if (AppContext.getSearchManager().activationFile.exists()) {
			AppContext.getSearchManager().activationFile.delete();
		}
		
		// take all serial numbers
		String serialNumbersStr = "";
		for (int i = 0; i < serialNumbers.size(); i++) {
			serialNumbersStr += (String) serialNumbers.get(i);
			if (i < serialNumbers.size() - 1) {
				serialNumbersStr += ",";
			}
		}
		
		// write to buffer some settings
		StringBuffer buff = new StringBuffer();
		
		buff.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<activation>\n");
		appendParam(buff, "usr_login", userLogin);
		appendParam(buff, "usr_password", userPassword);
		appendParam(buff, "ser_serial", serialNumbersStr);
		appendParam(buff, "ser_device", deviceCode);
		// Written as "1" or "0" because parseActivationFile2 treats only "1" as true.
		appendParam(buff, "register", registerCheckBox.isChecked() ? "1" : "0");
		
		// Hashtable keys come out in no fixed order, so the extra params may appear in any order
		// in the file.
		if (extraParams != null) {
			Enumeration enumeration = extraParams.keys();
			while (enumeration.hasMoreElements()) {
				String key = (String) enumeration.nextElement();
				appendParam(buff, key, (String) extraParams.get(key));
			}
		}
		
		buff.append("</activation>");

		FileUtils.saveString2(AppContext.getSearchManager().activationFile.getAbsolutePath(), buff.toString());
	}
	
	
	/**
	 * Reads and normalizes the form, validates it, saves it and starts the request. A serial field
	 * of " A1 , B2" tokenizes to ["A1","B2"]. StringTokenizer skips empty tokens, so ",," yields
	 * no serials and validation fails.
	 */
	final void activate(String deviceCode, File externalFile) {
		activationFile = externalFile;
		
		// Obtain some variables
		userLogin = nameField.getText().toString().trim();
		userPassword = passwordField.getText().toString().trim();
		// The password is lowercased before it is saved and before it is hashed, so letter case
		// typed by the user never reaches the file or the server.
		userPassword = userPassword.toLowerCase();

		serialNumbers = new ArrayList();
		String serialExpression = serialField.getText().toString().trim();
		StringTokenizer st = new StringTokenizer(serialExpression, ",");
		while (st.hasMoreTokens()) {
			serialNumbers.add(st.nextToken().trim());
		}
		
		registerFlag = registerCheckBox.isChecked();
		
		// Keeps any extras parsed from an activation file; validateInput adds usr_email to this
		// table.
		if (extraParams == null) 
			extraParams = new Hashtable();

		// if there is an error, exit
		if (!validateInput()) {
			return;
		}
		// The file is written before the request is sent, so a later onCreate finds it and
		// resubmits.
		writeActivationFile(deviceCode);
		Settings.setString("KEY_S_ACTIVATION_SCREEN_LAST_NAME", userLogin);
		Settings.setString("KEY_S_ACTIVATION_SCREEN_LAST_PASSWORD", userPassword);
		
		// Show waiting window
        progressDialog = ProgressDialog.show(this, 
        		ResourceStrings.getString2(R.string.working), 
        		ResourceStrings.getString2(R.string.activating));
        
        
        // Start activation
		HttpPost request = AppContext.getSearchManager().createActivationRequest(registerFlag, userLogin, registerFlag ? userPassword : ActivationManager.md5Hash(userPassword), 
				deviceCode, serialNumbers, extraParams);
		// When registering, the request carries the plain password; otherwise it carries the
		// md5Hash of it. If the request is null, nothing is sent.
		if (request != null) {
			// Id 0 and this screen as listener, so the downloader reports back through onResponse.
			HttpRequest req = new HttpRequest(0, request, this);
			new HttpDownloader().start2(req);
		}
	}
	
	
	
	
	@Override
	public void onResponse(HttpRequest request) {
		// runOnUiThread ensures the result handling touches views only on the main thread.
		RegistrationResultTask resTask = new RegistrationResultTask(this, request);
		runOnUiThread(resTask);
	}
	
	
	
	
	private void appendParam(StringBuffer buff, String name, String value) {
		// For name "a" and value "x&y" this appends `  <param name="a" value="x&amp;y"/>`. A null
		// value is appended by StringBuffer as the text "null".
		buff.append("  <param name=\"").append(escapeXml(name)).append("\" value=\"").append(escapeXml(value)).append("\"/>\n");
	}
	
	// Escapes a value for use inside an XML attribute
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// The & is replaced first so the & inside the entities produced by the later replacements
		// is not escaped again.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	
	private boolean validateInput() {
		boolean result = true;
		
        if (userLogin.length() == 0) {
			Toast.makeText(this, ResourceStrings.getString2(R.string.incorrect) + " " + 
					ResourceStrings.getString2(R.string.name), Toast.LENGTH_SHORT).show();
			result = false;
		} else if (userPassword.length() == 0) {
			Toast.makeText(this, ResourceStrings.getString2(R.string.incorrect) + " " + 
					ResourceStrings.getString2(R.string.password), Toast.LENGTH_SHORT).show();
			result = false;
		} else if (serialNumbers.size() == 0) {
			Toast.makeText(this, ResourceStrings.getString2(R.string.incorrect) + " " + 
					ResourceStrings.getString2(R.string.serial_number), Toast.LENGTH_SHORT).show();
			result = false;
		} else if (registerCheckBox.isChecked()) {
			String email = emailField.getText().toString();
			if (email.length() == 0 || email.indexOf("@") == -1 || email.indexOf(".") == -1) {
				Toast.makeText(this, ResourceStrings.getString2(R.string.incorrect) + " " + 
						ResourceStrings.getString2(R.string.email), Toast.LENGTH_SHORT).show();
				result = false;
			} else {
				extraParams.put("usr_email", email);
			}
		}
		
		return result;
	}
	
	
	
	private boolean isKnownParam(String paramName) {
		boolean result = false;
		
		// Case-insensitive linear scan. A null paramName never matches, because
		// equalsIgnoreCase(null) returns false.
		for (String tmp : knownParamNames) {
			if (tmp.equalsIgnoreCase(paramName)) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	
	
	
	/**
	 * Clears the form state and then pull-parses the activation file. Known params go to their own
	 * fields or, for other known names, into extraParams. Any exception, including a parse error,
	 * is logged and skips the step that fills the views.
	 */
	private void parseActivationFile2() {
		userLogin = null;
		userPassword = null;
		String serialNumbersStr = null;
		registerFlag = false;
		extraParams = new Hashtable();
		String paramVal;
		
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new FileInputStream(AppContext.getSearchManager().activationFile), "utf-8");

			while (true) {
				int next = parser.nextToken();
				if (next == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equalsIgnoreCase("param")) {
						String paramName = parser.getAttributeValue(null, "name");
						String paramValue = parser.getAttributeValue(null, "value");
						if (isKnownParam(paramName)) {
							if (paramName.equalsIgnoreCase("usr_login")) {
								userLogin = paramValue;
							} else if (paramName.equalsIgnoreCase("usr_password")) {
								userPassword = paramValue;
							}
							else if (paramName.equalsIgnoreCase("ser_serial")) {
								serialNumbersStr = paramValue;
							}
							else if (paramName.equalsIgnoreCase("register")) {
								registerFlag = paramValue.equals("1");
							}
							else {
								extraParams.put(paramName, paramValue);
							}
						}
					}
				} else if (next == XmlPullParser.END_TAG) {
					String name = parser.getName();
				} else if (next == XmlPullParser.END_DOCUMENT) {
					// The loop ends only at END_DOCUMENT; malformed XML throws instead and reaches
					// the catch.
					break;
				}
			}
			// Insert obtained data into text fields
			
			if (userLogin != null) {
				nameField.setText(userLogin);
			}
			// Only values actually found in the file overwrite the fields; missing ones leave the
			// current text.
			if (userPassword != null) {
				passwordField.setText(userPassword);
			}
			if (serialNumbersStr != null) {
				serialField.setText(serialNumbersStr);
			}
			
			// Set even when the file has no "register" param, which unticks the box because the
			// flag was reset to false.
			registerCheckBox.setChecked(registerFlag);
			
			// Index 2 is "usr_email"; an empty value leaves the e-mail field unchanged.
			paramVal = (String) extraParams.get(knownParamNames[2]);
			if (paramVal != null && paramVal.length() > 0) {
				emailField.setText(paramVal);
			}
			
			Logger.debug("ActivationScreen", "parseActivationFile(), " + userLogin + ", " + registerFlag + ", " + paramVal);
		} catch (Exception e) {
			Logger.error("ActivationScreen", "parseActivationFile(" + AppContext.getSearchManager().activationFile.getAbsolutePath() + "), e: " + e.toString());
		}
	}
}
