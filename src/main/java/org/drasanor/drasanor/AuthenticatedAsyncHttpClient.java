/*
 * Wraps an async HTTP client with one parameter set that starts with the local user's id and
 * remember_token, when UserFactory finds a local user, and that grows with every addParameter
 * call. post sends the whole accumulated set, so a request that should not carry earlier
 * parameters needs a fresh instance.
 */
package org.drasanor.drasanor;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class AuthenticatedAsyncHttpClient {

    private Context mContext;

    private AsyncHttpClient mAsyncHttpClient;

    private RequestParams mRequestParams;

    public AuthenticatedAsyncHttpClient(Context context) {
        mContext = context;

        mAsyncHttpClient = new AsyncHttpClient();

        mRequestParams = new RequestParams();

        addUserParameters();
    }

    public void addParameter(String key, String value) {
        mRequestParams.add(key, value);
    }

    public void post(String url,
                     ResponseHandlerInterface responseHandler) {
        mAsyncHttpClient.post(url, mRequestParams, responseHandler);
    }

    private void addUserParameters() {
        User user = UserFactory.getLocal(mContext);
        if (user != null) {
            addParameter("id", Integer.toString(user.getId()));
            addParameter("remember_token", user.getRememberToken());
        }
    }

}
