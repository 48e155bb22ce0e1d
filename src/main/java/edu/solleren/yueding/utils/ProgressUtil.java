/*
 * Builds loading indicators for one Activity. getProgressDialog shows a ProgressDialog whose
 * content is replaced by a custom layout showing the text given when the helper was created.
 * getProgressBar adds a spinning ProgressBar to a parent view. dismiss closes a dialog only if it
 * is still showing.
 */
package edu.solleren.yueding.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import edu.solleren.yueding.R;

public class ProgressUtil {

    private Activity mActivity;
    private ProgressDialog mProgressDialog;
    private View mView;
    private TextView mShowTextView;
    private ProgressBar mProgressBar;
    private static ProgressUtil mProgressUtil = null;
    /**
     * Text shown in the custom dialog layout. It is fixed when the helper is created and reused
     * for each dialog.
     */
    private String mShowText = "";

    private  ProgressUtil(Activity activity,String showText){
        this.mActivity = activity;
        mShowText = showText;
    }
    public static ProgressUtil getInstance(Activity activity,String showText){
        return mProgressUtil == null ? new ProgressUtil(activity,showText) : mProgressUtil;
    }

    /*
    实现加载框的效果并且返回一个mProgressDialog
     */
    public ProgressDialog getProgressDialog(int style, boolean isOnTouch){
        mView = LayoutInflater.from(mActivity).inflate(R.layout.view_progress,null,false);
        mShowTextView = (TextView) mView.findViewById(R.id.id_view_progress_show_text);
        mShowTextView.setText(mShowText);
        mProgressDialog = new ProgressDialog(mActivity);
        // isOnTouch sets whether the user can cancel the dialog, for example with the back key.
        mProgressDialog.setCancelable(isOnTouch);
        mProgressDialog.setProgressStyle(style);
        // show() runs before setContentView, so the custom layout replaces the dialog's default
        // content.
        mProgressDialog.show();
        mProgressDialog.setContentView(mView);
        return mProgressDialog;
    }
    /*
     * 加载执行完后消失
     */
    public void dismiss(ProgressDialog progressDialog){
        // Does nothing when given null or a dialog that is already hidden.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }}

    /*
     * 实现加载的进度条效果
     */
    public ProgressBar getProgressBar(ViewGroup parentWidget, ViewGroup.LayoutParams params){
        // Creates a new bar on each call and adds it to the parent. The caller must remove it when
        // loading ends.
        mProgressBar = new ProgressBar(mActivity);
        mProgressBar.setLayoutParams(params);
        mProgressBar.setVisibility(View.VISIBLE);
        parentWidget.addView(mProgressBar);
        return mProgressBar;
    }
}
