// Stand-in for the ad SDK's parameter builder: the typical parameters, read from the context.
package com.inappertising.ads.ad;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class AdParametersBuilder {
	private final Map<String, String> parameters = new HashMap<>();

	public static AdParametersBuilder createTypicalBuilder(Context context) {
		AdParametersBuilder builder = new AdParametersBuilder();
		builder.parameters.put("package", context.getPackageName());
		try {
			builder.parameters.put("key", context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("com.inappertising.ads.APPLICATION_KEY"));
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return builder;
	}

	public AdParametersBuilder build() {
		return this;
	}

	public Map<String, String> toMap() {
		return parameters;
	}
}
