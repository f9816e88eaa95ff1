/*
 * Supplies channel, merchant and appraisal data to callers as freshly built lists and objects,
 * holding no state between calls. Only the channel list reads outside input, from
 * SharedPreferences; the others build fixed sample entries or return empty lists. Each call
 * allocates new objects, so callers may change what they get back without touching later results.
 */
package org.norvotor;

import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.norvotor.entity.AppraiseDataInfo;
import org.norvotor.entity.Channel_ChooseInfo;
import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.entity.Channel_Merchant_PictrueInfo;
import org.norvotor.entity.OrderMenu_MerchantInfo;

public class guo_test_getdatanew {

	/**
	 * Reads the channel count from the given preferences, defaulting to 0. For example, a count of
	 * 2 with no name or URL keys gives ids "0" and "1", names built from the index plus a fixed
	 * suffix, and empty URLs.
	 */
	public  List<Channel_ChooseInfo> getChannel_choose(SharedPreferences sp){
		List<Channel_ChooseInfo> test=new ArrayList<Channel_ChooseInfo>();		
		
		int count=sp.getInt("DEFAULT_CHANNEL_COUNT", 0);
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>"+count);
		
		// A missing, zero or negative count falls back to one built-in channel. Its id is "1",
		// whereas ids from the loop start at "0".
		if(count<=0){
			Channel_ChooseInfo tempChannel=new Channel_ChooseInfo();
			tempChannel.setChannel_Id("1");
			tempChannel.setChannel_Name("点一点");
			tempChannel.setChannel_Url("");
			test.add(tempChannel);
		}else{
				// Per-channel keys are the base key with the index appended, such as
				// DEFAULT_CHANNEL_NAME0, so stored keys must run without gaps from 0 to count-1.
				for(int i=0;i<count;i++){
					Channel_ChooseInfo tempChannel=new Channel_ChooseInfo();
					tempChannel.setChannel_Id(i+"");
					tempChannel.setChannel_Name(sp.getString("DEFAULT_CHANNEL_NAME"+i, i+"频道"));
					tempChannel.setChannel_Url(sp.getString("DEFAULT_CHANNEL_URL"+i, ""));
					test.add(tempChannel);
				}
			}
		return test;
	};
	
	/**
	 * Returns a one-element list with a fixed merchant whose text fields are empty and whose phone
	 * and coordinates are fixed strings.
	 */
	public  List<OrderMenu_MerchantInfo> getChannel_mainshow()
	{
		List<OrderMenu_MerchantInfo> Channel_Mainchant_list=new ArrayList<OrderMenu_MerchantInfo>();
		OrderMenu_MerchantInfo channel=new OrderMenu_MerchantInfo();
		channel.setChannel_Merchant_Id("001");
		channel.setChannel_Merchant_Name("");
		channel.setChannel_Merchant_Address("");
		channel.setChannel_Merchant_Phone("13000000000");
		channel.setChannel_Merchant_Latitude("31.175152");
		channel.setChannel_Merchant_Longitude("120.214879");
		channel.setChannel_Merchant_Concessions("");
		channel.setChannel_Merchant_Introduction("");
		channel.setChannel_Merchant_Picture_Url("");
		channel.setChannel_Merchant_Video_Url("file://"+Environment.getExternalStorageDirectory()+File.separator+"video/示例商户_mp4.mp4");
		
		Channel_Mainchant_list.add(channel);
		return Channel_Mainchant_list;	
	}
	
	
	/**
	 * Ignores the channel id and returns a new empty list.
	 */
	public List<OrderMenu_MerchantInfo> getChannel_mainshow(String channel_id){
		List<OrderMenu_MerchantInfo> Channel_Mainchant_list=new ArrayList<OrderMenu_MerchantInfo>();
		return Channel_Mainchant_list;
	}
	
	/**
	 * Ignores the merchant id and returns a new empty list.
	 */
	public List<Channel_MerchantInfo> getChannel_Concessions(String merchant_id){
		List<Channel_MerchantInfo> Channel_Mainchant_list=new ArrayList<Channel_MerchantInfo>();
		return Channel_Mainchant_list;
	}
	
