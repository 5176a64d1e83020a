/*
 * Shows an advertising icon as an image over an Activity. The icon is sized against a reference
 * screen size from online config and placed by percentage offsets. createToucher attaches one
 * reusable FrameLayout with addContentView. createToucherPop shows the image inside the shared
 * PopWindowSet popup. createToucherDouble attaches a new layout per distinct argument set and
 * caches it by a string key. Each path records the icon's pixel rectangle, top-left origin, which
 * the check methods test against a touch point after flipping its y coordinate. hiddenVideoIcon
 * recycles bitmaps, hides images, clears recorded rectangles and dismisses the popup.
 */
package com.tencent.ads.toolbiz;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.ads.Logger;
import com.tencent.ads.models.OnlineReverseItem;
import com.tencent.ads.util.OnlineDataCenter;
import com.tencent.sdk.AdApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every piece of state lives on the single instance kept by getInstance, so the single, popup and
 * double paths share startX..endY, bitmap, imageView and animationSet.
 */
public class VideoIconBiz {
	private static VideoIconBiz instance = null;
	/**
	 * Holds the name most recently passed to createToucher or createToucherPop;
	 * createToucherDouble leaves it unchanged.
	 */
	public static String iconName = "";
	private Activity context;
	private AnimationSet animationSet;
	/**
	 * Set to true by checkVideoIconClickAttention on a hit; nothing in this class sets it back to
	 * false.
	 */
	public static boolean videoIconClick = false;// 视频中按钮被点击
	public static boolean isClickAtt = false;
	private static boolean isClickHidden = false;
	/**
	 * Refreshed from the "icon_click" config on each createToucher call. When it is "on", show
	 * gives the image its own click listener, and both single-button check methods return false
	 * without testing the rectangle.
	 */
	private static String iconClick = "off";// on时由图片自身响应点击

	private ViewGroup parent;// 父控件
	private FrameLayout layout = null;// 帧布局
	private WindowManager windowManager = null;
	private FrameLayout.LayoutParams params = null;
	/**
	 * The four bounds form the last shown single or popup icon's rectangle in pixels, measured
	 * from the top-left. Each call to createToucher, createToucherPop or createToucherDouble
	 * overwrites them.
	 */
	private int startX = 0;// 图片左上x
	private int endX = 0;// 图片右下x
	private int startY = 0;// 图片左上y
	private int endY = 0;// 图片右下y
	private int mposx = -1;
	private int mposy = -1;
	private int mwidth = -1;
	private int mheight = -1;

	private boolean misShowAni = false;// 是否显示动画
	public static int video_times = 1;
	private int video_pos = -1;

	private ImageView imageView;
	private ImageView imageView2;

	private HashMap<String, String> iconSizeMap = null;

	private FrameLayout layout2 = null;// 帧布局
	private List<Map<String, FrameLayout>> listinfo = null;
	/**
	 * Maps each createToucherDouble key (the infos string) to the FrameLayout attached for it, so
	 * a repeated call with identical arguments can find and detach the earlier layout.
	 */
	private Map<String, FrameLayout> map = null;// 缓存Framelayout
	/**
	 * The key of the double-button call in progress; show3 reads it to register the new ImageView
	 * under the same key.
	 */
	private String infos = "";// 图片的属性
	/**
	 * Each entry is {startX, startY, endX, endY} of one shown double button, in the same top-left
	 * pixel space as the single-button bounds.
	 */
	private List<Integer[]> listpos = new ArrayList<Integer[]>();// 图片位置

	/**
	 * Only the bitmap decoded by the most recent show3 call is kept here; bitmap holds the one
	 * from show or showPop.
	 */
	private Bitmap bitmap2 = null;
	private Bitmap bitmap = null;
	/**
	 * Set to the position of a popup icon when its image is tapped, after AdApi.showAd has been
	 * called.
	 */
	public String popPosition = "";
	private ViewGroup parent2;
	private List<Map<String, ImageView>> listimg = new ArrayList<Map<String, ImageView>>();
	/**
	 * Maps the infos key to the ImageView that show3 placed in that key's layout. hiddenVideoIcon
	 * walks it to hide every double button.
	 */
	private Map<String, ImageView> imgmap = null;

	/**
	 * Only stores the Activity. Views, bitmaps and config are all created lazily by the create and
	 * show methods.
	 */
	private VideoIconBiz(Activity context) {
		this.context = context;
		
	}

