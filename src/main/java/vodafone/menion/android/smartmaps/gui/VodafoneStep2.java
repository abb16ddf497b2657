/*
 * Second step of the activation flow, showing service conditions. It fills the conditions text
 * view with a fixed Czech text and labels the two buttons Next and Back. Next is wired to
 * Step2SmsListener and Back to Step2ContinueListener. The lifecycle overrides only delegate to the
 * superclass.
 */
package vodafone.menion.android.smartmaps.gui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;

public class VodafoneStep2 extends CustomActivity {
 
    
        Button backButton;
        Button nextButton;



        public LinearLayout itemsLayout;

        
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_vodafone_screen_conditions);

            // The Czech text explains that the service is activated by an SMS sent from the app
            // and that it adds cycling maps and offline navigation. It also says the service is
            // billed as a monthly subscription and where to find more information.
            String conditionsString = "Službu si můžete aktivovat prostřednictvím odeslání SMS zprávy přímo z aplikace. Aktivací služby získáváte Cykloturistické mapy 1:40 000 ČR a SR a navigaci v offline režimu." +
            "Služba je zpoplatněná měsíčním předplatným dle vašeho výběru konkrétního balíčku. Zpoplatnění naleznete na své následující faktuře nebo vám bude odečteno z aktuálního kreditu v případě předplacené služby.\n\n" +
            " Pro více informací se podívejte m.carrier.example/smartmaps.\n\n ";
            
            
            
            itemsLayout = (LinearLayout) findViewById(R.id.linearLayoutVodafoneItems);
            TextView conditionsTextView = (TextView) findViewById(R.id.conditionTextView1);
            // This single-argument setTextSize call takes the size in scaled pixels, so 17 follows
            // the user's font scale.
            conditionsTextView.setTextSize(17);
            conditionsTextView.setText(conditionsString);
            backButton = (Button)findViewById(R.id.button1);
            nextButton = (Button)findViewById(R.id.button2);
            
            // Unlike the first screen, Next is enabled immediately here.
            nextButton.setEnabled(true);
            nextButton.setText("Další");
            
            backButton.setEnabled(true);
            backButton.setText("Zpět");
            
            backButton.setBackgroundResource(R.drawable.selector);
            nextButton.setBackgroundResource(R.drawable.selector);
            // Back uses Step2ContinueListener and Next uses Step2SmsListener, as wired here.
            backButton.setOnClickListener(new Step2ContinueListener(this));
            nextButton.setOnClickListener(new Step2SmsListener(this));
   
          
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
