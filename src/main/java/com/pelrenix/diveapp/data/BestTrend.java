/*
 * Persists Trend records in a table of their own, named BestTrend.
 */
package com.pelrenix.diveapp.data;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "BestTrend")
public class BestTrend extends Trend {
}
