/*
 * Sends GET and POST requests over HttpURLConnection and reports each outcome as an HttpResult
 * holding a status, body text and error text. A request opens a connection through openConnection,
 * which adds user, token and optional headers. POST then writes a URL-encoded or multipart body,
 * and readResponse reads, decodes and disconnects. A 489 status goes to checkRelogin, which logs
 * in again with the stored credentials so get or post can resend once, while a failed GET on
 * network type 4 gets up to two more tries through Apache HttpClient. Instance fields carry
 * timeouts, response options and the pending post parameters between these calls.
 */
package com.dalleno.model.net;

import android.os.Build;

import com.dalleno.R;
import com.dalleno.control.init.ApplicationBase;
import com.dalleno.control.init.NetConfig;
import com.dalleno.control.tools.AppLogs;
import com.dalleno.control.tools.AppUtils;
import com.dalleno.control.tools.FileUtil;
import com.dalleno.control.tools.MediaManager;
import com.dalleno.control.util.FileCopyUtil;
import com.dalleno.control.util.StreamUtils;
import com.dalleno.common.util.ResourceUtil;
import com.dalleno.control.util.ToastUtil;
import com.dalleno.model.broadcast.BroadcastSender;
import com.dalleno.model.config.AppConstants;
import com.dalleno.model.net.json.JsonParser;
import com.dalleno.user.account.UserLoginHelper;
import com.dalleno.user.model.UserLoginInfo;
import com.dalleno.view.ScreenUtil;
import com.dorrerel.tools.SharePreferenceHelp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

public final class HttpHelper
{

	/**
	 * Set by every setTimeouts call, including the one made by applyDefaultTimeouts, so after the
	 * first request later requests on the same instance keep those timeouts instead of choosing
	 * GET or POST defaults again.
	 */
	boolean customTimeouts = false;
	/**
	 * Both timeouts reach HttpURLConnection as milliseconds; openConnection scales them up in
	 * large-file mode.
	 */
	int connectTimeout = NetConfig.connectTimeout;
	int readTimeout = NetConfig.connectTimeout;

	/**
	 * When false, readResponse only records success for a 200 and never reads the body, so content
	 * stays empty on success.
	 */
	public boolean parseBody = true;
	public boolean trimLineBreaks = true;
	/**
	 * Adds the x-api-style: json request header.
	 */
	public boolean jsonStyle = false;
	/**
	 * Sends Accept-Encoding gzip/deflate; openDecodedStream unwraps whichever encoding the server
	 * reports.
	 */
	public boolean acceptGzip = true;
	/**
	 * Lengthens timeouts and streams upload files through a temporary copy instead of reading the
	 * source file directly.
	 */
	public boolean largeFileMode = false;// 大文件模式
	/**
	 * Sent as If-Modified-Since only when neither null nor empty.
	 */
	public String ifModifiedSince = null;

	/**
	 * Handed from post to writePostBody through the instance and cleared after writing, so one
	 * instance serves one post at a time.
	 */
	PostParams postParams = null;
	/**
	 * Regenerated for every post as dashes plus the current milliseconds, for example
	 * "------12345", and used both in the Content-Type header and in every part delimiter.
	 */
	String postBoundary = "";
	/**
	 * Multipart headers and delimiters need CRLF line endings.
	 */
	String lineBreak = "\r\n"; // 换行符
	
	public HttpHelper()
	{

	}

	/**
	 * Defers to the platform default verifier; createConnection sets it on each HTTPS connection.
	 */
	final static HostnameVerifier	hostnameVerifier	= new HostnameVerifier()
														{
															@Override
														    public boolean verify(final String hostname, final SSLSession session)
														    {
														        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
														    }
														};
	/**
	 * Uses the same value for connect and read timeouts; true picks the GET default, false the
	 * POST default.
	 */
	private void applyDefaultTimeouts(boolean IsGetNetwork)
	{
		setTimeouts(NetConfig.getTimeout(IsGetNetwork),NetConfig.getTimeout(IsGetNetwork));
	}

	public final void setTimeouts(int aConnectionTimerOut, int aResponseTimerOut)
	{
		connectTimeout = aConnectionTimerOut;
		readTimeout = aResponseTimerOut;
		customTimeouts = true;
	}

	/**
	 * Defaults of success false and statusCode 500 mean a result no branch fills still reads as a
	 * failed request.
	 */
	public final static class HttpResult
	{

