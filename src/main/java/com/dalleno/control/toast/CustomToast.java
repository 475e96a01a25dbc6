/*
 * Shows a toast either in the system style, with an optional image placed before its text, or from
 * an inflated custom layout. Durations up to two seconds become one short toast. Longer or
 * indefinite ones show a short toast again every second from a main-looper Handler, and each tick
 * applies any text or image change flagged dirty since the last tick. cancel stops that loop and
 * drops the toast, so every show builds a fresh one.
 */
package com.dalleno.control.toast;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalleno.R;
import com.dalleno.control.tools.FileUtil;
import com.dalleno.common.util.ResourceUtil;

public final class CustomToast {
    boolean animate;
    Animation animation;
    Context context;
    Runnable hideRunnable;
    ImageView imageView;
    Object inputImage;
    Handler mHandler;
    /**
     * Target display time in milliseconds, with 0 meaning until cancel. currentg counts the
     * milliseconds already covered by repeat ticks.
     */
    int maxg;
    int currentg;
    String inputText;
    int layoutId;
    boolean showing;
    Toast toast;
    /**
     * Chosen once in the constructor: true uses the view from Toast.makeText, false inflates
     * layoutId.
     */
    boolean useSystemToast;
    boolean compact;
    private boolean customGravity;
    /**
     * Dirty flags mark changes that the repeating runnable must copy into the visible toast. show
     * clears them because it builds the toast from the current values.
     */
    boolean imageDirty;

    boolean textDirty;

    private boolean transparentBackground;

    public CustomToast(Context content, boolean isNew) {
        showing = false;
        toast = null;
        inputImage = null;
        mHandler = null;
        layoutId = 0;
        maxg = 2;
        currentg = 0;
        useSystemToast = false;
        inputText = null;
        animate = false;
        compact = false;
        imageView = null;
        customGravity = false;
        transparentBackground = false;
        hideRunnable = null;
        textDirty = false;
        imageDirty = false;
        context = content;
        layoutId = com.dalleno.R.layout.control_mytoast_default;
        useSystemToast = isNew;
    }

    public final boolean getUseSystemToast() {
        return useSystemToast;
    }

    /**
     * Returns this for chaining. While a toast is repeating, the new text appears at the next
     * tick.
     */
    public final CustomToast setText2(String Text) {
        inputText = Text;
        textDirty = true;
        return this;
    }

    public final void setCustomGravity(boolean IsButton) {
        customGravity = IsButton;
    }

    /**
     * Switches the custom layout between a compact style and the full style. The compact style
     * hides the top block and clears the lower background. The full style also hides the image
     * view, and show calls this after applying the image, so an applied image stays hidden in that
     * style.
     */
    final void updateToastShowState(View ToastRootView) {
        if (compact) { //窄窄的，根本不够 立即隐藏上面的那个块
            ToastRootView.findViewById(R.id.control_customize_mytoast_view_top).setVisibility(View.GONE);
            ToastRootView.findViewById(R.id.control_customize_mytoast_view_down).setBackgroundResource(0);
        } else {
            ToastRootView.findViewById(R.id.control_customize_mytoast_view_top).setVisibility(View.VISIBLE);
            ToastRootView.findViewById(R.id.control_customize_mytoast_view_down).setBackgroundResource(com.dalleno.R.drawable.control_customize_dialog_view_content_bg);
            ToastRootView.findViewById(R.id.Control_MyTotali_Image).setVisibility(View.GONE);
            ((TextView) ToastRootView.findViewById(R.id.Control_MyTotali_Text)).setTextSize(18);
        }
    }


