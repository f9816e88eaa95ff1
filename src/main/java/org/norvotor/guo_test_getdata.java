/*
 * Builds the channel, merchant and review entity lists that callers display. Only the channel list
 * comes from outside input, read from SharedPreferences; every other method fills objects with
 * fixed values or returns an empty list. The class has no fields and no shared state, so the
 * methods can be called in any order. Each call creates new objects, so a caller may change or add
 * to the returned list without affecting later calls.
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

public class guo_test_getdata {
	
	
  /**
   * Reads a channel count from the preferences and then builds one entry per index, looking up
   * each name and URL under the key plus that index. For example, a count of 2 with only
   * DEFAULT_CHANNEL_NAME0 stored gives ids "0" and "1", and the second name falls back to "1频道". A
   * missing, zero or negative count skips the loop and returns one fixed channel instead.
   */
  public List<Channel_ChooseInfo> getChannel_choose(SharedPreferences sp){
	  
	  List<Channel_ChooseInfo>test = new ArrayList<Channel_ChooseInfo>();
	  
    // When the key is absent, getInt returns the default 0, which sends control into the
    // single-channel branch below.
    int channel_count=sp.getInt("DEFAULT_CHANNEL_COUNT", 0);
    // Writes the count to standard output on every call.
    System.out.println(">>>>>>>>>>>>>>>>>>>>>>"+channel_count);
    if(channel_count<=0){
	  // In this branch the id is "1", while the loop below numbers its ids from "0".
	  Channel_ChooseInfo tempChannel=new Channel_ChooseInfo();	  
	  tempChannel.setChannel_Id("1");
	  tempChannel.setChannel_Name("点一点");
	  tempChannel.setChannel_Url("");
	  
	  test.add(tempChannel);
    }else{
    	// The loop index serves as the channel id and as the key suffix, so the stored keys must
    	// run from 0 to channel_count minus 1.
    	for(int i=0;i<channel_count;i++){
    		 Channel_ChooseInfo tempChannel=new Channel_ChooseInfo();	  
    		 tempChannel.setChannel_Id(i+"");
   	         tempChannel.setChannel_Name(sp.getString("DEFAULT_CHANNEL_NAME"+i, i+"频道"));
   	         // A channel whose URL key is missing gets an empty URL rather than null.
   	         tempChannel.setChannel_Url(sp.getString("DEFAULT_CHANNEL_URL"+i, ""));
   	         test.add(tempChannel);
    	}
     
    }
    return test;
  }
  /**
   * Returns a list that always holds exactly one merchant, filled with fixed values, so callers
   * can index element 0 without checking the size.
   */
  public List<Channel_MerchantInfo>getChannel_mainshow(){
	  
	  List<Channel_MerchantInfo> Channel_Mainchant_list=new ArrayList<Channel_MerchantInfo>();
	  
	 Channel_MerchantInfo channel = new  Channel_MerchantInfo();  
	 channel.setChannel_Merchant_Id("001");
	 channel.setChannel_Merchant_Name("");
	 channel.setChannel_Merchant_Address("");
	 channel.setChannel_Merchant_Phone("13000000000");
	 channel.setChannel_Merchant_Latitude("31.175152");
	 channel.setChannel_Merchant_Longitude("120.214879");
	 
	 //普通打折信息（如：会员九折，现金打折等）
	 channel.setChannel_Merchant_Concessions("");
	 channel.setChannel_Merchant_Introduction("");
	 channel.setChannel_Merchant_Picture_Url("");
	 //视频地址
	 channel.setChannel_Merchant_Video_Url("file://"+Environment.getExternalStorageDirectory()+File.separator+"video/天利思_mp4.mp4");
	 
	 Channel_Mainchant_list.add(channel);
	 
	 return Channel_Mainchant_list;
	  
  }
  
  /**
   * Takes the channel_id argument but does not read it, and returns a new empty list on every
   * call.
   */
  public List<Channel_MerchantInfo>getChannel_mainshow(String channel_id){
	  
	  List<Channel_MerchantInfo> Channel_Mainchant_list=new ArrayList<Channel_MerchantInfo>();
	  
	
	 return Channel_Mainchant_list;
	  
  }
  
  //商家打折 动态
  public List<Channel_MerchantInfo>getChannel_Concessions(String merchant_id){
	 
	  // The merchant_id argument is not read, and the result is always empty.
	  List<Channel_MerchantInfo> Channel_Mainchant_list=new ArrayList<Channel_MerchantInfo>();
	  	
	 return Channel_Mainchant_list;
  }
  
  //获取商家图片
  public List<Channel_Merchant_PictrueInfo> getChannel_merchant_pictre(String merchantid){
	  
	  // The merchantid argument is not read; the caller receives a new empty list.
	  List<Channel_Merchant_PictrueInfo> Merchant_list_Pic =new ArrayList<Channel_Merchant_PictrueInfo>();
	  return Merchant_list_Pic;
  }
  
  
  //更多在线视频列表	  
  public List<Channel_MerchantInfo> getmore_video_list(){
	  
	  // Always returns a new empty list.
	  List<Channel_MerchantInfo> Channel_Mainchant_list=new ArrayList<Channel_MerchantInfo>();
	  
	 return Channel_Mainchant_list;			
	  
  }
  
  //商家评论
  public AppraiseDataInfo getmerchant_Appraise(String merchantid){
	  
		AppraiseDataInfo AppraiseData = new  AppraiseDataInfo();
	
		
		// The comparison is exact, so "1" or " 0001" matches none of the branches.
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
		}
		else if(merchantid.equals("0003")){
					      
		        AppraiseData.setAppraiser_name("凑合吧");
		        AppraiseData.setRemark("剁椒鱼头“咸淡适中”，鱼肉“鲜嫩”；回锅肉“肥瘦相间”，蒜香味“很浓”；麻辣牛肉“辣辣的”、“挺过瘾”。");
		        AppraiseData.setPicturePath("");
		        AppraiseData.setAppraise_time("20101020 183000");
		}
		else if(merchantid.equals("0004")){
					      
		        AppraiseData.setAppraiser_name("OK");
		        AppraiseData.setRemark("20世纪20-50年代起，德国一直雄踞世界照相机王国的宝座。莱卡相机也是当时世界各国竞相仿制生产的名牌相机，在世界上享有极高的声誉。");
		        AppraiseData.setPicturePath("");
		        AppraiseData.setAppraise_time("20101020 183000");
		}
		
		return AppraiseData;
  }
  /**
   * Ignores merchantid and always returns the same seven reviews, in the order they are added
   * here. That order is not sorted by the time strings they carry.
   */
  public ArrayList<AppraiseDataInfo> getmerchant_ByAppraiseList(String merchantid){
	  ArrayList<AppraiseDataInfo>	appraiselist = new ArrayList<AppraiseDataInfo>();
			  
	        // Each review is its own object, so a caller changing one entry does not change the
	        // others.
	        AppraiseDataInfo AppraiseData = new  AppraiseDataInfo();
	              
	        AppraiseData.setAppraiser_name("OK");
	        AppraiseData.setRemark("20世纪20-50年代起，德国一直雄踞世界照相机王国的宝座。莱卡相机也是当时世界各国竞相仿制生产的名牌相机，在世界上享有极高的声誉。");
	        AppraiseData.setPicturePath("");
	        AppraiseData.setAppraise_time("20101020 183000");
	        appraiselist.add(AppraiseData);
	        

	        AppraiseDataInfo AppraiseData1 = new  AppraiseDataInfo();
	              
	        AppraiseData1.setAppraiser_name("OK");
	        AppraiseData1.setRemark("20世纪20-50年代起，德国一直雄踞世界照相机王国的宝座。莱卡相机也是当时世界各国竞相仿制生产的名牌相机，在世界上享有极高的声誉。");
	        AppraiseData1.setPicturePath("");
	        AppraiseData1.setAppraise_time("20111025 183000");
	        appraiselist.add(AppraiseData1);
	        
	        AppraiseDataInfo AppraiseData2 = new  AppraiseDataInfo();
	              
	        AppraiseData2.setAppraiser_name("OK");
	        AppraiseData2.setRemark("20世纪20-50年代起，德国一直雄踞世界照相机王国的宝座。莱卡相机也是当时世界各国竞相仿制生产的名牌相机，在世界上享有极高的声誉。");
	        AppraiseData2.setPicturePath("");
	        AppraiseData2.setAppraise_time("20111020 183000");
	        appraiselist.add(AppraiseData2);


	        AppraiseDataInfo AppraiseData3 = new  AppraiseDataInfo();
	              
	        AppraiseData3.setAppraiser_name("OK");
	        AppraiseData3.setRemark("20世纪20-50年代起，德国一直雄踞世界照相机王国的宝座。莱卡相机也是当时世界各国竞相仿制生产的名牌相机，在世界上享有极高的声誉。");
	        AppraiseData3.setPicturePath("");
	        AppraiseData3.setAppraise_time("20101026 183000");
	        appraiselist.add(AppraiseData3);
	       

	        AppraiseDataInfo AppraiseData4 = new  AppraiseDataInfo();
	              
	        AppraiseData4.setAppraiser_name("OK");
	        AppraiseData4.setRemark("20世纪20-50年代起，德国一直雄踞世界照相机王国的宝座。莱卡相机也是当时世界各国竞相仿制生产的名牌相机，在世界上享有极高的声誉。");
	        AppraiseData4.setPicturePath("");
	        AppraiseData4.setAppraise_time("20101020 183000");
	        appraiselist.add(AppraiseData4);


	        AppraiseDataInfo AppraiseData5 = new  AppraiseDataInfo();
	              
	        // Only this entry carries a different reviewer name; the other six share the same name
	        // and remark.
	        AppraiseData5.setAppraiser_name("非常好");
	        AppraiseData5.setRemark("20世纪20-50年代起，德国一直雄踞世界照相机王国的宝座。莱卡相机也是当时世界各国竞相仿制生产的名牌相机，在世界上享有极高的声誉。");
	        AppraiseData5.setPicturePath("");
	        AppraiseData5.setAppraise_time("20101029 183000");
	        appraiselist.add(AppraiseData5);

	        AppraiseDataInfo AppraiseData6 = new  AppraiseDataInfo();
	              
	        AppraiseData6.setAppraiser_name("OK");
	        AppraiseData6.setRemark("20世纪20-50年代起，德国一直雄踞世界照相机王国的宝座。莱卡相机也是当时世界各国竞相仿制生产的名牌相机，在世界上享有极高的声誉。");
	        AppraiseData6.setPicturePath("");
	        AppraiseData6.setAppraise_time("20111121 163000");
	        appraiselist.add(AppraiseData6);
	      
	        
		return 	appraiselist;     
  }
  //查看更多同类商家信息
  public List<Channel_MerchantInfo> getmore_local_list(){
	  
	  // Always returns a new empty list, and each call gets its own list.
	  List<Channel_MerchantInfo> playList2=new ArrayList<Channel_MerchantInfo>();
	
	  return playList2;
	  
  }
  
  }
