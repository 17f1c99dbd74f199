/*
 * RxJava mapping function that reads a whole OkHttp response body as text and deserializes it with
 * Gson into the Type given at construction.
 */
package network2;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

public class GsonResponseConverter implements Function {
    private Type type;

    public GsonResponseConverter(Type type) {
        this.type = type;
    }

    /**
     * A new Gson is built on every call.
     */
    public Object convert(ResponseBody responseBody) throws IOException {
        String string = responseBody.string();
        return new Gson().fromJson(string, type);
    }

    @Override
    public Object apply(Object obj) throws IOException {
        // Any input other than a ResponseBody fails with ClassCastException.
        return convert((ResponseBody) obj);
    }
}
