/*
 * Holds a titled, positioned group of market quotes that build parses from JSON. MarketBasicGroup
 * and MarketWinloseGroup add ORMLite table names and repeat this same parsing.
 */
package com.pelrenix.diveapp.data;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketGroup {

	@DatabaseField(generatedId = true)
	protected int mId;
	@DatabaseField
	protected int mPosition;
	@DatabaseField
	protected String mTitle;
	/**
	 * The whole quote list is stored as one serialized column value.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	protected ArrayList<Market> mMarkets;

	/**
	 * A missing position becomes 0 through optInt. A missing title falls back to name, and to an
	 * empty string when name is missing too. A missing quotes array, or any quote that fails to
	 * parse, throws JSONException.
	 */
	public static MarketGroup build(JSONObject obj) throws JSONException {
		MarketGroup md = new MarketGroup();
		md.mPosition = obj.optInt("position");
		try {
			md.mTitle = obj.getString("title");
		} catch (JSONException e) {
			// fall back to the name when there is no title
			md.mTitle = obj.optString("name");
		}
		JSONArray marketsArray = obj.getJSONArray("quotes");
		int marketCnt = marketsArray.length();
		md.mMarkets = new ArrayList<Market>();
		for (int x = 0; x < marketCnt; x++) {
			md.mMarkets.add(Market.build(marketsArray.getJSONObject(x)));
		}
		return md;
	}

	public int getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return mTitle;
	}

	public Collection<Market> getMarkets() {
		return mMarkets;
	}
}