	/**
	 * The first Activity passed is kept until it is destroyed; the next one passed after that, as
	 * when the game's activity is recreated, takes its place.
	 */
	public static VideoIconBiz getInstance(Activity context) {
		if (instance == null) {
			instance = new VideoIconBiz(context);
		} else if (context != null && instance.context.isDestroyed()) {
			instance.context = context;
		}
		return instance;

	}
	

	/**
	 * Replaces the single icon. The previous layout is detached and reused, the new size and
	 * position are computed, and show fills the layout before it is attached over the content.
	 * Runs only when the server check on the name's leading digits passes.
	 */
	public void createToucher(String imgName, String position, int posx, int y, int width, int height, boolean isShowAni) {
		// imgName must be non-empty, because substring(1) throws on "". When isDigit accepts the
		// rest, its first two digits are a position id checked against the server. For example,
		// "v07" gives 7, and a null line id returns before anything changes.
		String positionString = imgName.substring(1);
		if (CommonBiz.getInstance().isDigit(positionString) && positionString.length() >= 2) {
			String strPOS = positionString.substring(0, 2);
			int pos = Integer.parseInt(strPOS);
			OnlineReverseItem lineids = OnlineAdController.getInstance().CheckTypeOfPosition(pos);
			if (lineids == null) {
				Logger.e(String.format("位置%d的视频按钮不能显示(服务器控制)", pos));
				return;
			}
		}
		
		// position must parse as an int; a NumberFormatException here escapes before any view is
		// touched.
		video_pos = Integer.parseInt(position);
		isClickHidden = false;

		VideoIconBiz.iconName = imgName;
		Logger.i("imgName=" + imgName + ",posx=" + posx + ",posy=" + y + ",width=" + width + ",height=" + height + ",isShowAni=" + isShowAni);
		// layout is reused across calls (it is created only while null), and a view that still has
		// a parent cannot be added again, so it is detached first and its old image is released.
		if (layout != null) {
			parent = (ViewGroup) layout.getParent();
			parent.removeView(layout);
			imageView.setImageDrawable(null);
		}
		// The width and height given here are placeholders; both are overwritten with the computed
		// pixel size before the layout is attached.
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		// X and Y are the screen's width and height in pixels. X < Y takes the first branch, and
		// both branches compute the same rectangle shape from differently ordered config keys.
		Point point = CommonBiz.getInstance().getRelSize();
		int X = point.x;
		int Y = point.y;
		Logger.i("X:" + X + "Y:" + Y);
		iconClick = OnlineDataCenter.GetStringFromConfig("icon_click", "off");
		if (X < Y) {// 竖屏
			// A zero offset means "use config": screen_posx replaces it only when it parses to a
			// positive number. The default "" fails to parse, leaving 0, which places the icon at
			// the left edge.
			if (posx == 0) {
				String posx2 = OnlineDataCenter.GetStringFromConfig("screen_posx", "");
				try {
					int temp = Integer.parseInt(posx2);
					posx = temp > 0 ? temp : posx;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (y == 0) {
				String posy2 = OnlineDataCenter.GetStringFromConfig("screen_posy", "");
				try {
					int temp = Integer.parseInt(posy2);
					y = temp > 0 ? temp : y;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// In this branch the keys are read crosswise: screen_width2 holds "screen_height" and
			// screen_height2 holds "screen_width". As a result, a landscape reference size scales
			// the icon by its short and long sides in portrait.
			String screen_width2 = OnlineDataCenter.GetStringFromConfig("screen_height", "");
			String screen_height2 = OnlineDataCenter.GetStringFromConfig("screen_width", "");
			String width2 = OnlineDataCenter.GetStringFromConfig("icon_width", "");
			String height2 = OnlineDataCenter.GetStringFromConfig("icon_height", "");
			try {
				// When either size is zero, both come from config. Take a reference of 1920x1080
				// with a 192x108 icon on a 720x1280 screen: width = 192*720/1080 = 128 and height
				// = 108*1280/1920 = 72, the same icon as on a 1280x720 screen. Any parse failure
				// leaves both sizes as passed.
				if (width == 0 || height == 0) {
					int screen_width = Integer.parseInt(width2);
					int screen_height = Integer.parseInt(screen_width2);
					int icon_width = Integer.parseInt(screen_height2);
					int icon_height = Integer.parseInt(height2);
					if (screen_width > 0 && screen_height > 0) {
						width = screen_width * X / screen_height;
						height = icon_height * Y / icon_width;
					}
				} else {
					int screen_width = Integer.parseInt(screen_width2);
					int screen_height = Integer.parseInt(screen_height2);
					width = width * X / screen_width;
					height = height * Y / screen_height;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// An offset is a percentage of the free space left beside the icon. With posx = 50, X
			// = 1280 and width = 128, the left margin is 50*1152/100.0 = 576, which centres it. A
			// value of 100 puts the icon against the far edge, and values outside 0 to 100 push it
			// partly off screen.
			params.setMargins((int) (posx * (X - width) / 100.0), (int) (y * (Y - height) / 100.0), 0, 0);
			params.width = width;
			params.height = height;
			// The recorded rectangle uses the same percentage formula as the margins, so
			// checkVideoIconClick tests the area where the icon is drawn.
			startX = (int) (posx / 100.0 * (X - width));
			startY = (int) (y / 100.0 * (Y - height));
			endX = startX + width;
			endY = startY + height;

			if (layout == null) {
				layout = new FrameLayout(context);
			}

			// show puts the decoded image into layout before the layout is attached with params,
			// so the icon appears in one step.
			show(imgName, position);
			try {
				context.addContentView(layout, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Without animation the layout is made visible and any pulse started by an earlier
			// call on this reused layout is stopped.
			if (isShowAni) {
				Alpha();
			} else {
				layout.setVisibility(View.VISIBLE);
				layout.clearAnimation();
			}
		} else {// 横屏
			if (posx == 0) {
				String posx2 = OnlineDataCenter.GetStringFromConfig("screen_posx", "");
				try {
					int temp = Integer.parseInt(posx2);
					posx = temp > 0 ? temp : posx;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if (y == 0) {
				String posy2 = OnlineDataCenter.GetStringFromConfig("screen_posy", "");
				try {
					int temp = Integer.parseInt(posy2);
					y = temp > 0 ? temp : y;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// The keys are read in straight order here, so the reference width scales X and the
			// reference height scales Y. For example, an icon_width of 192 on a 1920 reference
			// gives 128 pixels on a 1280-wide screen.
			String screen_width2 = OnlineDataCenter.GetStringFromConfig("screen_width", "");
			String screen_height2 = OnlineDataCenter.GetStringFromConfig("screen_height", "");
			String width2 = OnlineDataCenter.GetStringFromConfig("icon_width", "");
			String height2 = OnlineDataCenter.GetStringFromConfig("icon_height", "");
			try {
				if (width == 0 || height == 0) {
					int screen_width = Integer.parseInt(width2);
					int screen_height = Integer.parseInt(screen_width2);
					int icon_width = Integer.parseInt(screen_height2);
					int icon_height = Integer.parseInt(height2);
					if (screen_width > 0 && screen_height > 0) {
						width = screen_width * X / screen_height;
						height = icon_height * Y / icon_width;
					}
				} else {
					int screen_width = Integer.parseInt(screen_width2);
					int screen_height = Integer.parseInt(screen_height2);
					width = width * X / screen_width;
					height = height * Y / screen_height;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Same percentage placement as the portrait branch. For example, y = 10 with Y = 720
			// and height = 72 gives a top margin of 0.1*648 = 64.
			params.setMargins((int) (posx / 100.0 * (X - width)), (int) (y / 100.0 * (Y - height)), 0, 0);
			params.width = width;
			params.height = height;
			startX = (int) (posx / 100.0 * (X - width));
			startY = (int) (y / 100.0 * (Y - height));
			endX = startX + width;
			endY = startY + height;

			if (layout == null) {
				layout = new FrameLayout(context);
			}

			show(imgName, position);
			try {
				context.addContentView(layout, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isShowAni) {
				Alpha();
			} else {
				layout.setVisibility(View.VISIBLE);
				layout.clearAnimation();
			}
		}
	}
	
	/**
	 * Shows the icon as the content of the shared popup instead of a layout. It uses the same
	 * sizing rules but does not run the server position check or read icon_click, and showPop
	 * always attaches the click listener.
	 */
	public void createToucherPop(String imgName, String position, int posx, int y, int width, int height, boolean isShowAni) {

		video_pos = Integer.parseInt(position);
		VideoIconBiz.iconName = imgName;

		Logger.i("imgName=" + imgName + ",posx=" + posx + ",posy=" + y + ",width=" + width + ",height=" + height + ",isShowAni=" + isShowAni);
		// bitmap is non-null only after show or showPop has also created imageView. The previous
		// icon's bitmap is released and its image is hidden before a new one is decoded.
		if (bitmap != null) {
			bitmap.recycle();
			imageView.setImageDrawable(null);
			imageView.setVisibility(View.GONE);
		}
		// Dismisses the popup left by an earlier call. showPopBottom later nulls mPopWindow, so a
		// popup still on screen would otherwise lose its only reference.
		if (PopWindowSet.getInstance().mPopWindow != null) {
			if (PopWindowSet.getInstance().mPopWindow.isShowing()) {
				PopWindowSet.getInstance().mPopWindow.dismiss();
			}
		}

		Point point = CommonBiz.getInstance().getRelSize();
		int X = point.x;
		int Y = point.y;
		Logger.i("X:" + X + "Y:" + Y);

		if (X < Y) {// 竖屏
			if (posx == 0) {
				String posx2 = OnlineDataCenter.GetStringFromConfig("screen_posx", "");
				try {
					int temp = Integer.parseInt(posx2);
					posx = temp > 0 ? temp : posx;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (y == 0) {
				String posy2 = OnlineDataCenter.GetStringFromConfig("screen_posy", "");
				try {
					int temp = Integer.parseInt(posy2);
					y = temp > 0 ? temp : y;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String screen_width2 = OnlineDataCenter.GetStringFromConfig("screen_height", "");
			String screen_height2 = OnlineDataCenter.GetStringFromConfig("screen_width", "");
			String width2 = OnlineDataCenter.GetStringFromConfig("icon_width", "");
			String height2 = OnlineDataCenter.GetStringFromConfig("icon_height", "");
			try {
				if (width == 0 || height == 0) {
					int screen_width = Integer.parseInt(width2);
					int screen_height = Integer.parseInt(screen_width2);
					int icon_width = Integer.parseInt(screen_height2);
					int icon_height = Integer.parseInt(height2);
					if (screen_width > 0 && screen_height > 0) {
						width = screen_width * X / screen_height;
						height = icon_height * Y / icon_width;
					}
				} else {
					int screen_width = Integer.parseInt(screen_width2);
					int screen_height = Integer.parseInt(screen_height2);
					width = width * X / screen_width;
					height = height * Y / screen_height;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// left and top are also passed to showPopBottom as offsets from the top-left corner.
			// The popup's position and the recorded rectangle come from one value.
			int left = (int) (posx / 100.0 * (X - width));
			startX = left;
			int top = (int) (y / 100.0 * (Y - height));
			startY = top;

			endX = startX + width;
			endY = startY + height;
			showPop(imgName, position, width, height, left, top);
			// Alpha2 animates the ImageView inside the popup, since there is no layout on this
			// path.
			if (isShowAni) {

				Alpha2(imageView);
			}
		} else {// 横屏
			if (posx == 0) {
				String posx2 = OnlineDataCenter.GetStringFromConfig("screen_posx", "");
				try {
					int temp = Integer.parseInt(posx2);
					posx = temp > 0 ? temp : posx;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if (y == 0) {
				String posy2 = OnlineDataCenter.GetStringFromConfig("screen_posy", "");
				try {
					int temp = Integer.parseInt(posy2);
					y = temp > 0 ? temp : y;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			String screen_width2 = OnlineDataCenter.GetStringFromConfig("screen_width", "");
			String screen_height2 = OnlineDataCenter.GetStringFromConfig("screen_height", "");
			String width2 = OnlineDataCenter.GetStringFromConfig("icon_width", "");
			String height2 = OnlineDataCenter.GetStringFromConfig("icon_height", "");
			try {
				if (width == 0 || height == 0) {
					int screen_width = Integer.parseInt(width2);
					int screen_height = Integer.parseInt(screen_width2);
					int icon_width = Integer.parseInt(screen_height2);
					int icon_height = Integer.parseInt(height2);
					if (screen_width > 0 && screen_height > 0) {
						width = screen_width * X / screen_height;
						height = icon_height * Y / icon_width;
					}
				} else {
					int screen_width = Integer.parseInt(screen_width2);
					int screen_height = Integer.parseInt(screen_height2);
					width = width * X / screen_width;
					height = height * Y / screen_height;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			int left = (int) (posx / 100.0 * (X - width));
			startX = left;
			int top = (int) (y / 100.0 * (Y - height));
			startY = top;

			endX = startX + width;
			endY = startY + height;
			showPop(imgName, position, width, height, left, top);
			if (isShowAni) {

				Alpha2(imageView);
			}
		}
	}

	//双按钮
	public void createToucherDouble(String imgName, String position, int posx, int y, int width, int height, boolean isShowAni) {

		// Unlike createToucher, this adds a new FrameLayout for each call and leaves layouts with
		// other keys on screen, so several buttons can be shown at once. The position must parse
		// as an int.
		video_pos = Integer.parseInt(position);

		Logger.i("imgName=" + imgName + ",posx=" + posx + ",posy=" + y + ",width=" + width + ",height=" + height + ",isShowAni=" + isShowAni);

		if (map == null) {
			map = new HashMap<String, FrameLayout>();
		}
		if (listpos == null) {
			listpos = new ArrayList<Integer[]>();
		}
		// The key is built from the call arguments before any config substitution, joined with
		// commas so that, for example, posx=1,y=20 and posx=12,y=0 stay apart.
		infos = imgName+","+position+","+posx+","+y+","+width+","+height+","+isShowAni;
		// On a key match, the earlier layout is detached and its image cleared before a
		// replacement is built. imgmap is non-null whenever map has an entry, because show3
		// creates it right after map.put.
		for (Map.Entry<String, FrameLayout> entry : map.entrySet()) {
			if (infos.equals(entry.getKey())) {
				parent2 = (ViewGroup) entry.getValue().getParent();// 父布局
				parent2.removeView(entry.getValue());
				if (imgmap.get(infos) != null) {
					imgmap.get(infos).setImageDrawable(null);
				}
			}
		}
		// listinfo is created here, and nothing in this class adds to or reads from it.
		if(  listinfo == null){
			listinfo = new ArrayList<Map<String,FrameLayout>> ();
		}
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		Point point = CommonBiz.getInstance().getRelSize();
		int X = point.x;
		int Y = point.y;
		Logger.i("X:" + X + "Y:" + Y);

		if (X < Y) {// 竖屏
			if (posx == 0) {
				String posx2 = OnlineDataCenter.GetStringFromConfig("screen_posx", "");
				try {
					int temp = Integer.parseInt(posx2);
					posx = temp > 0 ? temp : posx;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (y == 0) {
				String posy2 = OnlineDataCenter.GetStringFromConfig("screen_posy", "");
				try {
					int temp = Integer.parseInt(posy2);
					y = temp > 0 ? temp : y;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String screen_width2 = OnlineDataCenter.GetStringFromConfig("screen_height", "");
			String screen_height2 = OnlineDataCenter.GetStringFromConfig("screen_width", "");
			String width2 = OnlineDataCenter.GetStringFromConfig("icon_width", "");
			String height2 = OnlineDataCenter.GetStringFromConfig("icon_height", "");
			try {
				if (width == 0 || height == 0) {
					int screen_width = Integer.parseInt(width2);
					int screen_height = Integer.parseInt(screen_width2);
					int icon_width = Integer.parseInt(screen_height2);
					int icon_height = Integer.parseInt(height2);
					if (screen_width > 0 && screen_height > 0) {
						width = screen_width * X / screen_height;
						height = icon_height * Y / icon_width;
					}
				} else {
					int screen_width = Integer.parseInt(screen_width2);
					int screen_height = Integer.parseInt(screen_height2);
					width = width * X / screen_width;
					height = height * Y / screen_height;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Integer division is used here, unlike the other branches. For non-negative values it
			// truncates the same way, for example posx = 33 with 1000 free pixels gives 330.
			params.setMargins(posx * (X - width) / 100, y * (Y - height) / 100, 0, 0);
			int left = (int) (posx / 100.0 * (X - width));
			startX = left;
			int top = (int) (y / 100.0 * (Y - height));
			startY = top;
			endX = startX + width;
			endY = startY + height;
			// Every call appends a rectangle, including re-shows of the same key. Only
			// hiddenVideoIcon removes entries, so checkVideoIconClickDouble tests all shown ones.
			Integer p[] ={startX,startY,endX,endY};
			listpos.add(p);

			params.width = width;
			params.height = height;
			// A new layout per call is what lets earlier buttons stay attached. It is registered
			// under infos before show3 so the image and layout share one key.
			layout2 = new FrameLayout(context);
			map.put(infos, layout2);
			show3(imgName, position);
			try {
				context.addContentView(layout2, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isShowAni) {
				// Alpha3 pulses layout2, which at this point is the layout just created.
				Alpha3();
			} else {
				layout2.setVisibility(View.VISIBLE);
				layout2.clearAnimation();
			}
		} else {// 横屏
			if (posx == 0) {
				String posx2 = OnlineDataCenter.GetStringFromConfig("screen_posx", "");
				try {
					int temp = Integer.parseInt(posx2);
					posx = temp > 0 ? temp : posx;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if (y == 0) {
				String posy2 = OnlineDataCenter.GetStringFromConfig("screen_posy", "");
				try {
					int temp = Integer.parseInt(posy2);
					y = temp > 0 ? temp : y;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			String screen_width2 = OnlineDataCenter.GetStringFromConfig("screen_width", "");
			String screen_height2 = OnlineDataCenter.GetStringFromConfig("screen_height", "");
			String width2 = OnlineDataCenter.GetStringFromConfig("icon_width", "");
			String height2 = OnlineDataCenter.GetStringFromConfig("icon_height", "");
			try {
				if (width == 0 || height == 0) {
					int screen_width = Integer.parseInt(width2);
					int screen_height = Integer.parseInt(screen_width2);
					int icon_width = Integer.parseInt(screen_height2);
					int icon_height = Integer.parseInt(height2);
					if (screen_width > 0 && screen_height > 0) {
						width = screen_width * X / screen_height;
						height = icon_height * Y / icon_width;
					}
				} else {
					int screen_width = Integer.parseInt(screen_width2);
					int screen_height = Integer.parseInt(screen_height2);
					width = width * X / screen_width;
					height = height * Y / screen_height;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The margin and the recorded rectangle use the same double-based formula, so the
			// listpos entry matches the drawn button.
			params.setMargins((int) (posx / 100.0 * (X - width)), (int) (y / 100.0 * (Y - height)), 0, 0);
			int left = (int) (posx / 100.0 * (X - width));
			
			startX = left;
			int top = (int) (y / 100.0 * (Y - height));
			startY = top;
			endX = startX + width;
			endY = startY + height;
			Integer p[] ={startX,startY,endX,endY};
			listpos.add(p);
			params.width = width;
			params.height = height;
			layout2 = new FrameLayout(context);
			map.put(infos, layout2);
			show3(imgName, position);
			try {
				context.addContentView(layout2, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isShowAni) {
				Alpha3();
			} else {
				layout2.setVisibility(View.VISIBLE);
				layout2.clearAnimation();
			}
		}
	}
	
	// 检测点击是否落在按钮区域内
	public boolean checkVideoIconClick(float positionx, float positiony) {
		boolean click = false;
		// With icon_click "on" the image handles its own taps through the listener set in show, so
		// a screen-level tap is never counted here.
		if (!"on".equals(iconClick)) {
			Logger.i("startX=" + startX + ",endX=" + endX + ",startY=" + startY + ",endY=" + endY);
			int y = CommonBiz.getInstance().getRelSize().y;
			Logger.i("posY=" + positiony);
			Logger.i("y=" + y);
			// positiony is taken as measured up from the bottom edge. Subtracting it from the
			// screen height gives the top-origin y used by the rectangle: on a 720-high screen, a
			// touch at 700 becomes 20.
			float positionY = y - positiony;
			Logger.i("posY=" + positionY);
			Logger.i("posX=" + positionx);

			// 坐标全为0时不做处理
			if (startX == 0 && startY == 0 && endX == 0 && endY == 0) {
			}

			// All four bounds are inclusive, so a touch on the icon's border pixel counts as a
			// hit.
			if (positionx >= startX && positionx <= endX && positionY >= startY && positionY <= endY) {
				click = true;
			}
			Logger.i("点击结果:[" + click + "]");
		}
		return click;

	}
	public boolean checkVideoIconClickAttention(float positionx, float positiony,String position) {
		boolean click = false;
		// Same test as checkVideoIconClick, but a hit also sets the static videoIconClick flag for
		// other code to read.
		if (!"on".equals(iconClick)) {
			Logger.i("startX=" + startX + ",endX=" + endX + ",startY=" + startY + ",endY=" + endY);
			int y = CommonBiz.getInstance().getRelSize().y;
			Logger.i("posY=" + positiony);
			Logger.i("y=" + y);
			float positionY = y - positiony;
			Logger.i("posY=" + positionY);

			// 坐标全为0时不做处理
			if (startX == 0 && startY == 0 && endX == 0 && endY == 0) {
			}

			if (positionx >= startX && positionx <= endX && positionY >= startY && positionY <= endY) {
				videoIconClick = true;
				click = true;
			}
			Logger.i("点击结果:[" + click + "]");
		}
		return click;

	}


	// 检测点击是否落在任一双按钮区域内
	public boolean checkVideoIconClickDouble(float positionx, float positiony) {
			// Tests the rectangles in the order they were added and returns on the first hit. An
			// empty listpos, as after hiddenVideoIcon, gives false. icon_click is not consulted on
			// this path.
			boolean click = false;
		for (int i = 0; i < listpos.size(); i++) {
			int X1 = listpos.get(i)[0];
			int Y1 = listpos.get(i)[1];
			int X2 = listpos.get(i)[2];
			int Y2 = listpos.get(i)[3];
			int y = CommonBiz.getInstance().getRelSize().y;
			Logger.i("posY=" + positiony);
			Logger.i("y=" + y);
			float positionY = y - positiony;
			Logger.i("positionY=" + positionY);
			if (positionx >= X1 && positionx <= X2 && positionY >= Y1 && positionY <= Y2) {
				click = true;
				return click;
			}
			Logger.i("点击结果:[" + click + "]");
		}
		return click;

	}
	
	// 循环缩放动画
	public void Alpha() {
		// A new set replaces animationSet on each call, and Alpha2 and Alpha3 overwrite the same
		// field. The scale runs from 90% to 100% around the view's centre for 2000 ms, then
		// reverses without end, so one full pulse takes 4 seconds.
		animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new AccelerateInterpolator());

		ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		scaleAnimation.setDuration(2000);
		scaleAnimation.setRepeatCount(Animation.INFINITE);
		scaleAnimation.setRepeatMode(Animation.REVERSE);
		animationSet.addAnimation(scaleAnimation);

		// The animation only changes drawing. The recorded touch rectangle keeps the unscaled size
		// throughout the pulse.
		layout.setVisibility(View.VISIBLE);
		layout.startAnimation(animationSet);
	}
	
	// 循环缩放动画
		public void Alpha2(View v) {
			// The same pulse as Alpha, applied to any given view; createToucherPop passes the
			// popup's ImageView.
			animationSet = new AnimationSet(true);
			animationSet.setInterpolator(new AccelerateInterpolator());

			ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

			scaleAnimation.setDuration(2000);
			scaleAnimation.setRepeatCount(Animation.INFINITE);
			scaleAnimation.setRepeatMode(Animation.REVERSE);
			animationSet.addAnimation(scaleAnimation);

			v.setVisibility(View.VISIBLE);
			v.startAnimation(animationSet);
		}
		
		// 循环缩放动画，双按钮
				public void Alpha3() {
					animationSet = new AnimationSet(true);
					animationSet.setInterpolator(new AccelerateInterpolator());

					// This scale goes up to 110%, so at its peak the double button is drawn
					// slightly larger than the rectangle stored in listpos.
					ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.1f, 0.9f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

					scaleAnimation.setDuration(2000);
					scaleAnimation.setRepeatCount(Animation.INFINITE);
					scaleAnimation.setRepeatMode(Animation.REVERSE);
					animationSet.addAnimation(scaleAnimation);

					layout2.setVisibility(View.VISIBLE);
					layout2.startAnimation(animationSet);
				}

	// 隐藏
	public void hiddenVideoIcon() {
		// Each part runs only if its path was used: bitmap for the single or popup icon, bitmap2
		// for double buttons, and mPopWindow for the popup. Any exception is printed, and the
		// remaining steps in the try block are skipped.
		try {
			if (bitmap != null) {
				bitmap.recycle();
				imageView.setImageDrawable(null);
				imageView.setVisibility(View.GONE);
				// A hidden icon no longer answers taps.
				startX = startY = endX = endY = 0;
			}
			if (bitmap2 != null) {
				bitmap2.recycle();
				// Clearing listpos makes checkVideoIconClickDouble return false. The double
				// layouts stay attached, and only their images are hidden.
				listpos.clear();
				for (Map.Entry<String, ImageView> entry : imgmap.entrySet()) {
					entry.getValue().setImageDrawable(null);
					entry.getValue().setVisibility(View.GONE);
				}
			}
			// The reference is dropped only when the popup was showing; a popup that exists but is
			// not shown is kept.
			if (PopWindowSet.getInstance().mPopWindow != null) {
				if (PopWindowSet.getInstance().mPopWindow.isShowing()) {
					PopWindowSet.getInstance().mPopWindow.dismiss();
					PopWindowSet.getInstance().mPopWindow = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	//隐藏pop框
	public void hiddenPopView(){
		// Same popup teardown as the last step of hiddenVideoIcon, without touching bitmaps or
		// recorded rectangles.
		if (PopWindowSet.getInstance().mPopWindow != null) {
			if (PopWindowSet.getInstance().mPopWindow.isShowing()) {
				PopWindowSet.getInstance().mPopWindow.dismiss();
				PopWindowSet.getInstance().mPopWindow = null;
			}
		}
	}

	/**
	 * Decodes the drawable named imgName and, only when decoding gives a bitmap, adds a new
	 * ImageView to layout. imageView is replaced even when the bitmap is null.
	 */
	public void show(String imgName, final String position) {
		Logger.d("调用show方法");
		try {
			bitmap = BitmapFactory.decodeResource(context.getResources(), getResourceIdByName(context, imgName, "drawable"));
			imageView = new ImageView(context);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				layout.addView(imageView);
				Logger.d("图片已经添加至layout");
			}
			// The click listener is attached only in "on" mode. A tap then calls AdApi.showAd with
			// this icon's position, while the check methods stop reporting hits.
			if("on".equals(iconClick)){
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						AdApi.showAd(context, position);
					}
				});
			}
			
		} catch (Exception e) {
			Logger.printStackTrace(e);
			AdApi.showAlertDialog("图片显示失败");
		}catch(Error e){
			// 忽略运行时Error
		}
	}

	
	/**
	 * The listener is attached whatever icon_click holds, and the ImageView becomes the popup's
	 * content even when no bitmap was decoded.
	 */
	public void showPop(String imgName, final String position,int width,int height,int x,int y) {

		bitmap = BitmapFactory.decodeResource(context.getResources(), getResourceIdByName(context, imgName, "drawable"));
		imageView = new ImageView(context);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				AdApi.showAd(context, position);
				popPosition = position;
			}
		});
		// 只弹出popwindow，不添加按钮
		showPopBottom(imageView,width,height,x,y);
	}
	
	// 按指定gravity在指定坐标弹出
	public void showPopBan(View v,int width,int height,int x,int y,int location) {
		// mPopWindow is nulled and the size, focus, outside and content fields are set before
		// create(). showAtLocation then uses v with the caller's gravity and the x and y offsets.
		PopWindowSet.getInstance().mPopWindow = null;
		PopWindowSet.getInstance().width = width;
		PopWindowSet.getInstance().height = height;
		PopWindowSet.getInstance().isFocus = false;
		PopWindowSet.getInstance().contentView = v;
		PopWindowSet.getInstance().isOutside = false;
		PopWindowSet.getInstance().create();
		PopWindowSet.getInstance().showAtLocation(v, location, x, y);
	}

	// 以左上角为基准在指定坐标弹出
	public void showPopBottom(View v, int width, int height, int x, int y) {
		// Uses TOP|LEFT gravity, so x and y are offsets from the top-left corner, the same origin
		// as startX and startY.
		PopWindowSet.getInstance().mPopWindow = null;
		PopWindowSet.getInstance().width = width;
		PopWindowSet.getInstance().height = height;
		PopWindowSet.getInstance().isFocus = false;
		PopWindowSet.getInstance().contentView = v;
		PopWindowSet.getInstance().isOutside = false;
		PopWindowSet.getInstance().create();
		PopWindowSet.getInstance().showAtLocation(v, Gravity.TOP|Gravity.LEFT, x, y);
	}
	
	/**
	 * Decodes the image for the double button being built and, on success, adds it to layout2 and
	 * registers it in imgmap under the current infos key. A failed decode leaves layout2 empty and
	 * unregistered.
	 */
	public void show3(String imgName, final String position) {
		if( imgmap == null){
			imgmap =  new HashMap<String,ImageView>();
		}
		try {
			// Unlike show, only Exception is caught here, so an Error from decoding reaches the
			// caller.
			bitmap2 = BitmapFactory.decodeResource(context.getResources(), getResourceIdByName(context, imgName, "drawable"));
			imageView2 = new ImageView(context);
			if (bitmap2 != null) {
				imageView2.setImageBitmap(bitmap2);
				layout2.addView(imageView2);
				imgmap.put(infos, imageView2);
				listimg.add(imgmap);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
			AdApi.showAlertDialog("图片显示失败");
		}
	}

	/**
	 * This overload bypasses layout and adds the ImageView straight to the Activity's
	 * WindowManager with the caller's params. Nothing is added when decoding yields no bitmap.
	 */
	public void show(String imgName, String position, WindowManager.LayoutParams params) {
		bitmap = BitmapFactory.decodeResource(context.getResources(), getResourceIdByName(context, imgName, "drawable"));
		imageView = new ImageView(context);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			windowManager = context.getWindowManager();
			windowManager.addView(imageView, params);
		}
	}

	// 获取资源id
	private int getResourceIdByName(Context context, String name, String defType) {
		// getIdentifier returns 0 when no resource has that name and type in the application's
		// package, and the 0 is passed on to BitmapFactory unchanged.
		int id = 0;
		try {
			id = context.getApplicationContext().getResources().getIdentifier(name, defType, context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

}
