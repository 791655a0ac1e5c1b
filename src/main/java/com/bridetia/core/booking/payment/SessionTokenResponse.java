/*
 * Session reply holding the SessionId that CardTokenRequest later sends as its sessionId query
 * value.
 */
package com.bridetia.core.booking.payment;

import com.google.api.client.util.Key;
import com.bridetia.core.net.ResponseData;

public class SessionTokenResponse implements ResponseData {

  @Key("SessionId")
  public String sessionId;
}
