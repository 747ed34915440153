/*
 * IntentService subclass whose no-argument constructor passes a fixed worker-thread name to the
 * superclass constructor.
 */
package com.tool.crash;

import android.app.IntentService;
import android.content.Intent;

public class CrashReportService extends IntentService {
	public CrashReportService() {
		this("CrashReportService");
	}

	public CrashReportService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
	}

}
