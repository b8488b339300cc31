/*
 * Builds a screen that stacks an inflated title bar on top of a content view. Callers can then set
 * the bar's title, side buttons, button group, loading indicator and message badge. Both
 * constructors inflate the same bar layout and pass it, with the content view, to setupLayout.
 * setupLayout adds both children, finds the bar's widgets by id and attaches the shared
 * clickHandler to each button. The group buttons, middle button and badge are found only on first
 * use and then cached in fields. Visibility setters take boxed Booleans, so passing null throws
 * NullPointerException on unboxing.
 */
package com.wellarel.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;

/**
 * 标题栏视图 titlebar
 */
public final class TitleBarView extends RelativeLayout {

    /**
     * Listener stored by setCallback. It is package-private, so other classes in this package can
     * read it.
     */
    ResultListener callback = null; // 单击事件回调
    /**
     * Public slot that resetCallback clears; no other method in this class writes it.
     */
    public ResultListener pendingCallback = null;

    public Button leftButton; // 左侧按钮
    public ImageButton leftImageButton; // 左侧含图片按钮
    public Button rightButton; // 右侧按钮
    public TextView titleText; // 标题
    public Button groupLeftButton; // 组内左按钮
    public Button groupRightButton; // 组内右按钮
    public Button groupMiddleButton; // 组内中间按钮

    /**
     * Shown in place of rightButton while loading; setProgressState hides one whenever it shows
     * the other.
     */
    private RelativeLayout progressBar; // Loading时显示状态
    /**
     * Found on the first setMessageBadge call and reused after that.
     */
    private Button messageBadge = null;
    /**
     * Filled by whichever of setGroupButtonsVisible or setMiddleButtonVisible runs first, so both
     * share one lookup.
     */
    private LinearLayout groupButtons = null;

    /**
     * Field initializers run before the constructor body, so setupLayout always reads these three
     * flags as false.
     */
    private Boolean showLeftImage = false;
    private Boolean showLeftButton = false;
    /**
     * Of the three flags, only this one is updated later, by setRightButtonVisible.
     */
    private Boolean showRightButton = false;

    // 标题栏按钮的单击事件
    private OnClickListener clickHandler = new TitlebarClickListener(this);

    /**
     * Takes the content as a layout resource id, inflates it here, then builds the same way as the
     * View constructor.
     */
    public TitleBarView(Context context, int centerViewId) {
        super(context);

        // titlebar  	
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's XML layout params are not applied; setupLayout
        // supplies new params for both children.
        View titlebar = inflater.inflate(R.layout.activity_titlebar, null);

        //Center
        View centerView = inflater.inflate(centerViewId, null);
        setupLayout(titlebar, centerView);
    }

    /**
     * Takes an already built content view, which must not have a parent yet, because addView
     * throws IllegalStateException for a child that already has one.
     */
    public TitleBarView(Context context, View centerView) {
        super(context);

        // titlebar  	
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View titlebar = inflater.inflate(R.layout.activity_titlebar, null);
        setupLayout(titlebar, centerView);
    }

    /**
     * Order matters: both children are added before any findViewById call, because the lookups
     * search this view's own tree and return null for widgets not yet attached.
     */
    private void setupLayout(View title, View container) {
		// 1.titlebar
        LayoutParams params1 = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutScale.scaleInt(50));
        // Bar height is 50 passed through LayoutScale.scaleInt; the bar is pinned to the top at
        // full width.
        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.addView(title, params1);

		//2.container
        LayoutParams params2 = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        // Places the content under the bar using the bar root's id, filling the rest of this
        // layout.
        params2.addRule(RelativeLayout.BELOW, title.getId());
        this.addView(container, params2);

        leftButton = (Button) this.findViewById(R.id.View_Titlebar_Left_Button);
        leftButton.setOnClickListener(clickHandler);

        rightButton = (Button) this.findViewById(R.id.View_Titlebar_Right_Button);
        rightButton.setOnClickListener(clickHandler);

        progressBar = (RelativeLayout) this .findViewById(R.id.View_Titlebar_ProgressBar);

        titleText = (TextView) this.findViewById(R.id.View_Titlebar_Text);
        leftImageButton = (ImageButton) this .findViewById(R.id.View_Titlebar_Left_Image);
        leftImageButton.setOnClickListener(clickHandler);
        // Applies the start-up flags; with all three false here, the left, image and right buttons
        // start hidden until a caller shows them.
        setLeftButtonVisible(showLeftButton);

