/*
 * Tokenisation reply mapped from its JSON keys; a non-null errors list makes CardTokenRequest
 * throw instead of returning it.
 */
package com.bridetia.core.booking.payment;

import com.google.api.client.util.Key;
import com.bridetia.core.net.ResponseData;

import java.util.List;

public class CardTokenResponse implements ResponseData {

  @Key("reference_id")
  public String referenceId;

  @Key("token_pan")
  public String tokenPan;

  @Key("token_cvv")
  public String tokenCvv;

  @Key("errors")
  public List<String> errors;
}
