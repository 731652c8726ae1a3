/*
 * Holds a DataManagerImpl and exposes it as DataManager; getDataManger returns null until
 * setDataManager has been called.
 */
package com.pelrenix.diveapp.manager;

import com.pelrenix.diveapp.manager.datamanager.DataManagerImpl;

public class Manager {

	private DataManagerImpl mDataManager;

	public void setDataManager(DataManagerImpl dataManagerImpl) {
		this.mDataManager = dataManagerImpl;
	}

	public DataManager getDataManger() {
		return mDataManager;
	}

}
