/*
 * Bundles one shared afinal FinalHttp client, a FinalDb database and a FinalBitmap image loader
 * behind a lazily created singleton. Each request method builds the address, sends an empty token
 * header, reapplies the 6000 timeout and issues the call. Its callbacks turn the outcome into a
 * Message from Common.getMessage carrying the caller's what code, with 0 and the response on
 * success or -100 and no response on failure, and send it to the caller's Handler. Database and
 * image methods forward straight to FinalDb and FinalBitmap.
 */
package com.bridatix.commonlibrary.utils;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 网络请求支持类
 * 
 * 
 */
public class FinalUitl {
	private final String TAG = "FinalUitl";

	private Dialog progressdialog;
	/**
	 * 上下文对象
	 */
	private Context context;

	/**
	 * 网络请求对象
	 */
	private FinalHttp http;

	/**
	 * 数据库操作对象
	 */
	private FinalDb db;

	/**
	 * 图片加载对象
	 */
	private FinalBitmap bitmap;

	private Gson gson = new Gson();

	/**
	 * Shared by every caller once created, so the http client, database and image loader are
	 * common to the whole process.
	 */
	private static FinalUitl finalUitl;

	/**
	 * Only the first call's context is used; later calls get the existing instance whatever
	 * context they pass.
	 */
	public static FinalUitl getInstance(Context context) {
		if (finalUitl == null) {
			finalUitl = new FinalUitl(context);
		}
		return finalUitl;
	}

	/**
	 * 私有构造
	 * 
	 * @param context
	 */
	private FinalUitl(Context context) {
		this.context = context;
		// 创建网络请求对象
		this.http = new FinalHttp();
		http.configTimeout(6000);
		// 数据库对象
		this.db = FinalDb.create(context, "afinal.db", true, 10,
				new FinalDb.DbUpdateListener() {
					// Runs when the stored database version is below 10, the version passed above;
					// it drops only a table literally named tableName and leaves other tables in
					// place.
					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion,
							int newVersion) {
						db.execSQL("drop table if exists tableName");
						Log.i("application", "当前数据库已升级为:" + newVersion);
					}
				});