		/**
		 * 网络请求是否成功
		 */
		public Boolean success = false;
		/**
		 * Http 原始请求的Last-Modified值
		 */
		public String lastModified = null;
		/**
		 * Http 原始请求的response code
		 */
		public int statusCode = 500;
		/**
		 * 返回警告或者错误信息
		 */
		public String errorMessage = "";
		/**
		 * 返回对用字符串类型信息
		 */
		public String content = "";
		public String remark = "";
	}

	/**
	 * Only errno and message are filled by parse; the other fields keep their defaults.
	 */
	public final static class ServerResponse
	{

		public int errno = -1;
		public String message = null;
		public String extra = null;
		public Object payload = null;
		public Object extraData = null;

		public ServerResponse()
		{

		}

		/**
		 * Reads errno from the JSON "errno" key with -1 as the default, but message keeps the
		 * whole raw reply text, not a field from it; if parsing throws, errno is -1 and message is
		 * the generic network text.
		 */
		private static ServerResponse parseInfo(String ServerCallBackInfo)
		{
			ServerResponse baseinfo = new ServerResponse();
			try
			{
				baseinfo.errno = JsonParser.getInt(JsonParser.parseObject(ServerCallBackInfo), "errno", -1);
				baseinfo.message = ServerCallBackInfo;
				if (baseinfo.message == null)
				{
					baseinfo.message = ResourceUtil.getStringSafe(R.string.http_network_response);
				}
			}
			catch (Exception ex)
			{
				baseinfo.errno = -1;
				baseinfo.message = ResourceUtil.getStringSafe(R.string.http_network_response);
			}
			return baseinfo;

		}

		public static ServerResponse parse(String ServerCallBackInfo)
		{
			return parseInfo(ServerCallBackInfo);
		}
	}


	
	/**
	 * Always marks the result as a 500 failure with the generic network text as content; only the
	 * fallback errorMessage differs between the two branches.
	 */
	private static void handleError(Exception ex, HttpResult pcb)
	{
		pcb.statusCode = 500;
		pcb.success = false;
		pcb.errorMessage = ex.getMessage();
		// Compares exact classes, so subclasses of SocketTimeoutException take the other branch.
		if(ex.getClass().equals(SocketTimeoutException.class)){
			pcb.content = ResourceUtil.getStringSafe(R.string.http_network_response);
			if(pcb.errorMessage == null)
				pcb.errorMessage = "socket timeout";
		}else{
			pcb.content = ResourceUtil.getStringSafe(R.string.http_network_response);
			if(pcb.errorMessage == null)
				pcb.errorMessage = "unknow error";
		}
	}

