package org.norvotor.constants;

/**
 * This class only holds string constants and cannot be instantiated. Intent actions and extra keys
 * are compared as exact strings, so a changed value breaks every sender or receiver that still
 * uses the old one.
 */
public final class Intents {

  private Intents() {
  }

  /**
   * These values must match exactly the keys and action the scanning app reads and writes.
   */
  public static final class Scan {
    /**
     * Send this intent to open the Barcodes app in scanning mode, find a
     * barcode, and return the results.
     */
    public static final String ACTION = "com.google.zxing.client.android.SCAN";

    /**
     * By default, sending this will decode all barcodes that we can recognize.
     */
    public static final String MODE = "SCAN_MODE";

    /**
     * Decode only 1D barcodes.
     */
    public static final String ONE_D_MODE = "ONE_D_MODE";

    /**
     * Decode only 2D barcodes.
     */
    public static final String QR_CODE_MODE = "QR_CODE_MODE";

    /**
     * Decode only Data Matrix codes.
     */
    public static final String DATA_MATRIX_MODE = "DATA_MATRIX_MODE";

    /**
     * Decode only UPC and EAN barcodes.
     */
    public static final String PRODUCT_MODE = "PRODUCT_MODE";

    /**
     * If a barcode is found, Barcodes returns {@link android.app.Activity#RESULT_OK} to
     * {@link android.app.Activity#onActivityResult(int, int, android.content.Intent)}of the
     * app which requested the scan via
     * {@link android.app.Activity#startActivityForResult(android.content.Intent, int)} The barcode's
     * contents can be retrieved with {@link android.content.Intent#getStringExtra(String)}. I
     * f the user presses Back,
     * the result code will be {@link android.app.Activity#RESULT_CANCELED}.
     */
    public static final String RESULT = "SCAN_RESULT";

    /**
     * Call {@link android.content.Intent#getStringExtra(String)} with {@link #RESULT_FORMAT} to get
     * the barcode format.
     */
    public static final String RESULT_FORMAT = "SCAN_RESULT_FORMAT";

    /**
     * Set this to true to enable saving of the scanned barcode to history.
     */
    public static final String SAVE_HISTORY = "SAVE_HISTORY";

    /**
     * An array of FORMAT strings indicating what can barcode formats can be decoded.
     * The strings should correspond to {@link com.google.zxing.BarcodeFormat#name()} values,
     * such as "QR_CODE", "CODE_39", etc. For example, to decode only Aztec & PDF417:
     *   intent.putExtra(SCAN_FORMATS, "AZTEC,PDF417");
     */
    public static final String SCAN_FORMATS = "SCAN_FORMATS";

    /**
     * Use this to specify the character set, see
     * {@link com.google.zxing.DecodeHintType#CHARACTER_SET}.
     */
    public static final String CHARACTER_SET = "CHARACTER_SET";
    private Scan() {
    }
  }


  /**
   * This class has no private constructor, unlike most groups here.
   */
  public static final class Concession {
    public static final String PREFERENCE_DETAIL = "PREFERENCE_DETAIL";
  }
  
  /**
   * Several key values, such as "POSITION", "NAME" and "QUERY", repeat in other groups. Putting
   * extras from two groups into one Intent makes the later put overwrite the earlier one.
   */
  public static final class MerchantContents {

	    public static final String ACTION = "org.norvotor.MERCHANT_CONTENTS";
	         public static final String MERCHANT_POSITION = "POSITION";
	         public static final String MERCHANT_NAME = "NAME";
	         public static final String QUERY = "QUERY";
	         public static final String SER_KEY = "org.kuaidian.entity.CHANNEL_MERCHANTINFO";
	         public static final String MERCHANT_PARAMETER_ARRAYLIST = "MERCHANT_PARAMETER_LIST";
	         public static final String MERCHANT_PHON = "PHONE";
	         public static final String MYLOCATION_ADDRESS = "MYLOCATION_ADDRESS";
	         public static final String MyLOCATION = "MYLOCATION";
	         public static final String MERCHANT_ARRAY_NAME = "ARRAY_NAME";
	         public static final String CHANNEL_TYPE = "CHANNEL_TYPE";
	         public static final String MERCHANT_ID = "MERCHANT_ID";
	         public static final String MERCHANT_CONCESSIONS_ENTITY = "CONCESSIONS";
	         public static final String MERCHANT_APPRAISEDATAS_ENTITY = "APPRAISEDATAS";
	         private MerchantContents() {
	         
		    }
	  }

