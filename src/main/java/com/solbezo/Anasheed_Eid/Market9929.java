/*
 * Does the same as Market9928 but reads the Market9929_sublink resource, trying the Amazon check
 * first, then the Samsung check, and otherwise using Play Store URIs.
 */
package com.solbezo.Anasheed_Eid;

import android.content.Context;
import android.widget.Toast;

public class Market9929 {

	public void runIntent(Context ctx) {
		String link = ctx.getApplicationContext().getResources().getString(R.string.Market9929_sublink);
		if (StoreLauncher.isAmazonDevice()) {
			String id = StoreLauncher.extractAppId(link);
			// The toast on an empty id is the only feedback this method gives for a link it cannot
			// open.
			if (id.length() > 0) {
				StoreLauncher.openUri(ctx, "amzn://apps/" + id, "http://www.amazon.com/gp/mas/dl/" + id);
			} else {
				Toast.makeText(ctx, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		} else if (StoreLauncher.isSamsungDevice()) {
			String samsunglink = StoreLauncher.getSamsungAppId(ctx, link);
			// A null or empty Samsung link silently does nothing, with no toast, unlike the Amazon
			// branch.
			if (samsunglink != null && !samsunglink.equals(""))
				StoreLauncher.openUri(ctx, samsunglink, samsunglink);
		} else {
			StoreLauncher.openUri(
					ctx,
					"market://" + link,
					(link.startsWith("details?") || link.startsWith("developer?")) ? "http://play.google.com/store/apps/"
							+ link
							: "http://play.google.com/store/" + link);
		}
	}
}
