/*
 * Sends HTTP requests and downloads through HttpURLConnection from one lazily created instance.
 * request with no callback is the synchronous path and returns the response text or "error";
 * requestAsynchronous and uploadAsynchronous submit the same private request to executor and
 * deliver the outcome only through onResponse. Downloads follow the same pattern: download runs on
 * the caller's thread, and downloadAsynchronous submits it to executor. getConn prepares every
 * connection, and the multipart helpers write the body in a fixed order: file parts, then form
 * fields, then the closing delimiter.
 */
package com.elrovio.net;

import android.content.Context;

import com.elrovio.net.i.AsynchronousCallBack;
import com.elrovio.net.i.IHttpTool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.channels.Channels;
import java.util.HashMap;
import java.util.Map;

/**
 * IHttpTool built directly on HttpURLConnection; every request, GET included, is sent with a
 * multipart/form-data body. A download is a plain GET without a body.
 */
public class HttpURLConnectionTool implements IHttpTool {

	/**
	 * Volatile so that a thread passing the unlocked check in getInstance sees a fully constructed
	 * instance.
	 */
	volatile static HttpURLConnectionTool urlConnTool = null;

	/**
	 * The context is not stored, so the instance does not depend on which Context arrived first.
	 */
	private HttpURLConnectionTool(Context context) {
		super();
		
	}

	public static HttpURLConnectionTool getInstance() {

		return getInstance(null);
	}

	public static HttpURLConnectionTool getInstance(Context context) {


		// The outer check skips the lock once the instance exists; the inner check stops two
		// threads that both saw null from building two instances.
		if (urlConnTool == null) {
			synchronized (HttpURLConnectionTool.class) {
				if (urlConnTool == null) {
					urlConnTool = new HttpURLConnectionTool(context);
				}
			}
		}
		return urlConnTool;
	}

	private HttpURLConnectionTool() {
		this(null);
	}

	/**
	 * constants used in multipart/form-data
	 * 
	 */
	String twoHyphens = "--"; // 两个字符
	/**
	 * The same field feeds the Content-Type header in getConn and every part delimiter, so header
	 * and body always agree on the boundary.
	 */
	String boundary = "****************fD4fH3gL0hK7aI6"; // 随意指定
	String lineEnd = "\r\n";

	/**
	 * send request.
	 * 
	 * @param url   :链接地址
	 * @param paramsMap : http body数据
	 * @param filesMap :图片文件数据
	 * @param asynchronousCallBack
	 * @return
	 */
	private String request(String url, HashMap<String, Object> paramsMap,
			HashMap<String, File> filesMap, AsynchronousCallBack<String> asynchronousCallBack) {
		
		String retstr = null;
		// Stays -1 when a failure comes before getResponseCode, and that value then reaches the
		// callback.
		int statusCode = -1;
		HttpURLConnection conn = null;
		DataOutputStream output = null;
		BufferedReader input = null;
		try {

			// POST or GET
			String action = "GET";
			// Any non-null map, even an empty one, makes the request a POST; only a null map keeps
			// GET.
			if (paramsMap != null) {
				action = "POST";
			}
			conn = getConn(url, action);


			conn.connect();

			// A body is written even without parameters or files; with both null it is just "--" +
			// boundary + "--" + CRLF.
			output = new DataOutputStream(conn.getOutputStream());
			// 写入图片
			addImageContent(filesMap, output);
			// 写入文本数据
			addFormField(paramsMap, output);
			// 写入结尾
			output.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			output.flush();

			// For an error status such as 404, getInputStream throws below, so the sync path
			// returns "error" and a callback gets that status with an empty body.
			statusCode = conn.getResponseCode();
				long length = conn.getContentLength();
				String type = conn.getContentType();// 得到数据类型
				
				//2.读取连接返回数据
				StringBuilder stringBuilder = new StringBuilder();
				// 获取输入流
				input = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				// with a callback the body is read and delivered in finally
				if(asynchronousCallBack != null){
					// The caller of the callback path receives null; the finally block still runs
					// before this return completes and delivers the body through onResponse.
					return retstr;
				}
				String str = "";
				// 读取输入流并存储到字符串
				if (input != null) {
					while ((str = input.readLine()) != null) {
						// Every line, including the last, gets CRLF appended, so a body "a\nb"
						// comes back as "a\r\nb\r\n".
						stringBuilder.append(str + lineEnd);
					}
				}
				// 将读取到的字符串储存为方法返回值
				retstr = stringBuilder.toString();

		} catch (Exception e) {
			e.printStackTrace();
			// This also catches the RuntimeException that the multipart helpers throw when a file
			// cannot be read.
			retstr = "error";
		} finally {
			
			try {
				
				// Example: if connect fails, input is still null and statusCode is -1, so the
				// callback gets onResponse(-1, "").
				if(asynchronousCallBack != null){
					//组装字符串
					StringBuilder stringBuilder = new StringBuilder();
					// 读取输入流并存储到字符串
					if (input != null) {
						String str = "";
						while ((str = input.readLine()) != null) {
							stringBuilder.append(str + lineEnd);
						}
					}
					asynchronousCallBack.onResponse(statusCode, stringBuilder + "");
				}
				
				if (output != null) {
					// 关闭输出流
					output.close();
				}
				if (input != null) {
					// 关闭输入流
					input.close();
				}
			} catch (IOException e) {
			}
			// Disconnect comes after both streams are closed, even when closing them threw.
			if (conn != null) {
				// 断开http连接
				conn.disconnect();
			}
		}
		return retstr;
	}

