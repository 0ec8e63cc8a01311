package com.mireren.duoduo.reward;

import android.app.Fragment;

/**
 * 广告主页（仅作 MainActivity 的字段类型，未创建）
 */
public class MainFragment extends Fragment {
}
