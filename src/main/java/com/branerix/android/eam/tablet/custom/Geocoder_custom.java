package com.branerix.android.eam.tablet.custom;

import android.location.Address;
import android.location.Geocoder;

import com.branerix.android.eam.tablet.activity.EAMBaseActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks up places by name through the platform geocoder, and tells a used-up request quota apart
 * from other failures.
 */
public class Geocoder_custom {

	/**
	 * The geocoding service refused the request because too many were made.
	 */
	public static class LimitExceededException extends Exception {
		public LimitExceededException(String message) {
			super(message);
		}
	}

	private final Geocoder mGeocoder;

	public Geocoder_custom(EAMBaseActivity activity) {
		mGeocoder = new Geocoder(activity, Locale.getDefault());
	}

	/**
	 * Returns at most maxResults addresses for the place name, an empty list when none is found.
	 *
	 * @throws IOException when there is no geocoder on the device or the service failed
	 * @throws LimitExceededException when the service reports that its request limit is reached
	 */
	public List<Address> getFromLocationName(String locationName, int maxResults)
			throws IOException, LimitExceededException {
		if (!Geocoder.isPresent()) {
			throw new IOException("No geocoder available");
		}
		try {
			return mGeocoder.getFromLocationName(locationName, maxResults);
		} catch (IOException e) {
			String message = e.getMessage() == null ? "" : e.getMessage().toUpperCase(Locale.US);
			if (message.contains("OVER_QUERY_LIMIT") || message.contains("QUOTA") || message.contains("LIMIT")) {
				throw new LimitExceededException(e.getMessage());
			}
			throw e;
		}
	}
}
