/*
 * Sends JSON requests to the app's server with OkHttp and turns the replies into ResultModel
 * objects, and also loads images into views. The public parserData and parserArray serialize a
 * List<Object> with getRequestJson, then call the private overloads, which call post and map HTTP
 * and body codes onto ResultModel.statue. The shared client and the static accessToken are used by
 * every server call. The post and both get methods run synchronously and block the caller, while
 * setHeader enqueues its call and returns at once.
 */
package com.dallavan.community.pub.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.dallavan.community.pub.model.ResponseVo;
import com.dallavan.community.pub.model.base.BaseVo;
import com.dallavan.community.pub.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpApi3 {

    /**
     * Stored in ResultModel.message whenever a reply body cannot be parsed (statue 2).
     */
    public static final String errorStr = "服务器异常，请稍后再试";

    /**
     * Global mutable token sent as X-Access-Token by post and the three-argument get; it must be
     * assigned before those calls, or the header goes out with an empty value.
     */
    public static String accessToken = "";

    public static final MediaType JSON_2 = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client shared by every call here, so all requests share its 20-second connect, read and
     * write timeouts.
     */
    public static OkHttpClient client = new OkHttpClient().newBuilder()
            .readTimeout(20000, TimeUnit.MILLISECONDS)
            .writeTimeout(20000, TimeUnit.MILLISECONDS)
            .connectTimeout(20000, TimeUnit.MILLISECONDS)
            .build();

    /**
     * Prefixes HttpApi.url to the relative url and sends the JSON with the service id, method and
     * token headers; the HTTP status and raw body are copied into the returned ResponseVo without
     * any checks.
     */
    private static ResponseVo post(String url, String serviceId, String serverMethod, String requestJson)
            throws IOException {
        ResponseVo responseVo = new ResponseVo();
        String path = HttpApi.url + url;
        LogUtil.i("path:" + path);
        LogUtil.i("requestJson:" + requestJson);
        RequestBody body = RequestBody.create(JSON_2, requestJson);
        Request request = new Request.Builder()
                .url(path)
                .post(body)
                .addHeader("Content-type", "application/json")
                .addHeader("X-Service-Method", serverMethod)
                .addHeader("X-Service-Id", serviceId)
                .addHeader("X-Access-Token", accessToken)
                .build();
        LogUtil.i("X-Service-Method:" + serverMethod);
        LogUtil.i("X-Service-Id:" + serviceId);
        // execute() blocks until the reply arrives, so this must run off the UI thread; network
        // errors surface as IOException to parserData or parserArray.
        Response response = client.newCall(request).execute();
        String responseJson = response.body().string();
        responseVo.code = response.code();
        responseVo.responseJson = responseJson;
        LogUtil.i("responseJson:" + responseJson);
        return responseVo;
    }

    /**
     * Same path building and token header as post, but with no service headers; the auth-failure
     * headers are read only so they can be logged.
     */
    public static ResponseVo get(String url, String serviceId, String serverMethod)
            throws IOException {
        ResponseVo responseVo = new ResponseVo();
        String path = HttpApi.url + url;
        LogUtil.i("requset:" + path);
        Request request = new Request.Builder()
                .url(path)
                .addHeader("Content-type", "application/json")
                .addHeader("X-Access-Token", accessToken)
                .build();
        Response response = client.newCall(request).execute();
        String failcode = response.header("X-Auth-Failed-Code");
        String failMessage = response.header("X-Auth-Failed-Msg");
        String responseJson = response.body().string();
        responseVo.code = response.code();
        responseVo.responseJson = responseJson;
        LogUtil.i("failcode:" + failcode);
        LogUtil.i("failMessage:" + failMessage);
        LogUtil.i("responseJson:" + responseJson);
        return responseVo;
    }

    /**
     * Maps the outcome onto statue: 0 for a transport exception, -6 for HTTP 403, 1 when the
     * body's code is 200, 830 passed through, 3 for any other code, and 2 when the JSON cannot be
     * parsed.
     */
    private static ResultModel parserData(Class clazz, String url, String serviceId, String serverMethod,
                                          String requestJson) {
        ResultModel resultModel = new ResultModel();
        String json;
        try {
            ResponseVo responseVo = post(url, serviceId, serverMethod, requestJson);
            json = responseVo.responseJson;
            // The 403 check comes before any parsing, so an expired token is reported even when
            // the body is not JSON.
            if (responseVo.code == 403) {
                LogUtil.i("msg:Token失效");
                resultModel.statue = -6;
                return resultModel;
            }
            // A null body returns the model untouched, with statue left at whatever ResultModel
            // starts with.
            if (json == null) {
                return resultModel;
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultModel.statue = 0;
            return resultModel;
        }
        try {
            JSONObject ob = new JSONObject(json);
            // A missing or non-integer "code" yields -88 from getCode, which then falls into the
            // statue-3 branch.
            int code = getCode(ob);
            if (code == 200) {
                resultModel.statue = 1;
                if (!ob.isNull("body")) {
                    // The order of the checks matters: any body containing "{" is handed to
                    // fastjson as clazz, even if it starts with "[".
                    if (ob.getString("body").contains("{")) {
                        resultModel.data = JSON.parseObject(ob.getString("body"), clazz);
                    } else if (ob.getString("body").contains("[")) {
                        // A bracketed body without braces is flattened to a plain string, e.g.
                        // [1,2] becomes "1,2".
                        resultModel.data = ob.getString("body").replace("[", "").replace("]", "");
                    } else {
                        resultModel.data = ob.get("body");
                    }
                } else {
                    resultModel.message = "数据为空";
                }
            } else {
                if (code == 830) {
                    resultModel.statue = 830;
                } else {
                    resultModel.statue = 3;
                }
                if (!ob.isNull("msg")) {
                    resultModel.message = ob.getString("msg");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultModel.statue = 2;
            resultModel.message = HttpApi3.errorStr;
        }
        return resultModel;
    }

    /**
     * Same status mapping as parserData except that 830 is not singled out; on success it also
     * fills count from "total" and list from the "body" array.
     */
    private static ResultModel parserArray(Class clazz, String url, String serviceId, String serverMethod,
                                           String requestJson) {
        ResultModel resultModel = new ResultModel();
        String json;
        try {
            ResponseVo responseVo = post(url, serviceId, serverMethod, requestJson);
            json = responseVo.responseJson;
            if (responseVo.code == 403) {
                resultModel.statue = -6;
                return resultModel;
            }
            if (json == null) {
                return resultModel;
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultModel.statue = 0;
            return resultModel;
        }
        try {
            JSONObject ob = new JSONObject(json);
            if (getCode(ob) == 200) {
                resultModel.statue = 1;
                if (!ob.isNull("total")) {
                    resultModel.count = ob.getInt("total");
                }
                if (!ob.isNull("body")) {
                    // A body without "[" leaves list unset while statue stays 1.
                    if (ob.getString("body").contains("[")) {
                        resultModel.list = JSON.parseArray(ob.getString("body"), clazz);
                    }
                } else {
                    resultModel.message = "数据为空";
                }
            } else {
                resultModel.statue = 3;
                if (!ob.isNull("msg")) {
                    resultModel.message = ob.getString("msg");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultModel.statue = 2;
            resultModel.message = HttpApi3.errorStr;
        }
        return resultModel;
    }

    /**
     * Convenience entry point: the arguments are serialized as a JSON array before posting, e.g.
     * ["a",3] for a list holding "a" and 3.
     */
    public static ResultModel parserData(Class clazz, String url, String serviceId, String serverMethod,
                                         List<Object> list) {
        return parserData(clazz, url, serviceId, serverMethod, getRequestJson(list));
    }

    public static ResultModel parserArray(Class clazz, String url, String serviceId, String serverMethod,
                                          List<Object> list) {
        return parserArray(clazz, url, serviceId, serverMethod, getRequestJson(list));
    }

    /**
     * Builds a JSON object string by hand: e.g. a map {name=x, n=1} gives {"name":"x","n":1} in
     * the map's iteration order, and an empty map gives {}.
     */
    private static String hashMapToJson(HashMap hashMap) {
        String string = "{";
        for (Iterator it = hashMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            // Keys are written through toString and placed in quotes as they are, with no
            // escaping.
            string += "\"" + e.getKey() + "\":";
            if (e.getValue() instanceof String) {
                string += JSON.toJSONString(e.getValue()) + ",";
            } else if (e.getValue() instanceof HashMap) {
                string += hashMapToJson((HashMap) e.getValue()) + ",";
            } else if (e.getValue() instanceof ArrayList) {
                string += getRequestJson((ArrayList) e.getValue()) + ",";
            } else {
                // Numbers, booleans and other types fall back to toString, so null becomes the
                // literal null.
                string += e.getValue() + ",";
            }
        }
        // Drops the trailing comma left by the last entry before closing the brace.
        if (string.endsWith(",")) {
            string = string.substring(0, string.lastIndexOf(","));
        }
        string += "}";
        return string;
    }

    // Builds a JSON array from the supported element types; other elements are skipped.
    public static String getRequestJson(List<Object> list) {
        // Each supported element is appended with a trailing comma, so a null or empty list, or
        // one holding only unsupported types, ends up as "[]".
        String requestJson = "";
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof String) {
                    requestJson += JSON.toJSONString(list.get(i)) + ",";
                } else if (list.get(i) instanceof HashMap) {
                    requestJson += hashMapToJson((HashMap) list.get(i)) + ",";
                } else if (list.get(i) instanceof Integer) {
                    requestJson += list.get(i) + ",";
                } else if (list.get(i) instanceof Boolean) {
                    requestJson += list.get(i) + ",";
                } else if (list.get(i) instanceof Double) {
                    requestJson += list.get(i) + ",";
                } else if (list.get(i) instanceof Float) {
                    requestJson += list.get(i) + ",";
                } else if (list.get(i) instanceof BaseVo) {
                    requestJson += JSON.toJSONString(list.get(i)) + ",";
                } else if (list.get(i) instanceof com.alibaba.fastjson.JSONObject) {
                    requestJson += ((com.alibaba.fastjson.JSONObject) list.get(i)).toJSONString() + ",";
                } else if (list.get(i) instanceof ArrayList) {
                    requestJson += JSON.toJSONString(list.get(i)) + ",";
                }
            }
        }
        if (!requestJson.equals("")) {
            // Cuts the final comma and wraps the rest, e.g. "\"a\",3," becomes ["a",3].
            requestJson = "[" + requestJson.substring(0, requestJson.lastIndexOf(",")) + "]";
        } else {
            requestJson = "[]";
        }
        return requestJson;
    }

    /**
     * Returns true only for codes from 200 through 399; every other code, including each one
     * listed below, leaves the result false.
     */
    static boolean status(int code) {
        boolean result = false;
        if (code >= 200 && code < 400) {
            result = true;
        } else if (code == 403) {
            result = false;
        } else if (code == 409) {
            result = false;
        } else if (code == 503) {
            result = false;
        } else if (code == 620) {
            result = false;
        } else if (code == 621) {
            result = false;
        } else if (code == 622) {
            result = false;
        } else if (code == 623) {
            result = false;
        } else if (code == 624) {
            result = false;
        } else if (code == 625) {
            result = false;
        } else if (code == 626) {
            result = false;
        }
        return result;
    }

    /**
     * Plain GET on an absolute url without the token header; any non-2xx reply closes the response
     * and throws, so callers only see bodies from successful replies.
     */
    public static String get(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
        String result = response.body().string();
        LogUtil.i("result:" + result);
        return result;
    }

    /**
     * Reads "code" from a parsed reply, returning -88 when ob is null or the field is missing or
     * not an int; JSONException is logged and swallowed.
     */
    public static int getCode(JSONObject ob) {
        int i = -88;
        if (ob != null) {
            try {
                i = ob.getInt("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return i;
    }

    /**
     * Starts an asynchronous download of path and shows the decoded image in imageView; the method
     * returns before the image arrives.
     */
    public static void setHeader(final Activity activity, final RoundImageView imageView, final String path) {
        try {
            LogUtil.i("path:" + path);
            Request request = new Request.Builder().url(path).build();//创建一个Request

            final Call call = client.newCall(request);

            // Failures are ignored, so the view simply keeps its current image.
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final Bitmap bm;
                    try {
                        // Decoding happens on OkHttp's background thread and the response is
                        // closed in finally, even if decoding throws; a body that cannot be
                        // decoded gives a null bitmap.
                        InputStream is = response.body().byteStream();
                        bm = BitmapFactory.decodeStream(is);
                    } finally {
                        response.close();
                    }
                    // View updates must happen on the main thread, so the bitmap is handed to the
                    // activity's UI thread before setImageBitmap.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            imageView.setImageBitmap(bm);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
