// Stand-in for the Facebook Audience Network ad interface "com.facebook.ads.a_2" (the Ad type).
package com.facebook.ads;

public interface a_2 {
}
