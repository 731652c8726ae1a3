/*
 * Builds the navigation drawer's expandable menu from a JSON menu configuration. The constructor
 * reads the stored "json_response" preference, falling back to the bundled local config string. It
 * parses the RightMenuItems object into menuItems lists, then makes one Model per main-menu title,
 * with child Models for titles whose lowercase form is a key of allMenuItems. While building, it
 * matches titles against the current activity's class name to set mSelectedItem and groupParent,
 * and getChildView uses these to highlight the chosen child. A preference listener re-parses the
 * lists when the stored response changes, but models is built only from the constructor.
 */
package com.pelrenix.diveapp.uihelper.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.ui.activity.BaseActivity;
import com.pelrenix.diveapp.ui.fragment.ExpandableListFragment;
import com.pelrenix.diveapp.uihelper.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuExpandableListAdapter extends BaseExpandableListAdapter {
    public LayoutInflater inflater;
    private ArrayList<Model> models;
    /**
     * This is a group index when the activity matches a main title, or a child index within
     * groupParent when it matches a child; it is -1 when nothing matched.
     */
    public int mSelectedItem = -1;
    /**
     * The group that holds the selected child; it stays -1 when the selection is a top-level entry
     * or none.
     */
    public int groupParent = -1;
    Context context;
    /**
     * Held in a field so the listener stays reachable while registered, since SharedPreferences
     * keeps its listeners only weakly.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mListener;
    private ExpandableListFragment mFragment;
    private JSONObject rightMenuItems;
    private menuItems mainMenuItems;
    private menuItems resources;
    private menuItems about;
    private menuItems nestedIndices;
    /**
     * Maps lowercase main titles to their child lists; only "resources" and "about" are put, so
     * only those two titles become expandable groups.
     */
    private Map<String, menuItems> allMenuItems;


    public MenuExpandableListAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        getMenuPreferences();
    }

    public void closeMenu() {
        // context must be a BaseActivity or this cast throws.
        BaseActivity current = (BaseActivity) context;
        current.closeMenu();
    }

    public void  setFragment(ExpandableListFragment fragment)
    {
        this.mFragment = fragment;
        // Passes on the selection computed in generateData; this is -1 when the activity matched
        // no entry.
        this.mFragment.setSelection(this.mSelectedItem);
    }

    /**
     * Malformed JSON, or JSON without RightMenuItems, is only logged, and the menu lists already
     * parsed are kept.
     */
    public void setRightMenuItems(String response) {
        try {
            rightMenuItems = new JSONObject(response).getJSONObject("RightMenuItems");
            extractMenuItems();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getXml(){
        return context.getResources().getString(R.string.local_config);
    }

    /**
     * The main menu always starts with Dashboard, Features and Topics, followed by the server's
     * MainMenuItems when present. Resources, About and NestedLocations stay empty when their key is
     * absent.
     */
    private void extractMenuItems() {
        // Lists are built fresh on each parse, so a new response replaces the previous menu
        // instead of adding to it.
        mainMenuItems = new menuItems();
        mainMenuItems.array.put("Dashboard");
        mainMenuItems.array.put("Features");
        mainMenuItems.array.put("Topics");
        resources = new menuItems();
        about     = new menuItems();
        nestedIndices = new menuItems();

        try {
            // Fixed entries come first. For example, server items ["Resources","About"] give
            // Dashboard, Features, Topics, Resources, About. A missing key throws here and leaves
            // only the three fixed entries.
            mainMenuItems.concatArray(rightMenuItems.getJSONArray("MainMenuItems"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These lookups use optJSONArray, so a key holding a non-array value also keeps the empty
        // list.
        resources.getJsonArray("Resources");
        about.getJsonArray("About");
        nestedIndices.getJsonArray("NestedLocations");
        allMenuItems = new HashMap<String, menuItems>();
        allMenuItems.put("resources", resources);
        allMenuItems.put("about", about);
    }

    private void getMenuPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = "json_response";
        // Bundled local config is the fallback when no response has been stored yet, or when the
        // stored one gives no menu lists
        String tmp = getXml();
        String result = prefs.getString(key, tmp);
        setRightMenuItems(result);
        // mainMenuItems is assigned only inside extractMenuItems, so null here means the stored
        // string failed to parse or lacked RightMenuItems.
        if (mainMenuItems == null) {
            setRightMenuItems(tmp);
        }
        mListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(
                    SharedPreferences prefs, String key) {
                if (key.equals("json_response")) {
                    // When the value is removed, the default string "null" is not a JSON object,
                    // so parsing fails and the current lists stay. A successful parse updates the
                    // lists but neither rebuilds models nor notifies the view.
                    String result = prefs.getString(key, "null");
                    setRightMenuItems(result);
                }
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(mListener);
        // At least one parse above must have succeeded, since generateData reads mainMenuItems and
        // allMenuItems.
        this.models = generateData();
    }

    private ArrayList<Model> generateData() {
        ArrayList<Model> models = new ArrayList<Model>();
        // The class name with "Activity" removed is compared with each title; for example,
        // DashboardActivity gives "Dashboard" and selects group 0.
        String thisClassName = context.getClass().getSimpleName();
        int groupIndex = 0;
        for (String title: mainMenuItems.getStringArray()) {
            int resID = getIconResourceId(title);
            Model model = new Model(resID, title);
            thisClassName = thisClassName.replace("Activity","");
            if(thisClassName.equals(title)){
                this.mSelectedItem = groupIndex;
            }
            try{
                // Lowercasing in the English locale keeps the key independent of the device
                // language; for example, "About" becomes "about", which finds the About children.
                String groupKey = mainMenuItems.array.getString(groupIndex).toLowerCase(Locale.ENGLISH);
                menuItems itemArray = this.allMenuItems.get(groupKey);
                if (itemArray != null) {
                    model.setGroupParent(true);
                    int childIndex = 0;
                    for (String s : itemArray.getStringArray()) {
                        // Child titles are compared with spaces removed; for example, a child
                        // "Contact Us" matches ContactUsActivity.
                        if (thisClassName.equals(s.replace(" ",""))) {
                            // A child match records the child index and its group, and it
                            // overwrites any earlier group match.
                            this.mSelectedItem = childIndex;
                            this.groupParent = groupIndex;
                        }
                        // Children use the pressed icon variant, while main entries use the normal
                        // one.
                        int childResId = getIconResourceId(s, "_icon_pressed");
                        model.children.add(new Model(childResId, s));
                        childIndex++;
                    }
                }
            }catch(JSONException e){
                e.printStackTrace();
            }
            groupIndex++;
            models.add(model);
        }
        return models;
    }

    /**
     * Turns the title into a drawable name and looks it up by name. For example, "About" with
     * "_icon_normal" becomes "about_us_icon_normal", and "Resources" becomes "tools_icon_normal".
     * getIdentifier returns 0 when no such drawable exists.
     */
    private int getIconResourceId(String title, String concat){
        String iconString = title.toLowerCase(Locale.ENGLISH);
        if (iconString.equals("resources")) {
            iconString = "tools";
        } else if (iconString.equals("about")) {
            iconString = "about us";
        }
        iconString = iconString.replace(" ", "_").concat(concat);
        return context.getResources().getIdentifier(iconString, "drawable", context.getPackageName());
    }

    private int getIconResourceId(String title){
        return getIconResourceId(title,"_icon_normal");
    }

    /**
     * Shared by group and child rows: the view must already be inflated, since its subviews are
     * looked up directly.
     */
    public View getView(int position, Model model, boolean isExpanded, View view, ViewGroup parent) {
        View rowView = view;
        ImageView imgView = (ImageView)rowView.findViewById(R.id.item_icon);
        TextView  titleView = (TextView)rowView.findViewById(R.id.text1);
        ImageView chevView = (ImageView)rowView.findViewById(R.id.chevron);
        imgView.setImageResource(model.getIcon());
        titleView.setText(model.getTitle());
        // The row id set in getChildView picks the tint. 89 multiplies the icon by opaque black and
        // gives the title the layout's dark colour. 91 multiplies it by opaque white and makes the
        // title white.
        if(rowView.getId() == 89){
            imgView.getDrawable().setColorFilter(0xFF000000, PorterDuff.Mode.MULTIPLY);
            titleView.setTextColor(0xFF111111);
        }else if(rowView.getId() == 91){
            imgView.getDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
            titleView.setTextColor(0xFFFFFFFF);
        }
        // Only expandable groups show a chevron, pointing down when expanded. Other rows use GONE
        // so the chevron takes no space.
        if(model.isGroupParent()){
            if (isExpanded) {
                chevView.setImageResource(R.drawable.chevron_slim_down);
            } else {
                chevView.setImageResource(R.drawable.chevron_slim);
            }
            chevView.setVisibility(View.VISIBLE);
            chevView.setColorFilter(Color.argb(255, 255, 255, 255));
        }else{
            chevView.setVisibility(View.GONE);
        }
        return rowView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return models.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child and group id is 0, and hasStableIds reports false.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        Model child = (Model) getChild(groupPosition, childPosition);
        if(view==null){
            view = inflater.inflate(R.layout.drawer_listview_item_child, null);
        }
        // The id is reset on every bind because rows are recycled; otherwise a row once marked 91
        // would keep the white tint when reused for another child.
        view.setId(89);
        // Both must match, because on its own mSelectedItem may be a group index.
        if(groupPosition == this.groupParent && childPosition == this.mSelectedItem){
            view.setId(91);
        }
        // The cast requires the adapter to be attached to an ExpandableListView.
        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        long packedPosition = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
        final int flatPosition = mExpandableListView.getFlatListPosition(packedPosition);
        return getView(flatPosition, child, false, view, parent);
    }

    @Override
    public int getChildrenCount(int modelPosition) {
        return models.get(modelPosition).children.size();
    }

    @Override
    public Object getGroup(int modelPosition) {
        return models.get(modelPosition);
    }

    @Override
    public int getGroupCount() {
        return models.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drawer_listview_item, null);
        }
        Model group = (Model) getGroup(groupPosition);
        convertView = getView(groupPosition, group, isExpanded, convertView, parent);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    /**
     * Wraps one JSONArray of titles. getJsonArray reads the outer rightMenuItems, so it may be
     * called only after that field is set.
     */
    private class menuItems{
        JSONArray array;

        menuItems() {
            array = new JSONArray();
        }
        private  void getJsonArray(String key){
            JSONArray tmp = rightMenuItems.optJSONArray(key);
            if(tmp!=null){
                array = tmp;
            }
        }
        /**
         * An element that getString cannot read is logged, and its slot stays null.
         */
        private String[] getStringArray(){
            String[] tmpArr = new String[array.length()];
            for(int i = 0; i<array.length(); i++)
            {
                try{
                    tmpArr[i] = array.getString(i);
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
            return tmpArr;
        }

        /**
         * Appends in place onto the existing array, so any entries already there stay in front;
         * result is the same object as array.
         */
        private void concatArray(JSONArray... arrs) throws JSONException {
            JSONArray result = array;
            for (JSONArray arr : arrs) {
                for(int i=0; i < arr.length(); i++){
                    result.put(arr.get(i));
                }
            }
            this.array = result;
        }
    }

}
