package com.app.tanklib.model;

import android.content.Context;
import android.widget.Toast;

import java.io.Serializable;

/**
 * The outcome of one request. statue: 1 success, 0 no answer (network), 2 answer not readable,
 * 3 refused by the server (message says why), 4 logged out, -6 no right to the module.
 */
public class ResultModel<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	public int statue;

	public T data;

	public T list;

	public String message;

	public int count;

	public boolean hasnextpage;

	/** Tells the user why the request failed: the server's message, else a text for the statue. */
	public void showToast(Context context) {
		if (context == null) {
			return;
		}
		String text = message;
		if (text == null || text.length() == 0) {
			switch (statue) {
			case 1:
				text = "操作成功";
				break;
			case 0:
				text = "网络连接失败，请检查网络";
				break;
			case 2:
				text = "数据解析失败";
				break;
			case 4:
				text = "登录已失效，请重新登录";
				break;
			case -6:
				text = "当前模块你无权限可访问!";
				break;
			default:
				text = "请求失败，请稍后再试";
				break;
			}
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
