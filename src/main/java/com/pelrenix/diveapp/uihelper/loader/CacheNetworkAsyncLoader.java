/*
 * Loads one list of server results and mirrors it in a local ORMLite table for its element type.
 * doRequest fetches over the network only when a connection is active and wraps the data with a
 * false flag. doRetrieve reads the table and uses a true flag. doSave writes fetched items,
 * clearing the table first for the page at offset 0. The constructor derives both the table class
 * and the page offset from the request.
 */
package com.pelrenix.diveapp.uihelper.loader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.arellomobile.android.anlibsupport.db.DataBaseException;
import com.arellomobile.android.anlibsupport.network.AbsNetworkAsyncLoader;
import com.arellomobile.android.anlibsupport.network.NetworkException;
import com.arellomobile.android.anlibsupport.network.ServerRequest;
import com.pelrenix.diveapp.data.Dashboard;
import com.pelrenix.diveapp.data.MarketBasicGroup;
import com.pelrenix.diveapp.data.MarketWinloseGroup;
import com.pelrenix.diveapp.manager.serverapi.request.LoaderResult;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.List;

public class CacheNetworkAsyncLoader<Result> extends AbsNetworkAsyncLoader<LoaderResult<Result>> {

    /**
     * Page offset read from the request URL. It selects rows in doRetrieve and decides whether
     * doSave clears the table.
     */
    private int mOffset = 0;

    private final ServerRequest<List<Result>>          mServerRequest;
    private final Class                                mResultClass;

    public CacheNetworkAsyncLoader( Context context, ServerRequest<List<Result>> requestIntent ) {
        super(context, true, true, SaveOrder.PRIMARY_BEFORE_RETRIEVE);

        if (requestIntent == null) {
            throw new IllegalArgumentException("ServerRequest cannot be null");
        }

        mServerRequest = requestIntent;

        // Resolve the element type of the request's List<Result> from its generic superclass
        Class         clazz      = mServerRequest.getClass();
        Type          superClass = clazz.getGenericSuperclass();

        // Walks up until a superclass is declared with type arguments. For a request typed with
        // List<Foo>, the first argument is List<Foo> and its first argument Foo becomes
        // mResultClass. That argument must itself be parameterized, or the cast fails.
        while (!(superClass instanceof ParameterizedType)) {
            clazz = clazz.getSuperclass();
            superClass = clazz.getGenericSuperclass();
        }
        ParameterizedType parameterized = (ParameterizedType) superClass;
        parameterized = (ParameterizedType) parameterized.getActualTypeArguments()[0];
        mResultClass = (Class) parameterized.getActualTypeArguments()[0];
        
        // A URL ending in ?offset=20 sets mOffset to 20. A non-numeric value throws
        // NumberFormatException. Without the parameter, mOffset stays 0 and the load counts as the
        // first page.
        if (mServerRequest.getUrl().contains("offset="))
        {
        	String offsetStr = Uri.parse(mServerRequest.getUrl()).getQueryParameter("offset");
        	mOffset = Integer.parseInt(offsetStr);
        }
    }

    @Override
    protected LoaderResult<Result> doRequest() throws NetworkException {

        if (!isOnline())
            throw new NetworkException();
        else {
            List<Result> data = getNetWorker().makeRequest(mServerRequest);
            return new LoaderResult<Result>(false, data);
        }
    }

    @Override
    protected LoaderResult<Result> doRetrieve() throws DataBaseException, SQLException {

        // We are trying to get some info from data base by specific parameters.
    	 Dao<Result, ?> dataDao = getDBHelper().getDao(mResultClass);
    	 
    	 // These three types are read whole. Every other type is filtered on its mOffset column to
    	 // the rows of this loader's page.
    	 if (mResultClass.equals(MarketBasicGroup.class)
    			 || mResultClass.equals(MarketWinloseGroup.class)
    			 || mResultClass.equals(Dashboard.class))
    	 {
    		 List<Result> data = dataDao.queryForAll();
    		 return new LoaderResult<Result>(true, data);
    	 }
    	 else
    	 {
    		 List<Result> data = dataDao.query(
    				dataDao.queryBuilder()
    				.where()
    				.eq("mOffset", mOffset)
    				.prepare());
    		 return new LoaderResult<Result>(true, data);
    	 }
    }

    @Override
    protected void doSave(LoaderResult<Result> data) throws DataBaseException, SQLException
    {

    	// A first-page save empties the table before writing. Later pages are added with
    	// createOrUpdate next to the rows already stored.
    	if (mOffset == 0)
    		TableUtils.clearTable(getDBHelper().getConnectionSource(), mResultClass);

        Dao<Result, ?> dataDao = getDBHelper().getDao(mResultClass);
        
        List<Result> nl = data.getResult();
        for (Result result : nl) {
      	dataDao.createOrUpdate(result);
        }
    }

    /**
     * True only when an active network exists and is connected or connecting. When it is false,
     * doRequest throws NetworkException.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
}
