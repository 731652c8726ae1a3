package com.pelrenix.diveapp.manager.serverapi.request;

import com.arellomobile.android.anlibsupport.network.NetworkException;
import com.arellomobile.android.anlibsupport.network.ServerApiException;
import com.arellomobile.android.anlibsupport.network.ServerRequest;
import com.pelrenix.diveapp.manager.serverapi.Urls;

import java.io.InputStream;

public class ContactUsRequest extends ServerRequest<Boolean> {

	public ContactUsRequest(String name, String email, String message) {
		super(Urls.CONTACT_US, Method.POST);
		// The form body carries fixed canary=1 and mobileapp=1 fields alongside the user's input.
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
