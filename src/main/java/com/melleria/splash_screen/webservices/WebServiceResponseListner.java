/*
 * Callback for a web call that receives either the Retrofit response or the error thrown.
 */
package com.melleria.splash_screen.webservices;

import com.melleria.splash_screen.retrofit.APIResponse;

import retrofit2.Response;

public interface WebServiceResponseListner {

    void onResponse(Response<APIResponse> response);

    void onFailure(Throwable t);
}
