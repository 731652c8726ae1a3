package com.pelrenix.diveapp.data;

import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same parsing as MarketGroup, stored in the MarketWinloseGroup table.
 */
@DatabaseTable(tableName = "MarketWinloseGroup")
public class MarketWinloseGroup extends MarketGroup {

	/**
	 * position defaults to 0 and title falls back to name. A bad quote fails the group.
	 */
	public static MarketGroup build(JSONObject obj) throws JSONException {
		return buildWinloseGroup(obj);
	}

	// Same parsing as build, typed as the subclass so request code needs no cast
	public static MarketWinloseGroup buildWinloseGroup(JSONObject obj) throws JSONException {
		MarketWinloseGroup md = new MarketWinloseGroup();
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
}
