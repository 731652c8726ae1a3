package com.pelrenix.diveapp.data;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "LatestTrend")
public class LatestTrend extends Trend {
}