        if (showLeftImage) {
            leftImageButton.setVisibility(View.VISIBLE);
        } else {
            leftImageButton.setVisibility(View.GONE);
        }
        setRightButtonVisible(showRightButton);
    }
    /**
     * 重置 pendingCallback
     */
    public final void resetCallback() {
        this.pendingCallback = null;
        // Puts the shared handler back on the left button, replacing any listener a caller set
        // directly through the public leftButton field.
        this.leftButton.setOnClickListener(clickHandler);
        this.pendingCallback = null;
    }

    /**
     * 设置 callback
     *
     * @param callback
     */
    public final void setCallback(ResultListener callback) {
        // Only stores the listener; no widget is changed.
        this.callback = callback;
    }

    /**
     * 设置 title
     *
     * @param text
     */
    public final void setTitle(String text) {
        this.titleText.setText(text);
    }

    /**
     * 右侧按钮 背景
     *
     * @param resid
     * @param flag
     */
    public final void setRightBackground(int resid, boolean flag) {
        rightButton.setBackgroundResource(resid);
        // A true flag clears the button text so only the background resource shows.
        if (flag) setRightText("");
    }

    /**
     * 左侧按钮 背景
     *
     * @param resid
     * @param flag
     */
    public final void setLeftBackground(int resid, boolean flag) {
        leftButton.setBackgroundResource(resid);
        if (flag) setLeftText("");
    }

    /**
     * set the number of new message
     *
     * @param n
     */
    public final void setMessageBadge(int n) {
        // Lazy lookup: the badge widget is found once and cached.
        if (messageBadge == null) {
            messageBadge = (Button) findViewById(R.id.friend_read_msg);
        }
        messageBadge.setText(String.valueOf(n));
        // Zero hides the badge; any other value, e.g. 3, shows "3". The text is set even when the
        // badge ends up hidden.
        if (n == 0) {
            messageBadge.setVisibility(View.GONE);
        } else {
            messageBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 左侧按钮 文字
     *
     * @param text
     */
    public final void setLeftText(String text) {
        leftButton.setText(text);
    }

    /**
     * 右侧按钮 文字
     *
     * @param text
     */
    public final void setRightText(String text) {
        rightButton.setText(text);
    }

    /**
     * 右侧按钮 文字 (Resource)
     *
     * @param resid
     */
    public final void setRightTextRes(int resid) {
        // Resolves the resource id to a string through AppUtils before setting it.
        setRightText(AppUtils.getStringById(resid));
    }

    /**
     * 显示/隐藏 Loading 状态
     *
     * @param isLoading
     */
    public final void toggleProgress(Boolean isLoading) {
        // Loading hides the right button, and finishing always shows it again, even if
        // setRightButtonVisible(false) hid it earlier.
        if (isLoading) {
            this.setProgressState(isLoading, false);
        } else {
            this.setProgressState(isLoading, true);
        }
    }

    /**
     * 显示/隐藏 Loading 状态及右侧按钮
     *
     * @param isLoading
     * @param visibility
     */
    public final void setProgressState(Boolean isLoading, Boolean visibility) {
        // While loading, the visibility argument is ignored; it only decides the right button when
        // isLoading is false.
        if (isLoading) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.rightButton.setVisibility(View.GONE);
        } else {
            this.progressBar.setVisibility(View.GONE);
            this.rightButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
		}
    }

    /**
     * 设置 按钮组可见 (与标题互斥)
     *
     * @param visibility
     */
    public final void setGroupButtonsVisible(Boolean visibility) {
        // The container and its left and right buttons are found and wired to clickHandler on the
        // first call only; the null check on groupLeftButton guards both buttons.
        if (groupButtons == null) {
            groupButtons = (LinearLayout) this
                    .findViewById(R.id.View_Titlebar_groupButtons);
        }
        if (groupLeftButton == null) {
            groupLeftButton = (Button) groupButtons
                    .findViewById(R.id.top_bar_group_left_btn);
            groupLeftButton.setOnClickListener(clickHandler);
            groupRightButton = (Button) groupButtons
                    .findViewById(R.id.top_bar_group_right_btn);
            groupRightButton.setOnClickListener(clickHandler);
        }

        // Group and title swap places: showing one hides the other.
        if (visibility) {
            groupButtons.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
        } else {
            groupButtons.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置 左侧按钮 可见
     *
     * @param visibility
     */
    public final void setLeftButtonVisible(Boolean visibility) {
        // Unlike setRightButtonVisible, this does not record the state in a flag.
        if (visibility)
            leftButton.setVisibility(View.VISIBLE);
        else {
            leftButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置 右侧按钮 可见
     *
     * @param visibility
     */
    public final void setRightButtonVisible(Boolean visibility) {
        // Records the choice in showRightButton before applying it.
        this.showRightButton = visibility;
        if (visibility) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置 两个button
     *
     * @param leftText
     * @param rightText
     */
    public final void setGroupButtonTexts(int leftText, int rightText) {
      // Finds both buttons by id on each call instead of using the cached fields, so this works
      // even before setGroupButtonsVisible has run.
      String leftTextValue = AppUtils.getStringById(leftText);
      String rightTextValue = AppUtils.getStringById(rightText);
      ((Button)this.findViewById(R.id.top_bar_group_left_btn)).setText(leftTextValue);
      ((Button)this.findViewById(R.id.top_bar_group_right_btn)).setText(rightTextValue);
    }

    /**
     * Shows or hides only the middle button. It stays unseen while the group container is hidden,
     * so setGroupButtonsVisible(true) is also needed for it to appear.
     */
    public final void setMiddleButtonVisible(Boolean visibility) {
        if (groupButtons == null) {
            groupButtons = (LinearLayout) this .findViewById(R.id.View_Titlebar_groupButtons);
        }
        // The middle button is cached and wired separately from the left and right ones, so it can
        // be set up without them.
        if (groupMiddleButton == null) {
            groupMiddleButton = (Button) groupButtons.findViewById(R.id.top_bar_group_midd_btn);
            groupMiddleButton.setOnClickListener(clickHandler);
        }
        if (visibility) {
            groupMiddleButton.setVisibility(View.VISIBLE);
        } else {
            groupMiddleButton.setVisibility(View.GONE);
        }
    }
}
