/*
 * Runs a recharge-problem report form: a time, a goods item, an amount, an optional phone number,
 * a description and up to three screenshots, sent to the server after a pre-check. initViews binds
 * the views and the time picker, and initData sets up the image grid with its add tile. initData
 * also obtains upload credentials, or reuses Constants.cosStsInfo, and loads the goods list.
 * Tapping the add tile goes through a permission check to the picker; onActivityResult rebuilds
 * the image list and starts one upload per image, and each upload's URL is added to cosImageUrls
 * on the main thread. Submit calls requestPreCheck, which on status 0 calls submitOrder;
 * submitOrder validates the form, waits until every image has a URL, joins the URLs and posts the
 * order.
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
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.prirotor.cs.sdk.bean.GoodsBean;
import com.prirotor.cs.sdk.view.photopicker.view.MyGridView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import app.base.ui.BaseFragment;
import app.chat.adapter.StringListAdapter;
import app.common.ErrorMessages;
import app.common.CsLogger;
import app.common.PhoneUtil;
import app.common.RequestParams;
import app.common.ResourceUtils;
import app.common.Md5Utils;
import app.common.ToastHelper;
import app.callback.OnItemClickListener;
import app.http.HttpCallback;
import app.http.HttpClient;
import app.sdk.credentials.SessionCredentialProvider;
import app.ui.PermissionDialog;
import app.ui.SpinnerPopup;
import ui.spinner.date.DateUtils;
import ui.spinner.date.TimePickerDialog;
import picker.mode.SelectMode;
import picker.intent.PickerImageIntent;
import picker.intent.PreViewImageIntent;
import picker.util.PickerUtils;

public class RechargeDataFragment extends BaseFragment implements View.OnClickListener {

    // ================= UI =================
    private TextView timeText;
    private TextView goodsText;
    private EditText moneyEdit;
    private EditText phoneEdit;
    private EditText contentEdit;
    private CheckBox protocolCheck;
    private Button submitButton;
    /**
     * Built once in initTimePicker and opened from onClick at the time currently shown in
     * timeText.
     */
    private TimePickerDialog timePicker;
    private MyGridView imageGrid;
    private LinearLayout containerLayout;

    // ================= Image =================
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Real file paths, without the add tile, of the batch last sent to upload. submitOrder
     * compares its size with cosImageUrls to tell whether uploads are still running.
     */
    private ArrayList<String> newImagePaths = new ArrayList<>();
    /**
     * Replaced with a new adapter each time imagePaths is rebuilt; the list is not updated in
     * place.
     */
    private StringListAdapter imageAdapter;
    /**
     * Set only in submitOrder from cosImageUrls, as the URLs joined by "|".
     */
    private String uploadedUrlsJoined = "";
    private ArrayList<String> cosImageUrls = new ArrayList<>();

    /**
     * Assigned in initData, so none of the request methods may run before it.
     */
    private HttpClient httpClient;
    /**
     * Stays null until the goods list arrives; onClick ignores taps on goodsText until then.
     */
    private SpinnerPopup<GoodsBean.GoodsListBean> goodsPopup;
    private List<GoodsBean.GoodsListBean> goodsList = new ArrayList<>();
    /**
     * Stays 0 until a goods list with at least one item loads, and is sent as 0 otherwise.
     */
    private int goodsId = 0;
    /**
     * Amount in hundredths of the typed whole number, computed in submitOrder: "30" gives 3000.
     */
    private int moneyFen = 0;

    /**
     * The picker opens only when all three are granted, as checked by hasAllPermissions.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Grid position of a tap that had to wait for permissions; onRequestPermissionsResult replays
     * it.
     */
    private int position;
    /**
     * Grid item at position, saved with it, so the replay can tell the add tile from a photo.
     */
    private String pendingItem;

    /**
     * Null until initCosTransfer finishes with a region. openPicker and onActivityResult both test
     * it before any upload work.
     */
    private TransferManager transferManager;

    /**
     * Looks the layout up by resource name at runtime through ResourceUtils instead of through a
     * generated id.
     */
    @Override
    public int getLayoutId() {
        return ResourceUtils.getInstance().getLayoutId(getActivity(), "yhcssdk_fragment_recharge_data_layout");
    }

    /**
     * Each view id is resolved from its name. timeText must be bound before initTimePicker runs at
     * the end.
     */
    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        timeText = view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_recharge_data_layout_tv_time"));
        imageGrid = view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(),"myGridView"));
        timeText.setOnClickListener(this);
        moneyEdit = view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_recharge_data_et_money"));
        phoneEdit = view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_recharge_data_et_phone"));
        containerLayout = view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(),"yhcssdk_fragment_recharge_data_linearlayout"));
        contentEdit = view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_recharge_data_et_content"));
        protocolCheck = view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(),"yhcssdk_protocol_checkbox"));
        // Swaps the checkbox background between the selected and unselected icons, so the drawn
        // state follows isChecked.
        protocolCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                protocolCheck.setBackgroundResource(isChecked ? ResourceUtils.getInstance().getDrawableId(getActivity(),"yhcssdk_icon_selected") : ResourceUtils.getInstance().getDrawableId(getActivity(),"yhcssdk_icon_unselected"));
            }
        });
        submitButton = view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_recharge_data_btn_submit"));
        submitButton.setOnClickListener(this);
        goodsText = view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_recharge_data_tv_goods"));
        goodsText.setOnClickListener(this);
        // The phone input is shown only when Constants.requirePhone is set. submitOrder checks the
        // phone under the same flag.
        containerLayout.setVisibility(Constants.requirePhone ?View.VISIBLE: View.GONE);
        initTimePicker();
    }

    /**
     * Uses imageGrid and moneyEdit, so it depends on the views bound in initViews.
     */
    @Override
    public void initData() {
        httpClient = HttpClient.getInstance();
        // The column count comes from the picker utilities, so the grid matches the picker's
        // layout.
        int columnCount = PickerUtils.getColumnCount(getActivity());
        imageGrid.setNumColumns(columnCount);
        // Constants.addImageTile is kept in imagePaths as the "add image" tile. openPicker and every
        // rebuild of the list test for this exact value, so it must never equal a real file path.
        imagePaths.add(Constants.addImageTile);
        imageAdapter = new StringListAdapter(getActivity(), imagePaths);
        // A transparent selector stops the default highlight from drawing over the tiles.
        imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {

                // Permissions are checked on every tap, both for the add tile and for preview of a
                // photo.
                if (!hasAllPermissions(PERMISSIONS)) {
                    // Tap position and item are saved so onRequestPermissionsResult can resume the
                    // same tap with request code 1 once access is granted. The fragment asks
                    // itself, so the answer comes back to it and not to the activity.
                    position = i;
                    pendingItem = (String) parent.getItemAtPosition(position);
                    // requestPermissions runs only if the user confirms the dialog; otherwise
                    // nothing happens until the next tap.
                    PermissionDialog permissionDialog = new PermissionDialog(getActivity(), "\u5982\u9700\u4e0a\u4f20\u6e38\u620f\u622a\u56fe\u53cd\u9988\u95ee\u9898\uff0c\u7cfb\u7edf\u9700\u60a8\u6388\u6743\u8bfb\u53d6\u76f8\u518c\u6743\u9650");
                    permissionDialog.setCallback(new PermissionDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            requestPermissions(PERMISSIONS, 1);
                        }
                    });
                    permissionDialog.show();
                } else {
                    // The grid's item is a path string or Constants.addImageTile, and openPicker
                    // branches on which it is.
                    String item = (String) parent.getItemAtPosition(i);
                    openPicker(i, item);
                }
            }
        });
        // Credentials already stored by an earlier requestCosSts are reused, so a second visit
        // does not fetch them again.
        if (Constants.cosStsInfo != null) {
            initCosTransfer();
        } else {
            requestCosSts();
        }

        // Runs independently of the credential request; each fills its own state when its reply
        // arrives.
        requestGoods();

        // Only warns while the user types; the value is not changed or cleared here, and
        // submitOrder blocks amounts over 648.
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //判断是否超过648
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    // Compares the whole-number amount: "700" shows the warning toast, "648" does
                    // not.
                    if (Integer.parseInt(moneyEdit.getText().toString().trim()) > 648) {
                        //提示
                        ToastHelper.getInstance().show(getActivity(), "\u5355\u7b14\u91d1\u989d\u4e0d\u80fd\u8d85\u8fc7648\u5143\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u5145\u503c\u91d1\u989d");
                    }
                }
            }
        });
        // Enter on key down repeats the same over-648 warning. Returning false lets the key event
        // continue to default handling.
        moneyEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //判断是否超过648
                    if (!TextUtils.isEmpty(moneyEdit.getText().toString().trim())) {
                        if (Integer.parseInt(moneyEdit.getText().toString().trim()) > 648) {
                            //提示
                            ToastHelper.getInstance().show(getActivity(), "\u5355\u7b14\u91d1\u989d\u4e0d\u80fd\u8d85\u8fc7648\u5143\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u5145\u503c\u91d1\u989d");
                        }

                    }
                }
                return false;
            }
        });

    }

    /**
     * ANDs the grant state of every permission. Null or empty input counts as granted; with two
     * granted and one denied the result is false.
     */
    private boolean hasAllPermissions(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        boolean hasPermission = true;
        for (String permission : permissions) {
            boolean isGranted = (ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED);
            hasPermission &= isGranted;
        }
        return hasPermission;
    }

    /**
     * Add tile opens the multi-select picker with request code 10; any other item opens the
     * preview at that position with request code 20.
     */
    private void openPicker(int position, String path) {

        if (Constants.addImageTile.equals(path)) {
            // Without upload rights a picked image could never be sent: they are asked for again
            // and the picker waits for the next tap.
            if (transferManager == null) {
                requestCosSts();
                ToastHelper.getInstance().show(getActivity(), ResourceUtils.getInstance().getString(getActivity(), "yhcssdk_upload_image_failed"));
                return;
            }
            // Multi-select with a camera entry. The results come back as "pathList_result" in
            // onActivityResult.
            PickerImageIntent intent = new PickerImageIntent(getActivity());
            intent.setSelectCountMode(SelectMode.MULTI);  //多选模式
            intent.setShowCamera(true);

            // imagePaths still holds the add tile here, so its size includes it. Only the tile
            // gives 4 - 1 = 3 picks; one photo plus the tile gives 2.
            if (imagePaths.size() > 0 && imagePaths.size() < 4) {
                intent.setMaxSelectCount(4 - imagePaths.size());
            } else {
                intent.setMaxSelectCount(0);
            }
            startActivityForResult(intent, 10);
        } else {
            // The tile is taken out of imagePaths before preview, so the preview gets only real
            // photos. The tile sits last, so position still points at the tapped photo.
            PreViewImageIntent intent = new PreViewImageIntent(getActivity());
            intent.setCurrentItem(position);
            if(imagePaths.contains(Constants.addImageTile)){
                imagePaths.remove(Constants.addImageTile);
            }
            CsLogger.getInstance().log("----imagePathsList------:" + imagePaths);
            intent.setPhotos(imagePaths);
            startActivityForResult(intent, 20);
        }

    }

    //预检查，通过后提交反馈
    private void requestPreCheck() {
        // Parameters are signed first, the signature string is MD5-hashed and stored as "sign".
        // The hash is added only after signing, so it is not part of its own input.
        Map<String, Object> params = RequestParams.typeParams(1);
        String sign = RequestParams.sign(params, false);
        String md5 = Md5Utils.md5(sign.getBytes());
        params.put("sign", md5);
        String json = new Gson().toJson(params);
        String url = Constants.getFeedbackSubmitCheckUrl();
        httpClient.post(url, json, new HttpCallback<BaseResultBean>() {
            @Override
            public void onStart() {
                CsLogger.getInstance().log("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception exception) {
                CsLogger.getInstance().log("onFailure---" + exception.getMessage());
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                CsLogger.getInstance().log("onError---" + response.toString());
            }

            @Override
            public void onSuccess(Response response, BaseResultBean baseResultBean) {
                CsLogger.getInstance().log("\u8bf7\u6c42\u6210\u529f\u8fd4\u56de---" + baseResultBean);
                // Only status 0 moves on to submitOrder; any other status shows the server's
                // message. Network failures and errors are only logged.
                if (baseResultBean.getStatus() == 0) {
                    CsLogger.getInstance().log("resultBean.getStatus():" + baseResultBean.getStatus());
                    submitOrder();
                } else {
                    ToastHelper.getInstance().show(getActivity(), baseResultBean.getMsg());
                }
            }
        });
    }

    //请求cosSts
    private void requestCosSts() {
        // Same signing steps as requestPreCheck, with the user parameters.
        Map<String, Object> params = RequestParams.userParams();
        String sign = RequestParams.sign(params, false);
        String md5 = Md5Utils.md5(sign.getBytes());
        params.put("sign", md5);
        String json = new Gson().toJson(params);
        CsLogger.getInstance().log("json\u8bf7\u6c42\u53c2\u6570---" + json);
        String url = Constants.getCosStsUrl();
        httpClient.post(url, json, new HttpCallback<CosStsBean>() {
            @Override
            public void onStart() {
                CsLogger.getInstance().log("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception exception) {
                CsLogger.getInstance().log("onFailure---" + exception.getMessage());
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                CsLogger.getInstance().log("onError---" + response.toString());
            }

            @Override
            public void onSuccess(Response response, CosStsBean result) {
                CsLogger.getInstance().log("\u8bf7\u6c42\u6210\u529f\u8fd4\u56de---" + result);

                // A status-0 reply is stored in Constants.cosStsInfo for later instances, then
                // turned into a TransferManager. Any other status leaves transferManager null.
                if (result.status == 0) {
                    Constants.cosStsInfo = result;
                    initCosTransfer();
                }
            }
        });
    }

    //请求商品列表
    private void requestGoods() {
        // Same signing steps as the other requests, with the user parameters.
        Map<String, Object> params = RequestParams.userParams();
        String sign = RequestParams.sign(params, false);
        String md5 = Md5Utils.md5(sign.getBytes());
        params.put("sign", md5);
        String json = new Gson().toJson(params);
        String url = Constants.getGoodsListUrl();
        httpClient.post(url, json, new HttpCallback<GoodsBean>() {
            @Override
            public void onStart() {
                CsLogger.getInstance().log("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception exception) {
                CsLogger.getInstance().log("onFailure---" + exception.getMessage());
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                CsLogger.getInstance().log("onError---" + response.toString());
            }

            @Override
            public void onSuccess(Response response, GoodsBean result) {
                CsLogger.getInstance().log("\u8bf7\u6c42\u6210\u529f\u8fd4\u56de---" + result);

                // The popup is built only from a non-null list with status 0. Without one,
                // goodsPopup stays null and the goods field does not respond.
                if (result.getStatus() == 0 && result.getGoodsList() != null) {

                    goodsList = result.getGoodsList();

                    // The popup and goodsItemClickListener share goodsList, so a clicked position
                    // indexes the same list.
                    goodsPopup = new SpinnerPopup<>(activity, goodsList, goodsItemClickListener);
                    goodsPopup.setOnDismissListener(goodsDismissListener);
                    // The first item is preselected. An empty list leaves goodsText unchanged and
                    // goodsId at 0.
                    if (!goodsList.isEmpty() && goodsList.size() > 0) {
                        goodsText.setText(goodsList.get(0).getName());
                        goodsId = goodsList.get(0).getId();
                    }
                }
            }
        });
    }

    /**
     * Reads Constants.cosStsInfo without a null check. Both callers set or test it first.
     */
    private void initCosTransfer() {

        SessionCredentialProvider credentialProvider =
                new SessionCredentialProvider();
        String region = Constants.cosStsInfo.getRegion();
        // Without a region no TransferManager is created. transferManager stays null and the add
        // tile asks for the rights again instead of opening the picker.
        if (TextUtils.isEmpty(region)) {
            return;
        }

        // The client is set to the credentials' region and uses HTTPS.
        CosXmlServiceConfig serviceConfig =
                new CosXmlServiceConfig.Builder()
                        .setRegion(region)
                        .isHttps(true)
                        .builder();

        CosXmlSimpleService cosXmlService =
                new CosXmlSimpleService(activity, serviceConfig, credentialProvider);

        TransferConfig transferConfig =
                new TransferConfig.Builder().build();

        // Setting transferManager is the last step, so a non-null value means the full setup
        // finished.
        transferManager = new TransferManager(cosXmlService, transferConfig);
    }

    /**
     * Shows the current time in timeText. The same formatted string and a fixed string in the same
     * format are passed to the dialog.
     */
    private void initTimePicker() {
        String currentDate = DateUtils.formatDateWithFlag(System.currentTimeMillis(), true);
        timeText.setText(currentDate);
        timePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(long timestamp) {
                // Writes the selection back in the same format with flag true. submitOrder parses
                // it with parseDateWithFlag and the same flag, so the two must stay matched.
                timeText.setText(DateUtils.formatDateWithFlag(timestamp, true));
            }
        }, "2018-10-17 18:00", currentDate);

        timePicker.setCyclic(true);
        timePicker.setShowDate(true);
        timePicker.setShowTime(true);
        timePicker.setCanceledOnTouchOutside(true);
    }

    /**
     * Appends the picked paths after taking out the tile, and puts the tile back only below three
     * entries. One photo plus two picked gives three with no tile; one plus one gives two and a
     * tile.
     */
    private void showSelectedImages(ArrayList<String> list) {
        if (imagePaths.contains(Constants.addImageTile)) {
            imagePaths.remove(Constants.addImageTile);
        }
        imagePaths.addAll(list);
        if (imagePaths.size() < 3) {
            imagePaths.add(Constants.addImageTile);
        }
        imageAdapter = new StringListAdapter(getActivity(), imagePaths);
        CsLogger.getInstance().log("----adapter----:" + imagePaths);
        imageGrid.setAdapter(imageAdapter);
    }
    //监听游戏品类点击事件
    private AdapterView.OnItemClickListener goodsItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            goodsPopup.dismiss();
            goodsText.setText(goodsList.get(position).getName());
            goodsId = goodsList.get(position).getId();
        }
    };
    /**
     * Puts back the down arrow after the popup closes; onClick set the up arrow when it opened.
     * setBounds is needed because setCompoundDrawables draws with the drawable's own bounds.
     */
    private PopupWindow.OnDismissListener goodsDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {

            Drawable goodsDrawable = getActivity().getResources().getDrawable(ResourceUtils.getInstance().getDrawableId(getActivity(),"yhcssdk_icon_down"));
            goodsDrawable.setBounds(0, 0, goodsDrawable.getMinimumWidth(), goodsDrawable.getMinimumHeight());
            goodsText.setCompoundDrawables(null, null, goodsDrawable, null);
        }
    };

    @Override
    public void onClick(View v) {
        if (timeText == v) {
            // Shows the picker at the time currently shown.
            timePicker.show(timeText.getText().toString());
        } else if (submitButton == v) {
            requestPreCheck();
        } else if (goodsText == v && goodsPopup != null) {
            // The popup is made as wide as the field and dropped below it.
            goodsPopup.setWidth(goodsText.getWidth());
            goodsPopup.showAsDropDown(goodsText);
            Drawable goodsDrawable = getActivity().getResources().getDrawable(ResourceUtils.getInstance().getDrawableId(getActivity(),"yhcssdk_icon_up"));
            goodsDrawable.setBounds(0, 0, goodsDrawable.getMinimumWidth(), goodsDrawable.getMinimumHeight());
            goodsText.setCompoundDrawables(null, null, goodsDrawable, null);
        }

    }
    //提交订单信息
    private void submitOrder() {
        if (TextUtils.isEmpty(timeText.getText().toString().trim())) {
            ToastHelper.getInstance().show(getActivity(), ResourceUtils.getInstance().getString(getActivity(),"yhcssdk_input_time_notice"));
            return;
        }

        if (TextUtils.isEmpty(moneyEdit.getText().toString())) {
            ToastHelper.getInstance().show(getActivity(), ResourceUtils.getInstance().getString(getActivity(),"yhcssdk_input_recharge_money_limit"));
            return;
        }

        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            ToastHelper.getInstance().show(getActivity(), ResourceUtils.getInstance().getString(getActivity(),"yhcssdk_input_question_content_notice"));
            return;
        }
        //上传图片数量和选择图片数量必须一样
        if (newImagePaths.size() > 0 && (cosImageUrls.size() < newImagePaths.size())) {
            CsLogger.getInstance().log("imagePathsListNew.size():" + newImagePaths.size() + "----------cosImageList.size():" + cosImageUrls.size());
            ToastHelper.getInstance().show(getActivity(), ResourceUtils.getInstance().getString(getActivity(),"yhcssdk_uploading_image_notice"));
            return;
        }

        // The phone is required and validated only when Constants.requirePhone is set, matching
        // the container shown in initViews.
        if (Constants.requirePhone == true && (TextUtils.isEmpty(phoneEdit.getText().toString().trim()) ||  !PhoneUtil.isPhoneNumber(phoneEdit.getText().toString().trim()) )) {
            ToastHelper.getInstance().show(getActivity(), ResourceUtils.getInstance().getString(getActivity(),"yhcssdk_phone_number_error_notice"));
            return;
        }

        // ["u1", "u2"] becomes "u1|u2"; with no images the result is an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cosImageUrls.size(); i++) {
            sb.append(cosImageUrls.get(i));
            if (i != cosImageUrls.size() - 1) {
                sb.append("|");
            }
        }
        uploadedUrlsJoined = sb.toString();

        if (!protocolCheck.isChecked()) {
            ToastHelper.getInstance().show(getActivity(), ResourceUtils.getInstance().getString(getActivity(),"yhcssdk_select_protocol_notice"));
            return;
        }

        // "30" gives 3000, and 3000 / 100 = 30 passes. "700" gives 70000, and 700 > 648 stops with
        // the toast.
        if (TextUtils.isEmpty(moneyEdit.getText().toString().trim())) {
            moneyFen = 0;
        } else {
            moneyFen = Integer.parseInt(moneyEdit.getText().toString().trim()) * 100;
        }
        //判断是否超过648
        if ((moneyFen / 100) > 648) {
            //提示
            ToastHelper.getInstance().show(getActivity(), "\u5355\u7b14\u91d1\u989d\u4e0d\u80fd\u8d85\u8fc7648\u5143\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u5145\u503c\u91d1\u989d");
            return;
        }
        // Order parameters include the parsed time, goods id, amount in hundredths, trimmed phone
        // and joined URLs, then are signed like the other requests.
        Map<String, Object> params = RequestParams.orderParams(1, DateUtils.parseDateWithFlag(timeText.getText().toString(), true), contentEdit.getText().toString(), goodsId, moneyFen, phoneEdit.getText().toString().trim(),uploadedUrlsJoined);
        String sign = RequestParams.sign(params, false);
        String md5 = Md5Utils.md5(sign.getBytes());
        params.put("sign", md5);
        String json = new Gson().toJson(params);
        String url = Constants.getFeedbackSubmitUrl();

        httpClient.post(url, json, new HttpCallback<BaseResultBean>() {
            @Override
            public void onStart() {
                CsLogger.getInstance().log("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception exception) {
                CsLogger.getInstance().log("onFailure---" + exception.getMessage());
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                CsLogger.getInstance().log("onError---" + response.toString());
            }

            @Override
            public void onSuccess(Response response, BaseResultBean baseResultBean) {
                CsLogger.getInstance().log("\u8bf7\u6c42\u6210\u529f\u8fd4\u56de---" + baseResultBean);
                // The reply can arrive after the user has left the form; without an activity
                // there is nothing to show or pop, so it stops here.
                if (getActivity() == null) {
                    return;
                }
                ToastHelper.getInstance().show(getActivity(), baseResultBean.getMsg());
                // The server message is shown first for every reply; the back stack is cleared
                // only on status 0.
                if (baseResultBean.getStatus() == 0) {
                    // Each back-stack entry is popped by its name with POP_BACK_STACK_INCLUSIVE,
                    // so the entry and everything above it are removed.
                    int cnt = getFragmentManager().getBackStackEntryCount();
                    for(int i = 0; i < cnt; i ++)
                    {
                        FragmentManager.BackStackEntry last = getFragmentManager().getBackStackEntryAt(i);
                        getFragmentManager().popBackStack(last.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }


                    // Notifies the callback stored in Constants with null and 3, if one is set.
                    OnItemClickListener listenerCallback = Constants.listenerCallback;
                    if (listenerCallback != null) {
                        listenerCallback.onItemClick(null, 3);
                    }

                }
            }
        });
    }

    /**
     * Only RESULT_OK replies are handled. Code 10 appends the picked images; code 20 replaces the
     * whole list with the preview's result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CsLogger.getInstance().log("onActivityResult\uff1a" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    if (data != null) {
                        ArrayList<String> mSelectPath = data.getStringArrayListExtra("pathList_result");
                        CsLogger.getInstance().log("\u8fd4\u56de\u663e\u793a\uff1a" + mSelectPath);
                        showSelectedImages(mSelectPath);
                    }
                    break;
                case 20:
                    if (data != null) {
                        ArrayList<String> pathList = data.getStringArrayListExtra("pathList_result");
                        // The preview's list replaces imagePaths completely, and the tile is added
                        // back below three entries.
                        if (null != imagePaths) {
                            imagePaths.clear();
                        }
                        imagePaths.addAll(pathList);
                        if (imagePaths.size() < 3) {
                            imagePaths.add(Constants.addImageTile);
                        }
                        imageAdapter = new StringListAdapter(getActivity(), imagePaths);
                        imageGrid.setAdapter(imageAdapter);

                    }
                    break;
            }

            // Uploads start after any RESULT_OK reply, provided a TransferManager exists and
            // imagePaths is not empty.
            if (transferManager != null) {
                if (imagePaths.size() > 0) {
                    // cosImageUrls is replaced together with newImagePaths. Uploads of an earlier
                    // batch still running add to their own list, so they never count toward the
                    // new one.
                    if (newImagePaths.size() > 0) {
                        newImagePaths.clear();
                        cosImageUrls = new ArrayList<>();
                        CsLogger.getInstance().log("cosimagelist :" + cosImageUrls.size());
                    }
                    // Copies the current grid, then removes the tile, so only real files are
                    // uploaded and counted.
                    newImagePaths.addAll(imagePaths);
                    CsLogger.getInstance().log("imagePathsListNew.size():" + newImagePaths.size());
                    if(newImagePaths.contains(Constants.addImageTile)){
                        newImagePaths.remove(Constants.addImageTile);
                    }
                    // Without a bucket or prefix, the batch is recorded but nothing uploads, so
                    // submitOrder keeps waiting for URLs.
                    if (Constants.cosStsInfo == null) {
                        return;
                    }

                    if (Constants.cosStsInfo.getBucketName() == null) {
                        return;
                    }

                    if (Constants.cosStsInfo.getPrefixes() == null) {
                        return;
                    }

                    // Captured once per batch so every callback of this batch writes to this
                    // batch's list.
                    final ArrayList<String> urls = cosImageUrls;
                    for (int i = 0; i < newImagePaths.size(); i++) {
                        CsLogger.getInstance().log("--------imagePathsListNew is not null -----");
                        String filePath = newImagePaths.get(i);
                        // "/sdcard/DCIM/a.jpg" gives "a.jpg", uploaded under the prefix as prefix
                        // + "/a.jpg".
                        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                        CsLogger.getInstance().log("---imagePathsListNew--" + filePath + "--fileName-" + fileName);
                        CsLogger.getInstance().log("---getBucketName()-----" + Constants.cosStsInfo.getBucketName() + "----------getPrefixes-" + Constants.cosStsInfo.getPrefixes() + "/" + fileName);
                        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(Constants.cosStsInfo.getBucketName(), Constants.cosStsInfo.getPrefixes() + "/" + fileName, filePath, null);

                        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                            @Override
                            public void onProgress(long complete, long target) {
                                CsLogger.getInstance().log("\u4e0a\u4f20\u8fdb\u5ea6--" + complete + "---" + target);
                            }
                        });

                        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
                            @Override
                            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                                // The upload result gives accessUrl, which becomes the image's
                                // entry in the submitted list.
                                COSXMLUploadTask.COSXMLUploadTaskResult uploadResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                                CsLogger.getInstance().log("\u4e0a\u4f20onSuccess,url = --" + uploadResult.accessUrl);
                                // URLs arrive in upload completion order, which can differ from
                                // newImagePaths order. The callback runs on the upload's thread, so
                                // the URL is added on the main thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        urls.add(uploadResult.accessUrl);
                                        CsLogger.getInstance().log("cosImageList :url:" + urls.size());
                                    }
                                });
                            }

                            @Override
                            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                                // Logs whichever exception the library passed, the client one if
                                // present, otherwise the service one.
                                if (clientException != null) {
                                    CsLogger.getInstance().log("\u4e0a\u4f20onFail,CosXmlClientException message = --" + clientException.getMessage());
                                    clientException.printStackTrace();
                                } else {
                                    CsLogger.getInstance().log("\u4e0a\u4f20onFail,CosXmlServiceException message = --" + serviceException.getMessage());
                                    serviceException.printStackTrace();
                                }
                                // A failed image of the current batch leaves the form, so submit
                                // does not wait for it; the user may pick it again.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // urls == cosImageUrls checks that this batch is still
                                        // current. remove returning false makes a repeated failure
                                        // for the same path do nothing. Rebuilding with an empty
                                        // list puts the tile back when there is room.
                                        if (urls == cosImageUrls && getActivity() != null && newImagePaths.remove(filePath)) {
                                            imagePaths.remove(filePath);
                                            showSelectedImages(new ArrayList<String>());
                                            ToastHelper.getInstance().show(getActivity(), ResourceUtils.getInstance().getString(getActivity(), "yhcssdk_upload_image_failed"));
                                        }
                                    }
                                });
                            }
                        });
                        // State changes are only logged and do not change the form.
                        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
                            @Override
                            public void onStateChanged(TransferState state) {
                                CsLogger.getInstance().log("\u4e0a\u4f20onStateChanged,transferState message = --" + state.name());
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Sets the framework Fragment's private mChildFragmentManager to null by reflection. If the
     * field is missing or not accessible, the exception is logged and detaching goes on.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // 通过反射置空mChildFragmentManager
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            CsLogger.getInstance().log(ErrorMessages.fromException(e));
        }
        Log.e("TAG","onDetach: ");
    }
    /**
     * Only request code 1 is handled. Every result must be granted; an empty result array leaves
     * isGrantedAll true, so the saved tap is replayed through openPicker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==1) {
            boolean isGrantedAll = true;
            for (int grantResult : grantResults) {
                isGrantedAll &= (grantResult == PackageManager.PERMISSION_GRANTED);
            }
            if (isGrantedAll) {
                openPicker(position, pendingItem);
            } else {
                ToastHelper.getInstance().show(getActivity(), ResourceUtils.getInstance().getString(getActivity(),"yhcssdk_notify_image_permission"));
            }
        }
    }
}