    public final void show(int ShowSecond) {
        // A second request for indefinite display while one is already running (maxg is 0) is
        // ignored, so the running repeat loop is kept and takes a changed text on its next tick.
        if (showing) {
            if (ShowSecond == 0) {
                if (maxg == ShowSecond) {
                    return;
                }
            }
        }
        imageDirty = false;
        textDirty = false;
        double second = ShowSecond;
        // Zero keeps its meaning of indefinite display and any negative value becomes one second.
        // So show(-5) gives maxg 1000 and show(5) gives 5000.
        if (second == 0.0D) {
            second = 0.0D;
        } else if (second < 0.0D) {
            second = 1.0D;
        }
        maxg = (int) (1000D * second);
        currentg = 0;
        // Cancelling stops any running repeat loop and nulls the toast, so the branch below builds
        // a fresh one.
        if (showing)
            cancel();
        showing = true;
        if (toast == null) {
            if (useSystemToast) {
                toast = Toast.makeText(context, inputText, 0);
                // The cast assumes the system toast view is a LinearLayout. The image goes in at
                // index 0, ahead of the text once the orientation is horizontal.
                final LinearLayout layout = (LinearLayout) toast.getView();
                if (transparentBackground)
                    layout.setBackgroundDrawable(null);
                if (inputImage != null) {
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    imageView = new ImageView(context);
                    if (applyImage(imageView, inputImage))
                        layout.addView(imageView, 0);
                    else
                        imageView = null;
                }
            } //if
            else {
                toast = new Toast(context);
                View view;
                int viewId = layoutId;
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
                view = null;
                if (layoutInflater != null)
                    view = layoutInflater.inflate(viewId, null);
                if (inputImage != null) {
                    imageView = (ImageView) view.findViewById(com.dalleno.R.id.Control_MyTotali_Image);
                    if (!applyImage(imageView, inputImage))
                        imageView = null;
                }
                ((TextView) view.findViewById(com.dalleno.R.id.Control_MyTotali_Text)).setText(inputText);
                if (transparentBackground) {
                    view.setBackgroundDrawable(null);
                    ((TextView) view.findViewById(com.dalleno.R.id.Control_MyTotali_Text)).setTextColor(ResourceUtil.getColor2(R.color.white));
                }
                toast.setView(view);
                updateToastShowState(view);
            }
            // Offsets of 2 pixels on each axis are used unless setCustomGravity(true) was called,
            // in which case the platform's default placement stays.
            if (!customGravity)
                toast.setGravity(Gravity.CENTER_VERTICAL, 2, 2);
        }

        // For whole seconds maxg is a multiple of 1000. So 1 or 2 seconds give one short toast,
        // while 0, or 3 seconds and more, take the repeat path.
        if (maxg == 0 || maxg > 2000)//一直显示或超过2秒
        {
            if (maxg == 0 || maxg >= 3000)//一直显示或3秒及以上，定时重复显示
            {
                // The loop shows this short toast again once per second instead of relying on one
                // long duration.
                toast.setDuration(0);
                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper());
                }
                // The runnable is created once and reused. It reads the fields at each tick, so a
                // later show with a new maxg drives the same runnable.
                if (hideRunnable == null) {
                    hideRunnable = new Runnable() {
                        public final void run() {
                            if (!showing)
                                return;
                            //如果内容改变，需要对应改变
                            if (textDirty) {
                                textDirty = false;
                                if (useSystemToast)
                                    toast.setText(inputText);
                                else
                                    ((TextView) toast.getView().findViewById(R.id.Control_MyTotali_Text)).setText(inputText);
                            }
                            if (imageDirty) {
                                imageDirty = false;
                                if (inputImage != null) {
                                    if (imageView != null) {
                                        imageView.setAnimation(null);
                                    } else {
                                        // With no image view yet, the one in the custom layout is
                                        // looked up by id.
                                        imageView = (ImageView) toast.getView().findViewById(R.id.Control_MyTotali_Image);
                                    }
                                    if (!applyImage(imageView, inputImage)) {
                                        imageView = null;
                                    }
                                    if (imageView != null) {
                                        if (!animate) {
                                            imageView.setAnimation(null);
                                        } else if (animation != null) {
                                            imageView.setAnimation(animation);
                                            animation.start();
                                        }
                                    }
                                } else {
                                    // When the image has been cleared, the existing view is
                                    // emptied by setting resource 0 and dropping its animation.
                                    if (imageView != null) {
                                        imageView.setAnimation(null);
                                        imageView.setImageResource(0);
                                    }
                                }
                            }
                            toast.show();
                            boolean showNext = true;
                            // currentg grows by 1000 per one-second tick. With maxg 3000 it reaches
                            // 3000 at the third tick, and the fourth, at 4 s, shows once more and
                            // then cancels. With maxg 0 it repeats until cancel().
                            if (maxg != 0) {
                                if (currentg + 1000 > maxg) {
                                    cancel();
                                    showNext = false;
                                } else {
                                    currentg = currentg + 1000;
                                }
                            }
                            if (showNext)
                                mHandler.postDelayed(hideRunnable, 1000L);
                        }
                    };
                }
                mHandler.postDelayed(hideRunnable, 1000L);
            } else {
                toast.setDuration(1);
            }
        } else {
            toast.setDuration(0);
        }

        // Starts or clears the image animation for the first display; the ticks do the same only
        // after an image change.
        if (imageView != null)
            if (!animate) {
                imageView.setAnimation(null);
            } else if (animation != null) {
                imageView.setAnimation(animation);
                animation.start();
            }
        toast.show();
    }

    /**
     * Each step checks for null first, so this works when nothing is showing. Removing the
     * callbacks ends the repeat loop, and nulling toast makes the next show build a new one.
     */
    public final void cancel() {
        showing = false;
        currentg = 0;
        if (mHandler != null && hideRunnable != null)
            mHandler.removeCallbacks(hideRunnable);
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (animation != null)
            animation.reset();
    }

    /**
     * Sets an image from a resource id (Integer), any Drawable, a Bitmap, or a file path String.
     * It returns false for other types and for a path with no existing file. The argument must not
     * be null, since getClass is called on it; every caller here checks for null first.
     */
    public static boolean applyImage(ImageView imageview, Object ImageResource) {
        Class cls = ImageResource.getClass();
        // Integer, Bitmap and String are matched by exact class, and Drawable by instanceof, so
        // Drawable subclasses also match.
        if (cls == java.lang.Integer.class)
            imageview.setImageResource((Integer) ImageResource);
        else if (ImageResource instanceof android.graphics.drawable.Drawable)
            imageview.setImageDrawable((android.graphics.drawable.Drawable) ImageResource);
        else if (cls == android.graphics.Bitmap.class) {
            imageview.setImageBitmap((android.graphics.Bitmap) ImageResource);
        } else if (cls == java.lang.String.class) {
            String fileName = (String) ImageResource;
            if (FileUtil.getExistingFile(fileName) == null) {
                return false;
            }
            imageview.setImageBitmap(BitmapFactory.decodeFile(fileName));
        } else {
            return false;
        }
        return true;
    }

    public static void showToast(Context content, Object ImageResource, String ShowText, int TostLength) {
        // Any length other than 0 or 1 becomes 0, so a length of 5 gives a short toast; 0 and 1
        // are Toast.LENGTH_SHORT and Toast.LENGTH_LONG.
        if (TostLength != 0 && TostLength != 1)
            TostLength = 0;
        Toast toast = Toast.makeText(content, ShowText, TostLength);
        if (ImageResource != null) {
            ImageView view = new ImageView(content);
            // An image that cannot be applied is left out, and the toast still shows its text.
            if (applyImage(view, ImageResource))
                ((LinearLayout) toast.getView()).addView(view, 0);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
