/*
 * Builds the PUT request that saves the editor's name, address and phone to the user's account,
 * and maps the reply. createRequest reads the editor's fields directly, so it must run while the
 * views still exist. The stored email picks the resource path and the stored session ID
 * authenticates the call. AccountUpdateCallback receives the outcome.
 */
package com.bridetia.core.account;

import com.asiarooms.R;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.bridetia.core.net.ErrorResponseException;
import com.bridetia.core.net.LoggedHttpRequest;
import com.bridetia.core.session.AccountPrefs;
import com.bridetia.core.util.FormValidator;
import com.bridetia.core.util.net.HttpConfig;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AccountUpdateRequest extends LoggedHttpRequest {
	final AccountEditorActivity activity;

	AccountUpdateRequest(AccountEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final Object parseResponse(HttpResponse response) throws Throwable {
		// Any 2xx status counts as success and yields null. The body is not read.
		if (response.isSuccessStatusCode()) {
			return null;
		}
		// Other statuses become ErrorResponseException, which AccountUpdateCallback turns into the
		// update-failed dialog.
		throw new ErrorResponseException(response);
	}

	@Override
	public final HttpRequest createRequest() throws IOException, JSONException {
		String baseUrl = this.activity.context.getString(R.string.lr_service_url);
		GenericUrl url = new GenericUrl(baseUrl);

		String path = this.activity.context.getString(
				R.string.service_update_user_details,
				URLEncoder.encode(AccountPrefs.getEmail(this.activity.context), "utf-8")
		);
		url.appendRawPath(path);

		// Body shape: {name:{title, forename, surname}, addresses:[{country_id, address_lines?,
		// city?, postcode?}], contact_details:[{number}]}.
		JSONObject body = new JSONObject();
		JSONObject name = new JSONObject();
		{
			body.put("name", name);
			// The title is sent as shown, untrimmed. The first and last names are trimmed.
			name.put("title", activity.titleView.getText().toString());
			name.put("forename", activity.firstNameField.getText().toString().trim());
			name.put("surname", activity.lastNameField.getText().toString().trim());
		}
		JSONArray addresses = new JSONArray();
		JSONObject address = new JSONObject();
		{
			body.put("addresses", addresses);
			addresses.put(address);

			// activity.selectedCountry must be set before this runs, or reading its id throws.
			address.put("country_id", activity.selectedCountry.id);

			// Empty fields are skipped. A blank first line with a filled second line sends a
			// one-element array. If both are blank, address_lines is left out.
			JSONArray addressLines = new JSONArray();
			{
				if (!FormValidator.isFieldEmpty(this.activity.addressOneField)) {
					addressLines.put(activity.addressOneField.getText().toString().trim());
				}
				if (!FormValidator.isFieldEmpty(this.activity.addressTwoField)) {
					addressLines.put(activity.addressTwoField.getText().toString().trim());
				}
			}
			if (addressLines.length() > 0) {
				address.put("address_lines", addressLines);
			}

			// City and postcode keys are left out when their fields are empty, not sent as empty
			// strings.
			if (!FormValidator.isFieldEmpty(this.activity.cityField)) {
				address.put("city", activity.cityField.getText().toString().trim());
			}
			if (!FormValidator.isFieldEmpty(this.activity.postcodeField)) {
				address.put("postcode", activity.postcodeField.getText().toString().trim());
			}
		}
		JSONArray contactDetails = new JSONArray();
		JSONObject contact = new JSONObject();
		{
			body.put("contact_details", contactDetails);
			contactDetails.put(contact);

			// The phone number is always sent, even when empty, unlike the optional address keys.
			contact.put("number", activity.phoneField.getText().toString().trim());
		}

		ByteArrayContent content = new ByteArrayContent("application/json",
				body.toString().getBytes());
		// The JSON request factory builds the PUT, and the session ID is added as the TLRG-SID
		// header.
		HttpRequest request = HttpConfig.getJsonRequestFactory().buildPutRequest(url, content);
		HttpHeaders headers = request.getHeaders();
		headers.put("TLRG-SID", AccountPrefs.getSessionId(this.activity.context));

		return request;
	}
}
