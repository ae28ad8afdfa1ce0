/*
 * Callback that hands a ReportSubmitBean to whoever asked for the report.
 */
package app.callback;

import com.prirotor.cs.sdk.bean.ReportSubmitBean;

/**
 * 提交报告接口
 */
public interface OnReportSubmitListener {

    void  onReportSubmitted(ReportSubmitBean reportSubmitBean);
    
}
