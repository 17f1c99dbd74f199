/*
 * Reads a whole response body into a string and parses it with a new Gson into the Type fixed at
 * construction, for use as an RxJava map step.
 */
package com.drariro.data.net.retrofit.util;

import com.google.gson.Gson;

import io.reactivex.functions.Function;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * 提供默认的Json解析Map操作。
 */
public class JsonFunction<T> implements Function<ResponseBody, T> {
    private Type mConvertType;

    private JsonFunction() {
    }

    public JsonFunction(Type convertType) {
        mConvertType = convertType;
    }

    @Override
    public T apply(ResponseBody responseBody) throws Exception {
        String str = responseBody.string();
        return new Gson().fromJson(str, mConvertType);
    }
}
