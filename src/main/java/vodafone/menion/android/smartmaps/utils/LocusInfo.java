/*
 * Broadcast receiver that answers a dirRoot extra by putting a volume code for that directory and
 * a SIM serial code into the result extras; a missing or empty dirRoot leaves them unchanged.
 */
package vodafone.menion.android.smartmaps.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LocusInfo extends BroadcastReceiver {
	@Override
	public void onReceive(Context ctx, Intent intent) {
		Bundle b = intent.getExtras();
		String dirRoot = b.getString("dirRoot");
		Bundle result = getResultExtras(true);
		if (dirRoot != null && dirRoot.length() != 0) {
			result.putString("sd", DeviceInfo.getVolumeCode(ctx, dirRoot));
			result.putString("sim", DeviceInfo.getSimSerialCode(ctx));
		}
	}
}
