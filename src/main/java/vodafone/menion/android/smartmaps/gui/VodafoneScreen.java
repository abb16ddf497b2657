/*
 * First screen of a multi-step activation flow. It inflates one VodafoneItem row into the item
 * list and sets up two bottom buttons with Czech labels, Next and Back. Back is wired to an
 * ExitClickListener and Next to an EmptyClickListener, and Next starts disabled. HTTP responses
 * are accepted but ignored.
 */
package vodafone.menion.android.smartmaps.gui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.http.ResponseListener;

public class VodafoneScreen extends CustomActivity implements ResponseListener {

        Button backButton;
        private Button nextButton;
        
        private void addFirstItem() {
            TextView textView = new TextView(this);
            // The row is created with index 1 and binds its own view.
            addItemView(new VodafoneItem(this, 1));
        
        }
     
        /**
         * The row view is inflated without a parent and then appended to itemsLayout, which
         * onCreate must assign before this is called.
         */
        private void addItemView(VodafoneItem item) {
            View view = View.inflate(this, R.layout.layout_vodafone_screen_item, null);
            item.bindView(this, view);
            itemsLayout.addView(view);
        }
  
        public static int screenIndex;   

        @Override
        public void onResponse(HttpRequest request) {
        }
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_vodafone_screen);
            
          
            // itemsLayout must be found before addFirstItem runs, since addItemView adds rows to
            // it.
            itemsLayout = (LinearLayout) findViewById(R.id.linearLayoutVodafoneItems);
            backButton = (Button)findViewById(R.id.button1);
            nextButton = (Button)findViewById(R.id.button2);
            // Next starts disabled; the label "Další" means Next.
            nextButton.setEnabled(false);
            nextButton.setText("Další");
            
            backButton.setEnabled(true);
            // "Zpět" means Back.
            backButton.setText("Zpět");
            nextButton.setTypeface(Typeface.SANS_SERIF);
            
            backButton.setBackgroundResource(R.drawable.selector);
            nextButton.setBackgroundResource(R.drawable.selector);
            backButton.setOnClickListener(new ExitClickListener(this));
            nextButton.setOnClickListener(new EmptyClickListener(this));
   
            // The first row is added last, after the layout and buttons are ready.
            addFirstItem();    
        }
      
        /**
         * onDestroy, onPause and onResume only delegate to the superclass.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        private LinearLayout itemsLayout;

         @Override
         public void onPause() {
             super.onPause();
         }

         @Override
         public void onResume() {
             super.onResume();
         }
}
