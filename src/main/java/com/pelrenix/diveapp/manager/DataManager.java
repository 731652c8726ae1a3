/*
 * Interface through which callers get the main menu entries and the dive settings entries as
 * lists.
 */
package com.pelrenix.diveapp.manager;

import com.pelrenix.diveapp.data.DiveSettingsItem;
import com.pelrenix.diveapp.data.MainMenuItem;

import java.util.List;

/**
 * Method for getting static data
 */
public interface DataManager {

    public List<MainMenuItem> getMainMenuData();

    public List<DiveSettingsItem> getDiveSettingsData();
}
