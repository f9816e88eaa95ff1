/*
 * Binds a list of merchant entries to list rows and turns taps on row buttons into activity
 * launches. getView inflates a row once, caches its child views in a ViewHolder kept in the row's
 * tag, and then rebuilds layout parameters on every bind, scaled by ratioX, ratioY and the screen
 * width. It fills in the name and introduction, and it starts an image load only while the static
 * idle flag on Channel_MainShow_Acitivity is true. Each of the two buttons checks the network
 * first and then builds an Intent from the bound merchant. One opens OrderMenu_Choose_Activity
 * with connection details, and the other fires the MERCHANT_CONTENTS action with the whole list
 * and the tapped position.
 */
package org.norvotor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.norvotor.Channel_MainShow_Acitivity;
import org.norvotor.OrderMenu_Choose_Activity;
import org.norvotor.R;
import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.entity.Channel_MerchantListInfo;
import org.norvotor.tool.AsyncImageLoader;
import org.norvotor.tool.LogUtil;
import org.norvotor.tool.ShowMessageUtil;
import org.norvotor.tool.SystemUtil;

/**
 * 商家列表适配器
 * 
 */
public class Channel_MainShow_adapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private static final String TAG = "imageAdapter";
    /**
     * Shared by every row this adapter binds; when loadDrawable returns a non-null drawable it is
     * shown at once, otherwise the image arrives later through the callback.
     */
    private AsyncImageLoader asyncImageLoader;
    /**
     * Holds the caller's list itself, because the constructor assigns the reference. Rows reflect
     * changes the caller makes once the list is redrawn, and the click handlers read it by
     * position at tap time.
     */
    private List<Channel_MerchantInfo> Channel_merchant_adapter_list;
    private Context context;
    /**
     * Scale factors from design units to pixels, applied to every margin and size below; e.g. with
     * ratioX 1.5 a margin of 11 becomes (int) 16.5 = 16.
     */
    private double ratioX, ratioY;
    /**
     * Pixel width used for the introduction width and for centring the detail button area.
     */
    private int screenWidth;

    // ================== ViewHolder
    // ==========================================================

    private static final class ViewHolder {

        /**
         * Looked up once per inflated row and reused for recycled rows, so binding never repeats
         * findViewById.
         */
        RelativeLayout merchantimagelayout, merchant_text_RelativeLayout,
                merchant_price_arrow_RelativeLayout, Preview_clicklayout,
                detailClicklayout;
        ImageView image;
        TextView title, introduce;
        Button detailClick, linkClick;

    }

    /**
     * The context must supply LAYOUT_INFLATER_SERVICE; it is also used later to start activities
     * and show toasts from the click handlers.
     */
    public Channel_MainShow_adapter(Context context,
            List<Channel_MerchantInfo> CHANNEL_STORELIST, double ratioX,
            double ratioY, int screenWidth) {
        this.context = context;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        this.screenWidth = screenWidth;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        asyncImageLoader = new AsyncImageLoader();
        Channel_merchant_adapter_list = new ArrayList<Channel_MerchantInfo>();
        Channel_merchant_adapter_list = CHANNEL_STORELIST;
    }

    public int getCount() {
        return Channel_merchant_adapter_list.size();
    }

    public Object getItem(int i) {
        return Channel_merchant_adapter_list.get(i);
    }

    /**
     * The position doubles as the id, so an id follows the slot and not the merchant if the list
     * is reordered.
     */
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returns the merchant names in list order, one per entry. An empty list yields an empty
     * array, and a null name is copied as null.
     */
    public String[] getFilterList() {
        String[] namelist = new String[Channel_merchant_adapter_list.size()];
        for (int i = 0; i < Channel_merchant_adapter_list.size(); i++) {
            String fruitname = Channel_merchant_adapter_list.get(i)
                    .getChannel_Merchant_Name();
            namelist[i] = fruitname;
        }
        return namelist;
    }

    @Override
    public View getView(final int i, View bindView, ViewGroup parent) {
        View v = bindView;
        ViewHolder viewHolder;
        // Only freshly inflated rows look up their child views. Recycled rows get the holder back
        // from the tag, which works because every row this adapter returns carries one.
        if (bindView == null) {
            v = mInflater.inflate(R.layout.channel_mainshow_item, null);
            viewHolder = new ViewHolder();
            viewHolder.merchantimagelayout = (RelativeLayout) v
                    .findViewById(R.id.merchantimagelayout);
            viewHolder.merchant_text_RelativeLayout = (RelativeLayout) v
                    .findViewById(R.id.merchant_text_RelativeLayout);
            viewHolder.merchant_price_arrow_RelativeLayout = (RelativeLayout) v
                    .findViewById(R.id.merchant_price_arrow_RelativeLayout);
            viewHolder.image = (ImageView) v
                    .findViewById(R.id.image_inattention); // 商家图片
            viewHolder.title = (TextView) v.findViewById(R.id.title_inattention);
            viewHolder.introduce = (TextView) v
                    .findViewById(R.id.merchant_introduce); // 商家介绍

            viewHolder.Preview_clicklayout = (RelativeLayout) v
                    .findViewById(R.id.Preview_clicklayout);
            viewHolder.detailClicklayout = (RelativeLayout) v
                    .findViewById(R.id.detailClicklayout);
            viewHolder.detailClick = (Button) v.findViewById(R.id.detailClick);
            viewHolder.linkClick = (Button) v.findViewById(R.id.linkClick);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        // Layout params are rebuilt on every bind, not only on inflation, so a recycled row always
        // gets the current ratios; with both ratios at 1.5 the margins come out as 16, 24, 40, 24.
        RelativeLayout.LayoutParams merchant_mainshowRelativeLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        merchant_mainshowRelativeLayout.setMargins((int) (11 * ratioX),
                (int) (16 * ratioY), (int) (27 * ratioX), (int) (16 * ratioY));
        viewHolder.merchantimagelayout
                .setLayoutParams(merchant_mainshowRelativeLayout);

        // The image box scales from 192 x 118 design units; with both ratios at 1.5 it becomes 288
        // x 177 px.
        ViewGroup.LayoutParams para = viewHolder.image.getLayoutParams();
        para.height = (int) (118 * ratioY);
        para.width = (int) (192 * ratioX);
        viewHolder.image.setLayoutParams(para);

        RelativeLayout.LayoutParams merchant_mainshowtext_RelativeLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        merchant_mainshowtext_RelativeLayout.setMargins(0, 0,
                (int) (10 * ratioX), 0);
        // The text block sits between the image layout and the price/arrow layout; these ids must
        // be siblings in the same RelativeLayout for LEFT_OF and RIGHT_OF to resolve.
        merchant_mainshowtext_RelativeLayout.addRule(
                RelativeLayout.LEFT_OF,
                R.id.merchant_price_arrow_RelativeLayout);
        merchant_mainshowtext_RelativeLayout.addRule(
                RelativeLayout.RIGHT_OF, R.id.merchantimagelayout);
        merchant_mainshowtext_RelativeLayout
                .addRule(RelativeLayout.CENTER_VERTICAL);
        viewHolder.merchant_text_RelativeLayout
                .setLayoutParams(merchant_mainshowtext_RelativeLayout);

        RelativeLayout.LayoutParams merchant_mainshowprice_arrow_RelativeLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        merchant_mainshowprice_arrow_RelativeLayout.setMargins(0, 0,
                (int) (34 * ratioX), 0);
        merchant_mainshowprice_arrow_RelativeLayout
                .addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        merchant_mainshowprice_arrow_RelativeLayout
                .addRule(RelativeLayout.CENTER_VERTICAL);
        viewHolder.merchant_price_arrow_RelativeLayout
                .setLayoutParams(merchant_mainshowprice_arrow_RelativeLayout);
        // 隐藏价格箭头区域
        viewHolder.merchant_price_arrow_RelativeLayout
                .setVisibility(View.GONE);

        // A null entry skips all content binding, so the row keeps whatever text, image and click
        // listeners it had from its previous binding.
        Channel_MerchantInfo channel = Channel_merchant_adapter_list.get(i);
        if (channel != null) {
            viewHolder.title.setText(channel.getChannel_Merchant_Name());
            final ImageView image = viewHolder.image;
            final String boundUrl = channel.getChannel_Merchant_Picture_Url();
            // Rebinding a recycled row overwrites this tag, and that is what makes a late callback
            // for the old row's URL skip its write.
            image.setTag(boundUrl);
            // Images load only while the activity's static flag is true. Otherwise no load starts
            // and the ImageView keeps the drawable it last had, which on a recycled row is the
            // previous item's image.
            if (Channel_MainShow_Acitivity.channellistviewidleflag) {
                Log.e("ERROR",
                        "pass here ACTION_DOWN B holder tttt listviewidleflag=true, index="
                                + i);
                String imageUrl = channel.getChannel_Merchant_Picture_Url();
                System.out.println("Channel_MainShow_adapter --图片地址："
                        + imageUrl);
                // The callback writes to the ImageView captured at bind time, but only while that
                // view is still bound to the same image URL.
                Drawable cachedImage = asyncImageLoader.loadDrawable(context,
                        imageUrl, 0, new AsyncImageLoader.ImageCallback() {
                            public void imageLoaded(Drawable imageDrawable,
                                    String imageUrl) {
                                if (image != null && imageDrawable != null
                                        && image.getTag() == boundUrl) {
                                    image.setImageDrawable(imageDrawable);
                                    LogUtil.info(context, "excute:" + imageUrl);
                                }

                            }
                        });
                // A non-null return means the drawable is available now; otherwise the placeholder
                // stays until the callback replaces it.
                if (cachedImage != null) {
                    viewHolder.image.setImageDrawable(cachedImage);
                } else {
                    viewHolder.image
                            .setImageResource(R.drawable.index_pic_bg);
                }

            } else {
                Log.e("ERROR",
                        "pass here ACTION_DOWN B holder tttt listviewidleflag=false");
            }

            viewHolder.introduce
                    .setText(channel.getChannel_Merchant_Introduction());
            // The width is set to 85% of the screen width on each bind; e.g. a screenWidth of 720
            // px gives 612.
            viewHolder.introduce.getLayoutParams().width = (int) (screenWidth * 0.85);
            viewHolder.introduce.invalidate();

            // 按屏幕宽度调整按钮区域的位置
            RelativeLayout.LayoutParams Relative_Preview_clicklayout = (RelativeLayout.LayoutParams) viewHolder.Preview_clicklayout
                    .getLayoutParams();
            // The preview area keeps its XML params object, but its left margin is forced to 0.
            Relative_Preview_clicklayout.leftMargin = 0;
            viewHolder.Preview_clicklayout
                    .setLayoutParams(Relative_Preview_clicklayout);
            viewHolder.Preview_clicklayout.invalidate();

            RelativeLayout.LayoutParams Relative_detailClicklayout = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Centres the detail area in the width left after the image margins and the image
            // width. With screenWidth 1080 and ratioX 1.5, (1080 - (40 + 16 + 288)) / 2 = 368.
            // Each term is truncated separately before summing.
            Relative_detailClicklayout.leftMargin = (screenWidth - ((int) (27 * ratioX)
                    + (int) (11 * ratioX) + (int) (192 * ratioX))) / 2;

            viewHolder.detailClicklayout
                    .setLayoutParams(Relative_detailClicklayout);
            viewHolder.detailClicklayout.invalidate();

            // 携带商家IP、WIFI等信息打开点菜页面的按钮
            viewHolder.linkClick.setText("连接点菜");
            // Each bind installs new listeners that capture this call's position i, so a tap on a
            // recycled row acts on the item that row currently shows.
            viewHolder.linkClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    arg0.getId();
                    final int index = i;
                    Log.e("ERROR", "pass here holder detailClick i=" + i);

                    // Without a network, only a toast with the net_work_error string appears and
                    // nothing is launched.
                    if (!SystemUtil.isNetworkAvailable(context)) {
                        ShowMessageUtil
                                .getToastDefault(
                                        context,
                                        context.getResources().getString(
                                                R.string.net_work_error), 1)
                                .show();
                    } else {
                        Intent intent = new Intent(
                                "org.norvotor.MERCHANT_CONTENTS");
                        Bundle bundle = new Bundle();

                        // The merchant is read from the list by position at tap time, not taken
                        // from the bind.
                        Channel_MerchantInfo channel = Channel_merchant_adapter_list.get(index);
                        intent = new Intent(context, OrderMenu_Choose_Activity.class);
                        
                        bundle = new Bundle();
                        String RestaurantName = channel.getChannel_Merchant_Name();
                        // These six string keys are the contract with OrderMenu_Choose_Activity;
                        // any reader of the extras must use the same names.
                        bundle.putString(
                                "RestaurantName",RestaurantName);
                        bundle.putString(
                                "IP",channel.getChannel_Merchant_IPaddress());
                        bundle.putString(
                                "WIFIname",channel.getChannel_Merchant_WIFIname());
                        bundle.putString(
                                "WIFIpasswd",channel.getChannel_Merchant_WIFIpasswd());
                        bundle.putString(
                                "REGIST_NAME",channel.getChannel_Merchant_REGIST_NAME());
                        bundle.putString(
                                "REMARK",channel.getChannel_Merchant_REMARK());
                        intent.putExtras(bundle);
                        if (intent != null) {
                            try {
                                // A failed launch, such as when no activity matches, is only
                                // logged and the user sees nothing.
                                context.startActivity(intent);
                            } catch (Exception e) {
                                LogUtil.error(context, "异常" + e.getMessage());
                            }
                        }
                        
                    }
                }
            });

            viewHolder.detailClick.setText("了解详细");
            viewHolder.detailClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    arg0.getId();
                    final int index = i;
                    Log.e("ERROR", "pass here holder detailClick i=" + i);

                    if (!SystemUtil.isNetworkAvailable(context)) {
                        ShowMessageUtil
                                .getToastDefault(
                                        context,
                                        context.getResources().getString(
                                                R.string.net_work_error), 1)
                                .show();
                    } else {
                        Intent intent = new Intent(
                                "org.norvotor.MERCHANT_CONTENTS");
                        Bundle bundle = new Bundle();
                        // The whole list is wrapped in one holder so the receiver gets every
                        // merchant, with POSITION marking the tapped one. putSerializable requires
                        // Channel_MerchantListInfo to stay Serializable.
                        Channel_MerchantListInfo merchantinfo = new Channel_MerchantListInfo();
                        merchantinfo
                                .setChannel_merchant_list(Channel_merchant_adapter_list);

                        System.out
                                .println("---------------position>>"
                                        + index);
                        System.out
                                .println("---------------positionPIC>>"
                                        + Channel_merchant_adapter_list.get(index).getChannel_Merchant_Picture_Url());

                        bundle.putSerializable("MERCHANT_PARAMETER_LIST",
                                merchantinfo);
                        // The name comes from the channel read at bind time, while the position
                        // comes from i; both point at the same entry while the list is unchanged.
                        String RestaurantName = channel
                                .getChannel_Merchant_Name();
                        bundle.putString("RestaurantName",
                                RestaurantName);

                        // Both extras carry the same position value.
                        intent.putExtra("POSITION", index);
                        intent.putExtra("CHANNEL_TYPE", index);
                        // putExtras merges the bundle into the extras that already hold POSITION
                        // and CHANNEL_TYPE.
                        intent.putExtras(bundle);
                        if (intent != null) {
                            // Marks the launched activity to be cleared from the task when the
                            // task is reset, such as when it is relaunched from the home screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            LogUtil.info(
                                    context,
                                    "Launching intent: " + intent + " with extras: "
                                            + intent.getExtras());
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                                LogUtil.error(context, "异常" + e.getMessage());
                            }
                        }
                    }
                }
            });

        }
        // The same view object is returned whether it was freshly inflated or recycled.
        return v;
    }

}
