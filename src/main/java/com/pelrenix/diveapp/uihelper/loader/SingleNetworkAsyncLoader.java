/*
 * Loads a list of server results for one ServerRequest directly over the network. doRequest checks
 * connectivity and either throws NetworkException or wraps the fetched list with a false flag.
 * This class keeps no local copy of the data.
 */
package com.pelrenix.diveapp.uihelper.loader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.arellomobile.android.anlibsupport.network.AbsNetworkAsyncLoader;
import com.arellomobile.android.anlibsupport.network.NetworkException;
import com.arellomobile.android.anlibsupport.network.ServerRequest;
import com.pelrenix.diveapp.manager.serverapi.request.LoaderResult;

import java.util.List;

public class SingleNetworkAsyncLoader<Result> extends AbsNetworkAsyncLoader<LoaderResult<Result>> {

    private final ServerRequest<List<Result>>          mServerRequest;

    public SingleNetworkAsyncLoader( Context context, ServerRequest<List<Result>> requestIntent ) {
        super(context, true, true, SaveOrder.PRIMARY_BEFORE_RETRIEVE);

        if (requestIntent == null) {
            throw new IllegalArgumentException("ServerRequest cannot be null");
        }

        mServerRequest = requestIntent;
    }

    /**
     * The request goes through the base loader's net worker only after isOnline passes.
     */
    @Override
    protected LoaderResult<Result> doRequest() throws NetworkException {

        if (!isOnline())
            throw new NetworkException();
        else {
            List<Result> data = getNetWorker().makeRequest(mServerRequest);
            return new LoaderResult<Result>(false, data);
        }
    }


    /**
     * Reports true only for an active network that is connected or connecting.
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