  public static final class GPSContents {
      /**
       * This action's prefix differs from MerchantContents and MapContents. Because actions match
       * only as whole strings, keep each value exactly as written.
       */
      public static final String ACTION = "org.kuaidian.GPS_CONTENTS";

      public static final String QUERY = "QUERY";

      public static final String RETURN_LOCATION = "LOCATION";

      public static final String STORE_NAME = "NAME";
      private GPSContents() {
      }
    }
  
  public static final class Merchant_PicContents {
      public static final String ACTION = "org.kuaidian.MERCHANT_PICCONTENTS";
      public static final String MERCHANT_PIC_POSITION = "POSITION";
      public static final String MERCHANT_PIC_PARAMETER_ARRAYLIST = "MERCHANT_PARAMETER_LIST";
      public static final String SER_KEY = "org.kuaidian.entity.CHANNEL_MERCHAN_PICTINFO";
      public static final String MERCHANT_MAINSHOW_PIC_POSITION = "PIC_POSITION";
          private Merchant_PicContents() {
      
  }
    }
  public static final class MapContents {
      public static final String ACTION = "org.norvotor.Map_CONTENTS";

      public static final String ADDRESS = "ADDRESS";

      public static final String MERCHANT_MAP_PARAMETER_ARRAYLIST = "MERCHANT_MAP_PARAMETER_LIST";

      public static final String MERCHANT_MAP_POSITION = "POSITION";
      private MapContents() {
      }
    }
  
  public static final class ChannelMainShowContents {
       public static final String ACTION = "org.norvotor.CHANNELMAINSHOW_CONTENTS";

       public static final String CHANNEL_NAME = "CHANNEL_NAME";

       public static final String CHANNEL_ARRAY = "CHANNEL_ARRAY";

       public static final String CHANNEL_POSITION = "CHANNEL_POSITION";

       public static final String CHANNEL_INTRODUCE = "INTRODUCE";

       public static final String MERCHANT_ARRAY_NAME = "ARRAY_NAME";

       public static final String MERCHANT_NAME = "NAME";

       public static final String MERCHANT_POSITION = "POSITION";
      private ChannelMainShowContents() {
          
      }
    }
  public static final class VideoPaly {
   
     public static final String POSITION = "POSITION";
   
     /**
      * The key's value is spelled differently from its name, and senders and readers must share
      * this exact value.
      */
     public static final String PALYURL = "PALYE_URL";
 
     public static final String VIDEOTYPE = "VIDEOTYPE";
     
    public static final String VIDEOPREFERENCEID = "VIDEOPREFERENCEID";
     private VideoPaly() {
     }
   }
  
  public static final class ChannelChoose {
	    public static final String PASS_CHANNEL_ID = "PASS_CHANNEL_ID";
	    public static final String CITY_LONGITUDE = "CITY_LONGITUDE";
	    public static final String CITY_LATITUDE = "CITY_LATITUDE";
	}
  
  
  public static final class CityChoose {
	    public static final String CITY_NAME = "CITY_NAME";
	}
  
  public static final class UploadPicture {
	    public static final String PICTURE_LOCATION = "PICTURE_LOCATION";
	    public static final String PICTURE_TYPE = "PICTURE_TYPE";
	}
  
  public static final class Share {
   
	    public static final String WEIBO_CONENT = "WEIBO_CONENT";
	    public static final String WEIBO_PIC_PATH = "WEIBO_PIC_PATH";
   }

	public static final String VERSION = "1.0.0.0";
	/**
	 * The retry count and interval go together. One retry after a 2 second wait means at most two
	 * attempts.
	 */
	public static final int HTTP_REQUEST_RETRY_COUNT = 1;// 请求超时后重试的次数
	public static final int HTTP_REQUEST_CONNECTION_TIMEOUT = 60;// 设置链接超时时间(秒）
	public static final int HTTP_REQUEST_READ_TIMEOUT = 60;// 设置下载数据超时时间（秒）
	public static final int HTTP_REQUEST_RETRY_INTERVAL_SECONDS = 2;// 设置每次重新尝试请求的时间间隔
	/**
	 * As a compile-time constant, false lets javac drop any code guarded by this flag.
	 */
	public static final boolean DEBUG = false;
	public static final String ERROR_CONTENT = "出现异常了！";
	public static final String NODATA_CONTENT = "未从后台获取到数据\n请检查网络状况";
}
