/*
 * Retrofit endpoint that POSTs a raw JSON string and returns a String reply.
 */
package com.ixveria.multiqueue;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserAccountClient {

    @POST("webhook2.php")

    Call<String>queueCustomer(@Body String jsonParams);

}
