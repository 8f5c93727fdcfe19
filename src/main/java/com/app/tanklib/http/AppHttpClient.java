package com.app.tanklib.http;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The library's HTTP client: posts forms, and forms with files (multipart), and answers the
 * response body as text.
 */
public class AppHttpClient {

	private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

	private final OkHttpClient client;

	public AppHttpClient() {
		client = new OkHttpClient.Builder()
				.connectTimeout(20, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.writeTimeout(30, TimeUnit.SECONDS)
				.build();
	}

	/** A url-encoded form POST. */
	public String doHttpPost(String url, List<BsoftNameValuePair> params) throws IOException {
		FormBody.Builder form = new FormBody.Builder();
		if (params != null) {
			for (BsoftNameValuePair pair : params) {
				if (pair.getName() != null && pair.getValue() != null) {
					form.add(pair.getName(), pair.getValue());
				}
			}
		}
		return execute(url, form.build());
	}

	/** Uploads the picture at the path header as the part "header", with the fields. */
	public String doHttpPostHeader(String url, String header, List<BsoftNameValuePair> params) throws IOException {
		MultipartBody.Builder body = multipart(params);
		addFile(body, "header", header);
		return execute(url, body.build());
	}

	/** Uploads the head pictures as the parts "head" and the report pictures as "report". */
	public String doHttpPostEhr(String url, String[] headPath, String[] reportPath, List<BsoftNameValuePair> params)
			throws IOException {
		MultipartBody.Builder body = multipart(params);
		if (headPath != null) {
			for (String path : headPath) {
				addFile(body, "head", path);
			}
		}
		if (reportPath != null) {
			for (String path : reportPath) {
				addFile(body, "report", path);
			}
		}
		return execute(url, body.build());
	}

	/**
	 * Uploads files under the given part names: filePath holds one path per key, joined by ",".
	 */
	public String doHttpPostFiles(String url, String[] keys, String filePath, List<BsoftNameValuePair> params)
			throws IOException {
		MultipartBody.Builder body = multipart(params);
		if (keys != null && filePath != null) {
			String[] paths = filePath.split(",");
			for (int i = 0; i < keys.length && i < paths.length; i++) {
				addFile(body, keys[i], paths[i].trim());
			}
		}
		return execute(url, body.build());
	}

	private MultipartBody.Builder multipart(List<BsoftNameValuePair> params) {
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		boolean empty = true;
		if (params != null) {
			for (BsoftNameValuePair pair : params) {
				if (pair.getName() != null && pair.getValue() != null) {
					body.addFormDataPart(pair.getName(), pair.getValue());
					empty = false;
				}
			}
		}
		if (empty) {
			// a multipart body needs one part at least
			body.addFormDataPart("timestamp", "" + System.currentTimeMillis());
		}
		return body;
	}

	private void addFile(MultipartBody.Builder body, String key, String path) {
		if (path == null || path.length() == 0) {
			return;
		}
		File file = new File(path);
		if (file.exists()) {
			body.addFormDataPart(key, file.getName(), RequestBody.create(FILE_TYPE, file));
		}
	}

	private String execute(String url, RequestBody body) throws IOException {
		Request request = new Request.Builder().url(url).post(body).build();
		Response response = client.newCall(request).execute();
		try {
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code() + " " + url);
			}
			return response.body() != null ? response.body().string() : null;
		} finally {
			response.close();
		}
	}
}
