/*
 * Immutable holder for an advertising identifier and its opt-out flag. Only code in the same
 * package can construct one, while both getters are public.
 */
package com.calsario.channel;

public final class AdInfo {
  private final String advertisingId;
  private final boolean optOutEnabled;

  AdInfo(String advertisingId, boolean optOutEnabled) {
    this.advertisingId = advertisingId;
    this.optOutEnabled = optOutEnabled;
  }

  public String getAdvertisingId() {
    return this.advertisingId;
  }

  public boolean getOptOutEnabled() {
    return this.optOutEnabled;
  }
}
