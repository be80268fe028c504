package com.dalnorix.superme.phone.play.pop;

import android.widget.PopupWindow;

/**
 * 电视台表
 */
public class PlayBillPop  extends PopupWindow {
}
