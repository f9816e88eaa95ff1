/*
 * Plays a video picked from a list passed in the launching Intent, or a local file given as the
 * Intent's data URI. The VideoView is overlaid by four PopupWindows: a bottom play/pause bar, a
 * top bar with seek bar and times, a side replay/save panel and a grab-offer button. onCreate
 * builds them and posts the startup work; an idle handler shows them once the window is laid out,
 * and onPrepared sets the duration and starts playback. myHandler refreshes progress every second
 * and collapses the popups after TIME ms. Grab replies arrive in refreshData; the static playList
 * and TempDataUtil.videoLocation are cleared on exit.
 */
package org.norvotor.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.norvotor.Login_Acitivity;
import org.norvotor.Preference_Detail_Activity;
import org.norvotor.R;
import org.norvotor.constants.ConstantUtil;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.entity.Channel_MerchantListInfo;
import org.norvotor.entity.Preference_Info;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.server.base.RefreshData;
import org.norvotor.server.base.RefreshUtil;
import org.norvotor.server.base.ServerData;
import org.norvotor.tool.FileUtil;
import org.norvotor.tool.LogUtil;
import org.norvotor.tool.ShowMessageUtil;
import org.norvotor.tool.SystemUtil;
import org.norvotor.tool.TempDataUtil;

/**
 * Implements RefreshData so that pageRefreshUtil can hand server replies and failures back through
 * refreshData, showError and showNoData.
 */
