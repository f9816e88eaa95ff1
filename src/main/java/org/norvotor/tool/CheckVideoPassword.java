/*
 * Guards video playback with an optional password, then launches VideoPlayer_Activity with a
 * one-item playlist. check and checkForResult share the same flow. A blank location shows an error
 * toast, and a blank password plays at once. Otherwise a dialog asks for the password, hashes the
 * input with MD5 and compares it to the given string. The two launch helpers build identical
 * intents, and checkForResult uses showVideoForresult only after a correct password.
 */
package org.norvotor.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.norvotor.R;
import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.entity.Channel_MerchantListInfo;
import org.norvotor.videoplayer.VideoPlayer_Activity;

/**
 * @Description: 校验视频是否设有密码工具类
 */
public class CheckVideoPassword {

	/**
	 * 校验视频播放密码
	 * 
	 * @param myContext
	 *            上下文对象
	 * @param password
	 *            密码md5加密串
	 * @param videoLocation
	 *            视频播放地址
	 */
	public static void check(final Context myContext, final String password,
			final String videoLocation, final String videoPreferenceId) {
		// A null or whitespace-only location stops here with a toast, and no player is started.
		if (videoLocation == null || "".equalsIgnoreCase(videoLocation.trim())) {
			String check_novidwo_error = myContext
					.getString(R.string.play_check_novidwo_error);
			ShowMessageUtil.getShowToast(myContext, check_novidwo_error).show();
			return;
		}
		// A null or blank password means the video is not protected and goes straight to playback.
		if (password != null && !"".equalsIgnoreCase(password.trim())) {
			LayoutInflater factory = LayoutInflater.from(myContext);
			// 由layout文件创建一个View对象
			final View textEntryView = factory.inflate(
					R.layout.check_videopwd_dialog, null);
			AlertDialog dlg = new AlertDialog.Builder(myContext).setTitle(
					R.string.play_check_videopwd_title).setView(
					textEntryView).setPositiveButton(R.string.ensure,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							System.out.println("-------------->6");
							// 获取密码输入框
							EditText secondPwd = (EditText) textEntryView
									.findViewById(R.id.username_edit);
							// 获取用户输入
							String inputPwd = secondPwd
									.getText().toString();
							// equals compares exactly and is case-sensitive, so password must be
							// in the same form that getMD5ofStr returns.
							String proPwd = new MD5()
									.getMD5ofStr(inputPwd);
							if (proPwd.equals(password)) {
								System.out.println("密码正确");
								showVideo(myContext, videoLocation,videoPreferenceId );
							} else {
								// On a mismatch only a toast is shown. The dialog has just this
								// one button and closes after it, so a retry needs another call to
								// check.
								System.out.println("密码错误");
								String pwd_check_error = myContext
										.getString(R.string.play_check_videopwd_error);
								ShowMessageUtil.getShowToast(myContext,
										pwd_check_error).show();
							}
						}
					}).create();
			dlg.show();
		}// 没有密码，直接进入播放
		else {
			showVideo(myContext, videoLocation,videoPreferenceId);
		}
	}

	/**
	 * 启动视频播放器播放视频
	 * 
	 * @param myContext
	 * @param videoLocation
	 */
	private static void showVideo(Context myContext, String videoLocation,String videoPreferenceId) {
		// The player receives a list with one entry holding the URL, and POSITION 0 below selects
		// that entry.
		List<Channel_MerchantInfo> playList = new ArrayList<Channel_MerchantInfo>();
		Channel_MerchantInfo movie1 = new Channel_MerchantInfo();
		movie1.setChannel_Merchant_Name("22");
		movie1.setChannel_Merchant_Video_Url(videoLocation);
		playList.add(movie1);
		Channel_MerchantListInfo movie = new Channel_MerchantListInfo();
		movie.setChannel_merchant_list(playList);
		Intent intent = new Intent();
		Bundle localBundle = new Bundle();
		intent.setClassName(myContext,
				VideoPlayer_Activity.class.getName());
		// The extras keys set here must match the strings VideoPlayer_Activity reads, so they are
		// kept exactly as written. The list object goes in as a Serializable.
		localBundle.putSerializable("PALYE_URL", movie);

		intent.putExtra("POSITION", 0);
		intent.putExtra("VIDEOTYPE", 2);
		// videoPreferenceId is passed through unchanged and may be null.
		intent.putExtra("VIDEOPREFERENCEID",videoPreferenceId);
		// putExtras copies the bundle's entries into the intent alongside the extras set above.
		intent.putExtras(localBundle);
		myContext.startActivity(intent);// 启动播放activity
	}
	
	/**
	 * Runs the same checks and dialog as check. Only the launch after a correct password differs.
	 */
	public static void checkForResult(final Context myContext, final String password,
			final String videoLocation, final String videoPreferenceId) {
		if (videoLocation == null || "".equalsIgnoreCase(videoLocation.trim())) {
			String check_novidwo_error = myContext
					.getString(R.string.play_check_novidwo_error);
			ShowMessageUtil.getShowToast(myContext, check_novidwo_error).show();
			return;
		}
		if (password != null && !"".equalsIgnoreCase(password.trim())) {
			LayoutInflater factory = LayoutInflater.from(myContext);
			// 由layout文件创建一个View对象
			final View textEntryView = factory.inflate(
					R.layout.check_videopwd_dialog, null);
			AlertDialog dlg = new AlertDialog.Builder(myContext).setTitle(
					R.string.play_check_videopwd_title).setView(
					textEntryView).setPositiveButton(R.string.ensure,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							System.out.println("-------------->6");
							// 获取密码输入框
							EditText secondPwd = (EditText) textEntryView
									.findViewById(R.id.username_edit);
							// 获取用户输入
							String inputPwd = secondPwd
									.getText().toString();
							String proPwd = new MD5()
									.getMD5ofStr(inputPwd);
							if (proPwd.equals(password)) {
								System.out.println("密码正确");
								showVideoForresult(myContext, videoLocation,videoPreferenceId );
							} else {
								System.out.println("密码错误");
								String pwd_check_error = myContext
										.getString(R.string.play_check_videopwd_error);
								ShowMessageUtil.getShowToast(myContext,
										pwd_check_error).show();
							}
						}
					}).create();
			dlg.show();
		}// 没有密码，直接进入播放
		else {
			// With no password it launches through showVideo, which builds the same intent as
			// showVideoForresult.
			showVideo(myContext, videoLocation,videoPreferenceId);
		}
	}
	
	/**
	 * Builds the same one-item playlist and extras as showVideo and starts the player with
	 * startActivity.
	 */
	private static void showVideoForresult(Context myContext, String videoLocation,String videoPreferenceId) {
		List<Channel_MerchantInfo> playList = new ArrayList<Channel_MerchantInfo>();
		Channel_MerchantInfo movie1 = new Channel_MerchantInfo();
		movie1.setChannel_Merchant_Name("22");
		movie1.setChannel_Merchant_Video_Url(videoLocation);
		playList.add(movie1);
		Channel_MerchantListInfo movie = new Channel_MerchantListInfo();
		movie.setChannel_merchant_list(playList);
		Intent intent = new Intent();
		Bundle localBundle = new Bundle();
		intent.setClassName(myContext,
				VideoPlayer_Activity.class.getName());
		localBundle.putSerializable("PALYE_URL", movie);

		intent.putExtra("POSITION", 0);
		intent.putExtra("VIDEOTYPE", 2);
		intent.putExtra("VIDEOPREFERENCEID",videoPreferenceId);
		intent.putExtras(localBundle);
		myContext.startActivity(intent);// 启动播放activity
	}
}
