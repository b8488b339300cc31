/*
 * Compose view for a new sign post inside a container activity. It has a text box with limitText
 * beside it, a face picker, camera and file image buttons, and an attached-image preview. The
 * constructor inflates the layout, sets the title bar's send button to call sendListener, and
 * makes sendCallback the container's finish listener. getTitle then looks up the child views and
 * attaches their listeners, so the view fields stay null until it runs. imagePath and imageUrl
 * describe the attached image, and the companion receiver empties both when the image is removed.
 */
package com.wellarel.views.sign;

import android.content.Context;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.config.OpResult;
import com.wellarel.controls.FaceListView;
import com.wellarel.convert.ActionType;
import com.wellarel.loader.ProgressListener;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;
import com.wellarel.util.FaceHelper;
import com.wellarel.views.BaseView;

public final class view_sign_release_sign extends BaseView {
	
	String content;
	/**
	 * An empty string means no image is attached; the receiver sets it back to "" when the image
	 * is removed.
	 */
	String imagePath = "";
	String imageUrl;
	view_sign_release_sign$view_sign_release_sign_Receiver receiver = null;
	
	
	public view_sign_release_sign(Context context, Container_Activity container) {
		super(context, container);
		inflateLayout(R.layout.view_sign_new);
		showContent();
		getContainer().setFinishListener(this.sendCallback);
		getContainer().getTitleBar().setRightButtonVisible(true);
		getContainer().getTitleBar().setRightTextRes(R.string.top_butoon_send);
		getContainer().getTitleBar().setRightBackground(R.drawable.top_bar_btn_bg, false);
		getContainer().getTitleBar().setCallback(this.sendListener);
		getContainer().getTitleBar().setTitle(
				AppUtils.getStringById(R.string.view_sign_release_sing_title));
		
		
	}
	
	/**
	 * Filled from FaceHelper.getImageGetter() in getTitle, and set back to null by
	 * clearImageGetter.
	 */
	Html.ImageGetter imageGetter = null;

	static void clearImageGetter(view_sign_release_sign owner) {
		owner.imageGetter = null;
	}

	private ProgressListener sendCallback = new ReleaseSignStopListener(this);
	private ResultListener sendListener = new ReleaseSignResultListener(this);
	private TextWatcher textWatcher = new ReplyTextWatcher(this);
	private ResultListener pageListener = new ExitOnBackCallback(this);
	ResultListener imageListener = new SignReleaseSubmitCallback(this);
	
	private View.OnClickListener imageClickListener = new ImagePickClickListener(
			this);
	private View.OnClickListener pickImageListener = new InsertPicClickListener(this);
	ImageView insertImage = null;
	ActionType moveType = ActionType.Move;
	private ImageButton faceButton = null;
	EditText contentEdit = null;
	TextView limitText = null;
	boolean hasImage = false;
	FaceListView faceList;

	public final void getTitle() {

		
		// Every lookup goes through getContentView, so inflateLayout in the constructor must
		// already have run.
		contentEdit = ((EditText) getContentView().findViewById(R.id.view_sign_new_edit_mblog));

		contentEdit.setOnClickListener(new HideViewClickListener(this));
		contentEdit.addTextChangedListener(this.textWatcher);

		getContentView().findViewById(R.id.view_sign_clear)
				.setOnClickListener(new ClearReplyClickListener(this));

		limitText = ((TextView) getContentView().findViewById(
				R.id.view_sign_new_text_limit));

		// The camera button and the file button share pickImageListener.
		getContentView().findViewById(R.id.view_sign_new_ib_insert_pic_cam)
				.setOnClickListener(pickImageListener);

		getContentView().findViewById(R.id.view_sign_new_ib_insert_pic_file)
				.setOnClickListener(pickImageListener);

		faceButton = ((ImageButton) getContentView().findViewById(
				R.id.view_sign_new_ib_insert_face));
		faceButton.setOnClickListener(new ReleaseSignToggleListener(this));

		insertImage = ((ImageView) getContentView().findViewById(
				R.id.view_sign_new_insertpic));
		insertImage.setOnClickListener(imageClickListener);

		faceList = (FaceListView) getContentView().findViewById(
				R.id.View_Sign_New_face);

		imageGetter = FaceHelper.getImageGetter();

		faceList.setOnItemClickListener(new EmojiItemClickListener(this));
		faceList.updateFaces();

		// The container's back key is handed to pageListener.
		getContainer().setBackKeyListener(pageListener);

		// Focus goes to the gloable_get_focus view rather than to the edit box.
		focusView(getContentView().findViewById(R.id.gloable_get_focus));
	}

	OpResult uploadTask = null;
	ResultListener dismissListener = new ReleaseSignCallback(this);
	ResultListener backListener = new ImagePickResultCallback(this);
	ResultListener doneListener = new ImagePickResultListener(this);

	
}
