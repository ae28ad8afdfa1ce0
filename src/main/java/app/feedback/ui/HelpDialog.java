package app.feedback.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.bean.BaseResultBean;
import com.prirotor.cs.sdk.bean.MessageBean;
import com.prirotor.cs.sdk.bean.ReportSubmitBean;

import java.util.Map;

import app.callback.OnCompleteListener;
import app.callback.OnItemActionListener;
import app.callback.OnItemClickListener;
import app.callback.OnRefreshListener;
import app.callback.OnReportSubmitListener;
import app.common.DensityUtil;
import app.common.CsLogger;
import app.common.Md5Utils;
import app.common.RequestParams;
import app.common.ResourceUtils;
import app.common.ToastHelper;
import app.http.HttpCallback;
import app.http.HttpClient;
import okhttp3.Request;
import okhttp3.Response;

//功能总入口界面
public class HelpDialog extends DialogFragment {
    /**
     * Container that every child screen replaces into. All back stack entries are named by class
     * so they can be popped by name.
     */
    public LinearLayout contentLayout;
    public MainFragment menuFragment;

    public final void adjustWindowSize() {
        Dialog dialog = getDialog();
        // getDialog is null when this fragment is not shown as a dialog. The window then keeps its
        // size.
        if (dialog != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Configuration configuration = getActivity().getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                CsLogger.getInstance().log("目前弹窗为竖屏状态");
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Portrait uses full width and a 500dp height. Landscape below uses a fixed
                // 486x325dp box.
                lp.height = DensityUtil.dp2px(getActivity(), 500);
            } else {
                CsLogger.getInstance().log("目前弹窗为横屏状态");
                lp.width = DensityUtil.dp2px(getActivity(), 486);
                lp.height = DensityUtil.dp2px(getActivity(), 325);
            }
            WindowManager wm = getActivity().getWindowManager();
            int Width = wm.getDefaultDisplay().getWidth();
            int Height = wm.getDefaultDisplay().getHeight();
            int dpWidth = DensityUtil.px2dp(getActivity(), Width);
            int dpHeight = DensityUtil.px2dp(getActivity(), Height);
            CsLogger.getInstance().log("获取屏幕大小以及转换dp：--" + Width + "----" + Height + "----===" + dpWidth + "-----" + dpHeight);

            DisplayMetrics metric = getActivity().getResources().getDisplayMetrics();
            int width = metric.widthPixels;
            int height = metric.heightPixels;
            CsLogger.getInstance().log("获取屏幕分辨率：--" + width + "------" + height);

            WindowManager winmanager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            // 新建一个显示属性
            DisplayMetrics dm = new DisplayMetrics();
            winmanager.getDefaultDisplay().getMetrics(dm);
            // Only lp.width and lp.height decide the window size.
            window.setLayout(lp.width, lp.height);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        Log.e("TAG", "onStart:DialogeFragment ");
        // Landscape is requested before sizing, but adjustWindowSize reads the configuration in
        // effect right now. It applies whatever orientation is current at this moment, not
        // necessarily landscape.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        adjustWindowSize();
    }

