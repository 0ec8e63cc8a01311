package com.mireren.duoduo;

import android.support.v4.app.Fragment;

/**
 * 新窗口网页（仅作 MainActivity 的字段类型，未创建）
 */
public class WindowWebFragment extends Fragment {
}
