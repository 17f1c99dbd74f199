/*
 * Retrofit interface that POSTs a request body to a caller-supplied full URL with a JSON content
 * type. Its two methods are identical in shape, and each returns an RxJava Observable of the raw
 * response body.
 */
package network;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface JsonPostApi {
  @Headers({"Content-Type: application/json"})
  @POST
  Observable<ResponseBody> postJson(@Url String url, @Body RequestBody body);

  @Headers({"Content-Type: application/json"})
  @POST
  Observable<ResponseBody> postJsonFallback(@Url String url, @Body RequestBody body);
}