	public final HttpResult get(String aGetUrl)
	{
		AppLogs.logWarn("getUrl:" + aGetUrl);
		
		HttpResult pcb = new HttpResult();
		
		int resul;
		try
		{
			// Default GET timeouts apply only while no timeouts have been set on this instance.
			if (customTimeouts == false)
			{
				applyDefaultTimeouts(true);
			}
			// openConnection returns null on failure, and readResponse then reports -1 with the
			// start-up network text.
			HttpURLConnection conn = openConnection(aGetUrl,false,false);
			resul = readResponse(pcb, conn);

			// 效验是否重新登录
			int iret = checkRelogin(pcb, resul, false);
			// 1 means the automatic login succeeded, so the request is sent once more; the second
			// checkRelogin passes isTry true, so another 489 is marked as an authentication
			// failure instead of logging in again.
			if (iret == 1)
			{
				// 需要重新提交一次
				conn = openConnection(aGetUrl,false,false);
				resul = readResponse(pcb, conn);
				iret = checkRelogin(pcb, resul, true);
				// Any non-zero result on the retry means 489 again, so only a normal reply goes on
				// to the fallback check below.
				if (iret != 0)
				{
					return pcb; // 第二次就返回
				}
			}
			else if (iret == 2)
			{
				return pcb; // 需要重新登录 放弃此次网络请求操作
			}
			// Excludes -1, which means no connection, no network or an exception, so the fallback
			// runs only for a real non-200 status on network type 4, for example a 503.
			if (resul != -1 && resul != 200 && pcb.success == false && NetworkState.currentNetworkType == 4)
			{
				// The post-decrement test runs the loop body with nRetry at 2 and then 1, giving
				// two attempts.
				int nRetry = 2;
				HttpParams httpParameters;
				HttpClient httpClient = null;
				while (nRetry-- > 0)
				{
					try
					{
						httpParameters = new BasicHttpParams();
						// These client-level timeouts come from the instance fields, while the
						// request-level params below use the POST default from NetConfig.
						HttpConnectionParams.setConnectionTimeout(httpParameters,connectTimeout);
						HttpConnectionParams.setSoTimeout(httpParameters, readTimeout);
						HttpClientParams.setRedirecting(httpParameters, true);
						httpClient = new DefaultHttpClient(httpParameters);
						
						HttpGet httpGet = new HttpGet(aGetUrl);
						HttpParams params = httpGet.getParams();
						if (params == null)
						{
							params = new BasicHttpParams();
						}
						HttpConnectionParams.setConnectionTimeout(params, NetConfig.getTimeout(false));
						HttpConnectionParams.setSoTimeout(params, NetConfig.getTimeout(false));
						HttpClientParams.setRedirecting(params, true);
						httpGet.setParams(params);
						
						// Header failures are ignored so a userAgent error does not end the
						// attempt.
						try
						{
							httpGet.setHeader("User-Agent", userAgent());
							httpGet.setHeader("X-API-UA", userAgent());
						}
						catch (Exception ex)
						{

						}
						
						HttpResponse httpResp = httpClient.execute(httpGet);
						int httpStateCode = httpResp.getStatusLine().getStatusCode();
						// Any status other than 200 or 489 leaves pcb unchanged and moves to the
						// next attempt.
						if (httpStateCode == 200)
						{
							if (parseBody)
							{
								pcb.content = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
								if (this.trimLineBreaks)
								{
									if (pcb.content.indexOf("<br/>") > 0)
									{
										pcb.content = pcb.content.replaceAll("<br/>", "");
									}
									if (pcb.content.indexOf("<br />") > 0)
									{
										pcb.content = pcb.content.replaceAll("<br />", "");
									}
									pcb.content = pcb.content.replace("\r\n", "").replace("\n","");
								}
							}
							pcb.success = true;
							break;
						}
						else if (httpStateCode == 489)
						{
							// The first checkRelogin logs in again: a 1 lets the loop try again,
							// while a 2 is repeated with isTry true to write the 489 status and
							// authentication-failure text before giving up.
							int iret2 = checkRelogin(pcb, 489, false);
							if (iret2 == 2)
							{
								// 重新登录
								checkRelogin(pcb, 489, true);
								break;
							}

						}
					}
					catch (Exception ex)
					{
						// An exception records the failure and stops retrying.
						handleError(ex, pcb);
						break;
					}
				}
				if (httpClient != null)
				{
					try{
						httpClient.getConnectionManager().shutdown();
					}catch(Exception ex){}
				}
			}
		}catch (Exception e)
		{
			handleError(e, pcb);
			AppLogs.logException(e);
		}
		AppLogs.logWarn("result=" + pcb.content);

		return pcb;

	}

	
	public final HttpResult post(String PostUrl, PostParams pda)
	{
		HttpResult pcb = new HttpResult();
		
		AppLogs.logWarn("postUrl:" + PostUrl);
		
		// The boundary is made before openConnection so the Content-Type header and the body
		// delimiters match.
		postParams = pda;
		postBoundary = "------" + (new Date()).getTime();
		if (!customTimeouts)
		{
			applyDefaultTimeouts(false);
		}
		// Multipart is chosen only when some parameter was added as a file.
		HttpURLConnection conn = openConnection(PostUrl,pda != null ? pda.hasFile : false,true);
		try
		{
			if (conn != null && pda != null)
			{
				// writePostBody closes the stream itself and swallows write errors, so the
				// response is still read after a partial write.
				writePostBody(conn.getOutputStream());
				// Cleared so a later call on this instance cannot resend these parameters.
				postParams = null;
			}
			int resul = readResponse(pcb, conn);
			// 效验登录 
			int iret = checkRelogin(pcb, resul, false);
			if (iret == 1)
			{
				// 重新post
				conn = openConnection(PostUrl, pda != null ? pda.hasFile : false, true);
				// postParams was cleared after the first write, so it is restored before the body
				// is written again on the new connection.
				if (conn != null && pda != null)
				{
					postParams = pda;
					writePostBody(conn.getOutputStream());

				}
				resul = readResponse(pcb, conn);
				iret = checkRelogin(pcb, resul, true);
				if (iret != 0)
				{
					postParams = null;
					return pcb ;
				}
			}
			postParams = null;

		}
		catch (Exception ex)
		{
			// Passing the exception message as a String makes readResponse store it as
			// errorMessage; a null message is treated like a missing connection, and only content
			// is set.
			if (conn != null)
			{
				try{
					conn.disconnect();
				}catch(Exception ec){}
			}
			readResponse(pcb, ex.getMessage());
		}
		AppLogs.logWarn("result=" + pcb.content);
		return pcb;
	}

