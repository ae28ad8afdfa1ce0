/*
 * Collects a feedback report made of a time, a text, an optional phone number, up to three photos
 * and a consent tick, and posts it to the feedback service. Photos are chosen in a picker or
 * preview screen and uploaded to object storage as soon as that screen returns. The uploads use
 * temporary credentials that fetchCosSts caches in the shared Constants.cosStsInfo and
 * initCosService turns into transferManager. Finished uploads add their access URLs to
 * uploadedUrls, and submitQuestion refuses to send while that list is shorter than uploadPaths.
 * Submit runs checkSubmitStatus first, and only a status 0 reply leads to submitQuestion, which
 * validates the form, joins the URLs, signs the params and posts them; initData uses the grid that
 * initViews looks up, so initViews has to run first.
 */
package app.feedback.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.bean.BaseResultBean;
import com.prirotor.cs.sdk.bean.CosStsBean;
import com.prirotor.cs.sdk.view.photopicker.view.MyGridView;

import app.base.ui.BaseFragment;
import app.callback.OnItemClickListener;
import app.chat.adapter.StringListAdapter;
import app.common.ErrorMessages;
import app.common.CsLogger;
import app.common.Md5Utils;
import app.common.PhoneUtil;
import app.common.RequestParams;
import app.common.ResourceUtils;
import app.common.ToastHelper;
import app.http.HttpCallback;
import app.http.HttpClient;
import app.sdk.credentials.SessionCredentialProvider;
import app.ui.PermissionDialog;
import picker.intent.PickerImageIntent;
import picker.intent.PreViewImageIntent;
import picker.mode.SelectMode;
import picker.util.PickerUtils;
import ui.spinner.date.DateUtils;
import ui.spinner.date.TimePickerDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 上传反馈问题内容页面
 */
public class ExceptionQuestionUploadFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Created once in initTimePicker and shown from onClick, starting from the time currently in
	 * timeText.
	 */
	private TimePickerDialog timePicker;

	private TextView timeText;// 选择时间

	private EditText phoneEdit;// 电话号码

	private EditText contentEdit;// 反馈问题内容

	/**
	 * Must be ticked for submitQuestion to send anything; its background drawable swaps between
	 * the selected and unselected icons as it toggles.
	 */
	private CheckBox protocolCheckBox;
	/**
	 * Shown only when Constants.requirePhone is set; the same flag makes submitQuestion demand a
	 * valid phone number.
	 */
	private LinearLayout phoneLayout;

	private Button submitButton;// 提交

	/**
	 * Rebuilt around imagePaths each time that list changes, then set on the grid again.
	 */
	private StringListAdapter imageAdapter;

	private MyGridView imageGrid;
	/**
	 * Filled only when a tap must wait for permissions, so that onRequestPermissionsResult can
	 * replay the same tap through openImagePicker.
	 */
	private int pendingPosition; // 记录点击位置
	private String pendingPath;  // 记录点击路径

	// 需要申请的权限组
	private static final String[] PERMISSIONS = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};

	/**
	 * 图片路径list
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();

	/**
	 * Files of the current upload batch: imagePaths without the add tile. submitQuestion compares
	 * its size with uploadedUrls to tell whether uploads are still running.
	 */
	private ArrayList<String> uploadPaths = new ArrayList<String>();

	/**
	 * Set by submitQuestion to the joined uploaded URLs and sent as the image field of the
	 * feedback request.
	 */
	private String imageUrls = "";

	/**
	 * Access URLs of finished uploads, in the order they finish. onActivityResult swaps in a new
	 * list for each batch, so callbacks of an older batch, which hold the old list, no longer
	 * count.
	 */
	private ArrayList<String> uploadedUrls = new ArrayList<String>();

	/**
	 * 网络请求客户端
	 */
	private HttpClient httpClient;

	/**
	 * 填充UI对象
	 * 
	 * @param view视图对象
	 * @param savedInstanceState数据缓存对象
	 */
	@Override
	public void initViews(View view, Bundle savedInstanceState) {
		// View ids are resolved by resource name through ResourceUtils, so each name here must
		// exist in the inflated layout or the lookup yields no view.
		timeText = (TextView) view
				.findViewById(ResourceUtils.getInstance().getIdId(getActivity(),
						"yhcssdk_fragment_exception_data_layout_tv_time"));
		imageGrid = (MyGridView) view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(),
				"myGridView"));
		timeText.setOnClickListener(this);

		phoneEdit = (EditText) view
				.findViewById(ResourceUtils.getInstance().getIdId(getActivity(),
						"yhcssdk_fragment_exception_data_et_phone"));
		phoneLayout = (LinearLayout) view
				.findViewById(ResourceUtils.getInstance().getIdId(getActivity(),
						"yhcssdk_fragment_exception_data_linearlayout"));

		contentEdit = (EditText) view
				.findViewById(ResourceUtils.getInstance().getIdId(getActivity(),
						"yhcssdk_fragment_exception_data_et_content"));
		protocolCheckBox = (CheckBox) view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(),
				"yhcssdk_protocol_checkbox"));
		protocolCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							protocolCheckBox
									.setBackgroundResource(ResourceUtils.getInstance().getDrawableId(getActivity(),"yhcssdk_icon_selected"));
						} else {
							protocolCheckBox
									.setBackgroundResource(ResourceUtils.getInstance().getDrawableId(getActivity(),"yhcssdk_icon_unselected"));
						}

					}
				});
		submitButton = (Button) view
				.findViewById(ResourceUtils.getInstance().getIdId(getActivity(),
						"yhcssdk_fragment_exception_data_btn_submit"));
		submitButton.setOnClickListener(this);
		if (Constants.requirePhone) {
			phoneLayout.setVisibility(View.VISIBLE);
		} else {
			phoneLayout.setVisibility(View.GONE);
		}
		// Must follow the timeText lookup, because initTimePicker writes the current time into it.
		initTimePicker();

	}

	@Override
	public int getLayoutId() {
		return ResourceUtils.getInstance().getLayoutId(getActivity(),
				"yhcssdk_fragment_exception_data_layout");
	}

	@Override
	public void initData() {
		// The grid column count comes from PickerUtils, so it matches the picker's own grid.
		httpClient = HttpClient.getInstance();
		int columNum = PickerUtils.getColumnCount(getActivity());
		imageGrid.setNumColumns(columNum);
		// The grid starts with only the add tile. Every path that changes imagePaths later puts
		// the tile back at the end while fewer than three photos are held.
		imagePaths.add(Constants.addImageTile);
		imageAdapter = new StringListAdapter(getActivity(), imagePaths);
		imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		imageGrid.setAdapter(imageAdapter);

		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on either the add tile or a photo needs all three permissions. Without
				// them, the tap is stored and replayed once they are granted.
				if (!hasPermissions(PERMISSIONS)) {
					// 权限不够，显示自定义对话框
					pendingPosition = position;
					pendingPath = (String) parent.getItemAtPosition(position);

					PermissionDialog dialog = new PermissionDialog(getActivity(),"如需上传游戏截图反馈问题，系统需您授权读取相册权限");
					// Confirming asks with request code 1, the only code that
					// onRequestPermissionsResult acts on.
					dialog.setCallback(new PermissionDialog.ConfirmListener() {
						@Override
						public void onConfirm() {
							// 用户确认后请求权限
							// The fragment asks itself, so the answer comes back to it.
							requestPermissions(
									PERMISSIONS,
									1
							);
						}
					});
					dialog.show();
				} else {
					// 权限已授予，直接打开图片选择器
					String imagePath = (String) parent.getItemAtPosition(position);
					openImagePicker(position, imagePath);
				}
			}
		});
		// 已有 sts 信息则直接创建 transferManager，否则先获取
		if(Constants.cosStsInfo!=null){
			initCosService();
		}else {
			// Until this reply arrives, transferManager stays null, so openImagePicker refuses to
			// open the picker.
			fetchCosSts();
		}

    }

	/**
	 * The add tile opens the picker with request code 10, and any photo opens the preview with
	 * code 20; onActivityResult tells the two apart by these codes.
	 */
	private void openImagePicker(int position, final String tag) {
		if (Constants.addImageTile.equals(tag)) {// 启动图片选择器
			// Without upload rights a picked photo could never be sent: they are asked for again
			// and the picker waits for the next tap.
			if (transferManager == null) {
				fetchCosSts();
				ToastHelper.getInstance().show(getActivity(), ResourceUtils.getInstance().getString(getActivity(), "yhcssdk_upload_image_failed"));
				return;
			}
			PickerImageIntent pickIntent = new PickerImageIntent(
					getActivity());
			// 只返回文件路径列表
			pickIntent.setSelectCountMode(SelectMode.MULTI);
			// 拍照图片功能
			pickIntent.setShowCamera(true);
			// 展示列表最大Num张数
			if (imagePaths.size() > 0 && imagePaths.size() < 4) {
				// imagePaths still holds the add tile here, so the number of picks left is 4 minus
				// its size: [tile] gives 3, and [a, b, tile] gives 1, keeping the total at three
				// photos.
				pickIntent.setMaxSelectCount((4 - imagePaths.size()));
			} else {
				// Any other size allows no further picks.
				pickIntent.setMaxSelectCount(0);
			}

			startActivityForResult(pickIntent, 10);
		} else {// 启动图片预览器
			PreViewImageIntent pIntent = new PreViewImageIntent(
					getActivity());
			// position counts entries in imagePaths. The add tile is always last, so removing it
			// does not shift the tapped photo's index.
			pIntent.setCurrentItem(position);
			// The preview is handed only real photos.
			if (imagePaths.contains(Constants.addImageTile)) {
				imagePaths.remove(Constants.addImageTile);
			}
			pIntent.setPhotos(imagePaths);
			startActivityForResult(pIntent, 20);
		}
	}

	/**
	 * Appends the new paths, then re-adds the add tile at the end if fewer than three photos
	 * remain. An empty argument only redraws the grid with the tile restored, which is how the
	 * upload failure handler uses it.
	 */
	private void showImages(ArrayList<String> srcPath) {
		if (imagePaths.contains(Constants.addImageTile)) {
			imagePaths.remove(Constants.addImageTile);
		}
		imagePaths.addAll(srcPath);
		// Example: one photo plus one picked gives [a, b, tile], while three photos in total leave
		// no tile.
		if (imagePaths.size() < 3) {
			imagePaths.add(Constants.addImageTile);
		}

		imageAdapter = new StringListAdapter(getActivity(), imagePaths);
		imageGrid.setAdapter(imageAdapter);
	}

	/**
	 * Sends a signed pre-check request. Only a reply with status 0 goes on to submitQuestion; any
	 * other status shows the server message, and network failures or errors are only logged.
	 */
	private void checkSubmitStatus() {
		Map<String, Object> params = RequestParams.typeParams(2);
		// The MD5 of the sign string is added under "sign" only after signing, so it never feeds
		// into its own input.
		String sign = RequestParams.sign(params, false);
		params.put("sign", Md5Utils.md5(sign.getBytes()));
		Gson gson = new Gson();
		String json = gson.toJson(params);

		httpClient.post(Constants.getFeedbackSubmitCheckUrl(), json,
				new HttpCallback<BaseResultBean>(){
					@Override
					public void onRequestBefore() {
						CsLogger.getInstance().log("onRequestBefore---");
					}

					@Override
					public void onFailure(Request request, Exception e) {
						CsLogger.getInstance().log("onFailure---"+e.getMessage());
					}

					@Override
					public void onError(Response response, int status, Exception e) {
						CsLogger.getInstance().log("onError---"+response.toString());
					}

					@Override
					public void onSuccess(Response response, BaseResultBean vo) {
						CsLogger.getInstance().log("请求成功返回---" + vo);
						if(vo.getStatus()==0){
							submitQuestion();
						}else{
							ToastHelper.getInstance().show(getActivity(),vo.getMsg());
						}
					}
				});
	}

	/**
	 *  获取临时sts token
	 * */
	private void fetchCosSts() {
		// Requests temporary storage credentials using the user params. On status 0 they are
		// stored in the shared Constants.cosStsInfo and the upload service is built; any other
		// outcome leaves transferManager as it was.
		Map<String, Object> params = RequestParams.userParams();
		String sign = RequestParams.sign(params,false);
		params.put("sign", Md5Utils.md5(sign.getBytes()));
		Gson gson = new Gson();
		String json = gson.toJson(params);
		CsLogger.getInstance().log("json请求参数---" + json);
		httpClient.post(Constants.getCosStsUrl(), json,new HttpCallback<CosStsBean>() {
			@Override
			public void onRequestBefore() {
				CsLogger.getInstance().log("onRequestBefore---");
			}

			@Override
			public void onFailure(Request request, Exception e) {
				CsLogger.getInstance().log("onFailure---"+e.getMessage());
			}

			@Override
			public void onError(Response response, int status, Exception e) {
				CsLogger.getInstance().log("onError---"+response.toString());
			}

			@Override
			public void onSuccess(Response response, CosStsBean vo) {
				CsLogger.getInstance().log("请求成功返回---" + vo);
				if(vo.status==0){
					Constants.cosStsInfo=vo;
					initCosService();
				}
			}
		});

	}

	/**
	 * Needs Constants.cosStsInfo to be set. An empty region returns before transferManager is
	 * assigned, so the picker stays closed and asks for credentials again on the next tap.
	 */
	private void initCosService(){
		SessionCredentialProvider credentialProvider = new SessionCredentialProvider();
		if(TextUtils.isEmpty(Constants.cosStsInfo.getRegion()))return;
		CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder().setRegion(Constants.cosStsInfo.getRegion()).isHttps(true).builder();
		Log.e("腾讯云存储","mActivity: "+activity);
		CosXmlSimpleService simpleService = new CosXmlSimpleService(activity, serviceConfig,credentialProvider);
		TransferConfig transferConfig = new TransferConfig.Builder().build();
		// From here, openImagePicker opens the picker and onActivityResult can start uploads.
		transferManager = new TransferManager(simpleService,transferConfig);
	}

	/**
	 * 传输管理器
	 * */
	TransferManager transferManager;

	/**
	 * 选择提交时间
	 */
	private void initTimePicker() {
		// The picker range runs from this fixed start up to the current moment.
		String beginTime = "2018-10-17 18:00";

		// Formatting uses the flag true, the same flag that submitQuestion passes to
		// DateUtils.parseDateWithFlag, so the shown text parses back into a time.
		String endTime = DateUtils.formatDateWithFlag(System.currentTimeMillis(),
				true);

		timeText.setText(endTime);
		timePicker = new TimePickerDialog(getActivity(),
				new TimePickerDialog.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(long timestamp) {
				timeText.setText(DateUtils.formatDateWithFlag(timestamp, true));
			}
		}, beginTime, endTime);
		timePicker.setCyclic(true);
		timePicker.setCancelable(true);
		// 显示时和分
		timePicker.setShowMinute(true);
		timePicker.setAutoDismiss(true);
	}

	/**
	 * 提交问题请求
	 */
	private void submitQuestion() {
		// 请求参数合法性检测
        if (TextUtils
                .isEmpty(timeText.getText().toString().trim())) {
            // Checks run in this order: time, content, uploads, phone, then consent. The first one
            // that fails shows its notice and ends the call.
            ToastHelper.getInstance().show(
                    getActivity(),
                    ResourceUtils.getInstance().getString(getActivity(),
                            "yhcssdk_input_time_notice"));
            return;
        }

        if (TextUtils
                .isEmpty(contentEdit.getText().toString().trim())) {
            ToastHelper
                    .getInstance()
                    .show(getActivity(),
                            ResourceUtils.getInstance().getString(getActivity(),
                                    "yhcssdk_input_question_content_notice"));
            return;
        }



		// All uploads must have finished. For example, with two files in uploadPaths and one URL
		// back, submit stops with a notice and the user has to tap again later.
		if(uploadPaths.size()>0){
			if(uploadedUrls.size()<uploadPaths.size()){
				ToastHelper
						.getInstance()
						.show(getActivity(),
								ResourceUtils.getInstance()
										.getString(getActivity(),"yhcssdk_uploading_image_notice"));
				return;
			}
		}


        // The phone is checked only when it is required, and PhoneUtil.isValidPhone decides
        // whether its format is valid.
        if (Constants.requirePhone) {
            if (TextUtils
                    .isEmpty(phoneEdit.getText().toString().trim())
                    || !PhoneUtil.isValidPhone(phoneEdit.getText()
                    .toString().trim())) {
                ToastHelper.getInstance().show(
                        getActivity(),
                        ResourceUtils.getInstance().getString(getActivity(),
                                "yhcssdk_phone_number_error_notice"));
                return;
            }
        }

		// 图片上传相关代码
		StringBuilder buffer = new StringBuilder();
		// Joins the uploaded URLs with "|": [u1, u2] gives "u1|u2" and a single URL gets no
		// separator.
		for (int i = 0; i < uploadedUrls.size(); i++) {
			// 多张图片上传
			if (i != uploadedUrls.size() - 1) {
				buffer.append(uploadedUrls.get(i)).append("|");
			} else {
				buffer.append(uploadedUrls.get(i));
			}
		}
		// An empty uploadedUrls gives an empty string.
		imageUrls = buffer.toString();
       // Consent is checked after the URLs are joined, and an unticked box returns before anything
       // is sent.
       if(!protocolCheckBox.isChecked()){
		   ToastHelper.getInstance().show(
				   getActivity(),
				   ResourceUtils.getInstance().getString(getActivity(),
						   "yhcssdk_select_protocol_notice"));
				  return;
	   }
        // The text in timeText is parsed with the same flag used to format it. The trimmed phone
        // text is sent even when the phone field is hidden.
        Map<String, Object> params = RequestParams.orderParams(2,DateUtils.parseDateWithFlag(
                timeText.getText().toString(), true),contentEdit.getText().toString(),0,0,phoneEdit.getText().toString().trim(),imageUrls);

        // As in the other two requests, the MD5 of this sign string is added under "sign" only
        // after signing.
        String sign = RequestParams.sign(params,false);
		CsLogger.getInstance().log("提交验签字符串---"+sign);
          params.put("sign", Md5Utils.md5(sign.getBytes()));
          Gson gson = new Gson();
         String json = gson.toJson(params);
        CsLogger.getInstance().log("json请求参数---" + json);
		httpClient.post(Constants.getFeedbackSubmitUrl(), json,
				new HttpCallback<BaseResultBean>(){
					@Override
					public void onRequestBefore() {
						CsLogger.getInstance().log("onRequestBefore---");
					}

					@Override
					public void onFailure(Request request, Exception e) {
						CsLogger.getInstance().log("onFailure---"+e.getMessage());
					}

					@Override
					public void onError(Response response, int status, Exception e) {
						CsLogger.getInstance().log("onError---"+response.toString());
					}

					@Override
					public void onSuccess(Response response, BaseResultBean vo) {
						CsLogger.getInstance().log("请求成功返回---" + vo);
						// The reply can arrive after the user has left the form; without an
						// activity there is nothing to show or pop, so it stops here.
						if (getActivity() == null) {
							return;
						}
						ToastHelper.getInstance().show(getActivity(),vo.getMsg());
						if(vo.getStatus()==0){
							// 清空回退栈，回到首页
							int count = getFragmentManager().getBackStackEntryCount();
							// popBackStack is asynchronous, so the entries stay in place during
							// this loop and the count taken before it still holds. Each entry is
							// popped by name, inclusively.
							for (int i = 0; i < count; i++) {
								FragmentManager.BackStackEntry backEntry = getFragmentManager().getBackStackEntryAt(i);
								getFragmentManager().popBackStack(backEntry.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

							}
							// The shared Constants.listenerCallback, if one is set, is called with
							// a null view and the value 3.
							OnItemClickListener listener = Constants.listenerCallback;
							if(listener!=null){
								listener.onItemClick(null,3);
							}

						}
					}
				});

    }


	/**
	 * Results other than RESULT_OK are ignored. Code 10 appends the picked paths, and code 20
	 * replaces the list with what the preview kept; in both cases the upload below then runs for
	 * the whole current list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10:// 图片选择器回调
				if (data != null) {
					showImages(data
							.getStringArrayListExtra("pathList_result"));
				}
				break;
			case 20:// 图片预览器回调
				if (data != null) {
					ArrayList<String> srcPathList = data
							.getStringArrayListExtra("pathList_result");

					// Example: if the preview returns [a, c] after b was deleted, the list becomes
					// [a, c, tile].
					if (imagePaths != null) {
						imagePaths.clear();
					}
					imagePaths.addAll(srcPathList);

					if (imagePaths.size() < 3) {
						imagePaths.add(Constants.addImageTile);
					}
					imageAdapter = new StringListAdapter(
							getActivity(), imagePaths);
					imageGrid.setAdapter(imageAdapter);
				}
				break;
			}
			// 执行文件上传
			if(transferManager!=null&&imagePaths.size()>0){
				// Each picker or preview result re-uploads the whole current list. Both lists are
				// renewed first so the count check in submitQuestion starts from zero again, and
				// uploads of the earlier list still running add to their own list.
				if (uploadPaths.size() > 0) {// 修改图片列表
					uploadPaths.clear();
					uploadedUrls = new ArrayList<String>();
				}

				// The Constants.addImageTile entry is the add-picture tile, not a file, so it is
				// dropped before uploading.
				uploadPaths.addAll(imagePaths);
				if (uploadPaths.contains(Constants.addImageTile)) {// 去掉添加按钮
					uploadPaths.remove(Constants.addImageTile);
				}
				// The bucket name and prefix from the cached credentials form each object key, so
				// without them no upload starts.
				if(Constants.cosStsInfo==null)return;
				if(Constants.cosStsInfo.getBucketName()==null)return;
				if(Constants.cosStsInfo.getPrefixes()==null)return;

				// Captured so that every callback of this batch adds to, and compares against, the
				// list that was current when the batch started.
				final ArrayList<String> urls = uploadedUrls;
				for (int i = 0; i < uploadPaths.size(); i++) {
					final String uploadPath = uploadPaths.get(i);
					// The key is the prefix, a slash and the text after the last "/". For example,
					// "/sdcard/DCIM/a.jpg" under prefix p becomes "p/a.jpg".
					String fileName = uploadPath.substring(uploadPath.lastIndexOf("/")+1);
					CsLogger.getInstance().log("---imagePathsListNew--"+uploadPath+"--fileName-"+fileName);
					COSXMLUploadTask myTask = transferManager.upload(Constants.cosStsInfo.getBucketName(), Constants.cosStsInfo.getPrefixes()+"/"+fileName,uploadPath,null);
					myTask.setCosXmlProgressListener(new CosXmlProgressListener() {
						@Override
						public void onProgress(long progress, long max) {
							CsLogger.getInstance().log("上传进度--"+progress+"---"+max);
						}
					});
					myTask.setCosXmlResultListener(new CosXmlResultListener() {
						@Override
						public void onSuccess(CosXmlRequest request, CosXmlResult result) {
							COSXMLUploadTask.COSXMLUploadTaskResult cosxmlResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;

							CsLogger.getInstance().log("上传onSuccess,url = --"+cosxmlResult.accessUrl);
							// URLs are appended in the order uploads finish, not in the order of
							// uploadPaths, on the main thread, as the callback runs on the upload's.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									urls.add(cosxmlResult.accessUrl);
								}
							});

						}

						@Override
						public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
							if (clientException != null) {
								CsLogger.getInstance().log("上传onFail,CosXmlClientException message = --"+clientException.getMessage());
								clientException.printStackTrace();
							} else {
								CsLogger.getInstance().log("上传onFail,CosXmlServiceException message = --"+serviceException.getMessage());
								serviceException.printStackTrace();
							}
							// A failed photo of the current list leaves the form, so submit does
							// not wait for it; the user may pick it again.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Acts only if this batch is still the current one, the
									// fragment is attached and the path is still pending. Because
									// remove returns false on a repeat, the photo is dropped from
									// both lists and the grid only once.
									if (urls == uploadedUrls && getActivity() != null && uploadPaths.remove(uploadPath)) {
										imagePaths.remove(uploadPath);
										// An empty list only redraws the grid, which restores the
										// add tile now that a slot is free.
										showImages(new ArrayList<String>());
										ToastHelper.getInstance().show(getActivity(), ResourceUtils.getInstance().getString(getActivity(), "yhcssdk_upload_image_failed"));
									}
								}
							});

						}
					});
					myTask.setTransferStateListener(new TransferStateListener() {
						@Override
						public void onStateChanged(TransferState state) {
							CsLogger.getInstance().log("上传onStateChanged,transferState message = --"+state.name());
						}
					});

				}
			}
		}

	}

    @Override
    public void onClick(View v) {
        // Compares identity against the two views registered in initViews; the time picker opens
        // on the time currently shown.
        if (timeText == v) {
            // 点击选择时间
            timePicker.show(timeText.getText().toString());
        } else if (submitButton == v) {
            // Submission always goes through the server pre-check rather than straight to
            // submitQuestion.
            checkSubmitStatus();
        }
    }

	/**
	 * 检查是否已授予全部权限
	 */
	private boolean hasPermissions(String[] permissions) {
		// An empty or null list of permissions counts as granted.
		if (permissions == null || permissions.length == 0) return true;
		boolean hasAllPermissions = true;
		for (String permission : permissions) {
			// &= keeps false once any permission is missing, and every permission is still
			// queried.
			hasAllPermissions &= ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
		}
		return hasAllPermissions;
	}

	/**
	 * 权限申请结果回调
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the request code used by the dialog's request is handled.
		if(requestCode==1){
			//判断权限真的是否申请成功--用户有可能不点击同意，而是取消
			int res=1;
			for(int grantResult:grantResults){
				// res is ANDed with 1 for each grant and with 0 for each denial, so a single
				// denied permission makes it 0.
				res &=(grantResult== PackageManager.PERMISSION_GRANTED)?1:0;
			}
			if(res>0){
				// Replays the tap stored in pendingPosition and pendingPath before the dialog was
				// shown.
				openImagePicker(pendingPosition, pendingPath);
			}else{
				ToastHelper.getInstance().show(getActivity(), ResourceUtils.getInstance().getString(getActivity(),"yhcssdk_notify_image_permission"));
			}

		}
	}


	@Override
	public void onDetach() {
		super.onDetach();
		Log.e("TAG", "onDetach:ExceptionQuestionUploadFragment ");
		try {
			// Reflection writes null into the private mChildFragmentManager field of
			// android.app.Fragment. If that field is absent or cannot be accessed, the exception
			// is only logged and detaching continues.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this,null);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			CsLogger.getInstance().log(ErrorMessages.formatException(e));
		}

		Log.e("TAG", "onDetach: ");

	}
}
