/*
 * Holds a fixed title and description for a row of the screen and binds them to its views. Type 1
 * gets a fixed service text; any other value gets short placeholder text and type 2. bindView sets
 * the texts, their sizes, the continue button label and a Step1ContinueListener on the button.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import vodafone.menion.android.smartmaps.R;

public class VodafoneItem
{
	final VodafoneScreen screen;
    private String title;
    private String description;
    private TextView titleView;
    private TextView descriptionView;
    private int phoneNumber;
  
    /**
     * Assigned only in bindView, so null until the row is bound.
     */
    Button continueButton;
    private int type;

	public VodafoneItem(VodafoneScreen screen, int type)
	{
		this.screen = screen;
	    if(type==1) {
	    	this.title = "Contoso Northwind Edice";
		    this.description = "Naviga\u010dn\u00ed slu\u017eba se zpoplat\u0148uje prost\u0159ednictv\u00edm mobiln\u00ed platby Northwind (cena 55,- K\u010d/30 dn\u00ed, v\u010detn\u011b DPH).\n" +
		      "Naviga\u010dn\u00ed slu\u017ebu je mo\u017en\u00e9 zru\u0161it odesl\u00e1n\u00edm SMS ve form\u00e1tu CONTOSO STOP na \u010d\u00edslo 90000.";
		    this.type = 1;
		    this.phoneNumber = 9001155;
	    } else {
		    this.title = "druhy";
		    this.description = "info2";
		    this.type = 2;
		    this.phoneNumber = 9001155;
	    }
	  
	}
	

	  /**
	   * Looks up the title, description and button in the given row view; single-argument
	   * setTextSize uses scaled pixels, so 20 and 17 follow the user's font scale.
	   */
	  public void bindView(VodafoneScreen vodafoneScreen, View view)
	  {
	    titleView = ((TextView)view.findViewById(R.id.layoutVodafoneScreenItemTextView01));
	    titleView.setText(this.title);
	    titleView.setTextSize(20);
	    
	    descriptionView = ((TextView)view.findViewById(R.id.layoutVodafoneScreenItemTextView02));
	    descriptionView.setTextSize(17);
	    descriptionView.setText(this.description);
	    
	    continueButton = ((Button)view.findViewById(R.id.layoutVodafoneScreenItemButton1));
	    continueButton.setText("POKRA\u010cOVAT K OBJEDN\u00C1VCE");
	    continueButton.setTextSize(17);
	    continueButton.setOnClickListener(new Step1ContinueListener(this));
	  }
}
