/*
 * Stand-in for the geofence of Google Play services' location API (not served by Maven
 * Central): a circle that the phone watches, built by its Builder.
 */
package com.google.android.gms.location;

public interface Geofence {
	int GEOFENCE_TRANSITION_ENTER = 1;

	String getRequestId();

	double getLatitude();

	double getLongitude();

	float getRadius();

	long getExpirationDuration();

	int getTransitionTypes();

	class Builder {
		private String requestId;
		private double latitude;
		private double longitude;
		private float radius;
		private long expirationDuration;
		private int transitionTypes;

		public Builder setRequestId(String requestId) {
			this.requestId = requestId;
			return this;
		}

		public Builder setCircularRegion(double latitude, double longitude, float radius) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.radius = radius;
			return this;
		}

		public Builder setExpirationDuration(long expirationDuration) {
			this.expirationDuration = expirationDuration;
			return this;
		}

		public Builder setTransitionTypes(int transitionTypes) {
			this.transitionTypes = transitionTypes;
			return this;
		}

		/**
		 * Fields that were never set stay null or zero here, whereas the Play services
		 * Builder.build throws when the request ID, region or transition types are missing.
		 */
		public Geofence build() {
			final String id = requestId;
			final double lat = latitude;
			final double lng = longitude;
			final float r = radius;
			final long expiry = expirationDuration;
			final int transitions = transitionTypes;
			return new Geofence() {
				public String getRequestId() { return id; }
				public double getLatitude() { return lat; }
				public double getLongitude() { return lng; }
				public float getRadius() { return r; }
				public long getExpirationDuration() { return expiry; }
				public int getTransitionTypes() { return transitions; }
			};
		}
	}
}
