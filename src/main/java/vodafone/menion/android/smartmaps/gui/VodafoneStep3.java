/*
 * Third step of the activation flow, reusing the conditions layout. It adds a Czech prompt asking
 * for the phone number in international form, a phone-number input field, and an extra button to
 * the item list. OK starts disabled and is wired to Step3SmsListener; Back carries the cancel
 * label and uses Step3CancelListener.
 */
package vodafone.menion.android.smartmaps.gui;

import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;

public class VodafoneStep3 extends CustomActivity {
 
    
    Button okButton;
        private Button backButton;


        public LinearLayout itemsLayout;

        
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_vodafone_screen_conditions);
            
            
            itemsLayout = (LinearLayout) findViewById(R.id.linearLayoutVodafoneItems);
            TextView textView = new TextView(this);
            // The prompt gives the expected number format as a country prefix followed by digits.
            textView.setText("Vyplňte prosím správně Vaše telefonní číslo (ve tvaru +420789123456");
            itemsLayout.addView(textView);
            
            EditText editText = new EditText(this);
            // The phone input type brings up a dial-pad style keyboard.
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
            // The key listener receives the field itself so it can read the typed number.
            editText.setOnKeyListener(new StepInputKeyListener(this, editText));
            // The field is about ten characters wide.
            editText.setEms(10);
          
            itemsLayout.addView(editText);
            
            Button button = new Button(this);
            button.setText("dffa");
            itemsLayout.addView(button);
            
            backButton = (Button)findViewById(R.id.button1);
            okButton = (Button)findViewById(R.id.button2);
            // OK starts disabled.
            okButton.setEnabled(false);
            okButton.setText(R.string.ok);
            
            backButton.setEnabled(true);
            backButton.setText(R.string.cancel);
            backButton.setOnClickListener(new Step3CancelListener(this));
            okButton.setOnClickListener(new Step3SmsListener(this));
   
          
        }


         @Override
         public void onDestroy() {
             super.onDestroy();
         }


         @Override
         public void onPause() {
             super.onPause();
         }

         @Override
         public void onResume() {
             super.onResume();
         }
       
}
