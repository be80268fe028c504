/*
 * A text input screen that sends typed text to the device currently selected in the shared
 * MultiScreenManager. Cancel closes the screen, and Send dispatches the field's text as a
 * TextEvent; nothing else is kept here.
 */
package com.dalnorix.superme.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalnorix.library.dlna.DeviceInfo;
import com.dalnorix.library.dlna.IEventDispatcher;
import com.dalnorix.library.dlna.MultiScreenManager;
import com.dalnorix.library.dlna.event.TextEvent;
import com.dalnorix.superme.phone.App;
import com.dalnorix.superme.phone.BaseActivity;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.utils.ActionBarController;

/**
 * 多屏虚拟机控制键盘输入界面
 */
public class MultiscreenInputActivity extends BaseActivity implements View.OnClickListener {

  public static void forward(Context context) {
    Intent intent = new Intent(context, MultiscreenInputActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_multiscreen_input);

    ActionBarController abController = new ActionBarController(findViewById(R.id.action_bar));
    abController.setTitle(getResources().getString(R.string.multi_virtual_input));
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.multi_btn_cancel:
      finish();
      break;
    case R.id.multi_btn_send:
      TextView edtInput = findViewById(R.id.multi_edt_input);
      String text = edtInput.getText().toString();
      // An empty field sends nothing; the text is sent as typed and the field is not cleared, so
      // pressing again resends it.
      if (!TextUtils.isEmpty(text)) {
        sendSTBText(text);
      }
      break;
    }

  }

  /**
   * Does nothing when no device is selected, and asks for no result, so failed sends are not
   * reported.
   */
  private void sendSTBText(String text) {
    DeviceInfo v = MultiScreenManager.getInstance(App.instance).getCurrentDevice();
    if (v == null) {
      return;
    }

    IEventDispatcher dispatcher = MultiScreenManager.getInstance(App.instance).getEventDispatcher();
    dispatcher.dispatchEvent(v, new TextEvent(text), null);
  }
}
