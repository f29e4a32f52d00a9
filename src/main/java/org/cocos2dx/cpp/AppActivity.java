package org.cocos2dx.cpp;

import android.os.Bundle;

import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: starts the ads once the engine's activity is created.
 */
public class AppActivity extends Cocos2dxActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      AdmobConductor.getInstance().init(this);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
