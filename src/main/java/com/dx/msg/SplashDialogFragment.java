/*
 * Shows a black, title-less full-screen dialog as a fragment, and dismissDialog closes it even
 * after the activity's state has been saved.
 */
package com.dx.msg;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * 启动画面：游戏地址加载之前盖住WebView的全屏对话框
 */
public class SplashDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    /**
     * 关闭启动画面
     */
    public void dismissDialog() {
        dismissAllowingStateLoss();
    }
}
