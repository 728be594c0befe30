/*
 * Shows and hides a spinning loading ring over the current Unity activity, and sends JSON results
 * back to a named Unity game object. The static entry points (SetGameObject, SetDebugMode, Show,
 * Hide) forward to one lazily created instance, while SetSize writes a static field directly. show
 * counts calls, and only the call that moves the count from 0 to 1 posts UI work; hide sets the
 * count straight back to 0, so one hide undoes any number of shows. The overlay layout and image
 * view are built on the first show and reused afterwards, and all view changes run through
 * runOnUiThread.
 */
package com.obririx.indicator;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class Plugin 
{
    /**
     * Number of show calls since the last hide; only the step from 0 to 1 touches the UI.
     */
    private static int refCount = 0;
	private static RelativeLayout layout = null;

    /**
     * Edge length in pixels for a screen 1280 pixels tall, scaled by the real height; it is read
     * only when the image view is first built.
     */
    private static int m_imageSize = 256;
	private static ImageView imgView;
    private static Plugin m_instance = null;
    private static String m_gameObject = "";
    public static Activity m_activity;
	public static String m_packageName = "";
    /**
     * The RelativeLayout rule verbs now applied to the image view, kept so a later show can remove
     * them before it adds new ones.
     */
    static private int m_xpos = 0;
    static private int m_ypos = 0;

    /**
     * Requires UnityPlayer.currentActivity to be non-null when getInstance is first called.
     */
    private Plugin()
    {
        m_activity = UnityPlayer.currentActivity;
		m_packageName = m_activity.getPackageName();
    }

    public static Plugin getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new Plugin();
        }
        return m_instance;
    }

    public void setGameObject(final String gameObject)
    {
        m_gameObject = gameObject;
    }

    public void setDebugMode(final boolean debugMode)
    {
        Logger.setDebugMode(debugMode);
    }

    /**
     * x of -1 aligns left, 0 centres and any other value aligns right; y of 1 aligns top, 0
     * centres and any other value aligns bottom. For example, show(-1, 1) places the ring
     * top-left.
     */
    public void show(final int x,final int y)
    {
        final Activity activity = UnityPlayer.currentActivity;
        Logger.d("show (ref:"+Integer.toString(refCount)+")");
        // Pre-increment: a show while the ring is already up only raises the count, and its new
        // position is ignored.
        if(++refCount == 1) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    int xpos = RelativeLayout.ALIGN_PARENT_RIGHT;
                    if (x == -1) {
                        xpos = RelativeLayout.ALIGN_PARENT_LEFT;
                    } else if (x == 0) {
                        xpos = RelativeLayout.CENTER_HORIZONTAL;
                    }
                    int ypos = RelativeLayout.ALIGN_PARENT_BOTTOM;
                    if (y == 1) {
                        ypos = RelativeLayout.ALIGN_PARENT_TOP;
                    } else if (y == 0) {
                        ypos = RelativeLayout.CENTER_VERTICAL;
                    }
                    // The first show adds a full-screen RelativeLayout over the activity content
                    // to hold the ring.
                    if (layout == null) {
                        layout = new RelativeLayout(activity);
                        activity.addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                        DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();
                        // Example: a display 1920 pixels high gives a scale of 1.5, so a size of
                        // 256 becomes a 384-pixel square.
                        float scale = outMetrics.heightPixels / 1280.0f;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(xpos);
                        params.addRule(ypos);
                        m_xpos = xpos;
                        m_ypos = ypos;

                        params.width = (int) (m_imageSize * scale);
                        params.height = (int) (m_imageSize * scale);
                        imgView = new ImageView(activity);
                        imgView.setLayoutParams(params);
                        // The drawable is looked up by name at run time, which yields 0 if no
                        // drawable of that name exists.
                        int identifier = activity.getResources().getIdentifier("ui_loading_mark_ring", "drawable", activity.getPackageName());
                        imgView.setImageResource(identifier);
                        layout.addView(imgView);
                        createAnimation();
                    } else {
                        if (m_xpos != xpos || m_ypos != ypos) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
                            // The old rules are removed first; otherwise the old and new
                            // alignments would both stay on the view.
                            params.removeRule(m_xpos);
                            params.removeRule(m_ypos);
                            params.addRule(xpos);
                            params.addRule(ypos);
                            m_xpos = xpos;
                            m_ypos = ypos;
                            imgView.setLayoutParams(params);
                        }
                        createAnimation();
                    }
                    // Keeps the screen awake while the ring shows; hide clears the same flag.
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        }
    }

    /**
     * Spins the ring one full turn every 1000 ms around its centre, at constant speed and
     * repeating without end. It also makes the view visible again, because hide sets it to GONE.
     */
    private void createAnimation(){
        RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(RotateAnimation.INFINITE);
        anim.setDuration(1000);
        imgView.startAnimation(anim);
        imgView.setVisibility(View.VISIBLE);
    }

    /**
     * Any positive count drops to zero in one call; a hide with a count of zero does nothing.
     */
    public void hide()
    {
        if(refCount>0) {
            refCount = 0;
            final Activity activity = UnityPlayer.currentActivity;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    imgView.clearAnimation();
                    imgView.setVisibility(View.GONE);
                }
            });
        }
    }

    public static void SetGameObject(final String gameObject)
    {
        getInstance().setGameObject(gameObject);
    }

	public static void SetDebugMode(final boolean debugMode)
	{
		getInstance().setDebugMode(debugMode);
	}

    public static void Show(final int x,final int y)
    {
        getInstance().show(x,y);
    }

    public static void Hide()
    {
        getInstance().hide();
    }

    /**
     * Takes effect only when the layout is first built, since later shows keep the existing width
     * and height.
     */
    public static void SetSize(int size)
    {
        m_imageSize = size;
    }


    /**
     * Delivers the message to the Unity method "CallBack" on m_gameObject, which starts as the
     * empty string. Nothing is sent when there is no current activity.
     */
    public static void callBack(String message)
    {
        if (UnityPlayer.currentActivity != null)
        {
            if (m_gameObject != null)
            {

                UnityPlayer.UnitySendMessage(m_gameObject, "CallBack", message);
            }
        }
    }

    /**
     * Sends an object with the keys "function", "return" and "result". For example, ("Login", 0,
     * "ok") yields function "Login", return 0 and result "ok". If a put throws, the partly filled
     * object is still sent.
     */
    public static void callBack(String function, int code,String message)
    {
        JSONObject jsonItem = new JSONObject();
        try {
            jsonItem.put("function", function);
            jsonItem.put("return", code);
            jsonItem.put("result", message);
        }catch(Exception e){
            Logger.e("JSON Error.");
        }
        callBack(jsonItem.toString());
    }

    /**
     * Like the three-argument callBack, but it also adds a nested "message" object that holds
     * title and msg, so msg appears both there and under "result".
     */
    public static void callBackMessage(String function, int code,String title,String msg)
    {
        JSONObject jsonRoot = new JSONObject();
        JSONObject message  = new JSONObject();
        try {
            message.put("title", title);
            message.put("message", msg);
            jsonRoot.put("function", function);
            jsonRoot.put("return", code);
            jsonRoot.put("result", msg);
            jsonRoot.put("message", message);
        }catch(Exception e){
            Logger.e("JSON Error.");
        }
        callBack(jsonRoot.toString());
    }

}
