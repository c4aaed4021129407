/*
 * Subclasses CaldaZaGCMIntentService, giving the launcher icon through getDrawableSmall.
 */
package com.melverio.qwty;

import com.caldaza.CaldaZaGCMIntentService;

public class GCMIntentService extends CaldaZaGCMIntentService {

	@Override
	protected int getDrawableSmall() {
		return R.mipmap.ic_launcher;
	}
}
