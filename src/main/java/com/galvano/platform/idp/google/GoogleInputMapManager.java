/*
 * Keeps one process-wide input-map provider for Play Games input mapping, created lazily through a
 * holder class.
 */
package com.galvano.platform.idp.google;

import android.app.Activity;

import com.google.android.libraries.play.games.inputmapping.Input;
import com.galvano.platform.googlepc.GoogleInputGroup;

import java.util.List;

public class GoogleInputMapManager {

  public static GoogleInputMapManager GetInstance() {
    return GoogleInputMapManagerHolder.INSTANCE;
  }
  private static final class GoogleInputMapManagerHolder {
    static final GoogleInputMapManager INSTANCE = new GoogleInputMapManager();
  }
  private GoogleInputMapProvider mGoogleInputMapProvider;

  public void setInputKeyMapping(Activity activity, List<GoogleInputGroup> inputGroups){
    // The provider is created and registered with the input mapping client only on the first call,
    // using that call's activity. Later calls only rebuild the map inside the already registered
    // provider.
    if(mGoogleInputMapProvider == null) {
      mGoogleInputMapProvider = new GoogleInputMapProvider();
      Input.getInputMappingClient(activity)
          .registerInputMappingProvider(mGoogleInputMapProvider);
    }
    mGoogleInputMapProvider.setInputKeyMapping(inputGroups);
  }

}
