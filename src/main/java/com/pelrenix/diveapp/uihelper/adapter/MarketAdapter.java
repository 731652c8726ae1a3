/*
 * Feeds an ExpandableListView with market groups as headers and their markets as child rows.
 * changeData replaces the held groups and notifies the view, and the framework then asks for
 * counts and rows. getChildView fills in the name, price and two change fields, and setCng colours
 * each change field by its sign. Each group header expands its own group whenever it is drawn, so
 * the groups show open.
 */
package com.pelrenix.diveapp.uihelper.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.data.Market;
import com.pelrenix.diveapp.data.MarketGroup;

import java.util.ArrayList;
import java.util.List;

public class MarketAdapter extends BaseExpandableListAdapter  {
    private Context mContext;
    /**
     * Owned by the adapter: changeData copies the caller's elements into this list, so later edits
     * to the caller's list show only after another changeData call.
     */
    private List<MarketGroup> mMarketGroups;

    public MarketAdapter(Context context) {
        mContext            = context;
        mMarketGroups       = new ArrayList<MarketGroup>();
    }

    public void changeData(List<MarketGroup> newData){
        // Clearing before adding makes the call a full replace; an empty newData leaves no groups.
        mMarketGroups.clear();
        mMarketGroups.addAll(newData);
        notifyDataSetChanged();
    }

    @Override
    public Market getChild(int groupPosition, int childPosition) {
        // The market collection is turned into an array on every call so it can be indexed by
        // position. childPosition must be below getChildrenCount for this group, or the array
        // index throws.
        return (Market)mMarketGroups.get(groupPosition).getMarkets().toArray()[childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is its position within its group, so children of different groups share
        // ids.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row from the list is reused; only a missing one is inflated.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.market_child, null);
        }
        Market market = getChild(groupPosition, childPosition);
        // A price formatted as the string "None" is shown as "-" on the next lines.
        String tmp = market.getPriceFormat();
        ((TextView)convertView.findViewById(R.id.market_item_name)).setText(market.getName());
        ((TextView)convertView.findViewById(R.id.market_item_price)).setText(tmp.equals("None") ? "-" : tmp);

        // The absolute change and the percentage change each get their own text view, coloured and
        // filled by setCng.
        setCng(market.getCngFin(), market.getCngFinFormat(), ((TextView)convertView.findViewById(R.id.market_item_cng_fin)));
        setCng(market.getCngPer(), market.getCngPerFormat(), ((TextView)convertView.findViewById(R.id.market_item_cng_per)));
        return convertView;
    }

    /**
     * The colour follows the sign of the raw value. For example, 1.5 gives green with cngFormat
     * shown, -0.2 gives red, and exactly 0 gives black with "-" in place of the formatted text.
     */
    private void setCng(double cng, String cngFormat, TextView cngText) {
        Resources res = mContext.getResources();
        cngText.setTextColor(res.getColor( cng>0 ? R.color.green: cng<0 ? R.color.red : R.color.black));
        String s = cng==0 ? "-" : cngFormat;
        cngText.setText(s);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mMarketGroups.get(groupPosition).getMarkets().size();
    }

    @Override
    public MarketGroup getGroup(int groupPosition) {
        return mMarketGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mMarketGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.market_group, null);
        }
        MarketGroup marketGroup = getGroup(groupPosition);
        ((TextView)convertView.findViewById(R.id.market_group)).setText(marketGroup.getTitle());
        // parent is cast, so this adapter must be attached to an ExpandableListView. Expanding
        // here keeps every group open whenever its header is bound.
        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        mExpandableListView.expandGroup(groupPosition);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