public class VideoPlayer_Activity extends Activity implements ConstantUtil,
		RefreshData, GuoConstants, ParasConstants {
	private static final String TAG = VideoPlayer_Activity.class
			.getSimpleName();
	private ProgressBar progress_loading;
	/**
	 * Message codes for myHandler: PROGRESS_CHANGED drives the once-a-second refresh of the seek
	 * bar and time, and HIDE_CONTROLER collapses the popups.
	 */
	private static final int PROGRESS_CHANGED = 0;
	private static final int HIDE_CONTROLER = 1;
	/**
	 * Delay in milliseconds, passed to sendEmptyMessageDelayed, before the controls hide
	 * themselves after a play, a tap or a seek-bar release.
	 */
	private static final int TIME = 6868;
	/**
	 * Static sizes filled by getScreenSize. The idle handler in onCreate may raise titleBarHeight
	 * to the status-bar height so that the top bar clears it.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static int controlHeight = 0;
	private static int titleBarHeight = 0;
	private static int extralHeight = 0;

	/**
	 * Set from the VIDEOTYPE extra; a nonzero value means a playlist came in the extras. The
	 * replay button turns a value of 1 into isOnline = true.
	 */
	public static int videoType = 0;

	/**
	 * Target directory for the save panel's download thread, fixed once from the external storage
	 * root when the class loads.
	 */
	public static String VIDEO_PATH_EXTERNAL = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/video";

	private FileUtil fileutil;
	private Handler Ihandler, UIhandler;
	private Uri videoListUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	/**
	 * Shared by all instances. The startup task replaces it only with a strictly larger incoming
	 * list, and exit_paly and onDestroy clear it so that the next launch passes that size check.
	 */
	private static List<Channel_MerchantInfo> playList = new ArrayList<Channel_MerchantInfo>();
	private static List<Channel_MerchantInfo> playList2 ;
	private String playback = "";
	private VideoView vv = null;
	private SeekBar seekBar = null;
	private TextView durationTextView = null, playedTextView = null;
	private GestureDetector mGestureDetector = null;
	private AudioManager mAudioManager = null;
	/**
	 * Index into playList. It is -1 from onCreate until the posted startup task sets it from
	 * POSITION, and initializtion does nothing while it is -1.
	 */
	private static int position;
	private int maxVolume = 0, currentVolume = 0;
	private Button play_back = null;
	private ImageButton bn2 = null, bn3 = null, bn4 = null;

	private View controlView = null;
	private PopupWindow controler = null;

	private View extralView = null;
	private PopupWindow extralWindow = null;

	/**
	 * Playback position in ms saved by onPause and onActivityResult; onResume seeks back to it.
	 */
	private int playedTime;
	// 播放面板
	private View navigationView = null;
	private PopupWindow navigationWindow = null;
	/**
	 * True while a network URL is playing. It turns on the buffer bar, lets the save panel
	 * download, and makes replay check the network. Every player error except server-died resets
	 * it.
	 */
	private boolean isOnline = false;
	/**
	 * Set when initializtion loads a new path so that the next onResume skips the seek to the
	 * stale playedTime. That onResume clears it.
	 */
	private boolean isChangedVideo = false;
	private LinearLayout video_download;// 保存
	private LinearLayout video_playback_layout;// 回放

	/**
	 * Starts true so that onPrepared shows the controls on the first load; showController and
	 * hideController keep it current.
	 */
	private boolean isControllerShow = true;
	private boolean isPaused = false;
	/**
	 * Toggled by double tap; onPrepared forces it back to false because it also resets the scale
	 * to fit.
	 */
	private boolean isFullScreen = false;
	private boolean isSilent = false;
	private int initailOrientation;
	private static DeviceHelper deviceinfo;
	private static final int SCREEN_FULL = 0;
	private static final int SCREEN_DEFAULT = 1;
	private Intent intent;

	private Button qiangbtn, btn_qiang;
	private PopupWindow qiangPop;
	private View qiangView;
	private String videoLocation;

	private RefreshUtil pageRefreshUtil;// 刷新公共类
	private ProgressBar pageRefreshView;// 进度框
	private String MerchantId;
	private Preference_Info dataPreInfo;
	/**
	 * Device scale factors, read before getScreenSize because that method sizes titleBarHeight
	 * from ratioY. ratioX sets the side panel width.
	 */
	private double ratioX;
	private double ratioY;
	/**
	 * Parsed from the VIDEOPREFERENCEID extra, or 0 if it is missing or not a number. A nonzero
	 * value blocks user seeking, is sent with the grab request, and marks the video as completed
	 * at its end.
	 */
	private int intPreferenceId = 0;// 获得列表中传递过来的preference_ID
	/**
	 * Once set, showController sizes the grab popup even without ISSHOWTE, and exit_paly dismisses
	 * that popup.
	 */
	private boolean isCompleted = false;// 判断视频播放是否完成
	private boolean isShowTe = false;// 判断是否显示抢拍

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.info(this, "开始*************" + System.currentTimeMillis());
		System.out.println(" video player end oncreate ----------->"
				+ System.currentTimeMillis());
		super.onCreate(savedInstanceState);
		// Must come before setContentView below; Android rejects requestFeature once content has
		// been set.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		try {
			// Takes the URL of the PALYE_URL item at POSITION. If the extra or the list is
			// missing, the exception path falls back to the static TempDataUtil.videoLocation left
			// by an earlier launch. The exits of this screen set it back to null.
			videoLocation = ((Channel_MerchantListInfo) (this
					.getIntent().getExtras()).getSerializable("PALYE_URL"))
					.getChannel_merchant_list().get(getIntent().getIntExtra("POSITION", 0))
					.getChannel_Merchant_Video_Url();
			new TempDataUtil();
			TempDataUtil.videoLocation = videoLocation;
		} catch (Exception e) {
			e.printStackTrace();
			new TempDataUtil();
			if (TempDataUtil.videoLocation != null) {
				new TempDataUtil();
				videoLocation = TempDataUtil.videoLocation;
			}
		}

		try {
			// Decides whether the idle handler leaves the grab popup at zero size and whether
			// showController sizes it.
			isShowTe = this.getIntent().getBooleanExtra("ISSHOWTE", false);
		} catch (Exception e) {
			e.printStackTrace();
			isShowTe = false;
		}

		String preferenceId = this.getIntent().getStringExtra(
				"VIDEOPREFERENCEID");
		System.out.println("------->视频播放获得到的特惠ID<----------->"
				+ preferenceId);
		// 视频播放页面的抢拍按钮
		qiangView = View.inflate(this, R.layout.qiang_pop, null);
		qiangbtn = (Button) qiangView.findViewById(R.id.qiang_pop_btn);
		// A logged-out user is offered the login screen. A logged-in user's grab request, with
		// intPreferenceId under code YDA00022, goes out through pageRefreshUtil, which is created
		// later in onCreate but before any click can arrive; its reply lands in refreshData.
		qiangbtn
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out
								.println("特惠抢拍按钮被点击！！！！！！！");
						// 在这里应该 判断是否登陆 没有登录的话
						// 先提示登录 ，确认到登录界面，或者返回之前的界面
						if (!SystemUtil
								.checkUser(VideoPlayer_Activity.this)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									VideoPlayer_Activity.this);
							builder.setTitle("未登录");
							builder.setMessage("是不是直接去登录？");
							builder
									.setPositiveButton(
											"好的",
											new DialogInterface.OnClickListener() {

												public void onClick(
														DialogInterface dialog,
														int which) {
													// The login screen receives the current video URL
													// and the preference id as a string so that it has
													// what it needs to return to this video.
													Intent loginIntent = new Intent();
													loginIntent
															.setClass(
																	VideoPlayer_Activity.this,
																	Login_Acitivity.class);
													loginIntent
															.putExtra(
																	"VIDEOFLAG",
																	true);
													loginIntent
															.putExtra(
																	"V_LOCATION",
																	videoLocation);
													loginIntent
															.putExtra(
																	"V_PREFERENCEID",
																	intPreferenceId
																			+ "");
													VideoPlayer_Activity.this
															.startActivityForResult(
																	loginIntent,
																	-1);
													// The URL cached for re-creation is dropped once the
													// user leaves for login.
													new TempDataUtil();
													TempDataUtil.videoLocation = null;
												}
											});
							builder
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {

												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											});
							builder.create().show();
						} else {
							HashMap<String, String> paras = new HashMap<String, String>();
							paras.put("PREFERENCE_ID", intPreferenceId + "");
							pageRefreshUtil.getData(paras, "YDA00022", 0);
						}
					}
				});

		try {
			// Integer.parseInt also throws NumberFormatException on a null string, so a missing
			// extra lands in the catch and gives 0.
			intPreferenceId = Integer.parseInt(preferenceId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			intPreferenceId = 0;
		}

		initailOrientation = super.getResources().getConfiguration().orientation;
		super.setContentView(R.layout.playview);
		pageRefreshView = (ProgressBar) this
				.findViewById(R.id.GetDataShowProgress);
		// Passes this activity as the RefreshData callback and the layout's ProgressBar as the
		// busy indicator for every request made from this screen.
		pageRefreshUtil = new RefreshUtil(VideoPlayer_Activity.this,
				"VideoPage", VideoPlayer_Activity.this, pageRefreshView);
		// Only warns; setup continues and a network video will then fail through the error
		// listener.
		if (!SystemUtil.isNetworkAvailable(this)) {
			ShowMessageUtil
					.getToastDefault(
							this,
							super.getResources().getString(
									R.string.net_work_error),
							Toast.LENGTH_SHORT).show();
		}

		this.getIntent().getData();
		LogUtil.info(this, "OnCreate************获取getIntent()"
				+ this.getIntent().toString());
		this.intent = this.getIntent();
		this.deviceinfo = new DeviceHelper(this);
		ratioX = deviceinfo.getRatioX();
		ratioY = deviceinfo.getRatioY();

		// Both handlers are made on the main thread, so posted tasks run on it after onCreate
		// returns.
		this.Ihandler = new Handler();
		this.UIhandler = new Handler();
		this.fileutil = new FileUtil(this);
		getScreenSize();

		// showAtLocation needs vv attached to a window, so the popups are shown from an idle
		// handler, which runs once the queue drains after the first layout. Returning false
		// removes it after that single run.
		UIhandler.post(new Runnable() {
			@Override
			public void run() {
				Looper.myQueue().addIdleHandler(
						new MessageQueue.IdleHandler() {
							@Override
							public boolean queueIdle() {

								try {
									Rect frame = new Rect();
									getWindow().getDecorView()
											.getWindowVisibleDisplayFrame(
													frame);
									// The visible frame's top is the status-bar height, for
									// example 25 px on a screen whose content starts 25 px down.
									int statusBarHeight = frame.top;
									int contentTop = getWindow()
											.findViewById(
													Window.ID_ANDROID_CONTENT)
											.getTop();

									if (statusBarHeight > titleBarHeight) {
										// statusBarHeight是系统状态栏的高度
										titleBarHeight = statusBarHeight;
									}
									LogUtil.info(VideoPlayer_Activity.this,
											"标题高度" + titleBarHeight);
								} catch (Exception e) {
									LogUtil.error(VideoPlayer_Activity.this,
											"标题高度异常" + titleBarHeight
													+ e.getMessage());
								}
								// The bottom bar is shown at full control size straight away,
								// matching isControllerShow = true.
								if (controler != null
										&& vv.isShown()) {
									controler.showAtLocation(vv,
											Gravity.BOTTOM, 0, 0);
									controler.update(0, 0, screenWidth,
											controlHeight);
								}

								if (extralWindow != null && vv.isShown()) {
									extralWindow.showAtLocation(vv,
											Gravity.TOP, 0, 0);
									extralWindow.update(0, titleBarHeight,
											screenWidth, extralHeight);
								}

								// The side panel is attached but sized to zero; showController or
								// the completion handler gives it room.
								if (navigationWindow != null && vv.isShown()) {
									navigationWindow.showAtLocation(vv,
											Gravity.RIGHT, 0, 0);
									navigationWindow.update(0, 0, 0, 0);
								}

								try {
									if (qiangPop != null
											&& vv.isShown()) {
										qiangPop.showAtLocation(vv,
												Gravity.TOP, 0, 0);
										// The grab popup is attached either way but collapsed
										// unless ISSHOWTE asked for it.
										if (isShowTe == false) {
											qiangPop.update(0, 0, 0, 0);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								return false;
							}
						});
				// The spinner stays visible until PROGRESS_CHANGED sees playback pass 1000 ms.
				progress_loading = (ProgressBar) VideoPlayer_Activity.this
						.findViewById(R.id.progress_loading);
				progress_loading.setVisibility(View.VISIBLE);
			}
		});

		this.controlView = this.getLayoutInflater().inflate(
				R.layout.play_controler, null);
		// Created without a size. Each popup gets its bounds only from update calls in the idle
		// handler, showController and hideController.
		this.controler = new PopupWindow(controlView);

		this.extralView = this.getLayoutInflater().inflate(
				R.layout.play_extral, null);
		this.extralWindow = new PopupWindow(extralView);

		qiangPop = new PopupWindow(qiangView);

		this.durationTextView = (TextView) this.extralView
				.findViewById(R.id.duration);
		this.playedTextView = (TextView) this.extralView
				.findViewById(R.id.has_played);
		this.play_back = (Button) this.extralView
				.findViewById(R.id.play_back);

		// 回放或者保存侧面板
		this.navigationView = this.getLayoutInflater().inflate(
				R.layout.play_navigation, null);
		// Stays invisible until onCompletion reveals it, so the replay and save entries appear
		// only after the video ends.
		this.navigationView.setVisibility(View.INVISIBLE);
		this.navigationWindow = new PopupWindow(navigationView);

		this.video_playback_layout = (LinearLayout) this.navigationView
				.findViewById(R.id.builder_playback_layout);
		this.video_playback_layout
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Replay re-runs whichever source started this screen: the Intent's data
						// URI if there was one, otherwise the playlist entry through initializtion
						// with isOnline restored from videoType.
						if (isOnline
								&& !SystemUtil
										.isNetworkAvailable(VideoPlayer_Activity.this)) {
							ShowMessageUtil.getToastDefault(
									VideoPlayer_Activity.this,
									getResources().getString(
											R.string.net_work_error),
									Toast.LENGTH_SHORT).show();
						} else {
							Uri uri = VideoPlayer_Activity.this.getIntent()
									.getData();
							if (uri != null) {
								vv.stopPlayback();
								vv.setVideoURI(uri);
								vv.requestFocus();
								bn3.setImageResource(R.drawable.pause_controler_normal);
							} else {
								if (videoType == 1) {
									isOnline = true;
								} else {
									isOnline = false;
								}
								initializtion();
							}
						}
					}
				});

		this.video_download = (LinearLayout) this.navigationView
				.findViewById(R.id.builder_save_layout);
		this.video_download
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Saving needs mounted external storage and an online video. The success
						// toast shows as soon as the thread starts, not once the file has been
						// written.
						if (!Environment.MEDIA_MOUNTED
								.equals(Environment.getExternalStorageState())) {
							ShowMessageUtil.getToastDefault(
									VideoPlayer_Activity.this, "SD卡不存在,视频无法保存",
									Toast.LENGTH_LONG).show();
						} else {
							if (isOnline) {
								new video_download_Thread(playList.get(
										position)
										.getChannel_Merchant_Video_Url()
										.toString()).start();
								ShowMessageUtil.getToastDefault(
										VideoPlayer_Activity.this, "保存操作成功",
										Toast.LENGTH_LONG).show();
							} else {
								ShowMessageUtil.getToastDefault(
										VideoPlayer_Activity.this, "对不起，该视频无需保存",
										Toast.LENGTH_LONG).show();
							}
						}
					}
				});
		this.btn_qiang = (Button) this.extralView
				.findViewById(R.id.play_test_download);
		// The button in the top bar is blanked and only logs when clicked; the grab action goes
		// through qiangbtn in its own popup.
		btn_qiang.setText("");
		btn_qiang.setBackgroundDrawable(null);
		btn_qiang.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out
						.println("11111特惠抢拍按钮被点击！！！！！！！");
			}
		});

		// position is also static, so this resets any value left by an earlier instance before the
		// startup task reads POSITION.
		this.position = -1;
		this.bn2 = (ImageButton) this.controlView.findViewById(R.id.button2);
		this.bn3 = (ImageButton) this.controlView.findViewById(R.id.button3);
		this.bn4 = (ImageButton) this.controlView.findViewById(R.id.button4);
		this.vv = (VideoView) this.findViewById(R.id.vv);
		vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Playback is stopped first for every error code. The server-died case returns
				// true; every other path falls through to the isOnline reset and returns false.
				vv.stopPlayback();
				switch (what) {
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED: {
					String media_error_server_died = getResources().getString(
							R.string.media_error_server_died);
					ShowMessageUtil.getToastDefault(VideoPlayer_Activity.this,
							media_error_server_died, Toast.LENGTH_LONG).show();
					return true;
				}
				case MediaPlayer.MEDIA_ERROR_UNKNOWN: {
					String media_error_unknown = getResources().getString(
							R.string.media_error_unknown);
					ShowMessageUtil.getToastDefault(VideoPlayer_Activity.this,
							media_error_unknown, Toast.LENGTH_LONG).show();
					break;
				}
				case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK: {
					String media_error_not_valid_for_progersive_playback = getResources()
							.getString(
									R.string.media_error_not_valid_for_progersive_playback);
					ShowMessageUtil.getToastDefault(VideoPlayer_Activity.this,
							media_error_not_valid_for_progersive_playback,
							Toast.LENGTH_LONG).show();
					break;
				}
				case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING: {
					String media_info_video_track_lagging = getResources()
							.getString(R.string.media_info_video_track_lagging);
					ShowMessageUtil.getToastDefault(VideoPlayer_Activity.this,
							media_info_video_track_lagging, Toast.LENGTH_LONG)
							.show();
					break;
				}
				case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING: {
					String media_info_bad_interleaving = getResources()
							.getString(R.string.media_info_bad_interleaving);
					ShowMessageUtil.getToastDefault(VideoPlayer_Activity.this,
							media_info_bad_interleaving, Toast.LENGTH_LONG)
							.show();
					break;
				}
				case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE: {
					String media_info_not_seekable = getResources().getString(
							R.string.media_info_not_seekable);
					ShowMessageUtil.getToastDefault(VideoPlayer_Activity.this,
							media_info_not_seekable, Toast.LENGTH_LONG).show();
					break;
				}
				case MediaPlayer.MEDIA_INFO_METADATA_UPDATE: {
					String media_info_metadate_update = getResources()
							.getString(R.string.media_info_metadate_update);
					ShowMessageUtil.getToastDefault(VideoPlayer_Activity.this,
							media_info_metadate_update, Toast.LENGTH_LONG)
							.show();
					break;
				}
				default:
					// An online video without a network only gets a toast. Otherwise a
					// non-cancelable dialog leaves the button as the sole way out, and it clears
					// the cached URL and finishes.
					if (isOnline) {
						if (!SystemUtil
								.isNetworkAvailable(VideoPlayer_Activity.this)) {
							String err_info = getResources().getString(
									R.string.net_word_unsteadiness);
							ShowMessageUtil.getToastDefault(
									VideoPlayer_Activity.this,
									getResources().getString(R.string.nonetwork),
									Toast.LENGTH_LONG).show();
						} else {
							String err_info = getResources().getString(
									R.string.msg_handle_error_play_title);
							new AlertDialog.Builder(VideoPlayer_Activity.this)
									.setTitle(
											getResources()
													.getString(
															R.string.msg_handle_error_play_title))
									.setMessage(
											getResources()
													.getString(
															R.string.msg_handle_error_play_message))
									.setPositiveButton(R.string.ensure,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													int mposition = vv
															.getCurrentPosition();
													if (mposition > 0) {
														position = mposition;
													}
													dialog.dismiss();
													new TempDataUtil();
													TempDataUtil.videoLocation = null;
													VideoPlayer_Activity.this
															.finish();
												}
											}).setCancelable(false).show();
						}
					} else {
						String err_info = getResources().getString(
								R.string.msg_handle_error_play_title);
						new AlertDialog.Builder(
								VideoPlayer_Activity.this)
								.setTitle(
										getResources()
												.getString(
														R.string.msg_handle_error_play_title))
								.setMessage(
										getResources()
												.getString(
														R.string.msg_handle_error_play_message))
								.setPositiveButton(
										R.string.ensure,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												int mposition = vv
														.getCurrentPosition();
												if (mposition > 0) {
													position = mposition;
												}
												dialog.dismiss();
												new TempDataUtil();
												TempDataUtil.videoLocation = null;
												VideoPlayer_Activity.this
														.finish();
											}
										}).setCancelable(false).show();
					}
					break;
				}
				// After an error the video is no longer treated as online, so the buffer bar stays
				// at 0 and save refuses.
				isOnline = false;
				return false;
			}
		});

		// Runs after onCreate returns. A data URI for an existing file plays at once as local.
		// With a nonzero VIDEOTYPE, the PALYE_URL list replaces playList only if it is strictly
		// larger. For example, 3 incoming items against an empty static list call initializtion,
		// while a null or empty list, or one no larger than a list still held, shows the not-found
		// toast and exits.
		this.Ihandler.post((Runnable) () -> {
			playList2 = new ArrayList < Channel_MerchantInfo > ();
			Uri uri = VideoPlayer_Activity.this.getIntent().getData();
			if (uri != null) {
				if (fileutil.isExist(uri.getPath())) {
					vv.stopPlayback();
					vv.setVideoURI(uri);
					isOnline = false;
					LogUtil.info(VideoPlayer_Activity.this,
						"本地视频直接点击播放*******************"
						+ uri.toString());
					bn3.setImageResource(R.drawable.pause_controler_normal);
				}
			} else {
				bn3.setImageResource(R.drawable.play_controler_normal);
			}

			if (intent != null) {
				videoType = intent.getIntExtra("VIDEOTYPE", 0);
				if (videoType != 0) {
					Channel_MerchantListInfo movieInfo_list = (Channel_MerchantListInfo) intent
						.getExtras().getSerializable("PALYE_URL");

					if (movieInfo_list != null) {
						playList2 = movieInfo_list
							.getChannel_merchant_list();
						LogUtil.info(VideoPlayer_Activity.this,
							"要播放视频个数" + playList2.size());
					}

					int playPosition = intent.getIntExtra("POSITION", 0);

					position = playPosition;
					LogUtil.info(VideoPlayer_Activity.this,
						"传递过的视频位置" + position);

					if (playList2.size() > playList.size()) {
						playList = playList2;
						initializtion();
					} else {
						System.out
							.println("****************找不到视频3");
						String isExist_play = getResources().getString(
							R.string.error_merchant_isExist_play_message);
						ShowMessageUtil.getToastDefault(
							VideoPlayer_Activity.this, isExist_play,
							Toast.LENGTH_LONG).show();
						exit_paly();
					}
				} else {
					LogUtil.info(VideoPlayer_Activity.this,
						"你是直接通过本地视频无法播放");
				}
				bn3.setImageResource(R.drawable.pause_controler_normal);
			} else {
				bn3.setImageResource(R.drawable.play_controler_normal);
			}
		});

		// Whenever VideoView reports a new size through this listener, the picture is refitted to
		// the screen by aspect ratio.
		vv.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener() {
			@Override
			public void doMyThings() {
				setVideoScale(SCREEN_DEFAULT);
			}
		});

		bn2.setAlpha(187);
		bn3.setAlpha(187);
		bn4.setAlpha(187);
		this.mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		this.maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		this.currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		this.play_back.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit_paly();
			}
		});

		this.bn4.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 快进
				ShowMessageUtil.getShowToast(VideoPlayer_Activity.this,
						"本视频不支持快进功能").show();
			}
		});

		// Resuming schedules the delayed hide; pausing leaves the controls up. Both first cancel
		// any pending hide so that an older delay cannot fire early.
		this.bn3.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// PLAY OR PAUSE
				cancelDelayHide();
				if (isPaused) {
					vv.start();
					bn3.setImageDrawable(getResources().getDrawable(
							R.drawable.pause_controler_normal));
					hideControllerDelay();
				} else {
					vv.pause();
					bn3.setImageDrawable(getResources().getDrawable(
							R.drawable.play_controler_normal));
				}
				isPaused = !isPaused;
			}
		});
		this.bn2.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 快退
				ShowMessageUtil.getShowToast(VideoPlayer_Activity.this,
						"本视频不支持快退功能").show();
			}
		});

		seekBar = (SeekBar) extralView.findViewById(R.id.PlayerProgress);
		this.seekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					// The bar's max is the duration in ms (set in onPrepared), so progress passes
					// straight to seekTo. When intPreferenceId is nonzero a drag moves only the
					// thumb, and the next PROGRESS_CHANGED snaps it back to the real position
					// within a second.
					@Override
					public void onProgressChanged(SeekBar seekbar,
												  int progress, boolean fromUser) {
						if (fromUser && intPreferenceId == 0) {
							vv.seekTo(progress);
							if (isOnline) {
								// Logged only, as buffer percentage times position over duration;
								// for example 50 × 30000 / 60000 gives 25.
								int currentProgress = vv.mCurrentBufferPercentage
									* vv.getCurrentPosition()
									/ vv.getDuration();
								LogUtil.info(
									VideoPlayer_Activity.this,
									"拖动 播放网络视频*****"
									+ currentProgress
									+ "% play"
									+ vv.mCurrentBufferPercentage
									+ "% buffer 当前位置"
									+ vv.getCurrentPosition());
							}
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekbar) {
						// Dragging holds the controls open; releasing restarts the full TIME
						// delay.
						myHandler.removeMessages(HIDE_CONTROLER);
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
					}
				});
		// Double tap switches between the stretched full screen and the fitted default. It re-runs
		// showController while controls are up, because the top bar's y offset depends on
		// isFullScreen.
		this.mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (isFullScreen) {
					setVideoScale(SCREEN_DEFAULT);
				} else {
					setVideoScale(SCREEN_FULL);
				}
				isFullScreen = !isFullScreen;
				LogUtil.debug(VideoPlayer_Activity.this, "onDoubleTap");
				if (isControllerShow) {
					showController();
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Single tap toggles the controls; showing them also queues the auto-hide.
				if (!isControllerShow) {
					showController();
					hideControllerDelay();
				} else {
					cancelDelayHide();
					hideController();
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				// Long press toggles play like bn3, but pausing also shows the controls.
				if (isPaused) {
					vv.start();
					bn3.setImageResource(R.drawable.pause_controler_normal);
					cancelDelayHide();
					hideControllerDelay();
				} else {
					vv.pause();
					bn3.setImageResource(R.drawable.play_controler_normal);
					cancelDelayHide();
					showController();
				}
				isPaused = !isPaused;
			}
		});
		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				setVideoScale(SCREEN_DEFAULT);
				isFullScreen = false;
				if (isControllerShow) {
					showController();
				}
				// Duration is in ms. For 3725000 ms: i = 3725 s, minute = 62, hour = 1, second =
				// 5, minute % 60 = 2, giving 01:02:05. videoPerious keeps the seconds for the
				// watch-rate check in onDestroy.
				int i = vv.getDuration();
				videoPerious = i/1000;
				Log.d("onCompletion", i + "");
				seekBar.setMax(i);
				i /= 1000;
				int minute = i / 60;
				int hour = minute / 60;
				int second = i % 60;
				minute %= 60;
				durationTextView.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));
				vv.start();
				bn3.setImageResource(R.drawable.pause_controler_normal);
				hideControllerDelay();
				// Starts the one-second progress loop, which keeps rescheduling itself until a
				// removeMessages call.
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
			}
		});
		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				// Only at completion does the side panel become visible, so replay and save show
				// up then.
				navigationView.setVisibility(View.VISIBLE);

				if (intPreferenceId > 0) {
					// Marking completion lets the showController call below size the grab popup
					// for preference videos.
					isCompleted = true;
				}
				showController();
				if (bn3 != null) {
					bn3.setImageResource(R.drawable.play_controler_normal);
				}
				// Both loops stop so that the frozen controls stay on screen after the end.
				myHandler.removeMessages(PROGRESS_CHANGED);
				myHandler.removeMessages(HIDE_CONTROLER);
				if (vv.isPlaying()) {
					vv.stopPlayback();
					System.out.println("****停止播放");
				}
			}
		});

		LogUtil.info(this, "结束*************" + System.currentTimeMillis());
		System.out.println(" video player end oncreate ----------->"
				+ System.currentTimeMillis());
	}

	/**
	 * Created in a field initializer on the main thread, so it is bound to the main looper and may
	 * touch views.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				int i = vv.getCurrentPosition();
				int duration = vv.getDuration();
				// pos is only logged; the duration == 0 test avoids dividing by zero before the
				// player knows the length.
				long pos = duration == 0 ? 0 : seekBar.getMax() * i / duration;
				System.out.println("pos************" + pos);
				if (duration > 0) {
					// 更新进度条
					seekBar.setProgress(i);
					int threshold = 1000;
					if (i > threshold && progress_loading != null) {
						progress_loading.setVisibility(View.GONE);
					}
				}

				// 更新缓冲数据
				if (isOnline) {
					// Converts the buffer percentage to the bar's ms scale; for example 40 % of a
					// 60000 max gives 24000.
					int percent = vv.getBufferPercentage();
					seekBar.setSecondaryProgress(percent * seekBar.getMax()
							/ 100);
				} else {
					seekBar.setSecondaryProgress(0);
				}
				// 更新时间
				i /= 1000;
				int minute = i / 60;
				int hour = minute / 60;
				int second = i % 60;
				minute %= 60;

				playedTextView.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));

				// Reschedules itself each second, so the loop keeps running while paused until
				// onCompletion, exit_paly or onDestroy removes it.
				sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);

				break;
			case HIDE_CONTROLER:
				hideController();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Sets up playback for playList[position]. Only a network URL (http or https, per
	 * URLUtil.isNetworkUrl) is played, marked online and flagged as a changed video; anything else
	 * only gets the not-found toast. An empty path is skipped without a message.
	 */
	public void initializtion() {
		Log.d("position", position + "");
		if (position != -1 && playList.size() > 0) {
			String pathUrl = playList.get(position).getChannel_Merchant_Video_Url().trim();
			// The path actually played is videoLocation from onCreate, the same list entry the
			// POSITION extra chose. position must be a valid index into playList here; only -1 is
			// excluded.
			pathUrl = videoLocation;
			System.out.println("****************视频路径" + pathUrl);
			if (!pathUrl.equals("")) {
				if (URLUtil.isNetworkUrl(pathUrl)) {
					LogUtil.info(
							this,
							"加载视频路径"
									+ playList.get(position)
											.getChannel_Merchant_Video_Url());
					isOnline = true;
					isChangedVideo = true;
					vv.setVideoPath(pathUrl);
					playback = playList.get(position)
							.getChannel_Merchant_Video_Url() + "";
					LogUtil.info(this, "initializtion***" + playback);
				} else {
					System.out.println("****************找不到视频1" + pathUrl);
					String isExist_play = getResources().getString(
							R.string.error_merchant_isExist_play_message);
					ShowMessageUtil.getToastDefault(VideoPlayer_Activity.this,
							isExist_play, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	private void quitFullScreen() {
		// Replaces the whole flags word with FLAG_FULLSCREEN, so any other flags set on the window
		// are dropped, then clears FLAG_LAYOUT_NO_LIMITS.
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Touches on the activity go to the gesture detector first; only events it does not
		// consume reach the default handling.
		boolean result = this.mGestureDetector.onTouchEvent(event);
		if (!result) {
			event.getAction();
			result = super.onTouchEvent(event);
		}
		return result;
	}

	/**
	 * Common exit path. The queued messages are removed so the handler does not touch views after
	 * finish. The static playList and cached URL are cleared so that the next launch starts fresh.
	 */
	public void exit_paly() {
		if (controler != null && controler.isShowing()) {
			controler.dismiss();
			this.extralWindow.dismiss();
			this.navigationWindow.dismiss();
			// The grab popup is dismissed here only after completion; onDestroy dismisses it in
			// every case.
			if (isCompleted) {
				qiangPop.dismiss();
			}
		}
		myHandler.removeMessages(PROGRESS_CHANGED);
		myHandler.removeMessages(HIDE_CONTROLER);

		if (vv.isPlaying()) {
			vv.stopPlayback();
		}
		playList.clear();
		new TempDataUtil();
		TempDataUtil.videoLocation = null;
		finish();
	}

	protected void onPause() {
		// The position is saved before pausing so that onResume can seek back to it.
		playedTime = vv.getCurrentPosition();
		vv.pause();
		bn3.setImageResource(R.drawable.play_controler_normal);
		System.out.println("测试视频播放中被中止onPause：。。。。。。。。。。。");
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Whole seconds, because currentTimeMillis() / 1000 is long division. Each resume restarts
		// the span that onDestroy measures.
		startTime = System.currentTimeMillis()/1000;
		// Seeks back to the position saved by onPause, except once after initializtion loaded a
		// new path; the flag is cleared here.
		if (!isChangedVideo) {
			vv.seekTo(playedTime);
		} else {
			isChangedVideo = false;
		}

		if (vv.isPlaying()) {
			bn3.setImageResource(R.drawable.pause_controler_normal);
			hideControllerDelay();
		}
		Log.d("REQUEST", "NEW AD !");
		super.onResume();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bFlag = true;

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				|| (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				|| (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
				|| (keyCode == KeyEvent.KEYCODE_MENU)
				|| (keyCode == KeyEvent.KEYCODE_CALL)
				|| (keyCode == KeyEvent.KEYCODE_ENDCALL)) {
			bFlag = false;

		}
		LogUtil.info(this, "退出处理" + bFlag);

		// Only the first back-key event exits through exit_paly and is consumed. bFlag above is
		// only logged.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			exit_paly();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	protected void onDestroy() {
		if (controler != null && controler.isShowing()) {
			controler.dismiss();
			this.extralWindow.dismiss();
			this.navigationWindow.dismiss();
		}
		// Dismissed unconditionally, unlike in exit_paly, because it may be attached even while
		// the bottom bar is not showing.
		qiangPop.dismiss();
		myHandler.removeMessages(PROGRESS_CHANGED);
		myHandler.removeMessages(HIDE_CONTROLER);
		pageRefreshUtil.releaseUtil();
		if (vv.isPlaying()) {
			vv.stopPlayback();
		}
		playList.clear();
		// Watch rate is seconds since the last resume over the video length. For example, resume
		// at 1000 s, destroy at 1050 s and a 60 s video give 50 / 60 ≈ 0.83 ≥ 0.7, so the URL is
		// reported with code YAM00003. A video whose length was never read (videoPerious 0) is
		// never reported.
		endTime = System.currentTimeMillis()/1000;
		System.out.println("视频播放的时间：");
		System.out.println("视频开始的时间："+startTime);
		System.out.println("视频结束的时间："+endTime);
		System.out.println("视频的时长："+videoPerious);
		if(videoPerious>0){
			double rate = (endTime-startTime)/videoPerious;
			System.out.println("视频的rate："+rate);
			if(rate >= 0.7f){
				HashMap<String, String> paras = new HashMap<String, String>();
				paras.put("AMASS_VIDEO_URL", videoLocation);
				pageRefreshUtil.getData(paras, "YAM00003", 0);
    			pageRefreshUtil.dispareViews();
			}
		}
		super.onDestroy();
	}

	/**
	 * 获取屏幕的宽度与高度
	 */
	private void getScreenSize() {
		// Sizes are derived from the display. For a 480×800 screen with ratioY 1.5: controlHeight
		// = 200, titleBarHeight = 52 and extralHeight a fixed 58 px.
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		controlHeight = screenHeight / 4;
		titleBarHeight = (int) (35 * ratioY);
		extralHeight = 58;
	}

	/**
	 * 隐藏面板
	 */
	private void hideController() {
		if (controler.isShowing()) {
			controler.update(0, 0, 0, 0);
			extralWindow.update(0, 0, screenWidth, 0);
			navigationWindow.update(0, 0, 0, 0);
			qiangPop.update(0, 0, screenWidth, 0);
			isControllerShow = false;
		}
	}

	/**
	 * Seconds, used only by the watch-rate check in onDestroy: startTime is set in onResume,
	 * endTime in onDestroy and videoPerious in onPrepared.
	 */
	public double startTime = 0.0;
	public double endTime = 0.0;
	public double videoPerious = 0.0;
	
	/**
	 * 隐藏面板，延迟
	 */
	private void hideControllerDelay() {
		// Every call queues another message; cancelDelayHide removes all pending ones, which is
		// why several callers cancel before queuing.
		myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
	}

	/**
	 * 显示面板
	 */
	private void showController() {
		// Restores the popups' sizes. The top bar sits below titleBarHeight unless in full screen,
		// and the side panel is 55 × ratioX wide and screen-high.
		controler.update(0, 0, screenWidth, controlHeight);
		navigationWindow.update(0, 0, (int) (55 * ratioX), screenHeight);
		if (isFullScreen) {
			extralWindow.update(0, 0, screenWidth, extralHeight);
		} else {
			extralWindow.update(0, titleBarHeight, screenWidth,
					extralHeight);
		}
		int extraWidth = 89;
		int height = 46;

		// The grab popup is sized only for ISSHOWTE or a completed preference video. It is pinned
		// to the right edge; on a 480-px display x = 480 - 89 = 391 and the size is 89×46, with y
		// 6 in full screen and 46 otherwise.
		if (isShowTe || isCompleted) {
			if (qiangPop == null) {
				System.out.println("null null null null null null null null null ");
			}
			System.out.println("null -------------------");
			int diswidth = DeviceHelper.getDefaultDisplays().getWidth();
			DeviceHelper.getDefaultDisplays().getHeight();
			if (isFullScreen) {
				qiangPop.update(diswidth - extraWidth, 6, extraWidth,
						height);
			} else {
				qiangPop.update(diswidth - extraWidth, height, extraWidth,
						height);
			}
		}
		isControllerShow = true;
	}

	/**
	 * 取消延迟隐藏
	 */
	private void cancelDelayHide() {
		myHandler.removeMessages(HIDE_CONTROLER);
	}

	/**
	 * Full screen stretches to the whole screen. The default fits by aspect ratio: a 640×360 video
	 * on 480×800 gives 640·800 > 480·360, so the height becomes 480·360 / 640 = 270, yielding
	 * 480×270. An unknown video size (0) keeps the full screen size.
	 */
	private void setVideoScale(int flag) {
		vv.getLayoutParams();
		switch (flag) {
		case SCREEN_FULL:
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			LogUtil.info(this, "screenWidth: " + screenWidth
					+ " screenHeight: " + screenHeight);
			vv.setVideoScale(screenWidth, screenHeight);
			break;
		case SCREEN_DEFAULT:
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			int videoWidth = vv.getVideoWidth();
			int videoHeight = vv.getVideoHeight();
			int mWidth = screenWidth;
			int mHeight = screenHeight;
			if (videoWidth > 0 && videoHeight > 0) {
				if (videoWidth * mHeight > mWidth * videoHeight) {
					mHeight = mWidth * videoHeight / videoWidth;
				} else if (videoWidth * mHeight < mWidth * videoHeight) {
					mWidth = mHeight * videoWidth / videoHeight;
				}
			}
			vv.setVideoScale(mWidth, mHeight);
			break;
		}
	}

	/**
	 * Adds to list, as a side effect of the filter, every file whose suffix from the first dot is
	 * .mp4 or .3gp in any case (for example "movie.3gp"). It recurses only into directories with
	 * no dot in their name. The array listFiles returns is not used.
	 */
	private void getVideoFile(final List<Channel_MerchantInfo> list, File file) {
		file.listFiles(new FileFilter() {
			public boolean accept(File file) {
				String tmp = file.getName();
				int point = tmp.indexOf('.');
				if (point != -1) {
					String str = tmp.substring(point);
					if (str.equalsIgnoreCase(".mp4")
							|| str.equalsIgnoreCase(".3gp")) {
						Channel_MerchantInfo mi = new Channel_MerchantInfo();
						mi.setChannel_Merchant_Name(file.getName());
						mi.setChannel_Merchant_Video_Url(file.getAbsolutePath());
						list.add(mi);
						return true;
					}
				} else if (file.isDirectory()) {
					getVideoFile(list, file);
				}
				return false;
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.info(this, "onActivityResult 被执行***********requestCode:" + requestCode + "**" + resultCode);
		// Request 1 only toasts on cancel. Request 0 with RESULT_OK saves the position and pauses,
		// returning early so super is skipped; CHOOSE is only logged.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, "Call RESULT_CANCELED", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case 0:
			if (resultCode == RESULT_OK) {
				int result = data.getIntExtra("CHOOSE", -1);
				Log.d("videoplayer_activity收到返回结果信息RESULT", result + "");
				playedTime = vv.getCurrentPosition();
				vv.pause();
				System.out.println("onActivityResult测试视频播放中被中止onPause：。。。。。。。。。。。");
				return;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void refreshData(ServerData serverData) {
		StringBuffer data = new StringBuffer();
		Map<String, String> temp;
		int count = serverData.getCount();
		Iterator<String> it;
		Set<String> keys;
		// Logs every row of the reply; getSingleData takes 1-based indexes, hence i + 1.
		for (int i = 0; i < count; i++) {
			temp = serverData.getSingleData(i + 1);
			keys = temp.keySet();
			it = keys.iterator();
			while (it.hasNext()) {
				String key = it.next();
				data.append(key + "--" + temp.get(key) + "\n");
			}
			data.append("************\n");
		}
		System.out.println(data);
		// Only the first row's OK_FLAG decides the outcome: 0 and 1 store the merchant id and
		// offer details and show a dialog, while -1, -2 and 2 only toast. Any other value,
		// including null, does nothing.
		temp = serverData.getSingleData(1);
		String flag = temp.get("OK_FLAG");// 是否抢到了该特惠 1 0 -1 -2 2
		try {
			if ("0".equalsIgnoreCase(flag) || "1".equalsIgnoreCase(flag)) {
				MerchantId = temp.get("MERCHANT_ID");
				dataPreInfo = new Preference_Info();
				dataPreInfo.setContent(temp.get("PREFERENCE_CONTENT"));
				dataPreInfo.setPicLocation(temp.get("PREFERENCE_PIC_LOCATION"));
				if ("0".equalsIgnoreCase(flag)) {
					showDialogOk(0);// 来晚了
				} else if ("1".equalsIgnoreCase(flag)) {
					showDialogOk(1);// 抢到了
				}
			} else if ("-1".equalsIgnoreCase(flag)) {
				ShowMessageUtil.getShowToast(this, "优惠券已经下载").show();
			} else if ("-2".equalsIgnoreCase(flag)) {
				ShowMessageUtil.getShowToast(this, "手机用户不存在").show();
			} else if ("2".equalsIgnoreCase(flag)) {
				ShowMessageUtil.getShowToast(this, "抢拍失败").show();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			showError();
		}
	}

	@Override
	public void showError() {
		ShowMessageUtil.getToastDefault(this, "出现异常了！", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void showNoData() {
		ShowMessageUtil.getToastDefault(this, "未从后台获取到数据\n请检查网络状况",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Both dialogs finish with result 2 and clear the cached URL. A successful grab also offers
	 * the detail screen for dataPreInfo and, as the dialog appears, sends code YAM00009 through
	 * pageRefreshUtil.
	 */
	private void showDialogOk(int flag) {
		if (flag == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("对不起");
			builder.setMessage("来晚了");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							setResult(2);
							new TempDataUtil();
							TempDataUtil.videoLocation = null;
							finish();
						}
					});
			builder.create().show();
		} else if (flag == 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("不错哦");
			builder.setMessage("抢拍成功");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							setResult(2);
							new TempDataUtil();
							TempDataUtil.videoLocation = null;
							finish();
						}
					});
			builder.setNegativeButton("查看",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent detailIntent = new Intent();
							detailIntent
									.setClass(
											VideoPlayer_Activity.this,
											org.norvotor.Preference_Detail_Activity.class);
							Bundle tempBundle = new Bundle();
							tempBundle.putSerializable("PREFERENCE_DETAIL",
									dataPreInfo);
							dataPreInfo.setType(1);
							detailIntent.putExtras(tempBundle);
							detailIntent.putExtra("PAGE_FLAG", 1);
							startActivity(detailIntent);
							new TempDataUtil();
							TempDataUtil.videoLocation = null;
							finish();
						}
					});
			builder.create().show();
			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("AMASS", "AMASS");
			pageRefreshUtil.getData(paras, "YAM00009", 0);
			pageRefreshUtil.dispareViews();
		}
	}

	protected void onStop() {
		try {
			System.out.println("测试视频播放中被中止：。。。。。。。。。。。");

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	/**
	 * 
	 * video download thread 视频下载线程
	 * 
	 */
	public class video_download_Thread extends Thread {
		private String videourl = "";
		/**
		 * From getContentLength, which gives -1 when the server sends no length.
		 */
		private int file_size = 0;// 文件总字节
		private int compeleteSize;
		private boolean isSDExist = true;
		private String localfilepath = "";
		private final ReentrantLock lock = new ReentrantLock();

		public video_download_Thread(String pathurl) {
			super();
			videourl = pathurl;
		}

		public void run() {
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			File sdDir = null;
			// 判断sd卡是否存在
			if (sdCardExist) {
				sdDir = Environment.getExternalStorageDirectory();// 获取根目录
			}
			if (sdCardExist) {
				lock.lock();
				try {
					URL url = new URL(videourl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(5 * 1000);
					conn.setRequestMethod("POST");
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.connect();
					file_size = conn.getContentLength();// 根据响应获取文件大小
					System.out.println("++++"
							+ conn.getResponseCode());
					// Keeps the leading slash, so a URL ending in /a.mp4 gives "/a.mp4" and the
					// path is VIDEO_PATH_EXTERNAL + "/" + "/a.mp4"; File collapses the doubled
					// separator.
					String appName = videourl.substring(videourl
							.lastIndexOf("/"), videourl.length());
					InputStream is = conn.getInputStream();
					if (is != null) {
						if (sdDir != null && sdDir.exists()) {
							// 判断保存位置并存在，不存在则创建文件目录
							File dir = new File(VIDEO_PATH_EXTERNAL);
							if (!dir.exists()) {
								dir.mkdirs();// 创建目录
							}
							localfilepath = VIDEO_PATH_EXTERNAL + "/"
									+ appName;
							// An existing file of the same name is overwritten, because
							// FileOutputStream truncates it.
							File file = new File(localfilepath);
							OutputStream fos = new FileOutputStream(file);
							BufferedInputStream bis = new BufferedInputStream(
									is);
							byte[] buffer = new byte[4096];
							int len;
							while ((len = bis.read(buffer)) != -1) {
								fos.write(buffer, 0, len);
								Log.v("downloadFilePo", "download " + len
										+ " bytes");
								compeleteSize += len;
								System.out.println("total is "
										+ compeleteSize);
								System.out.println("max is " + file_size);
								System.out.println("this is progress :"
										+ compeleteSize * 100 / file_size);

							}
							fos.close();
							bis.close();
							is.close();

							lock.wait();
						} else {
							ShowMessageUtil.getShowToast(
									VideoPlayer_Activity.this,
									getString(R.string.system_nosdcard_error)).show();
							isSDExist = false;
							lock.wait();
						}
					}
				} catch (Exception e) {
					Log.v("download", "下载失败出现异常" + e.getMessage());
					Thread.currentThread().interrupt();// 重新中断该线程
				} finally {
					lock.unlock();
				}
			} else {
				Log.v("download", "下载失败,判断sd卡检查不到");
			}
		}
	}

}