	/**
	 * Returns 0 for any code except 489; for 489 it returns 1 only when the automatic login
	 * reports errno 0, and 2 otherwise.
	 */
	private static int checkRelogin(HttpResult pcb, int resulCode, boolean isTry)
	{
		switch (resulCode)
		{
		case 489:
		{
			// On a retry no further login is attempted; the result is marked as an authentication
			// failure.
			if (isTry)
			{
				pcb.statusCode = 489;
				pcb.content = "认证失败";
			}
			else
			{
				UserLoginHelper loginHelper = new UserLoginHelper();
				UserLoginInfo login = loginHelper.getLoginInfo();
				// Logs in again with the stored country, user name and password; a failed login
				// broadcasts a close-main-tab event and shows the server's message.
				UserLoginInfo yd = UserLoginHelper.loginWithPassword(login.getUserCountry(), login.getLoginUserName(), login.getUserPassword(), false);
				if (yd != null)
				{
					if (yd.errno == 0)
					{
						return 1;
					}
					else
					{
						BroadcastSender.sendCloseMainTab(yd.content);
						ToastUtil.cancel();
						ToastUtil.show(yd.content);
					}
				}
			}

		}
			// Reached by every 489 path that did not return 1, including a null login reply.
			return 2;
		default:
			break;
		}
		return 0;
	}

	/**
	 * Returns the number of bytes written. In URL-encoded mode, parameters a=1 and b="x y" give
	 * "a=1&b=x+y&", keeping the trailing ampersand. In multipart mode, file parts are streamed as
	 * they come, while text parts are buffered and written after all files together with the
	 * closing delimiter.
	 */
	private int writePostBody(OutputStream outstream)
	{
		int PostContextLength = 0;
		try
		{
			// With no parameters nothing is written, but the finally block still closes the
			// stream.
			if (postParams == null)
			{
				return 0;
			}
			boolean PostIsFile;
			if (postParams == null)
			{
				PostIsFile = false;
			}
			else
			{
				PostIsFile = postParams.hasFile;
			}
			StringBuilder sb = new StringBuilder();
			for (PostParam pd : postParams.getParams2())
			{
				if (pd == null)
					continue;
				if (PostIsFile)
				{
					File TempFile = null;
					StringBuilder PostString = new StringBuilder();
					if (pd.isFile)
					{
						// A file that cannot be found is skipped entirely, headers included.
						TempFile = FileUtil.getExistingFile(pd.value.toString());
						if (TempFile == null)
							continue;
						PostString.append("; filename=\"").append(TempFile.getName()).append("\"").append(lineBreak);
						PostString.append("Content-Type: application/octet-stream").append(lineBreak + lineBreak);
					}
					else
					{
						PostString.append(lineBreak + lineBreak);
						PostString.append(pd.value.toString() + lineBreak);
					}
					// The shared prefix is inserted last. For key "photo", file a.jpg and boundary
					// B the headers become --B, then Content-Disposition with name="photo";
					// filename="a.jpg", then the octet-stream Content-Type, then a blank line.
					PostString.insert(0, "--" + this.postBoundary + this.lineBreak + "Content-Disposition: form-data; name=\"" + pd.key + "\"");
					if (pd.isFile)
					{
						//添加二进制文件内容
						byte[] temppost = PostString.toString().getBytes(NetConfig.charset);
						PostContextLength += temppost.length;
						outstream.write(temppost);
						byte[] buffer = new byte[2048];// 每次读取2K
						int file_read;
						if (largeFileMode == false)
						{
							RandomAccessFile buffer_input = new RandomAccessFile(TempFile, "r");
							// Sends only the last fileOffset bytes: a 10000-byte file with offset
							// 3000 seeks to 7000 and sends 3000 bytes, while an offset at or
							// beyond the file length sends the whole file.
							if (pd.fileOffset > 0)
							{
								if (buffer_input.length() > pd.fileOffset)
								{
									buffer_input.seek(buffer_input.length() - pd.fileOffset);
								}
							}
							file_read = buffer_input.read(buffer, 0, buffer.length);
							while (file_read > 0)
							{
								PostContextLength += file_read;
								outstream.write(buffer, 0, file_read);
								file_read = buffer_input.read(buffer, 0, buffer.length);
							}
							buffer_input.close();
						}
						else
						{
							String s = pd.value.toString();
							long d1 = pd.fileOffset;
							String tempFile = MediaManager.getTempMediaPath();
							// If the copy fails, the part gets its headers and trailing line break
							// with no content bytes.
							if (!FileCopyUtil.copyFromOffset(s, tempFile, d1))
								tempFile = null;
							if (tempFile != null)
							{
								RandomAccessFile buffer_input = new RandomAccessFile(tempFile, "r");
								file_read = buffer_input.read(buffer, 0, buffer.length);
								while (file_read > 0)
								{
									PostContextLength += file_read;
									outstream.write(buffer, 0, file_read);
									file_read = buffer_input.read(buffer, 0, buffer.length);
								}
								buffer_input.close();
								// The temporary copy is deleted once streamed.
								MediaManager.deleteFile(tempFile);
							}
						}
						temppost = this.lineBreak.getBytes();
						PostContextLength += temppost.length;
						outstream.write(temppost);
					}
					else
					{
						// Text parts in multipart mode wait in sb until every file part has been
						// written.
						sb.append(PostString.toString());
					}
					PostString.setLength(0);
				}
				else
				{
					// A null value still emits the key, as "key=&".
					sb.append(pd.key).append("=");
					if (pd.value != null)
					{
						sb.append(URLEncoder.encode(pd.value.toString(), NetConfig.charset));
					}
					sb.append("&");
				}
			}
			// 添加 boundary: every part ends in a line break, so the closing delimiter follows it
			if (PostIsFile)
			{
				// The closing delimiter has two trailing dashes, as multipart requires.
				sb.append("--").append(this.postBoundary).append("--").append(this.lineBreak);
			}
			if (sb.length() > 0)
			{
				byte[] temppost = sb.toString().getBytes(NetConfig.charset);
				PostContextLength += temppost.length;
				outstream.write(temppost);
				sb.setLength(0);
			}
		}
		catch (Exception ex)
		{

		}
		finally
		{
			// Closing here is what ends the request body, and post depends on it.
			try
			{
				if (outstream != null)
					outstream.close();
			}
			catch (IOException e1)
			{
			}
		}
		return PostContextLength;
	}

	
	
