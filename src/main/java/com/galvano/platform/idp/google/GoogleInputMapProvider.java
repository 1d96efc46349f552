/*
 * Converts the platform's GoogleInputGroup and GoogleInputAction lists into the input mapping
 * library's InputMap, and returns the most recently built map when the library asks for it.
 */
package com.galvano.platform.idp.google;

import com.google.android.libraries.play.games.inputmapping.InputMappingProvider;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputAction;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputControls;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputGroup;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputMap;
import com.google.android.libraries.play.games.inputmapping.datamodel.MouseSettings;
import com.galvano.platform.googlepc.GoogleInputAction;
import com.galvano.platform.googlepc.GoogleInputGroup;

import java.util.ArrayList;
import java.util.List;

public class GoogleInputMapProvider extends InputMappingProvider {

  /**
   * Null until setInputKeyMapping first runs, so onProvideInputMap returns null before then. Each
   * call replaces the map with a freshly built one.
   */
  InputMap inputMap;


  public void setInputKeyMapping(List<GoogleInputGroup> inputGroups){
    List<InputGroup> inputGroupList = new ArrayList<>();
    for (GoogleInputGroup item: inputGroups) {
      List<InputAction> inputActionList = new ArrayList<>();

      for (GoogleInputAction action:  item.getInputActions()) {
        // Each action keeps its label and unique id and takes its key and mouse events as its
        // controls. Groups and actions keep the order of the input lists.
        InputAction inputAction = InputAction.create(action.getActionLabel(), action.getUniqueId(),
            InputControls.create(action.getKeyEvents(), action.getMouseEvents()));
        inputActionList.add(inputAction);
      }

      InputGroup inputGroup =  InputGroup.create(item.getGroupLabel(), inputActionList);
      inputGroupList.add(inputGroup);
    }
    // Mouse settings are fixed, with both flags true, for every map built here.
    inputMap = InputMap.create(inputGroupList, MouseSettings.create(true, true));
  }

  public InputMap onProvideInputMap() {
    return inputMap;
  }

}
