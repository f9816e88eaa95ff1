/*
 * Supplies a cover-flow adapter with bitmaps for a list of Channel_ChooseInfo entries, one per
 * channel URL. createBitmap calls readitmap, which rewrites relative URLs according to
 * OrderMenu_Choose_Activity's network flag and this adapter's enterflag. It then reads a locally
 * saved copy, or asks ImageTool to download the image when no local copy exists. Any failure ends
 * in a bundled default drawable, and each result is kept as a weak reference keyed by position.
 */
package org.norvotor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.norvotor.OrderMenu_Choose_Activity;
import org.norvotor.R;
import org.norvotor.constants.ConstantUtil;
import org.norvotor.entity.Channel_ChooseInfo;
import org.norvotor.tool.ImageTool;
import org.norvotor.tool.LogUtil;

public class ResourceImageAdapter extends AbstractCoverFlowImageAdapter implements
		ConstantUtil {
	private static final String TAG = ResourceImageAdapter.class
			.getSimpleName();

	private static final int DEFAULT_LIST_SIZE = 20;

	// 存放所有的 图片地址
	private List<Channel_ChooseInfo> IMAGE_RESOURCE_IDS = new ArrayList<Channel_ChooseInfo>();
 
	/**
	 * Written only in createBitmap. The weak references let the garbage collector free the
	 * bitmaps.
	 */
	private final Map<Integer, WeakReference<Bitmap>> bitmapMap;

	private final Context context;
	/**
	 * Selects the cache folder (1 or 2) and decides whether relative URLs are rewritten (only for
	 * 2).
	 */
	private int enterflag = 0;

	public ResourceImageAdapter(Context context, List<Channel_ChooseInfo> resourceList,int enterflagin) {
		super();
		bitmapMap = new HashMap<Integer, WeakReference<Bitmap>>();
		this.context = context;
		this.enterflag = enterflagin;
		setResources(resourceList);
	}

	/**
	 * Change the list of image resource ids
	 * 
	 * @param resourceList
	 */
	public synchronized final void setResources(List<Channel_ChooseInfo> resourceList) {

		// The entries are copied into the adapter's own list, so later changes to the caller's
		// list are not seen until setResources runs again.
		IMAGE_RESOURCE_IDS.clear();
		for (Channel_ChooseInfo resourceId : resourceList) {
			IMAGE_RESOURCE_IDS.add(resourceId);
		}
		notifyDataSetChanged();
	}

	public synchronized int getCount() {
		return IMAGE_RESOURCE_IDS.size();
	}

	@Override
	protected Bitmap createBitmap(final int position) {
		LogUtil.info(context, "creating item " + position);
		Bitmap bmp = readitmap(position);
		if (bmp == null) {
			// readitmap already returns the index drawable when it fails, so login_bg is used only
			// when reading a local file yields null.
			bmp = ((BitmapDrawable) context.getResources().getDrawable(
					R.drawable.login_bg)).getBitmap();

		}

		// Each call replaces the previous reference stored for the same position.
		bitmapMap.put(position, new WeakReference<Bitmap>(bmp));

		return bmp;
	}

	public Bitmap readitmap(int position) {
		Bitmap bmp = null;
		try {

			// 这里是链接的图片（需要解析），图片后缀-用于保存
			String imageUrl = IMAGE_RESOURCE_IDS.get(position).getChannel_Url();
			
			Log.e("Test", " my test new 999999 imageUrl="+imageUrl);
			// A URL shorter than 4 characters makes substring throw here, which ends in the catch
			// fallback below.
			Log.e("Test", " my test new 999999 imageUrl.4="+imageUrl.substring(0, 4));

	// Flag 1 takes the wired branch. Any other value takes the wireless branch, and only URLs that
	// do not start with http are rewritten.
	if(OrderMenu_Choose_Activity.networklinkflag==1){
		// 是内网数据（有线）
		if(!"http".equals(imageUrl.substring(0, 4))){
			if(enterflag==2){
				Log.e("Test", " my test new 0000000 imageUrl="+imageUrl);
				if(imageUrl.length()>0) {
					// The relative path is appended after the server address on port 6050, the
					// upload folder and the staff code.
					imageUrl="http://"+OrderMenu_Choose_Activity.PCSERVER_IP_INHOUSE+":6050/order_android_upload/upload/"+OrderMenu_Choose_Activity.loginstaffcode+imageUrl;
				}  
			}
		}
		  
	}else{
		// 是内网数据(无线)
		if(!"http".equals(imageUrl.substring(0, 4))){
			if(enterflag==2){
				Log.e("Test", " my test new 1111111 imageUrl="+imageUrl);
				// 去掉地址前面的一段
				if(imageUrl.length()>8) {
					// The first 7 characters are dropped only when the URL is longer than 8, for
					// example "1234567/p.jpg" becomes "/p.jpg" before the port 7791 prefix.
					imageUrl=imageUrl.substring(7, imageUrl.length());
				}
				if(imageUrl.length()>0) {
					imageUrl="http://"+OrderMenu_Choose_Activity.PCSERVER_IP_INHOUSE+":7791"+imageUrl;
				}  
			}
		}
	}// end 内外网判断
	
	 
			File url_fle = new File(imageUrl);
			System.out.println("------------------> test 1");
			// The file name is the last path segment of the possibly rewritten URL, so two URLs
			// ending in the same name share one cache file.
			String imagename = url_fle.getName();// 本地缓存imaName
			String fe_name = ".kuai";// 本地的图片后缀名
			System.out.println("获得到图片地址是："
					+ IMAGE_RESOURCE_IDS.get(position).getChannel_Url());
			String savepath = "";
 
			// For any enterflag other than 1 or 2 savepath stays empty, so the local path becomes
			// "/" plus the name plus ".kuai".
			if(enterflag==1){
				savepath="/data/data/org.norvotor/files/firstpages";
			}
			if(enterflag==2){
				savepath="/data/data/org.norvotor/files/pictures";
			}

			File filePath = new File(savepath);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
			String local_Path = savepath + "/" + imagename + fe_name;//本地添加.kuai后缀
			File imgfile = new File(local_Path);
			// Only the name plus the .kuai suffix is checked, so a file that exists is read from
			// disk and no download is made.
			if (!imgfile.exists()) {
				System.out.println("网络图片、保存图片");
				bmp = ImageTool.downloadBitmap(context, imageUrl, savepath,
								imagename);
				if (bmp == null) {
					// 网络图片有问题用默认处理
					bmp = ((BitmapDrawable) context.getResources().getDrawable(
							R.drawable.index)).getBitmap();

				}
			} else {
				System.out.println("bendi图片");
				// 用本地
				bmp = ImageTool.readBitMap(local_Path);
			}
		} catch (Exception ex) {
			// Any exception in the lookup, parsing or download returns the index drawable instead
			// of propagating.
			System.out.println("------------------> test 2");
			bmp = ((BitmapDrawable) context.getResources().getDrawable(
					R.drawable.index)).getBitmap();
		}
		return bmp;
	}

}
