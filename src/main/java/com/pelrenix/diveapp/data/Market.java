/*
 * Models one market quote that build parses from server JSON: name, detail URL, price, and the
 * change from the previous close both as an amount and as a percent. It has no table of its own.
 * MarketGroup stores lists of quotes as a serialized column, which needs Market to be
 * Serializable.
 */
package com.pelrenix.diveapp.data;

import com.pelrenix.diveapp.manager.serverapi.Urls;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Market implements Serializable {
	private String mDetailURL;
	private String mName;
	private double mPrice;
	private double mCngFin;
	private double mCngPer;

	/**
	 * A missing key throws JSONException, and a price that is not a number throws
	 * NumberFormatException.
	 */
	public static Market build(JSONObject obj) throws JSONException {
		Market md = new Market();
		md.mName = obj.getString("name");
		md.mDetailURL = Urls.BASE_URL + obj.getString("detail_url");
		String price = obj.getString("price");
		// getString returns a JSON null as the text "null", which is what this check compares
		// against. When the price is null, price and both changes stay 0.0.
		if (!price.equals("null")) {
			md.mPrice = Double.parseDouble(price);
			String prev_close = obj.getString("prev_close");
			if (!prev_close.equals("null")) {
				// Locale.US forces a dot as the decimal separator, so Double.parseDouble can read
				// the formatted text back.
				DecimalFormat dec = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
				dec.applyPattern("0.00");
				double dPrevClose = Double.parseDouble(prev_close);
				// Rounded to two places: price 10.456 and close 10.00 give 0.46. Adding 0.0 turns a
				// change that rounds to "-0.00" into 0.0, so it shows as "+0.00", not "+-0.00".
				md.mCngFin = Double.parseDouble(dec.format(md.mPrice - dPrevClose)) + 0.0;
				// The percent is worked out from the already rounded change. For example, a change
				// of 0.46 over a close of 10.00 gives 4.60.
				md.mCngPer = Double.parseDouble(dec.format((md.mCngFin * 100) / dPrevClose)) + 0.0;
			}
		}
		return md;
	}

	public String getName() {
		return mName;
	}

	public double getPrice() {
		return mPrice;
	}

	public double getCngFin() {
		return mCngFin;
	}

	public double getCngPer() {
		return mCngPer;
	}

	public String getDetailURL() {
		return mDetailURL;
	}

	/**
	 * A zero price, including one left unset because the JSON price was null, is shown as "None".
	 */
	public String getPriceFormat() {
		return mPrice == 0.0 ? "None" : new DecimalFormat("0.00").format(mPrice);
	}

	/**
	 * Zero counts as non-negative and gets a plus sign. A negative value keeps the formatter's own
	 * minus, so -0.5 is shown as "-0.50".
	 */
	public String getCngFinFormat() {
		return mCngFin >= 0 ? "+" + new DecimalFormat("0.00").format(mCngFin) : new DecimalFormat("0.00").format(mCngFin);
	}

	public String getCngPerFormat() {
		return mCngPer >= 0 ? "+" + new DecimalFormat("0.00").format(mCngPer) : new DecimalFormat("0.00").format(mCngPer);
	}
}