	@Override
	public void requestAsynchronous(final String url,
			final HashMap<String, Object> paramsMap,
			final HashMap<String, File> filesMap,
			final AsynchronousCallBack<String> asynchronousCallBack) {

		// Returns at once; request runs later on an executor thread, and its null return value is
		// discarded.
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				request(url, paramsMap, filesMap, asynchronousCallBack);
			}
		});
		
	}

	@Override
	public String request(String url, HashMap<String, Object> paramsMap, HashMap<String, File> filesMap) {

		return request(url, paramsMap, filesMap, null);
	}

	@Override
	public String upload(String url, HashMap<String, Object> paramsMap, HashMap<String, File> filesMap) {

		// Identical to request: files and fields travel in the same multipart body.
		return request(url, paramsMap, filesMap, null);
	}

	@Override
	public void uploadAsynchronous(String url,
			HashMap<String, Object> paramsMap, HashMap<String, File> filesMap,
			AsynchronousCallBack<String> asynchronousCallBack) {
		
		  requestAsynchronous(url, paramsMap, filesMap, asynchronousCallBack);
	}

	
	
	@Override
	public String download(String url, String savePath, Long startIndex, Long endIndex) {

		// No callback, so the outcome is only the returned string.
		return download(url, savePath, startIndex, endIndex, MAX_RETRY_DOWNLOAD, null);
	}

	/**
	 * download the url into savePath.
	 * 
	 * @param url
	 * @param savePath
	 * @param startIndex
	 * @param endIndex
	 * @param retryNumIfInterrupt
	 * @param asynchronousCallBack if not null, gets onResponse with the status and the result
	 * @return "success" if the whole content was saved, otherwise "error"
	 */
	private String download(String url, String savePath, Long startIndex, Long endIndex, Integer retryNumIfInterrupt,
			AsynchronousCallBack<String> asynchronousCallBack) {

		String retstr = null;
		int statusCode = -1;
		HttpURLConnection conn = null;
		BufferedInputStream input = null;
		BufferedOutputStream outpurstream = null;
		try {

			// GET
			String action = "GET";
			conn = getConn(url, action);
			// a plain GET: no body, which would turn it into a POST
			conn.setDoOutput(false);
			if (startIndex != null) {
				// The range is inclusive on both ends, e.g. start 100 and end 199 gives
				// "bytes=100-199" (100 bytes); a null end gives "bytes=100-", meaning to the end.
				// endIndex is ignored when startIndex is null.
				conn.setRequestProperty("Range", "bytes=" + startIndex + "-" + (endIndex == null ? "" : endIndex));
			}

			conn.connect();

				statusCode = conn.getResponseCode();

				// 1.先获取url资源大小
					long downLoadFileSize = 0;
					// Without a Content-Length header (chunked) this is -1, and reading to the end
					// of the stream is the whole content.
					long length = conn.getContentLength();
					String type = conn.getContentType();// 得到数据类型

					try {
						// 将下载数据写入文件
						  input = new BufferedInputStream(conn.getInputStream());
						 		  // Without startIndex savePath is truncated and written from byte 0, with it
						 		  // written from byte startIndex.
						 		  outpurstream = new BufferedOutputStream(startIndex == null ? new FileOutputStream(savePath)
						 				  : Channels.newOutputStream(new RandomAccessFile(savePath, "rw").getChannel().position(startIndex)));
						// The body is copied in 32 KiB chunks, so the whole file is never held in
						// memory.
						byte[] buffer = new byte[1024 * 32];
						while (true) {
							int numread = input.read(buffer);
							if (numread == -1) {
								break;
							}
							outpurstream.write(buffer, 0, numread);
							// Counted so the total can be checked against Content-Length once the
							// stream ends.
							downLoadFileSize += numread;
						}

						// Example: Content-Length 1000 with 1000 bytes read gives success; a
						// connection that drops after 600 bytes leaves 600 and takes the error
						// branch. getContentLength also returns -1 above Integer.MAX_VALUE, so
						// such bodies count as success whatever was read.
						if(downLoadFileSize == length || length == -1){
							retstr = "success";
						}else{
							// Thrown only to reach the catch below, which sets "error".
							throw new InterruptedIOException();
						}
					} catch (Exception e) {
						e.printStackTrace();
						retstr = "error";
				}
			} catch (Exception e) {
				e.printStackTrace();
				retstr = "error";
			} finally {
				try {
					if (input != null) {
						// 关闭输入流
						input.close();
					}
					if (outpurstream != null) {
						// The flush pushes the last buffered chunk into the file before it is
						// closed.
						outpurstream.flush();
						outpurstream.close();
					}
				} catch (IOException e) {
				}
				if (conn != null) {
					// 断开http连接
					conn.disconnect();
				}
			}
			// Runs after cleanup on the thread that ran download, with "success" or "error" and
			// the status, which stays -1 if no response arrived.
			if (asynchronousCallBack != null) {
				asynchronousCallBack.onResponse(statusCode, retstr);
			}
			return retstr;
	}

	@Override
	public void downloadAsynchronous(final String url, final String savePath,
			final Long startIndex, final Long endIndex,
			final AsynchronousCallBack<String> asynchronousCallBack) {
		
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				// A null retry count is passed here; the synchronous path passes
				// MAX_RETRY_DOWNLOAD.
				download(url, savePath, startIndex, endIndex, null, asynchronousCallBack);
			}
		});
	}

	@Override
	public void downloadSubThreadAsynchronous(String url, String filePath, long startIndex, long endIndex, AsynchronousCallBack<String> asynchronousCallBack) {

	}

	@Override
	public boolean shutdown(Object requestId) {
		return false;
	}

	/**
	 * 设置连接参数
	 * 
	 * @param action
	 * @return
	 * @throws IOException
	 * @throws ProtocolException
	 */
	private HttpURLConnection getConn(String urlStr, String action)
			throws MalformedURLException, IOException, ProtocolException {


		// A malformed string throws here; openConnection does not contact the server yet, which
		// leaves room for download to change properties before connect.
		URL url = new URL(urlStr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();// 打开url连接

		conn.setConnectTimeout(CONNECT_TIMEOUT);// 设置连接超时为20秒
		conn.setReadTimeout(READ_TIMEOUT);// 设置响应超时
		conn.setDoInput(true);// 允许输入流
		// Set for every connection because request always writes a body; download switches it off
		// again.
		conn.setDoOutput(true);// 允许输出流
		conn.setUseCaches(false);// 设置缓存状态（不使用缓存）
		// 请求类型
		conn.setRequestMethod(action);// POST或GET
		// 请求参数
		conn.setRequestProperty("Connection", "keep-alive");// 设置请求头属性--Connection、Content-Type
		
		// The multipart header is sent on every connection, download GETs included.
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="
						+ boundary);
		
		return conn;
	}

	/**
	 * body数据添加 ToStr
	 * 
	 * @return
	 */
	private String changeBodyDataToStr(HashMap<String, Object> bodyData) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : bodyData.entrySet()) {
			sb.append(entry.getKey() + "=");
			sb.append(entry.getValue() + "&");
		}
		// Drops the trailing "&", e.g. {a=1} builds "a=1&" and returns "a=1". An empty map leaves
		// nothing to drop, and deleteCharAt(-1) throws.
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * 添加图片到body
	 */
	private void addImageContent(HashMap<String, File> filesMap, DataOutputStream output) {
		if (filesMap != null) {

			// Each file becomes one part named by its map key, with the file's own name as
			// filename and a fixed image/jpg type.
			for (Map.Entry<String, File> entry : filesMap.entrySet()) {
				StringBuilder split = new StringBuilder();
				split.append(twoHyphens + boundary + lineEnd);
				split.append("Content-Disposition: form-data; name=\""
						+ entry.getKey() + "\"; " + "filename=\""
						+ entry.getValue().getName() + "\"" + lineEnd);
				split.append("Content-Type: image/jpg" + lineEnd);
				split.append(lineEnd); // 内容与头信息之间要加入一个空白行

				try {
					output.writeBytes(split.toString());

					BufferedInputStream bos = new BufferedInputStream(
							new FileInputStream(entry.getValue().getPath()));
					// The whole file is read into memory before being written to the body.
					byte[] buf = new byte[bos.available()];
					bos.read(buf);
					bos.close();
					output.write(buf);
					output.writeBytes(lineEnd);
				} catch (IOException e) {
					// Wrapping the IOException lets it pass through the void helper to the catch
					// in request, which turns it into "error".
					throw new RuntimeException(e);
				}
			}

		}
	}

	/**
	 * 添加dict数据到body
	 */
	private void addFormField(HashMap<String, Object> params,
			DataOutputStream output) {
		// All fields are collected into one string and written once; writeBytes keeps only the low
		// eight bits of each char.
		StringBuilder sb = new StringBuilder();
		if (params != null) {

			for (Map.Entry<String, Object> entry : params.entrySet()) {
				sb.append(twoHyphens + boundary + lineEnd);
				sb
						.append("Content-Disposition: form-data; name=\""
								+ entry.getKey() + "\"" + lineEnd);
				sb.append(lineEnd);
				// The value goes through string concatenation, so a null value is sent as the text
				// "null".
				sb.append(entry.getValue() + lineEnd);
			}
			try {
				output.writeBytes(sb.toString());
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
