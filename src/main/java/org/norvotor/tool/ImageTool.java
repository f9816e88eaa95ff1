/*
 * Static helpers that fetch images over HTTP, turn them into Bitmap or Drawable objects, and write
 * either the raw bytes or a JPEG-compressed bitmap to files. downloadBitmap buffers the whole
 * response through readInputStream, so the same bytes can be both decoded and saved.
 * downloadPicture streams straight to disk and judges success by Content-Length. getBitmap looks
 * for a cached file in cacheDir before fetching. Most failures are printed or logged and become a
 * null or false result, while saveMyBitmap and saveImage can throw IOException to the caller.
 */
package org.norvotor.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;

import org.norvotor.constants.ConstantUtil;

public class ImageTool implements ConstantUtil
{
	private static File cacheDir;
	private static String TAG = ImageTool.class.getName();

	/**
	 * Returns the decoded bitmap, or null when the URL is null or empty, the request fails, or the
	 * bytes don't decode; decodeByteArray returns null rather than throwing, so undecodable bytes
	 * are still written to disk.
	 */
	public  static Bitmap downloadBitmap(Context context, String url,String savepath,String filename)
	{
		HttpURLConnection conn = null;
		Bitmap bis=null;
		try
		{
			// Only null and the empty string are rejected here; a blank or malformed URL fails at
			// new URL as an IOException instead.
			if (url == null || "".equalsIgnoreCase(url))
			{
				try
				{
					System.out.println("00000000000000000000000000");
					return null;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return null;
				}
			}
			URL URLtemp = new URL(url);
			conn = (HttpURLConnection) URLtemp.openConnection();
			conn.setConnectTimeout(5000);
			conn.connect();
			InputStream is = conn.getInputStream();
			try
			{
				// The whole body is held in memory so it can be decoded and then written out
				// unchanged; readInputStream also closes the stream.
				byte[] buffer = readInputStream(is);
				bis = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
				
				LogUtil.info(context,"保存图片的字节"+buffer.length);
				if(buffer.length>0)
				{
					// The path is savepath + "/" + filename + ".kuai", so "/sdcard/img" and "42"
					// give "/sdcard/img/42.kuai"; the directory is not created here, so a missing
					// one makes FileOutputStream throw, the catch below swallows it, and the
					// bitmap is still returned.
					File imageFile = new File(savepath+"/"+filename+".kuai");//文件名
					Log.e("ERROR", "test here saveMyBitmap savepath="+savepath+"/"+filename+".guo");
					FileOutputStream fos=new FileOutputStream(imageFile);
					try
					{
						fos.write(buffer);
					}
					finally
					{
						fos.close();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			is.close();
		}
		catch (SocketException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			// MalformedURLException is an IOException, so a bad URL ends here with a null result.
			e.printStackTrace();
		}
		return bis;
	}

/**
 * 下载图片
 * @param context
 * @param url
 * @param savepath
 * @param filename
 * @return
 */
	public static boolean downloadPicture(Context context, String url,String savepath,String filename)
	{
		// Returns true only when the bytes copied equal the server's Content-Length, e.g. 1024 +
		// 1024 + 452 = 2500 against a header of 2500; a missing header reads as -1, so such
		// downloads return false even when the file is complete.
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try
		{
			try
			{
				URL URLtemp = new URL(url);
				conn = (HttpURLConnection) URLtemp.openConnection();
				conn.setConnectTimeout(5000);
				// getContentLength connects implicitly, so the connect() that follows has no
				// further effect.
				int urlLength=conn.getContentLength();
				conn.connect();
				is = conn.getInputStream();
				// mkdir creates only the last path level, so the parent of savepath must already
				// exist.
				isExist(savepath);
				File imageFile = new File(savepath+File.separator+filename);//文件名
				fos=new FileOutputStream(imageFile);
				byte[] buffer = new byte[1024];
				int len = 0;
				int count=0;
				while ((len = is.read(buffer)) >= 0)
				{
					fos.write(buffer, 0, len);
					count+=len;
				}
				if(count==urlLength)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		}
		finally
		{
			// This finally block runs after the return value has been chosen, so the file, the
			// stream and the connection are released on success and on failure alike.
			try
			{
				if (fos != null)
				{
					fos.close();
				}
				if (is != null)
				{
					is.close();
					is.close();
				}
				if (conn != null)
				{
					conn.disconnect();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Drains the stream in 1024-byte chunks and closes it before returning, so the caller must not
	 * reuse it; if read throws, the exception propagates and the stream is left open.
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception
	{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1)
		{
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		return outStream.toByteArray();
	}
	
	

	// 判断文件夹是否存在,如果不存在则创建文件夹
	public static void isExist(String $savepath)
	{
		File file = new File($savepath);
		if (!file.exists())
		{
			file.mkdir();
		}
	}

	// 创建文件夹并将图片以JPEG格式保存到指定文件
	public static void saveMyBitmap(String $savepath,String $bitName,Bitmap mBitmap)throws IOException
	{
		File file_dic = new File($savepath);
		if (!file_dic.exists())
		{
			file_dic.mkdirs();
		}
		
		Log.e( "ERROR" ,  "test here saveMyBitmap bitName="+$bitName );
		
		// The output file is built from $bitName alone, not joined with $savepath, so $bitName
		// must be a full path.
		File f = new File($bitName);
		f.createNewFile();
		FileOutputStream fOut = null;
		try
		{
			fOut = new FileOutputStream(f);
		}
		catch(FileNotFoundException e1)
		{
			Log.e( "ERROR" , "test here saveMyBitmap 2");
			
			e1.printStackTrace();
			// If the file can't be opened, the method returns without writing and without
			// throwing.
			return;
		}
		
		Log.e( "ERROR" ,  "test here saveMyBitmap bitName="+$bitName );
		
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try
		{
			fOut.flush();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			try
			{
				fOut.close();
			}
			catch(IOException e2)
			{
				e2.printStackTrace();
			}
			return;
		}
		try
		{
			fOut.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}


	public boolean isExistFile(String $path)
	{
		File file = new File($path);
		return file.isFile();
	}




	/**
	 * Writes to $savepath + $filename + ".kd" with no separator added, so $savepath must end with
	 * one: "/sdcard/img/" and "a" give "/sdcard/img/a.kd". A null bitmap writes nothing, and an
	 * error is logged and rethrown before the recycle below.
	 */
	public static void saveImage(Bitmap bmp,String $savepath,String $filename) throws IOException
	{
		if (bmp != null)
		{
			try
			{
				isExist($savepath);
				File n = new File($savepath + $filename+".kd");
				n.createNewFile();
				BufferedOutputStream bos = null;
				bos = new BufferedOutputStream(new FileOutputStream(n.getAbsolutePath()));
				try
				{
					bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					bos.flush();
				}
				finally
				{
					bos.close();
				}
			}
			catch (FileNotFoundException e)
			{
				Log.w(TAG, "FileNotFoundException");
				throw e;
			}
			catch (IOException e)
			{
				Log.w(TAG, "IOException");
				throw e;
			}
		}
		// The bitmap is recycled after a successful write, so callers must not draw it after this
		// call.
		if (bmp != null && !bmp.isRecycled())
		{
			bmp.recycle();
		}
	}

	/*
	 * 读取指定路径的图片
	 */

	public static Bitmap readBitMap(String $path)
	{
		Bitmap bitmap = null;
		bitmap = BitmapFactory.decodeFile($path);
		return bitmap;
	}

	public static Bitmap getBitmap(Context myContext, String imgURL)
	{
		// The cache name is the URL's hashCode as decimal text and can be negative, e.g. "-1532";
		// a null URL throws here, before the try block.
		String filename = String.valueOf(imgURL.hashCode());
		File f = new File(cacheDir, filename);

		// check if there is already exists a cached image before sending a http
		// request.
		Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
		// A null decode means there is no usable cache file, so the image is decoded straight from
		// the connection and no file is written.
		if (bitmap == null)
		{
			try
			{
				URL imageURL = new URL(imgURL);
				URLConnection conn = imageURL.openConnection();
				InputStream is = conn.getInputStream();
				try
				{
					bitmap = BitmapFactory.decodeStream(is);
				}
				finally
				{
					is.close();
					if (conn instanceof HttpURLConnection)
					{
						((HttpURLConnection) conn).disconnect();
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				bitmap = null;
			}
		}
		return bitmap;
	}



	/**
	 * 从网络上获取图片。
	 * 
	 * @param imageUrl
	 * @return
	 */
	public static Drawable loadImageFromUrl(Context context, String imageUrl)
	{
		LogUtil.info(context, "start loadImage:(" + imageUrl + ") ");
		Drawable drawable = null;
		HttpURLConnection conn = null;
		try
		{
			URL url = new URL(imageUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(3000);
			conn.setRequestMethod("GET");
			// connect方法可省略，但是为了查看连接的header信息必须调用
			conn.connect();
			String contentType = conn.getContentType();

			// For status 400 and above, getInputStream throws, so those responses reach the catch
			// below and never the response-code branch.
			InputStream is = conn.getInputStream();
			if (is == null)
			{
				LogUtil.warning(context, "error loadImage getInputStream is null:" + imageUrl);
				return null;
			}
			if (!(contentType != null && contentType.startsWith("image/")))
			{
				LogUtil.error(context, "error loadImage ContentType:" + contentType + ",url:" + imageUrl);
			}

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				int contentLength = conn.getContentLength();
				// -1 means the server sent no length, as with a chunked response; no drawable is
				// built and null is returned.
				if (contentLength < 0)
				{
					LogUtil.error(context, "error loadImage ContentLength:" + contentType + ",url:" + imageUrl);
				}
				else
				{
					byte[] temp = new byte[contentLength];
					int len = 0;
					int n = 0;
					// Fills the array up to the header length, e.g. 3000 bytes arriving as 1460,
					// 1460 and 80 take len to 1460, 2920 and then 3000; if the stream ends early,
					// the tail stays zero-filled and is still decoded.
					while (len < contentLength && (n = is.read(temp, len, contentLength - len)) != -1)
					{
						len += n;
					}
					drawable = Drawable.createFromStream(new ByteArrayInputStream(temp), null);
					LogUtil.debug(context, "loadImage ContentLength:" + contentLength + ",length:" + len + ",url:" + imageUrl);
				}
			}
			else
			{
				LogUtil.warning(context, "loadImage (" + imageUrl + ") fail,ResponseCode:" + conn.getResponseCode());
			}

			if (is != null)
			{
				is.close();
			}
		}
		catch (Exception e)
		{
			LogUtil.error(context, e.getLocalizedMessage());
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
		return drawable;
	}
}