	/**
	 * Ignores the merchant id and returns a new empty list.
	 */
	public  List<Channel_Merchant_PictrueInfo> getChannel_merchant_pictre(String merchantid)
	{
		List<Channel_Merchant_PictrueInfo> Merchant_list_Pic=new ArrayList<Channel_Merchant_PictrueInfo>();
		
		return Merchant_list_Pic;
	}
	/**
	 * Returns a new empty list on each call.
	 */
	public List<Channel_MerchantInfo> getmore_video_list(){
		List<Channel_MerchantInfo> Channel_Mainchant_list=new ArrayList<Channel_MerchantInfo>();

		return Channel_Mainchant_list;
	}
	/**
	 * Picks the appraisal text by exact string match on four fixed ids. A null id throws
	 * NullPointerException from equals.
	 */
	public AppraiseDataInfo getmerchant_Appraise(String merchantid)
	{
		 AppraiseDataInfo AppraiseData=new AppraiseDataInfo();
		if(merchantid.equals("0001")){
			AppraiseData.setAppraiser_name("还行");
			AppraiseData.setRemark("直面园区罕有无界观景视野，领先于行业的人性化规划与设计，自然的流露，自然的生活！");
			AppraiseData.setPicturePath("");
			AppraiseData.setAppraise_time("20101020 183000");
		}else if(merchantid.equals("0002")){
			AppraiseData.setAppraiser_name("还不错");
			AppraiseData.setRemark("材料新鲜，味道纯正，店家自制清酒，别有一番滋味！");
			AppraiseData.setPicturePath("");
			AppraiseData.setAppraise_time("20101020 183000");
		}else if(merchantid.equals("0003")){
			AppraiseData.setAppraiser_name("凑合吧");
			AppraiseData.setRemark("剁椒鱼头“咸淡适中”，鱼肉“鲜嫩”；回锅肉“肥瘦相间”，蒜香味“很浓”；麻辣牛肉“辣辣的”、“挺过瘾”。");
			AppraiseData.setPicturePath("");
			AppraiseData.setAppraise_time("20101020 183000");
		}else if(merchantid.equals("0004")){
			AppraiseData.setAppraiser_name("OK");
			AppraiseData.setRemark("20世纪20-50年代起，德国一直雄踞世界照相机王国的宝座。莱卡相机也是当时世界各国竞相仿制生产的名牌相机，在世界上享有极高的声誉。");
			AppraiseData.setPicturePath("");
			AppraiseData.setAppraise_time("20101020 183000");
		}
			// An id outside the four cases returns an AppraiseDataInfo with none of its setters
			// called.
			return AppraiseData;		
	}
	/**
	 * Ignores the merchant id and always returns seven entries that share one remark and differ
	 * only in name and time string.
	 */
	public ArrayList<AppraiseDataInfo> getmerchant_ByAppraiseList(String merchantid)
	{
		ArrayList<AppraiseDataInfo> appraiselist=new ArrayList<AppraiseDataInfo>();
		AppraiseDataInfo AppraiseData=new AppraiseDataInfo();
		AppraiseData.setAppraiser_name("OK");
		AppraiseData.setRemark("20世纪20-50年代起，德国一直雄踞世界照相机王国的宝座。莱卡相机也是当时世界各国竞相仿制生产的名牌相机，在世界上享有极高的声誉。");
		AppraiseData.setPicturePath("");
		AppraiseData.setAppraise_time("20101020 183000");
		appraiselist.add(AppraiseData);
		// The variable is reassigned to a new object before each entry, so the list holds seven
		// separate objects rather than seven references to one.
		AppraiseData=new AppraiseDataInfo();
		AppraiseData.setAppraiser_name("OK");
		AppraiseData.setRemark("20世纪20-50年代起，德国一直雄踞世界照相机王国的宝座。莱卡相机也是当时世界各国竞相仿制生产的名牌相机，在世界上享有极高的声誉。");
		AppraiseData.setPicturePath("");
		AppraiseData.setAppraise_time("20111025 183000");
		appraiselist.add(AppraiseData);
		AppraiseData=new AppraiseDataInfo();
		AppraiseData.setAppraiser_name("OK");
		AppraiseData.setRemark("20世纪20-50年代起，德国一直雄踞世界照相机王国的宝座。莱卡相机也是当时世界各国竞相仿制生产的名牌相机，在世界上享有极高的声誉。");
		AppraiseData.setPicturePath("");
		AppraiseData.setAppraise_time("20111020 183000");
		appraiselist.add(AppraiseData);
		AppraiseData=new AppraiseDataInfo();
		AppraiseData.setAppraiser_name("OK");
		AppraiseData.setRemark("20世纪20-50年代起，德国一直雄踞世界照相机王国的宝座。莱卡相机也是当时世界各国竞相仿制生产的名牌相机，在世界上享有极高的声誉。");
		AppraiseData.setPicturePath("");
		AppraiseData.setAppraise_time("20101026 183000");
		appraiselist.add(AppraiseData);
		AppraiseData=new AppraiseDataInfo();
		AppraiseData.setAppraiser_name("OK");
		AppraiseData.setRemark("20世纪20-50年代起，德国一直雄踞世界照相机王国的宝座。莱卡相机也是当时世界各国竞相仿制生产的名牌相机，在世界上享有极高的声誉。");
		AppraiseData.setPicturePath("");
		AppraiseData.setAppraise_time("20101020 183000");
		appraiselist.add(AppraiseData);
		AppraiseData=new AppraiseDataInfo();
		AppraiseData.setAppraiser_name("非常好");
		AppraiseData.setRemark("20世纪20-50年代起，德国一直雄踞世界照相机王国的宝座。莱卡相机也是当时世界各国竞相仿制生产的名牌相机，在世界上享有极高的声誉。");
		AppraiseData.setPicturePath("");
		AppraiseData.setAppraise_time("20101029 183000");
		appraiselist.add(AppraiseData);
		AppraiseData=new AppraiseDataInfo();
		AppraiseData.setAppraiser_name("OK");
		AppraiseData.setRemark("20世纪20-50年代起，德国一直雄踞世界照相机王国的宝座。莱卡相机也是当时世界各国竞相仿制生产的名牌相机，在世界上享有极高的声誉。");
		AppraiseData.setPicturePath("");
		AppraiseData.setAppraise_time("20111121 163000");
		// Entries keep insertion order, and their time strings are not sorted, so any caller
		// needing order must sort them itself.
		appraiselist.add(AppraiseData);
		
		return appraiselist;
	}
	/**
	 * Returns a new empty list on each call.
	 */
	public List<Channel_MerchantInfo> getmore_local_list(){
		List<Channel_MerchantInfo> playList2=new ArrayList<Channel_MerchantInfo>();
		
		return playList2;
	}
	
}
