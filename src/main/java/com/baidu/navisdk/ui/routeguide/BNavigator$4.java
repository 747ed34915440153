/*
 * Reacts to day/night change notifications by setting the event as the map style mode, then
 * passing true or false to the owning navigator through BNavigator.access$4100.
 */
package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.commontool.BNDayNightChangedObserver;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;

class BNavigator$4
  implements BNDayNightChangedObserver
{
  final BNavigator navigator;
  
  BNavigator$4(BNavigator navigator)
  {
    this.navigator = navigator;
  }
  
  @Override
  public void update(BNSubject subject, int type, int event, Object arg)
  {
    // Other notification types are ignored, so the map style stays unchanged.
    if (type == 1)
    {
      BNMapController.getInstance().setStyleMode(event);
      // event 2 switches to day mode, event 3 to night mode
      if (2 == event) {
        BNavigator.access$4100(this.navigator, true);
      } else if (3 == event) {
        BNavigator.access$4100(this.navigator, false);
      }
    }
  }
}
