package com.pelrenix.diveapp.manager.serverapi.request;

import android.util.Log;

import com.arellomobile.android.anlibsupport.network.NetworkException;
import com.arellomobile.android.anlibsupport.network.ServerApiException;
import com.arellomobile.android.anlibsupport.network.ServerRequest;
import com.pelrenix.diveapp.manager.serverapi.Urls;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ContactUsRequest extends ServerRequest<Boolean> {

	public ContactUsRequest(String name, String email, String message) {
		super(Urls.CONTACT_US, Method.POST);
		// The form body carries fixed canary=1 and mobileapp=1 fields alongside the user's input,
		// which is form-encoded. If encoding fails, the raw text is sent.
		try {
			name = URLEncoder.encode(name, "utf-8");
			email = URLEncoder.encode(email, "utf-8");
			message = URLEncoder.encode(message, "utf-8");
		} catch (UnsupportedEncodingException ex) {
			Log.i("ContactUsRequest", ex.getMessage());
		}
		String data = "name=" + name + 
						"&email=" + email + 
						"&message=" + message + 
						"&canary=1" +
						"&mobileapp=1";
		
		setData(data);
	}

	@Override
	public Boolean processRequest(InputStream inputStream)
			throws NetworkException, ServerApiException {
		// The response body is never read. Reaching this point yields true.
		return true;
	}

}
