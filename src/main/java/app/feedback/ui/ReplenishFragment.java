/*
 * Collects extra details for a feedback case (a text, up to three screenshots and an accepted
 * agreement) and then posts them. initData reads a "type#id" argument, fills the grid with a
 * single add tile and prepares a COS TransferManager from the static Constants.cosStsInfo,
 * fetching those credentials first when none are cached. Once the storage and camera permissions
 * are held, tapping the add tile opens the picker (request 10) and tapping an image opens the
 * preview (request 20). Each accepted result re-uploads all selected images and collects their
 * URLs. submit waits until the URLs match the paths, joins them and sends a signed request;
 * success clears Constants.flagP and pops the fragment.
 */
package app.feedback.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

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

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import app.base.ui.BaseFragment;
import app.chat.adapter.StringListAdapter;
import app.common.CsLogger;
import app.common.Md5Utils;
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

public class ReplenishFragment extends BaseFragment implements View.OnClickListener {
    /**
     * hasPermissions needs all three, and the dialog's confirm asks for all three under request
     * code 1.
     */
    public static final String[] PERMISSIONS = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, };

    /**
     * Image paths shown in the grid. When fewer than three images are chosen, a trailing
     * Constants.addImageTile entry is kept as the add tile.
     */
    public ArrayList<String> selectedPaths;
    /**
     * The real images to upload: selectedPaths without the add tile, rebuilt when an accepted
     * result starts uploads. submit compares its size with uploadedUrls to tell whether uploads
     * are done.
     */
    public ArrayList<String> uploadPaths;
    public Button submitButton;
    public EditText questionEdit;
    public CheckBox protocolBox;
    public MyGridView imageGrid;
    public StringListAdapter imageAdapter;
    public HttpClient httpClient;
    /**
     * requestType and requestId come from the "type#id" argument, each falling back to 1, and are
     * sent with the feedback.
     */
    public int requestType;
    public long requestId;
    /**
     * Grid index and item saved when a tap has to wait for permissions, so
     * onRequestPermissionsResult can act on that same tile.
     */
    public int position;
    public String currentPath;
    /**
     * Stays null until credentials with a region are present; while null, the add tile refetches
     * credentials instead of opening the picker, and picked images are not uploaded.
     */
    public TransferManager transferManager;
    public String imagesJoined = "";
    /**
     * URLs returned by finished uploads. onActivityResult swaps in a new list rather than clearing
     * it, so callbacks of an older round add to their own list and a failure is matched to the
     * current round by reference.
     */
    public ArrayList<String> uploadedUrls = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return ResourceUtils.getInstance().getLayoutId(getActivity(), "yhcssdk_fragment_replenish_data_layout");
    }

    /**
     * Both lists exist from construction, so setImagePaths and onActivityResult never see them
     * null.
     */
    public ReplenishFragment() {
        this.selectedPaths = new ArrayList<>();
        this.uploadPaths = new ArrayList<>();
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        this.imageGrid = view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "myGridView"));
        this.questionEdit = view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_exception_data_et_content"));
        this.protocolBox = view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_protocol_checkbox"));
        // Only the background image follows the check state; submit reads isChecked itself.
        this.protocolBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ReplenishFragment.this.protocolBox.setBackgroundResource(ResourceUtils.getInstance().getDrawableId(getActivity(), "yhcssdk_icon_selected"));
                } else {
                    ReplenishFragment.this.protocolBox.setBackgroundResource(ResourceUtils.getInstance().getDrawableId(getActivity(), "yhcssdk_icon_unselected"));
                }
            }
        });
        this.submitButton = view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_exception_data_btn_submit"));
        this.submitButton.setOnClickListener(this);
    }

    /**
     * Keeps the add tile at the end after appending: it is removed, the paths are added, and it
     * returns only while fewer than three entries remain. For example, [a, tile] plus [b] gives
     * [a, b, tile], while [a, b, tile] plus [c] gives [a, b, c] with no tile. An empty list only
     * re-places the tile. A new adapter is made each time so the grid shows the list as it now is.
     */
    public final void setImagePaths(ArrayList<String> paths) {
        if (selectedPaths.contains(Constants.addImageTile)) {
            selectedPaths.remove(Constants.addImageTile);
        }
        selectedPaths.addAll(paths);

        if (selectedPaths.size() < 3) {
            selectedPaths.add(Constants.addImageTile);
        }
        imageAdapter = new StringListAdapter(getActivity(), selectedPaths);
        imageGrid.setAdapter(imageAdapter);
    }

    @Override
    public void initData() {
        int type;
        long id;
        // The arguments bundle must be set; content and flag come from the keys in Constants.
        String content = getArguments().getString(Constants.contentKey);
        int flag = getArguments().getInt(Constants.flagKey);
        // Flag 1 only swaps the hint text shown in the empty edit field.
        if (flag == 1) {
            questionEdit.setHint(ResourceUtils.getInstance().getString(getActivity(), "yhcssdk_no_solve_question"));
        }
        String typePart = "", idPart = "";
        // Splitting with limit -1 keeps empty parts, so "3#42" gives type 3 and id 42, "3#" gives
        // type 3 and id 1, "#7" gives type 1 and id 7, and null or text without '#' gives 1 and 1.
        // A part that is not a number makes parseInt or parseLong throw NumberFormatException.
        if (content != null && content.contains("#")) {
            typePart = content.split("#", -1)[0];
            idPart = content.split("#", -1)[1];
        }
        type = TextUtils.isEmpty(typePart) ? 1 : Integer.parseInt(typePart);
        id = TextUtils.isEmpty(idPart) ? 1L : Long.parseLong(idPart);
        this.requestType = type;
        this.requestId = id;
        this.httpClient = HttpClient.getInstance();
        int columnNum = PickerUtils.getColumnCount(getActivity());
        imageGrid.setNumColumns(columnNum);
        // The grid starts with only the add tile, which is the one entry that can open the picker.
        selectedPaths.add(Constants.addImageTile);
        imageAdapter = new StringListAdapter(getActivity(), selectedPaths);
        imageGrid.setAdapter(imageAdapter);
        this.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped tile is remembered so that onRequestPermissionsResult can reopen the
                // picker for it. Request code 1 must match the check there; the fragment asks
                // itself, so the answer comes back to it.
                if (!hasPermissions(PERMISSIONS)) {
                    position = i;
                    currentPath = (String) adapterView.getItemAtPosition(i);
                    PermissionDialog dialog = new PermissionDialog(getActivity(), "如需上传游戏截图反馈问题，系统需您授权读取相册权限");
                    dialog.setCallback(new PermissionDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            requestPermissions(PERMISSIONS, 1);
                        }
                    });
                    dialog.show();
                } else {
                    String currentPath = (String) adapterView.getItemAtPosition(i);
                    openPicker(i, currentPath);
                }
            }
        });
        // The credentials live in a static field, so a later instance reuses them without a new
        // request.
        if (Constants.cosStsInfo != null) {
            initTransferManager();
        } else {
            requestCosSts();
        }
    }

    /**
     * Fetches temporary COS credentials. The signature is computed before "sign" is added, and the
     * MD5 of it is sent. Failure, error or a non-zero status only logs, so transferManager stays
     * null, and the add tile asks again instead of opening the picker.
     */
    public final void requestCosSts() {
        Map<String, Object> params = RequestParams.userParams();
        String sign = RequestParams.sign(params, false);
        params.put("sign", Md5Utils.md5(sign.getBytes()));
        String json = new Gson().toJson(params);
        CsLogger.getInstance().log("json请求参数---" + json);
        httpClient.post(Constants.getCosStsUrl(), json, new HttpCallback<CosStsBean>() {
            @Override
            public void onRequestBefore() {
                CsLogger.getInstance().log("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                CsLogger.getInstance().log("onFailure---" + e.getMessage());
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                CsLogger.getInstance().log("onError---" + response.toString());
            }

            @Override
            public void onSuccess(Response response, CosStsBean result) {
                CsLogger.getInstance().log("请求成功返回---" + result);
                // Only status 0 caches the credentials and builds the TransferManager; any other
                // status leaves both as they were.
                if (result.status == 0) {
                    Constants.cosStsInfo = result;
                    initTransferManager();
                }
            }
        });
    }

    /**
     * Returns early on an empty region, leaving transferManager null; otherwise builds an HTTPS
     * COS service with the session credential provider and wraps it in a TransferManager with the
     * default transfer settings.
     */
    public final void initTransferManager() {
        //初始化 CosXmlService
        SessionCredentialProvider credentialProvider = new SessionCredentialProvider();
        if (TextUtils.isEmpty(Constants.cosStsInfo.getRegion())) {
            return;
        }
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(Constants.cosStsInfo.getRegion())
                .isHttps(true) // 使用 HTTPS 请求
                .builder();

        CosXmlSimpleService cosXmlService = new CosXmlSimpleService(getActivity(), serviceConfig, credentialProvider);
        //创建 TransferConfig，这里使用默认配置
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        //初始化 TransferManager
        transferManager = new TransferManager(cosXmlService, transferConfig);
    }

    /**
     * Needs either text or at least one image. With images, it refuses to submit until every
     * upload has returned a URL. An upload that fails never adds a URL; its image leaves the form.
     */
    public final void submit() {
        // uploadPaths counts images picked, not images uploaded, so an image alone is enough input
        // here and the next check waits for its URL.
        boolean isInput = !TextUtils.isEmpty(questionEdit.getText().toString().trim()) || uploadPaths.size() > 0;
        if (isInput) {
            // For example, two images with one URL back so far show the uploading notice and stop.
            if (uploadPaths.size() > 0 && uploadedUrls.size() < uploadPaths.size()) {
                ToastHelper.getInstance().show(getActivity(), ResourceUtils.getInstance().getString(getActivity(), "yhcssdk_uploading_image_notice"));
                return;
            }
            StringBuilder builder = new StringBuilder();
            // Joins URLs with "|" and leaves the separator off the last one. For example, URLs a,
            // b, c give "a|b|c".
            for (int i = 0; i < uploadedUrls.size(); i++) {
                builder.append(i != uploadedUrls.size() - 1 ? uploadedUrls.get(i) + "|" : uploadedUrls.get(i));
            }
            imagesJoined = builder.toString();
            // The joined URLs are stored before the agreement check, so imagesJoined is refreshed
            // even when the box is unchecked and nothing is sent.
            if (!protocolBox.isChecked()) {
                ToastHelper.getInstance().show(getActivity(), ResourceUtils.getInstance().getString(getActivity(), "yhcssdk_select_protocol_notice"));
                return;
            }
            // The trimmed text and the joined URLs are signed the same way as the other requests:
            // signature over the map, then its MD5 added as "sign".
            Map<String, Object> params = RequestParams.feedbackContentParams(requestType, requestId, questionEdit.getText().toString().trim(), imagesJoined);
            String sign = RequestParams.sign(params, false);
            params.put("sign", Md5Utils.md5(sign.getBytes()));
            String json = new Gson().toJson(params);
            httpClient.post(Constants.getFeedbackSubmitMessageUrl(), json, new HttpCallback<BaseResultBean>() {
                @Override
                public void onRequestBefore() {
                    CsLogger.getInstance().log("onRequestBefore---");
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    CsLogger.getInstance().log("onFailure---" + e.getMessage());
                }

                @Override
                public void onError(Response response, int errorCode, Exception e) {
                    CsLogger.getInstance().log("onError---" + response.toString());
                }

                @Override
                public void onSuccess(Response response, BaseResultBean result) {
                    CsLogger.getInstance().log("请求成功返回：按钮---" + result);
                    // The reply can arrive after the user has left the form; without an activity
                    // there is nothing to show or pop, so it stops here.
                    if (getActivity() == null) {
                        return;
                    }
                    ToastHelper.getInstance().show(getActivity(), result.getMsg());
                    CsLogger.getInstance().log("start:" + result.getStatus());
                    // Only status 0 closes the form; any other status leaves it open after the
                    // message is shown.
                    if (result.getStatus() == 0) {
                        // flagP is shared through Constants, so this reset is seen outside this
                        // fragment.
                        Constants.flagP = false;
                        ReplenishFragment.this.getFragmentManager().popBackStack();
                    }
                }
            });
        } else {
            ToastHelper.getInstance().show(getActivity(), ResourceUtils.getInstance().getString(getActivity(), "yhcssdk_input_question_content_notice"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or preview changes neither the lists nor the uploads.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Paths from the picker are appended to the current selection by setImagePaths.
                case 10:
                    if (data != null) {
                        //返回已选择的图片数据
                        ArrayList<String> pathList = data.getStringArrayListExtra("pathList_result");
                        setImagePaths(pathList);
                    }
                    break;
                // The preview result replaces the selection outright and drops the collected URLs,
                // then the add tile returns if fewer than three images remain.
                case 20:
                    if (data != null) {
                        //返回已选择的图片数据
                        ArrayList<String> pathList = data.getStringArrayListExtra("pathList_result");
                        if (selectedPaths != null) {
                            selectedPaths.clear();
                            uploadedUrls.clear();
                        }

                        selectedPaths.addAll(pathList);
                        if (selectedPaths.size() < 3) {
                            selectedPaths.add(Constants.addImageTile);
                        }
                        imageAdapter = new StringListAdapter(getActivity(), selectedPaths);
                        imageGrid.setAdapter(imageAdapter);
                    }
                    break;
            }
            // Every selected path is uploaded again on each result, not only the new ones.
            // uploadPaths is rebuilt from selectedPaths without the add tile, and uploadedUrls is
            // renewed, as uploads of the earlier paths still running add to their own list.
            if (transferManager != null && selectedPaths.size() > 0) {
                if (uploadPaths.size() > 0) {
                    uploadPaths.clear();
                    uploadedUrls = new ArrayList<>();
                }
                uploadPaths.addAll(selectedPaths);
                // Only real images are uploaded; the add tile is not a file.
                if (uploadPaths.contains(Constants.addImageTile)) {
                    uploadPaths.remove(Constants.addImageTile);
                }
                // Without credentials, a bucket and a prefix, no upload starts for this round.
                if (Constants.cosStsInfo == null) {
                    return;
                }
                if (Constants.cosStsInfo.getBucketName() == null) {
                    return;
                }
                if (Constants.cosStsInfo.getPrefixes() == null) {
                    return;
                }
                // The list of this round, fixed for every callback below; it is compared with
                // uploadedUrls on failure to ignore older rounds.
                final ArrayList<String> urls = uploadedUrls;
                for (int i = 0; i < uploadPaths.size(); i++) {
                    String imagePathNew = uploadPaths.get(i);
                    // The object key is the prefix, a slash and the part of the path after its
                    // last '/'; for example /sdcard/DCIM/a.jpg with prefix p becomes p/a.jpg. A
                    // path without '/' is used whole, as lastIndexOf gives -1.
                    String fileName = imagePathNew.substring(imagePathNew.lastIndexOf("/") + 1);
                    CsLogger.getInstance().log("---imagePathsListNew--" + imagePathNew + "--fileName-" + fileName);
                    COSXMLUploadTask cosxmlTask = transferManager.upload(Constants.cosStsInfo.getBucketName(), Constants.cosStsInfo.getPrefixes() + "/" + fileName, imagePathNew, null);
                    cosxmlTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                        @Override
                        public void onProgress(long complete, long target) {
                            CsLogger.getInstance().log("上传进度--" + complete + "---" + target);
                        }
                    });

                    cosxmlTask.setCosXmlResultListener(new CosXmlResultListener() {
                        @Override
                        public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                            // The result of an upload task is cast to its task result type to read
                            // accessUrl.
                            COSXMLUploadTask.COSXMLUploadTaskResult uploadResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                            CsLogger.getInstance().log("上传onSuccess,url = --" + uploadResult.accessUrl);
                            // The callback runs on the upload's thread; the URL is added on the
                            // main thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    urls.add(uploadResult.accessUrl);
                                }
                            });
                        }

                        @Override
                        public void onFail(CosXmlRequest request, CosXmlClientException clientException,
                                           CosXmlServiceException serviceException) {
                            // The client exception is logged when present, otherwise the service
                            // one.
                            if (clientException != null) {
                                CsLogger.getInstance().log("上传onFail,CosXmlClientException message = --" + clientException.getMessage());
                                clientException.printStackTrace();
                            } else {
                                CsLogger.getInstance().log("上传onFail,CosXmlServiceException message = --" + serviceException.getMessage());
                                serviceException.printStackTrace();
                            }
                            // A failed image of the current paths leaves the form, so submit does
                            // not wait for it; the user may pick it again.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The change applies only when this round is still current,
                                    // the fragment is attached and the path is still in
                                    // uploadPaths; remove returns false otherwise, so a path is
                                    // dropped once. For example, with [a, b, c] selected and b
                                    // failing, the grid becomes [a, c, tile].
                                    if (urls == uploadedUrls && getActivity() != null && uploadPaths.remove(imagePathNew)) {
                                        selectedPaths.remove(imagePathNew);
                                        setImagePaths(new ArrayList<String>());
                                        ToastHelper.getInstance().show(getActivity(), ResourceUtils.getInstance().getString(getActivity(), "yhcssdk_upload_image_failed"));
                                    }
                                }
                            });
                        }
                    });

                    cosxmlTask.setTransferStateListener(new TransferStateListener() {
                        @Override
                        public void onStateChanged(TransferState state) {
                            CsLogger.getInstance().log("上传onStateChanged,transferState message = --" + state.name());
                        }
                    });
                }
            }
        }

    }

    /**
     * The add tile opens the picker and any image tile opens the preview; both return through
     * onActivityResult with codes 10 and 20.
     */
    public final void openPicker(int position, String currentPath) {
        if (Constants.addImageTile.equals(currentPath)) {
            // Without upload rights a picked image could never be sent: they are asked for again
            // and the picker waits for the next tap.
            if (transferManager == null) {
                requestCosSts();
                ToastHelper.getInstance().show(getActivity(), ResourceUtils.getInstance().getString(getActivity(), "yhcssdk_upload_image_failed"));
                return;
            }
            PickerImageIntent pickerImageIntent = new PickerImageIntent(getActivity());
            pickerImageIntent.setSelectCountMode(SelectMode.MULTI);
            pickerImageIntent.setShowCamera(true);
            int maxSize;
            // The add tile counts toward the size, so the limit keeps the total at three images:
            // [tile] allows 3, [a, tile] allows 2, [a, b, tile] allows 1.
            if (selectedPaths.size() > 0 && selectedPaths.size() < 4) {
                maxSize = 4 - selectedPaths.size();
                pickerImageIntent.setMaxSelectCount(maxSize);
            } else {
                pickerImageIntent.setMaxSelectCount(0);
            }
            startActivityForResult(pickerImageIntent, 10);
        } else {
            PreViewImageIntent preViewImageIntent = new PreViewImageIntent(getActivity());
            preViewImageIntent.setCurrentItem(position);
            // The add tile is taken out before the list goes to the preview, so the preview sees
            // only images; the tile sits last, so the tapped grid index is also that image's index
            // in the list.
            if (selectedPaths.contains(Constants.addImageTile)) {
                selectedPaths.remove(Constants.addImageTile);
            }
            preViewImageIntent.setPhotos(selectedPaths);
            startActivityForResult(preViewImageIntent, 20);
        }
    }

    @Override
    public void onClick(View view) {
        if (this.submitButton == view) {
            submit();
        }
    }

    /**
     * A null or empty array counts as granted; otherwise every permission must be granted, checked
     * one by one against the activity.
     */
    public final boolean hasPermissions(String[] permissions){
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        boolean hasAllPermissions = true;
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(getActivity(), permission);
            //判断是否具有权限
            hasAllPermissions &= result == PackageManager.PERMISSION_GRANTED;
        }
        return hasAllPermissions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the one used by the permission dialog in initData. All results must be
        // granted; an empty result array leaves success true.
        if (requestCode == 1) {
            boolean success = true;
            for (int i : grantResults) {
                success &= i == PackageManager.PERMISSION_GRANTED;
            }
            if (success) {
                // The tile saved before asking is opened now, as the original tap was not acted
                // on.
                openPicker(position, currentPath);
            } else {
                ToastHelper.getInstance().show(getActivity(), ResourceUtils.getInstance().getString(getActivity(), "yhcssdk_notify_image_permission"));
            }
        }
    }
}