		// 图片加载对象
		bitmap = FinalBitmap.create(this.context);
	}

	/**
	 * 向指定url提交输入流
	 * 
	 * @param url
	 * @param params
	 */
	public void postResponse(Handler handler, String url,
			AjaxParams params) {
		// Uses what 0, so the handler cannot tell several such requests apart by what.
		postResponse(handler, 0, url, params);
	}

	public void postResponse(final Handler handler, final int what,
			final String url, final AjaxParams params) {

		http.addHeader("token", "");
		// The lock covers only setting the timeout and issuing the call on the shared client; the
		// outcome arrives later through the callbacks.
		synchronized (http) {
			try {
					Log.i(TAG, "请求地址：" + url);
					http.configTimeout(6000);
					JSONObject json = new JSONObject();

					http.post(url, params, new AjaxCallBack<Object>() {

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);

						}

						@Override
						public void onSuccess(Object result) {
							super.onSuccess(result);
							// The raw response object goes to the handler unparsed; it is up to
							// the receiver to interpret it.
							Message msg = Common.getMessage(handler, what, 0,
									0, null, result);
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable throwable, int errorNo,
								String strMsg) {
							super.onFailure(throwable, errorNo, strMsg);
							Log.e(TAG,
									"网络请求错误反馈=" + throwable + "   error="
											+ strMsg);
							// -100 marks failure, and the response slot is null, so handlers
							// should check the code before reading the result.
							Message msg = Common.getMessage(handler, what,
									-100, 0, null, null);
							handler.sendMessage(msg);
						}

					});


			} catch (Exception ex) {
				Log.e(TAG, ex.toString());
			}
		}
	}

	/**
	 * Same as the four-argument post, except that on success a Bundle holding billid under key id
	 * is attached; on failure no bundle is sent.
	 */
	public void postResponse(final Handler handler, final int what,
			final String billid, final String url, final AjaxParams params) {

		http.addHeader("token", "");
		synchronized (http) {
			try {
				Log.i(TAG, "请求地址：" + url);
				http.configTimeout(6000);
				JSONObject json = new JSONObject();

				http.post(url, params, new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object result) {
						super.onSuccess(result);
						Bundle b=new Bundle();
						b.putString("id",billid);
						Message msg = Common.getMessage(handler, what, 0,
								0, b, result);
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(Throwable throwable, int errorNo,
							String strMsg) {
						super.onFailure(throwable, errorNo, strMsg);
						Log.e(TAG,
								"网络请求错误反馈=" + throwable + "   error="
										+ strMsg);
						Message msg = Common.getMessage(handler, what,
								-100, 0, null, null);
						handler.sendMessage(msg);
					}

				});


			} catch (Exception ex) {
				Log.e(TAG, ex.toString());
			}
		}
	}

	public void getResponse(Handler handler, final int what, String url,
			String[] param) {
		// Arrays.asList throws NullPointerException for a null array, so callers with no
		// parameters should pass an empty array.
		getResponse(handler, what, url, Arrays.asList(param));
	}

	public void getResponse(Handler handler, String url, String... param) {
		// Called with no varargs, this gives an empty list, and no query string is added.
		getResponse(handler, 0, url, Arrays.asList(param));
	}

	/**
	 * 向指定服务端拼接参数发送Get请求
	 * 
	 * @param url
	 * @param param
	 */
	public void getResponse(Handler handler, final int what,
			String url, List<String> param) {

		http.addHeader("token", "");

		// Parameters are joined as given, with no encoding here, so each entry must already read
		// key=value. For example, a=1 and b=2 turn url into url?a=1&b=2& with a trailing
		// ampersand.
		String paramStr = "";
		if (param != null && param.size() > 0) {
			for (String string : param) {
				paramStr += string + "&";
			}
			url += "?" + paramStr;
		}
		synchronized (http) {
				try {
					Log.i(TAG, "请求地址：" + url);
					http.configTimeout(6000);
					// A final copy is needed because the handler parameter is not final and is
					// read inside the anonymous callback.
					final Handler h = handler;
					http.get(url, new AjaxCallBack<Object>() {

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(Object result) {
							super.onSuccess(result);
							Message msg = Common.getMessage(h, what, 0,
									0, null, result);
							h.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable throwable, int errorNo,
								String strMsg) {
							super.onFailure(throwable, errorNo, strMsg);
							Log.e(TAG,
									"网络请求错误反馈=" + throwable + "   error="
											+ strMsg);
							Message msg = Common.getMessage(h, what,
									-100, 0, null, null);
							h.sendMessage(msg);
						}
					});
				} catch (Exception ex) {
					Log.e(TAG, ex.toString());
				}
		}

	}

	public void getResponse2(Handler handler, final int what,final int what2,final String billid,
							String url,String[] param){

		getResponse2(handler, what,what2,billid,url, Arrays.asList(param));
	}

	/**
	 * On success the Bundle with billid under id and the extra what2 value both go to
	 * Common.getMessage; on failure both are dropped.
	 */
	public void getResponse2(final Handler handler, final int what,final int what2,final String billid,
							 String url, List<String> param) {

		http.addHeader("token", "");
		String paramStr = "";
		if (param != null && param.size() > 0) {
			for (String string : param) {
				paramStr += string + "&";
			}
			url += "?" + paramStr;
		}
		synchronized (http) {
			try {
				Log.i(TAG, "请求地址：" + url);
				http.configTimeout(6000);
				http.get(url, new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object result) {
						super.onSuccess(result);
						Bundle b=new Bundle();
						b.putString("id",billid);
						Message msg = Common.getMessage(handler, what, 0,
								what2, b, result);
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(Throwable throwable, int errorNo,
										  String strMsg) {
						super.onFailure(throwable, errorNo, strMsg);
						Log.e(TAG,
								"网络请求错误反馈=" + throwable + "   error="
										+ strMsg);
						Message msg = Common.getMessage(handler, what,
								-100, 0, null, null);
						handler.sendMessage(msg);
					}
				});
			} catch(Exception ex){
				Log.e(TAG, ex.toString());
			}
		}

	}

	public void getResponse1(Handler handler, final int what, String url,
							String[] param) {

		getResponse1(handler, what, url, Arrays.asList(param));
	}

	/**
	 * 向指定服务端拼接参数发送Get请求
	 *
	 * @param url
	 * @param param
	 */
	public void getResponse1(Handler handler, final int what,
							 String url, List<String> param) {

		// The request built here is identical to the getResponse list version, including the query
		// string format and the messages sent.
		http.addHeader("token", "");
		String paramStr = "";
		if (param != null && param.size() > 0) {
			for (String string : param) {
				paramStr += string + "&";
			}
			url += "?" + paramStr;
		}
		synchronized (http) {
			try {
				Log.i(TAG, "请求地址：" + url);
				http.configTimeout(6000);
				final Handler h = handler;
				http.get(url, new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object result) {
						super.onSuccess(result);
						Message msg = Common.getMessage(h, what, 0,
								0, null, result);
						h.sendMessage(msg);
					}

					@Override
					public void onFailure(Throwable throwable, int errorNo,
										  String strMsg) {
						super.onFailure(throwable, errorNo, strMsg);
						Log.e(TAG,
								"网络请求错误反馈=" + throwable + "   error="
										+ strMsg);
						Message msg = Common.getMessage(h, what,
								-100, 0, null, null);
						h.sendMessage(msg);
					}
				});
			} catch(Exception ex){
				Log.e(TAG, ex.toString());
			}
		}

	}





	public void getResponse(Handler handler, String url,
			List<String> param) {
		// Defaults what to 0, like the varargs overload.
		getResponse(handler, 0, url, param);
	}



	/**
	 * 构造请求参数对象
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public AjaxParams createAjaxParams(Object[] key, Object[] value) {
		// Pairs key[i] with value[i] by position, turning both into strings. For example, keys {a,
		// b} and values {1, 2} give a=1 and b=2. If either array is rejected by Common.isNotNull
		// or the lengths differ, only a log line is written and empty params are returned.
		AjaxParams params = new AjaxParams();
		if (Common.isNotNull(key) && Common.isNotNull(value)
				&& key.length == value.length) {
			for (int i = 0; i < key.length; i++) {
				params.put(key[i].toString(), value[i].toString());
			}
		} else
			Log.e(TAG, "构造参数不正确");
		return params;
	}

	/**
	 * 保存实体对象到数据库
	 * 
	 * @param entity
	 */
	public void saveEntity(Object entity) {
		db.save(entity);
	}

	/**
	 * 获取数据
	 * 
	 * @param clazz
	 * @return
	 */
	public <T> List<T> getEntity(Class<T> clazz) {
		return db.findAll(clazz);
	}

	/**
	 * 按条件获取实体
	 * 
	 * @param clazz
	 * @param where
	 *            条件
	 * @return
	 */
	public <T> List<T> getEntityByWhere(Class<T> clazz, String where) {
		// The where text is passed to FinalDb as written, so it must be a valid SQL condition on
		// the entity's table.
		return db.findAllByWhere(clazz, where);
	}

	public void display(View view, String url) {
		bitmap.display(view, url);
	}

	public void display(View view, String url, Bitmap loadingBitmap) {
		bitmap.display(view, url, loadingBitmap);
	}

	public <T> List<T> getEntityByTop(Class<T> clazz, int top, int count) {
		// top is the offset and count is the number of rows, newest id first; top 20 and count 10
		// skip the 20 highest ids and return the next 10.
		return db.findAll(clazz, "id desc limit " + top + "," + count);
	}

	public void download(final Handler handler, final int what, String url,
			String target) {
		// Only success is reported; no failure message is sent, so a handler waiting on what gets
		// nothing if the download fails.
		http.download(url, target, new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File file) {
				super.onSuccess(file);
				Message msg = Common.getMessage(handler, what, 0, 0, null, file);
				handler.sendMessage(msg);
			}
		});
	}

	public void updateDb(Object entity){
		// Forwards to FinalDb, which matches the row by the entity's primary key.
		db.update(entity);
	}

	public void deleteDb(Object entity){
		db.delete(entity);
	}


}