    //配置变化时调用
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This only logs. The window size is set in onStart alone, so a rotation that does not
        // restart the dialog keeps the earlier size.
        int orientation = getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                CsLogger.getInstance().log("目前弹窗为竖屏状态");
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            default:
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must run before the dialog's content is set. DialogFragment only attaches the returned
        // view after onCreateView, so this placement works.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(ResourceUtils.getInstance().getLayoutId(getActivity(),"yhcssdk_main_layout"), container, false);
        initViews(view);
        return view;
    }

    /**
     * Returns null until initViews has run.
     */
    public static LinearLayout getContentLayout(HelpDialog dialog) {
        return dialog.contentLayout;
    }

    public final void initViews(View view) {
        ImageView leftIV = view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_main_title_layout_back"));
        ImageView rightIV = view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_main_title_layout_forward"));
        Button ownBtn = view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_main_title_layout_home"));
        ImageView cancelIV = view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_main_title_layout_close"));
        contentLayout = view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_main_title_layout_content"));
        //横屏时首页按钮需要调整大小
        Configuration configuration = getActivity().getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Drawable[] drawables = ownBtn.getCompoundDrawables();
            // drawables[1] is the top compound drawable, so the home button layout must define one
            // or this throws. Example: minimum size 70x60 gives Rect(10, 5, 50, 60), a 40x55 px
            // drawable.
            Rect r = new Rect(10, 5, (drawables[1].getMinimumWidth() * 5) / 7, drawables[1].getMinimumHeight());
            drawables[1].setBounds(r);
            // setCompoundDrawables keeps the bounds set just above. The WithIntrinsicBounds
            // variant would reset them to full size.
            ownBtn.setCompoundDrawables(null, drawables[1], null, null);
        }
        menuFragment = new MainFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The menu is added without addToBackStack, so it is the base screen that back and home
        // return to. Commit is asynchronous, so the listeners set below are already in place when
        // the fragment builds its views.
        transaction.add(contentLayout.getId(), menuFragment).commit();
        menuFragment.setAnswerListener(new OnItemActionListener() {
            //跳转到解答界面的入口 ： 解答按钮事件
            @Override
            public void onItemAction(View v, int position, String faqTitle) {
                SeekAdviceFragment seekFragment = new SeekAdviceFragment();
                Bundle bundle = new Bundle();
                // The tapped FAQ title is handed to the answer screen under Constants.contentKey.
                bundle.putString(Constants.contentKey,faqTitle);
                seekFragment.setArguments(bundle);
                // The answer may arrive after the host has saved its state, so the swap allows
                // state loss rather than throwing IllegalStateException.
                getChildFragmentManager().beginTransaction().replace(contentLayout.getId(), seekFragment).addToBackStack(SeekAdviceFragment.class.getName()).commitAllowingStateLoss();
                seekFragment.setListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Positions 0 and 1 open the same recharge and exception screens as the
                        // menu's positions 0 and 1. Other positions do nothing.
                        switch (position) {
                            case 0:
                                RechargeQuestionFragment rechargeFragment = new RechargeQuestionFragment();
                                getChildFragmentManager().beginTransaction().replace(contentLayout.getId(), rechargeFragment).addToBackStack(RechargeQuestionFragment.class.getName()).commit();
                                rechargeFragment.setListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        submitAndOpen(1);
                                    }
                                });
                                break;
                            case 1:
                                ExceptionFragment exceptionFragment = new ExceptionFragment();
                                getChildFragmentManager().beginTransaction().replace(contentLayout.getId(), exceptionFragment).addToBackStack(ExceptionFragment.class.getName()).commit();
                                exceptionFragment.setListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        submitAndOpen(2);
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });

        menuFragment.setNormalItemListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                switch (position) {
                    case 0:
                        RechargeQuestionFragment rechargeFragment = new RechargeQuestionFragment();
                        getChildFragmentManager().beginTransaction().replace(contentLayout.getId(), rechargeFragment).addToBackStack(RechargeQuestionFragment.class.getName()).commit();
                        rechargeFragment.setListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                submitAndOpen(1);
                            }
                        });
                        break;
                    case 1:
                        ExceptionFragment exceptionFragment = new ExceptionFragment();
                        getChildFragmentManager().beginTransaction().replace(contentLayout.getId(), exceptionFragment).addToBackStack(ExceptionFragment.class.getName()).commit();
                        exceptionFragment.setListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                submitAndOpen(2);
                            }
                        });
                        break;
                    case 2:
                        SuggestionFragment suggestionFragment = new SuggestionFragment();
                        getChildFragmentManager().beginTransaction().replace(contentLayout.getId(), suggestionFragment).addToBackStack(SuggestionFragment.class.getName()).commit();
                        break;
                    case 3:
                        FeedbackRecordFragment feedBackFragment = new FeedbackRecordFragment();
                        getChildFragmentManager().beginTransaction().replace(contentLayout.getId(), feedBackFragment).addToBackStack(FeedbackRecordFragment.class.getName()).commit();
                        feedBackFragment.setListener(new OnItemActionListener() {
                            @Override
                            public void onItemAction(View v, int position, String faqTitle) {
                                FeedbackDetailsFragment detailsFragment = new FeedbackDetailsFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString(Constants.contentKey,faqTitle);
                                CsLogger.getInstance().log(position +"传值"+ faqTitle);
                                detailsFragment.setArguments(bundle);
                                getChildFragmentManager().beginTransaction().replace(contentLayout.getId(), detailsFragment).addToBackStack(FeedbackDetailsFragment.class.getName()).commit();
                                detailsFragment.setListener(new OnItemActionListener() {
                                    @Override
                                    public void onItemAction(View v, int position, String faqTitle) {
                                        Fragment replenishFragment = new ReplenishFragment();
                                        Bundle bundle = new Bundle();
                                        // The tapped position travels as Constants.flagKey, next
                                        // to the title under Constants.contentKey.
                                        bundle.putInt(Constants.flagKey,position);
                                        bundle.putString(Constants.contentKey,faqTitle);
                                        CsLogger.getInstance().log(position +"传值"+ faqTitle);
                                        replenishFragment.setArguments(bundle);
                                        getChildFragmentManager().beginTransaction().replace(contentLayout.getId(), replenishFragment).addToBackStack(ReplenishFragment.class.getName()).commit();
                                    }
                                });
                            }
                        });
                        break;
                    case 4:
                        AnnouncementFragment announcementFragment = new AnnouncementFragment();
                        getChildFragmentManager().beginTransaction().replace(contentLayout.getId(), announcementFragment).addToBackStack(AnnouncementFragment.class.getName()).commit();
                        announcementFragment.setListener(new OnCompleteListener() {
                            @Override
                            public void onComplete() {
                                QueryNoticeFragment queryNoticeFragment = new QueryNoticeFragment();
                                // Pushed on top of the announcement screen, so back returns to the
                                // announcement list.
                                getChildFragmentManager().beginTransaction().replace(contentLayout.getId(), queryNoticeFragment).addToBackStack(QueryNoticeFragment.class.getName()).commit();
                            }
                        });
                        break;
                    case 5:
                        ReportFragment reportFragment = new ReportFragment();
                        getChildFragmentManager().beginTransaction().replace(contentLayout.getId(), reportFragment).addToBackStack(ReportFragment.class.getName()).commit();
                        reportFragment.setSubmitListener(new OnReportSubmitListener() {
                            @Override
                            public void onReportSubmitted(ReportSubmitBean bean) {
                                Bundle bundle = new Bundle();
                                // Key names typeId, content and currentType must match what
                                // PlusReportFragment and OtherReportFragment read. Group 1 goes to
                                // PlusReportFragment, and any other group goes to
                                // OtherReportFragment.
                                bundle.putInt("typeId", bean.getTypeId());
                                bundle.putString("content",bean.getContent());
                                bundle.putInt("currentType",bean.getGroup());
                                if(bean.getGroup()==1){
                                    PlusReportFragment fragment = new PlusReportFragment();
                                    fragment.setArguments(bundle);
                                    getChildFragmentManager().beginTransaction().replace(contentLayout.getId(), fragment).addToBackStack(PlusReportFragment.class.getName()).commit();
                                    fragment.setListener(new OnRefreshListener() {
                                        @Override
                                        public void onRefresh() {
                                            // Pops synchronously back past the ReportFragment
                                            // entry, inclusive, so this follow-up screen and the
                                            // report form both close. Entry names are class names,
                                            // so this depends on every screen being pushed with
                                            // its class name.
                                            getChildFragmentManager().popBackStackImmediate(ReportFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        }
                                    });
                                }else {
                                    OtherReportFragment otherReportFragment = new OtherReportFragment();
                                    otherReportFragment.setArguments(bundle);
                                    getChildFragmentManager().beginTransaction().replace(contentLayout.getId(), otherReportFragment).addToBackStack(OtherReportFragment.class.getName()).commit();
                                    otherReportFragment.setCallback(new OnRefreshListener() {
                                        @Override
                                        public void onRefresh() {
                                            getChildFragmentManager().popBackStackImmediate(ReportFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        }
                                    });
                                }


                            }
                        });
                        break;
                    case 6:
                        CustomerChatFragment customerChatFragment = new CustomerChatFragment();
                        getChildFragmentManager().beginTransaction().replace(contentLayout.getId(), customerChatFragment).addToBackStack(CustomerChatFragment.class.getName()).commit();
                        break;
                    default:
                        // Menu positions outside 0 to 6 only show the "not open" toast.
                        ToastHelper.getInstance().show(getActivity(), ResourceUtils.getInstance().getString(getActivity(),"yhcssdk_function_not_open"));
                        break;
                }
            }
        });

        menuFragment.setPortraitClickListener(new MainFragment.OnPortraitClickListener() {
            @Override
            public void onPortraitClick() {
                CustomerChatFragment customerChatFragment = new CustomerChatFragment();
                getChildFragmentManager().beginTransaction().replace(contentLayout.getId(), customerChatFragment).addToBackStack(CustomerChatFragment.class.getName()).commit();
            }
        });
        //返回
        leftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On an empty back stack this pops nothing and the menu stays. The unread refresh
                // runs without waiting for the pop.
                getChildFragmentManager().popBackStack();
                refreshMessageCount();
            }
        });

        //前进
        rightIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //主页
        ownBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int childCount = getChildFragmentManager().getBackStackEntryCount();
                for (int i = 0; i < childCount; i++) {
                    FragmentManager.BackStackEntry entry=getChildFragmentManager().getBackStackEntryAt(i);
                    // popBackStack is asynchronous, so every pass queues a pop and the count read
                    // above stays fixed. Each pass pops down to and including the newest entry
                    // with that name. Together they empty the child back stack and leave the menu
                    // fragment, which was added without a back stack entry.
                    getChildFragmentManager().popBackStack(entry.getName(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                refreshMessageCount();
            }
        });
        //取消
        cancelIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Type 1 is the recharge question and type 2 the exception question. The same number goes into
     * the request via typeParams and picks the screen opened on status 0.
     */
    public final void submitAndOpen(final int type) {
        HttpClient client = HttpClient.getInstance();
        Map<String, Object> params = RequestParams.typeParams(type);
        String s = RequestParams.sign(params, false);
        CsLogger.getInstance().log("提交验签字符串---"+s);
        // The signature string is built before "sign" is put into the map, so the signature never
        // covers itself. The "sign" entry must stay after the sign call.
        params.put("sign", Md5Utils.md5(s.getBytes()));
        String json = new Gson().toJson(params);
        CsLogger.getInstance().log("json请求参数---" + json);
        client.post(Constants.getFeedbackSubmitCheckUrl(), json, new HttpCallback<BaseResultBean>() {
            @Override
            public void onRequestBefore() {
                CsLogger.getInstance().log("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                CsLogger.getInstance().log("onFailure---" + e.getMessage());
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                CsLogger.getInstance().log("onError---" + response.toString());
            }

            @Override
            public void onSuccess(Response response, BaseResultBean resultBean) {
                CsLogger.getInstance().log("请求成功返回---" + resultBean);
                if (resultBean.getStatus() == 0) {
                    if (type == 1) {
                        // The response can arrive after the dialog is detached. Without an
                        // activity, getChildFragmentManager and the fragment swap cannot be used,
                        // so it stops here.
                        if (getActivity() == null) {
                            return;
                        }
                        CsLogger.getInstance().log("resultBean.getStatus():" + resultBean.getStatus());
                        RechargeDataFragment rechargeDataFragment = new RechargeDataFragment();
                        // commitAllowingStateLoss: a response arriving after the host has saved its
                        // state still switches screens instead of throwing IllegalStateException.
                        getChildFragmentManager().beginTransaction().replace(contentLayout.getId(), rechargeDataFragment).addToBackStack(RechargeDataFragment.class.getName()).commitAllowingStateLoss();
                    } else if (type == 2) {
                        if (getActivity() == null) {
                            return;
                        }
                        ExceptionQuestionUploadFragment exceptionDataFragment = new ExceptionQuestionUploadFragment();
                        // Like the type 1 branch, this uses commitAllowingStateLoss.
                        getChildFragmentManager().beginTransaction().replace(contentLayout.getId(), exceptionDataFragment).addToBackStack(ExceptionQuestionUploadFragment.class.getName()).commitAllowingStateLoss();
                    }
                } else {
                    // Any non-zero status only shows the server message and opens nothing.
                    ToastHelper.getInstance().show(getActivity(), resultBean.getMsg());
                }
            }
        });
    }

    public final void refreshMessageCount() {
        HttpClient client = HttpClient.getInstance();
        Map<String, Object> params = RequestParams.defaultParams(0);
        String s = RequestParams.sign(params, false);
        params.put("sign", Md5Utils.md5(s.getBytes()));
        String json = new Gson().toJson(params);
        client.post(Constants.getUnreadQueryUrl(), json, new HttpCallback<MessageBean>() {
            @Override
            public void onRequestBefore() {
                CsLogger.getInstance().log("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }

            @Override
            public void onSuccess(Response response, MessageBean resultBean) {
                // A non-zero status, a failure or an error leaves the stored unread counts
                // unchanged.
                if (resultBean.getStatus() == 0) {
                    // The unread flags are stored in Constants only when a callback listener is
                    // registered. Without one, the previous values stay.
                    if(Constants.callbackListener != null){
                        Constants.hasUnread = resultBean.isUnread();
                        Constants.onlineSessionUnread = resultBean.getOnlineSessionUnread();
                        Constants.feedbackUnread=resultBean.getFeedbackUnread();
                        Constants.callbackListener.notifyMessage(resultBean.isUnread());
                    }
                }
            }
        });
    }
}