	/**
	 * 读取响应结果
	 * @param rs HttpURLConnection 或错误信息
	 * @return Http 状态码，失败为 -1
	 */
	private int readResponse(HttpResult pcb, Object rs)
	{
		// -1 covers a missing connection, no network, a String error and any exception; otherwise
		// the real HTTP status is returned.
		int resulCode = -1;
		if (rs == null || NetworkState.isNetworkReady() == false)
		{
			pcb.content = ResourceUtil.getStringSafe(R.string.http_network_start_response);
			return resulCode;
		}
		// The String form comes from post's exception handler.
		if (rs.getClass() == String.class)
		{
			pcb.success = false;
			pcb.content = ResourceUtil.getStringSafe(R.string.http_network_start_response);
			pcb.errorMessage = rs.toString();
			return resulCode;
		}
		HttpURLConnection conn = null;
		
		try
		{
			conn = (HttpURLConnection) rs;
			resulCode = conn.getResponseCode();
			// Returns before reading the body so checkRelogin can act on the 489; pcb is left
			// untouched, and the finally block still disconnects.
			if (resulCode == 489)
			{
				return resulCode;
			}
			if (!parseBody)
			{
				if (resulCode == 200)
				{
					pcb.statusCode = 200;
					pcb.success = true;
				}
				else
				{
					pcb.success = false;
					pcb.content = ResourceUtil.getStringSafe(R.string.http_network_response);
				}
			}
			else
			{
				pcb.success = false;
				// An error stream means the server sent an error body; only a 200 with none is
				// read as a normal reply.
				InputStream is = conn.getErrorStream();
				if (is == null && resulCode == 200)
				{
					is = openDecodedStream(conn);
					if (is != null)
					{
						pcb.statusCode = 200;
						pcb.content = StreamUtils.readStream(is);
						if (pcb.content != null)
						{
							if (this.trimLineBreaks)
							{
								if (pcb.content.indexOf("<br/>") > 0)
								{
									pcb.content = pcb.content.replaceAll("<br/>", "");
								}
								if (pcb.content.indexOf("<br />") > 0)
								{
									pcb.content = pcb.content.replaceAll("<br />", "");
								}
								pcb.content = pcb.content.replace("\r\n", "").replace("\n", "");
							}
						}
						// Saved so a caller can later send it back through ifModifiedSince.
						pcb.lastModified = getLastModified(conn);
						try
						{
							is.close();
						}
						catch (IOException ec)
						{
						}
						pcb.success = true;
					}
					else
					{
						pcb.success = false;
						pcb.content = ResourceUtil.getStringSafe(R.string.http_network_response);
						pcb.errorMessage = "NetWork Request Entity is empty!";
					}
				}
				else
				{
					if (is == null)
					{
						// A 200 that still has an error stream is reported as 500.
						pcb.statusCode = resulCode != 200 ? resulCode : 500;
						pcb.content = ResourceUtil.getStringSafe(R.string.http_network_response);
						pcb.errorMessage = "Http Error Code is :" + pcb.statusCode;
					}
					else
					{
						pcb.statusCode = resulCode != 200 ? resulCode : 500;
						pcb.content = ResourceUtil.getStringSafe(R.string.http_network_response);
						// The server's error body goes to errorMessage while content keeps the
						// generic text.
						pcb.errorMessage = StreamUtils.readStream(is);
						try
						{
							is.close();
						}
						catch (IOException ec)
						{
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			handleError(ex, pcb);
			resulCode = -1;
		}
		finally
		{
			// The connection is always disconnected here, so the body is never available after
			// this method returns.
			try
			{
				if (conn != null)
					conn.disconnect();
			}
			catch (Exception ex2)
			{}
		}
		return resulCode;
	}

	/**
	 * In large-file mode, with both timeouts at 10000, an upload gets 20000 for each, while any
	 * other request gets 20000 to connect and 80000 to read.
	 */
	private HttpURLConnection openConnection(String HelperUrl,Boolean IsFileUpload,boolean isPost)
	{
		HttpURLConnection conn = null;
		try
		{
			if (IsFileUpload)
			{
				conn = openConfiguredConnection(HelperUrl,IsFileUpload,isPost, isPost ? postBoundary : null, largeFileMode ? connectTimeout * 2 : connectTimeout, largeFileMode ? readTimeout * 2 : readTimeout);
			}
			else
			{
				conn = openConfiguredConnection(HelperUrl,IsFileUpload,isPost, isPost ? postBoundary : null, largeFileMode ? connectTimeout * 2 : connectTimeout, largeFileMode ? readTimeout * 8 : readTimeout);
			}
			// createConnection returns null on failure; the resulting exception in
			// openConfiguredConnection is caught below, so this method returns null.
			if (conn != null)
			{
				// 做好gzip 支持的准备
				if (this.jsonStyle)
				{
					conn.setRequestProperty("x-api-style", "json");
				}
				if (this.acceptGzip)
				{
					conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
				}
				String tempvalue = SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid");
				String tempvalue2 = SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("token");
				conn.setRequestProperty("X-API-USERID", tempvalue);
				// A missing token is sent as an empty value; the user id is passed as stored.
				conn.setRequestProperty("X-API-TOKEN", tempvalue2 == null ? "" : tempvalue2);
				if (this.ifModifiedSince != null && "".equals(this.ifModifiedSince) == false)
				{
					conn.setRequestProperty("If-Modified-Since", this.ifModifiedSince);
				}
			}
		}
		catch (Exception e)
		{
			if (conn != null)
				try
				{
					conn.disconnect();
				}
				catch (Exception e1)
				{
					AppLogs.logException(e1);
				}
			conn = null;
		}
		return conn;
	}

	/**
	 * Built fresh on every call from SDK level, device info, version name, screen size and
	 * channel, with the locale segment fixed to zh-cn.
	 */
	public static String userAgent()
	{
		// For example "dalleno.weiling (Android; OS/<sdk>; zh-cn; Branchs <device>) Version/<name>
		// Device/<w>x<h> Ca/<code>".
		return (getClientName() + " (Android; OS/" + android.os.Build.VERSION.SDK + "; zh-cn; Branchs " + AppUtils.getDeviceInfo() + ") Version/" + AppUtils.getVersionName() + " Device/" + ScreenUtil.screenWidth + "x" + ScreenUtil.screenHeight + " Ca/"
				+ AppConstants.channel);
	}

	/**
	 * Picks a fixed client name for two package names; any other package gives an empty string, so
	 * the user agent then starts with " (Android".
	 */
	public static String getClientName()
	{
		if (AppUtils.getAppPackageName().equals("com.mosheng"))
		{
			return "mosheng.weiling";
		}
		else if (AppUtils.getAppPackageName().equals("com.dalleno"))
		{
			return "dalleno.weiling";
		}
		return "";
	}

	/**
	 * Picks a key constant by package name in the same way as getClientName, returning empty for
	 * any other package.
	 */
	public static String getClientKey()
	{
		if (AppUtils.getAppPackageName().equals("com.mosheng"))
		{
			return "CLIENT_KEY_PLACEHOLDER_1";
		}
		else if (AppUtils.getAppPackageName().equals("com.dalleno"))
		{
			return "CLIENT_KEY_PLACEHOLDER_2";
		}
		return "";
	}

	private static String getLastModified(HttpURLConnection connection)
	{
		String l = null;
		try
		{
			l = connection.getHeaderField("Last-Modified");
		}
		catch (Exception e)
		{
			AppLogs.logException(e);
		}
		return l;
	}
	/**
	 * Applies to xUtils requests the same user-agent, user and token headers that openConnection
	 * sets, without a default for a missing token; it also turns off caching and cookies. Any
	 * exception stops setup where it occurred.
	 */
	public static void applyRequestDefaults(RequestParams entry)
	{
		try{
			entry.setHeader("User-Agent", userAgent());
			entry.setHeader("X-API-UA", userAgent());
			entry.setConnectTimeout(NetConfig.getTimeout(false));
			entry.setCharset("UTF-8");
			entry.setHeader("X-API-USERID", SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("userid"));
			entry.setHeader("X-API-TOKEN", SharePreferenceHelp.getInstance(ApplicationBase.instance).getStringValue("token"));
			entry.setCacheMaxAge(0);
			entry.setUseCookie(false);
		}catch(Exception ex){
			
		}
	}
	/**
	 * Returns the HTTP code of an HttpException. A 489 logs in again and returns 200 whenever the
	 * login reply is non-null, whatever its errno; a null argument, any other exception type, a
	 * null login reply or an error returns 0.
	 */
	public static int getXutilsErrorCode(Throwable ex)
	{
		try
		{
			if(ex != null){
				AppLogs.logError("====setXutilsErrorHttpcode=====ex==" + ex.getMessage());
				if (ex instanceof HttpException)
				{
		            int iret = ((HttpException)ex).getCode();
		            if(iret == 489){//自动重新登录
		            	UserLoginHelper loginHelper = new UserLoginHelper();
						UserLoginInfo login = loginHelper.getLoginInfo();
						UserLoginInfo yd = UserLoginHelper.loginWithPassword(login.getUserCountry(), login.getLoginUserName(), login.getUserPassword(), false);
						if (yd != null)
						{
							return 200;
						}
		            }else{
		            	return iret;
		            }
				}
			}
		}
		catch (Exception e)
		{
		}
		return 0;
	}

	/**
	 * Selects a decoder by the exact Content-Encoding value; any failure returns null, which
	 * readResponse reports as an empty entity.
	 */
	private static InputStream openDecodedStream(HttpURLConnection connection)
	{
		InputStream nis;
		try
		{
			String encoding = connection.getContentEncoding();
			if (encoding != null && "gzip".equals(encoding))
			{
				nis = new GZIPInputStream(connection.getInputStream());
			}
			else if (encoding != null && "deflate".equals(encoding))
			{
				nis = new InflaterInputStream(connection.getInputStream());
			}
			else
			{
				nis = connection.getInputStream();
			}
		}
		catch (Exception e)
		{
			nis = null;
		}
		return nis;
	}

	/**
	 * Throws a NullPointerException when createConnection returns null; openConnection catches it.
	 */
	private static HttpURLConnection openConfiguredConnection(String HelperUrl,Boolean IsFileUpload,boolean isPost,String Post_BOUNDARY, int ConnectionTimerOut, int ReadTimerOut)
    {
		HttpURLConnection conn;
		conn = createConnection(HelperUrl, IsFileUpload, isPost,Post_BOUNDARY);
		conn.setConnectTimeout(ConnectionTimerOut);
		conn.setReadTimeout(ReadTimerOut);
		return conn;
	}

	/**
	 * Builds an unconnected GET or POST connection with the shared headers, or returns null if the
	 * URL cannot be opened.
	 */
	private static HttpURLConnection createConnection(String HelperUrl, Boolean IsFileUpload,boolean isPost, String Post_BOUNDARY)
	{
		HttpURLConnection conn = null;
		try
		{
			// Keep-alive is turned off process-wide on SDK level 8 and below; parse errors are
			// ignored.
			if (Integer.parseInt(Build.VERSION.SDK) <= 8)
			{
				System.setProperty("http.keepAlive", "false");
			}

		}
		catch (Exception e)
		{
		}
		try
		{
			final URL url = new URL(HelperUrl);
			if ("https".equals(url.getProtocol()))
            {
                    try 
                    {
                        SSLContext context = SSLContext.getInstance("TLS");
                        context.init(null, null, new SecureRandom());
                        // Replaces the process-wide default SSL socket factory on every HTTPS
                        // call, which affects later HttpsURLConnections too.
                        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
                    } catch (Exception e) {
						AppLogs.logException(e);
                    }
                    HttpsURLConnection h1 = (HttpsURLConnection) url.openConnection();
                    h1.setHostnameVerifier(hostnameVerifier);
                    conn = h1;
            } else { 
            	conn =(HttpURLConnection) url.openConnection();               
            }
			conn.setDoInput(true);
			conn.setInstanceFollowRedirects(true);
			try{
				conn.setRequestProperty("User-Agent", userAgent());
				conn.setRequestProperty("X-API-UA", userAgent());
			}catch(Exception ex){}
			
			// Asks the server to close the connection after each request.
			conn.setRequestProperty("Connection", "Close");
			conn.setRequestProperty("Charset", "UTF-8");
			if (isPost)
			{
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				/* 设置流类型 */
				conn.setRequestProperty("Content-Type", IsFileUpload ? "multipart/form-data;boundary=" + Post_BOUNDARY : "application/x-www-form-urlencoded");
			}
			else
			{
				conn.setRequestMethod("GET");
				conn.setUseCaches(true);
			}
			return conn;
		}
		catch (Exception e)
		{
			try
			{
				if(conn != null){
					conn.disconnect();
				}
			}
			catch (Exception ec)
			{
				AppLogs.logException(ec);
			}
		}
		return null;
	}
	// post 参数列表
	public final static class PostParams
	{
		private ArrayList<PostParam> params = new ArrayList<PostParam>();
		/**
		 * Becomes true once any file parameter is added and is never reset; it switches every
		 * parameter to multipart encoding.
		 */
		public Boolean hasFile = false;

		public PostParams()
		{

		}

		public PostParams(PostParam OnePostParmeter)
		{
			add(OnePostParmeter);
		}

		public final void add(PostParam obj)
		{
			params.add(obj);
			// Unboxes isFile, so a parameter whose isFile is null throws here.
			if (obj.isFile == true)
			{
				hasFile = true;
			}
		}

		public final void add(String key, Object value)
		{
			add(key, value, false);
		}

		/**
		 * Same as add; a repeated key is appended again and sent twice.
		 */
		public final void put(String key, Object value)
		{
			add(key, value, false);
		}

		public final void add(String key, Object value, Boolean isFile)
		{
			PostParam pd = new PostParam();
			pd.set(key, value, isFile);
			if (isFile == true)
			{
				this.hasFile = true;
			}
			params.add(pd);
		}

		/**
		 * Returns the live list, so changes through it affect the next body written.
		 */
		public final ArrayList<PostParam> getParams2()
		{
			return params;
		}
	}
	public static final class PostParam
	{
	    /** 参数*/
	    public String key;
	    /** 参数的值,有可能是String  有可能已File的方式提交*/
	    public Object value;
	    /** 已File的方式提交*/
	    public Boolean isFile = false;
	    /** 只上传文件末尾的字节数，0 表示整个文件*/
	    public long fileOffset = 0;
	    public PostParam(){}
	    
	    public PostParam(String key,Object value)
	    {
	    	this.set(key, value, false);
	    }
	    public PostParam(String key,Object value,boolean isFile)
	    {
	    	this.set(key, value,isFile);
	    }
	    
	    /**
	     * Leaves fileOffset unchanged; set it directly to upload only the end of a file.
	     */
	    public final void set(String key,Object value,Boolean isFile){
	    	this.key = key;
	    	this.value = value;
	    	this.isFile = isFile;
	    }
	}

}
