/*
 * Wraps an HTTP client that calls one fixed API base URL, signs form posts and turns the server's
 * JSON envelope into ResultModel objects. Callers get the shared instance through getInstance,
 * which looks it up as a named system service. Plain posts go through getPair, which adds
 * timestamp, user-type, device and token fields, sorts the pairs and appends an MD5 sign; header,
 * EHR and file posts send the caller's pairs unsigned. The typed wrappers read the code, msg and
 * data fields and map each outcome onto a numeric statue, and codes -500 and -501 broadcast a
 * logout intent carrying a PushInfoVo. Static helpers pick image-size suffixes and hand-build JSON
 * array text.
 */
package com.dallavan.community.pub.api;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.AppContext;
import com.app.tanklib.TPreferences;
import com.app.tanklib.http.AppHttpClient;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AppLogger;
import com.app.tanklib.util.MD5;
import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.base.BaseVo;
import com.dallavan.community.pub.model.push.PushInfoVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpApi
{

	/**
	 * Every request method appends its method path to this static value, so changing it redirects
	 * the calls of all instances at once.
	 */
	public static String	url	= "https://203.0.113.10:8082/api/";

	/**
	 * Does the actual transport; it is set only through the constructor and shared by every post
	 * variant below.
	 */
	AppHttpClient			httpClient;

	public HttpApi(AppHttpClient httpClient)
	{
		this.httpClient = httpClient;
	}

	/**
	 * The object is found under a custom service name, first on the current context and then on
	 * the application context. It works only if some Context in the app answers that name in
	 * getSystemService; if neither lookup does, an IllegalStateException is thrown rather than
	 * null returned.
	 */
	public static HttpApi getInstance()
	{
		Context localContext = AppContext.getContext();
		HttpApi api = (HttpApi) localContext.getSystemService("com.dallavan.app.httpapi");
		if (api == null)
		{
			api = (HttpApi) localContext.getApplicationContext().getSystemService("com.dallavan.app.httpapi");
		}
		if (api == null)
			throw new IllegalStateException("api not available");
		return api;
	}

	/**
	 * Sex code 1 selects the male drawable and 2 the female one; any other value, including 0,
	 * falls back to the male drawable.
	 */
	public static int getDefaultDoctorHeader(int sex)
	{
		switch (sex)
		{
			case 1:
				return R.drawable.doc_header_man;
			case 2:
				return R.drawable.doc_header_woman;
			default:
				return R.drawable.doc_header_man;
		}
	}

	/**
	 * The break is at a screen width of 750 px: a 720 px wide screen gets "_720x0", and a 1080 px
	 * one gets "_1280x0".
	 */
	public static String getImageSuffix()
	{
		String suffix = "";
		if (AppApplication.getWidthPixels() <= 750)
		{
			suffix = "_720x0";
		}
		else
		{
			suffix = "_1280x0";
		}
		return suffix;
	}

	/**
	 * With a null suffix and type 0, the URL comes back unchanged, except that an empty URL
	 * becomes null.
	 */
	public static String getUrl(String url)
	{
		return getImageUrl(url, null, 0);
	}

	public static String getImageUrl(String url, int imageType)
	{
		return getImageUrl(url, null, imageType);
	}
	
	/**
	 * Image type 4 overrides any suffix passed in with one chosen from the screen width; other
	 * types use the given suffix. The suffix is spliced in before the last dot, so "p/a.jpg" with
	 * "_750x500" becomes "p/a_750x500.jpg". A null or empty suffix leaves the URL as it is.
	 */
	public static String getImageUrl(String url, String suffix, int imageType)
	{
		if (StringUtil.isEmpty(url))
		{
			return null;
		}
		switch (imageType)
		{
			case 4:
				if (AppApplication.getWidthPixels() <= 750)
				{
					suffix = "_750x500";
				}
				else
				{
					suffix = "_1200x800";
				}
				break;
		}
		StringBuffer sb;
		if (!StringUtil.isEmpty(suffix))
		{
			sb = new StringBuffer();
			sb.append(url.substring(0, url.lastIndexOf(".")));
			sb.append(suffix);
			sb.append(url.substring(url.lastIndexOf("."), url.length()));
			url = sb.toString();
		}
		return url;
	}

	/**
	 * The parameters are signed through getPair before sending. The raw response text is returned,
	 * or null when the client throws, because the exception is caught and only printed here.
	 */
	public String post(String method, BsoftNameValuePair... params)
	{
		String json = null;
		try
		{
			AppLogger.i(url + method);
			json = httpClient.doHttpPost(url + method, getPair(params));
			AppLogger.e(json);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Unlike post, the caller's pairs are copied as they are, with no timestamp, token or sign
	 * added, and the header string is handed to the client separately.
	 */
	public String postHeader(String method, String header, BsoftNameValuePair... params)
	{
		String json = null;
		try
		{
			ArrayList<BsoftNameValuePair> pa = new ArrayList<BsoftNameValuePair>();
			if (params != null && params.length > 0)
			{
				for (int i = 0; i < params.length; i++)
				{
					pa.add(params[i]);
				}
			}
			json = httpClient.doHttpPostHeader(url + method, header, pa);
			System.out.println(" json  " + json);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Sends like postHeader but parses the reply. statue becomes 1 only when status() accepts the
	 * code and data is present, 3 for a rejected code or missing data (carrying msg when there is
	 * one), and 2 for unparsable JSON.
	 */
	public ResultModel<String> postPic(String method, String header, BsoftNameValuePair... params)
	{
		ResultModel<String> mList = new ResultModel<String>();
		AppLogger.i(url + method);
		String json = null;
		try
		{
			ArrayList<BsoftNameValuePair> pa = new ArrayList<BsoftNameValuePair>();
			if (params != null && params.length > 0)
			{
				for (int i = 0; i < params.length; i++)
				{
					AppLogger.i(params[i].getName() + "=" + params[i].getValue());
					pa.add(params[i]);
				}
			}
			json = httpClient.doHttpPostHeader(url + method, header, pa);
			System.out.println(" json  " + json);
			// A null response returns the model untouched, so statue keeps whatever default
			// ResultModel gives it.
			if (json == null)
			{
				return mList;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mList.statue = 0;
			return mList;
		}
		try
		{
			JSONObject ob = new JSONObject(json);
			// status() also fires the logout broadcast for codes -500 and -501, so those replies
			// end up here as statue 3.
			if (status(ob))
			{
				if (!ob.isNull("data"))
				{
					mList.statue = 1;
					mList.data = ob.getString("data");
				}
				else
				{
					mList.statue = 3;
					if (!ob.isNull("msg"))
					{
						mList.message = ob.getString("msg");
					}
				}
			}
			else
			{
				mList.statue = 3;
				if (!ob.isNull("msg"))
				{
					mList.message = ob.getString("msg");
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			mList.statue = 2;
		}
		return mList;

	}

	/**
	 * Sends the header and report path arrays through the client's EHR post together with the
	 * unsigned pairs, and returns the raw text or null on failure.
	 */
	public String postEhr(String method, String[] headPath, String[] reportPath, BsoftNameValuePair... params)
	{
		String json = null;
		try
		{
			ArrayList<BsoftNameValuePair> pa = new ArrayList<BsoftNameValuePair>();
			if (params != null && params.length > 0)
			{
				for (int i = 0; i < params.length; i++)
				{
					pa.add(params[i]);
				}
			}
			json = httpClient.doHttpPostEhr(url + method, headPath, reportPath, pa);
			System.out.println(" json  " + json);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Each pair is logged as it is copied; the key array and a single file path go to the client's
	 * file upload unsigned.
	 */
	public String postFiles(String method, String[] keys, String filePath, BsoftNameValuePair... params)
	{
		String json = null;
		try
		{
			ArrayList<BsoftNameValuePair> pa = new ArrayList<BsoftNameValuePair>();
			if (params != null && params.length > 0)
			{
				for (int i = 0; i < params.length; i++)
				{
					pa.add(params[i]);
					AppLogger.i(params[i].getName() + "=" + params[i].getValue());
				}
			}
			json = httpClient.doHttpPostFiles(url + method, keys, filePath, pa);
			System.out.println(" json  " + json);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Builds the signed parameter list that post sends. Caller pairs with empty values are
	 * dropped, so they affect neither the request nor the sign. The four fixed pairs go in first,
	 * the list is sorted by the pairs' own ordering, only the values are concatenated without
	 * separators, and the MD5 of that string is appended as "sign".
	 */
	public ArrayList<BsoftNameValuePair> getPair(BsoftNameValuePair... params)
	{
		ArrayList<BsoftNameValuePair> pa = new ArrayList<BsoftNameValuePair>();
		StringBuffer signSb = new StringBuffer();
		// Milliseconds since the epoch as a decimal string; it changes on every call, so two
		// identical requests never carry the same sign.
		String timestamp = "" + System.currentTimeMillis();
		pa.add(new BsoftNameValuePair("timestamp", timestamp));
		pa.add(new BsoftNameValuePair("utype", "1"));
		pa.add(new BsoftNameValuePair("device", TPreferences.getInstance().getStringData("deviceId")));
		pa.add(new BsoftNameValuePair("token", TPreferences.getInstance().getStringData("token")));
		if (params != null && params.length > 0)
		{
			for (int i = 0; i < params.length; i++)
			{
				if (!StringUtil.isEmpty(params[i].getValue()))
				{
					AppLogger.i(params[i].getName() + "=" + params[i].getValue());
					pa.add(params[i]);
				}
			}
		}
		// Sorting must come before the concatenation so the receiver can rebuild the same string.
		// The sign is added afterwards, so it is kept out of its own hash and always comes last.
		Collections.sort(pa);
		for (BsoftNameValuePair dallavanNameValuePair : pa)
		{
			signSb.append(dallavanNameValuePair.getValue());
		}
		String sign = MD5.getMD5(signSb.toString());
		pa.add(new BsoftNameValuePair("sign", sign));
		return pa;
	}

	/**
	 * Keys are sorted as strings and their values joined with no separator before hashing. For
	 * example {"b":"2","a":"1"} hashes "12". A null value is appended by StringBuffer as the text
	 * "null".
	 */
	public static String getSign(Map<String, String> params)
	{
		List<String> paramsName = new ArrayList<String>(params.keySet());
		Collections.sort(paramsName);
		StringBuffer sign = new StringBuffer();
		for (int i = 0; i < paramsName.size(); i++)
		{
			sign.append(params.get(paramsName.get(i)));
		}
		return MD5.getMD5(sign.toString());
	}

	/**
	 * Returns -88 when the object is null or has no integer "code"; doFilter ignores -88, so the
	 * parser methods then report it as statue 3.
	 */
	public int getCode(JSONObject ob)
	{
		int code = -88;
		if (ob != null)
		{
			try
			{
				code = ob.getInt("code");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return code;
	}

	/**
	 * Returns true only for code 1. Codes -500 and -501 send the logout broadcast and return
	 * false; any other code, and a null object, also give false.
	 */
	public boolean status(JSONObject ob)
	{
		boolean ret = false;
		if (ob != null)
		{
			// Because the broadcast happens inside status(), every wrapper that calls it triggers
			// the logout flow on these codes. For -501 the PushInfoVo also has login set to 1; for
			// -500 it does not.
			if (ob.optInt("code") == -500)
			{
				// -500表示账号在其他设备上登陆
				PushInfoVo info = new PushInfoVo();
				info.description = "您的账号在其他设备上登陆,请重新登录!";// 内容
				info.title = "提示";
				Intent logoutIntent = new Intent("com.dallavan.community.pub.logout.action");
				logoutIntent.putExtra("pushInfo", info);
				AppContext.getContext().sendBroadcast(logoutIntent);
			}
			else if (ob.optInt("code") == -501)
			{
				// -501表示账号验证失败
				PushInfoVo info = new PushInfoVo();
				info.description = "账号验证失败，请重新登录!";// 内容
				info.title = "提示";
				info.login = 1;// 登录
				Intent logoutIntent = new Intent("com.dallavan.community.pub.logout.action");
				logoutIntent.putExtra("pushInfo", info);
				AppContext.getContext().sendBroadcast(logoutIntent);
			}
			else if (ob.optInt("code", -1) == 1)
			{
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Fills and returns the caller's model rather than a new one. statue is 1 whenever status()
	 * accepts the code, whether or not data is present.
	 */
	public ResultModel<NullModel> postEhr(ResultModel<NullModel> mList, String _method, String[] headPath, String[] reportPath, BsoftNameValuePair... params)
	{
		String json = null;
		try
		{
			json = postEhr(_method, headPath, reportPath, params);
			if (json == null)
			{
				return mList;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mList.statue = 0;
			return mList;
		}
		try
		{
			JSONObject ob = new JSONObject(json);
			if (status(ob))
			{
				mList.statue = 1;
			}
			else
			{
				mList.statue = 3;
				if (!ob.isNull("msg"))
				{
					mList.message = ob.getString("msg");
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			mList.statue = 2;
		}
		return mList;
	}

	/**
	 * Follows the same status mapping as the EHR overload, applied to the file upload response.
	 */
	public ResultModel<NullModel> postFiles(ResultModel<NullModel> mList, String _method, String[] keys, String filePath, BsoftNameValuePair... params)
	{
		String json = null;
		try
		{
			json = postFiles(_method, keys, filePath, params);
			if (json == null)
			{
				return mList;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mList.statue = 0;
			return mList;
		}
		try
		{
			JSONObject ob = new JSONObject(json);
			if (status(ob))
			{
				mList.statue = 1;
			}
			else
			{
				mList.statue = 3;
				if (!ob.isNull("msg"))
				{
					mList.message = ob.getString("msg");
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			mList.statue = 2;
		}
		return mList;
	}

	/**
	 * Always posts to the fixed path "upload/header" and maps the reply the same way postPic does.
	 */
	public ResultModel<String> postHeader(String header, BsoftNameValuePair... params)
	{
		ResultModel<String> mList = new ResultModel<String>();
		String json = null;
		try
		{
			json = postHeader("upload/header", header, params);
			if (json == null)
			{
				return mList;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mList.statue = 0;
			return mList;
		}
		try
		{
			JSONObject ob = new JSONObject(json);
			if (status(ob))
			{
				if (!ob.isNull("data"))
				{
					mList.statue = 1;
					mList.data = ob.getString("data");
				}
				else
				{
					mList.statue = 3;
					if (!ob.isNull("msg"))
					{
						mList.message = ob.getString("msg");
					}
				}
			}
			else
			{
				mList.statue = 3;
				if (!ob.isNull("msg"))
				{
					mList.message = ob.getString("msg");
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			mList.statue = 2;
		}
		return mList;
	}

	/**
	 * Sends a signed post and discards the reply; the only effect after the request is status(),
	 * which can fire the logout broadcast.
	 */
	public void get(String _method, BsoftNameValuePair... params)
	{
		String json = null;
		try
		{
			json = post(_method, params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (json != null)
		{
			try
			{
				JSONObject ob = new JSONObject(json);
				status(ob);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * doFilter runs before the code check, and its result replaces the model for -6, -500 and
	 * -501. For code 1 with data, fastjson parses the data into clazz; code 1 with null data still
	 * gives statue 1 with an empty-data message. The catch covers Exception, so fastjson errors
	 * also become statue 2.
	 */
	@SuppressWarnings("unchecked")
	public ResultModel parserData(Class clazz, String _method, BsoftNameValuePair... params)
	{
		ResultModel mList = new ResultModel();
		String json = null;
		try
		{
			json = post(_method, params);
			if (json == null)
			{
				return mList;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mList.statue = 0;
			return mList;
		}
		try
		{
			JSONObject ob = new JSONObject(json);
			int code = getCode(ob);
			ResultModel filtList = doFilter(code, ob);
			if (filtList != null)
			{
				mList = filtList;
			}
			else if (code == 1)
			{
				mList.statue = 1;
				if (!ob.isNull("data"))
				{
					mList.data = JSON.parseObject(ob.getString("data"), clazz);
				}
				else
				{
					mList.message = "数据为空";
				}
			}
			else
			{
				mList.statue = 3;
				if (!ob.isNull("msg"))
				{
					mList.message = ob.getString("msg");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mList.statue = 2;
		}
		return mList;
	}

	/**
	 * 
	 * @param clazz
	 * @param _method
	 *            方法名
	 * @param params
	 *            请求参数
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ResultModel parserData1(Class clazz, String _method, BsoftNameValuePair... params)
	{
		// Differs from parserData only in how data is stored: text starting with "{" is parsed
		// into clazz, and anything else, such as "[1,2]" or "ok", is kept as the raw string in
		// data.
		ResultModel mList = new ResultModel();
		String json = null;
		try
		{
			json = post(_method, params);
			if (json == null)
			{
				return mList;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mList.statue = 0;
			return mList;
		}
		try
		{
			JSONObject ob = new JSONObject(json);
			int code = getCode(ob);
			ResultModel filtList = doFilter(code, ob);
			if (filtList != null)
			{
				mList = filtList;
			}
			else if (code == 1)
			{
				mList.statue = 1;
				if (!ob.isNull("data"))
				{
					String data = ob.getString("data");
					// A leading space or an array body fails this check, so that data is stored as
					// text rather than parsed.
					if (data.startsWith("{"))
					{
						mList.data = JSON.parseObject(ob.getString("data"), clazz);
					}
					else
					{
						mList.data = data;
					}
				}
				else
				{
					mList.message = "数据为空";
				}
			}
			else
			{
				mList.statue = 3;
				if (!ob.isNull("msg"))
				{
					mList.message = ob.getString("msg");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mList.statue = 2;
		}
		return mList;
	}

	@SuppressWarnings("unchecked")
	public ResultModel parserArray(Class clazz, String _method, BsoftNameValuePair... params)
	{
		// Stores parsed elements in the list field instead of data, so callers of this method read
		// list and ignore data.
		ResultModel mList = new ResultModel();
		String json = null;
		try
		{
			json = post(_method, params);
			if (json == null)
			{
				return mList;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mList.statue = 0;
			return mList;
		}
		try
		{
			JSONObject ob = new JSONObject(json);
			int code = getCode(ob);
			ResultModel filtList = doFilter(code, ob);
			if (filtList != null)
			{
				mList = filtList;
			}
			else if (code == 1)
			{
				mList.statue = 1;
				if (!ob.isNull("data"))
				{
					// fastjson parses the data text as an array of clazz here; any parse failure
					// is caught below as statue 2.
					mList.list = JSON.parseArray(ob.getString("data"), clazz);
				}
				else
				{
					mList.message = "数据为空";
				}
			}
			else
			{
				mList.statue = 3;
				if (!ob.isNull("msg"))
				{
					mList.message = ob.getString("msg");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mList.statue = 2;
		}
		return mList;
	}

	/**
	 * 针对一些状态值比较多的
	 * 
	 * @param object
	 * @return
	 */
	public ResultModel doFilter(int code, JSONObject object)
	{
		// Returns null for every code except -6, -500 and -501, which tells callers to apply their
		// own code 1 or failure handling. Code -6 keeps its msg with statue -6, and both logout
		// codes give statue 4 after the broadcast. The parser methods call this instead of
		// status(), so the broadcast fires once per reply.
		ResultModel mList = null;
		switch (code)
		{
			case -6:
				mList = new ResultModel();
				mList.statue = -6;
				if (!object.isNull("msg"))
				{
					try
					{
						mList.message = object.getString("msg");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				break;
			case -500:

				// 账号在其他设备上登陆,返回退出登录的状态
				PushInfoVo info = new PushInfoVo();
				info.description = "您的账号在其他设备上登陆,请重新登录!";// 内容
				info.title = "提示";
				Intent logoutIntent = new Intent("com.dallavan.community.pub.logout.action");
				logoutIntent.putExtra("pushInfo", info);
				AppContext.getContext().sendBroadcast(logoutIntent);

				mList = new ResultModel();
				mList.statue = 4;
				break;
			case -501:
				// 账号验证失败,返回退出登录的状态
				PushInfoVo info1 = new PushInfoVo();
				info1.description = "账号验证失败，请重新登录!";// 内容
				info1.title = "提示";
				info1.login = 1;
				Intent logoutIntent1 = new Intent("com.dallavan.community.pub.logout.action");
				logoutIntent1.putExtra("pushInfo", info1);
				AppContext.getContext().sendBroadcast(logoutIntent1);

				mList = new ResultModel();
				mList.statue = 4;
				break;
			default:
				break;
		}
		return mList;
	}

	/**
	 * Joins each supported element as JSON text followed by a comma. Elements of any other type,
	 * such as Long or null, are skipped silently. A null or empty list, or one with no supported
	 * elements, gives "[]". For example ["a", 3, true] gives ["a",3,true], with strings quoted and
	 * escaped by fastjson.
	 */
	public static String getRequestJson(List<Object> list)
	{
		String requestJson = "";
		if (list != null && list.size() > 0)
		{
			for (int indexList = 0; indexList < list.size(); indexList++)
			{
				Object value = list.get(indexList);
				if (value instanceof String)
				{
					requestJson += JSON.toJSONString(list.get(indexList)) + ",";
				}
				else if (value instanceof HashMap)
				{
					requestJson += hashMapToJson((HashMap<String, Object>) list.get(indexList)) + ",";
				}
				else if (value instanceof Integer)
				{
					requestJson += list.get(indexList) + ",";
				}
				else if (value instanceof Boolean)
				{
					requestJson += list.get(indexList) + ",";
				}
				else if (value instanceof Double)
				{
					requestJson += list.get(indexList) + ",";
				}
				else if (value instanceof Float)
				{
					requestJson += list.get(indexList) + ",";
				}
				else if (value instanceof BaseVo)
				{
					requestJson += JSON.toJSONString(list.get(indexList)) + ",";
				}
				else if (value instanceof com.alibaba.fastjson.JSONObject)
				{
					requestJson += ((com.alibaba.fastjson.JSONObject) list.get(indexList)).toJSONString() + ",";
				}
				else if (value instanceof ArrayList)
				{
					requestJson += JSON.toJSONString(list.get(indexList)) + ",";
				}
			}
		}
		if (!requestJson.equals(""))
		{
			// Every appended element ends with a comma, so the last comma is always the trailing
			// separator and removing it leaves a well-formed array.
			requestJson = "[" + requestJson.substring(0, requestJson.lastIndexOf(",")) + "]";
		}
		else
		{
			requestJson = "[]";
		}
		return requestJson;
	}

	@SuppressWarnings("rawtypes")
	private static String hashMapToJson(HashMap map)
	{ // 直接压缩到一行
		String string = "{";
		for (Iterator it = map.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry) it.next();
			string += "\"" + e.getKey() + "\":";
			if (e.getValue() instanceof String)
			{
				string += JSON.toJSONString(e.getValue()) + ",";
			}
			else if (e.getValue() instanceof HashMap)
			{
				string += hashMapToJson((HashMap) e.getValue()) + ",";
			}
			else if (e.getValue() instanceof ArrayList)
			{
				string += getRequestJson((ArrayList) e.getValue()) + ",";
			}
			else
			{
				string += e.getValue() + ",";
			}
		}
		// an empty map has no trailing comma to strip
		if (string.endsWith(","))
		{
			string = string.substring(0, string.length() - 1);
		}
		string += "}";
		return string;
	}
}
