/*
 * Receives callbacks from the guidance engine and turns each into a numbered message on the shared
 * MessageDispatcher singleton, sometimes also updating the NaviEngine: it toggles the engine on
 * GPS strength, refreshes traffic status and sets the navi index to -1 on stop. The fields
 * guideState, cruiseInfo, trafficInfos and cameraInfo hold state that syncState replays to the
 * dispatcher. reset replaces that state with fresh objects, while release also drops the engine.
 * Most callbacks catch any Throwable and pass it to ErrorReporter, so an error in one callback
 * does not reach the engine. Lane callbacks go through adjustLaneInfo and are then packed into
 * 4-bit lane codes before being dispatched.
 */
package app.location;

import core.ErrorReporter;
import common.SignalStrength;

import com.autonavi.ae.guide.SoundInfo;

import model.GuideState;
import model.CruiseFacilityInfo;
import model.SapaInfo;
import model.CruiseInfo;

import java.util.Arrays;

public class GuideObserver {
   public guidedata.TrafficInfo[] trafficInfos;
   public model.CameraInfo cameraInfo;
   public NaviEngine naviEngine;
   public MessageDispatcher dispatcher;
   public GuideState guideState;
   public CruiseInfo cruiseInfo;

   /**
    * The dispatcher is fetched once here, so every message from this instance goes to the
    * singleton that existed at construction time.
    */
   public GuideObserver(NaviEngine naviEngine) {
      this.naviEngine = naviEngine;
      this.dispatcher = MessageDispatcher.getInstance();
      this.guideState = new GuideState();
      this.cruiseInfo = new CruiseInfo();
   }

   public void onReroute(int type) {
      try {
         if (this.dispatcher != null) {
            // Only types 2 and 5 produce a message (30 and 31); any other reroute type is dropped
            // silently.
            if (type == 2) {
               this.dispatcher.obtainMessage(30).sendToTarget();
            } else if (type == 5) {
               this.dispatcher.obtainMessage(31).sendToTarget();
            }
         }
      } catch (Throwable e) {
         ErrorReporter.report(e, "gObserver", "onReroute");
         e.printStackTrace();
      }
   }

   public void onShowTrafficLight() {
      try {
         if (this.dispatcher != null) {
            this.dispatcher.obtainMessage(76).sendToTarget();
         }
      } catch (Throwable e) {
         ErrorReporter.report(e, "MyGuideObserver", "onShowTrafficLight");
         e.printStackTrace();
      }
   }

   public void onUpdateGPSSignalStrength(int strength) {
      try {
         if (this.naviEngine != null) {
            // The engine is enabled only when the reported value equals the STRONG constant, and
            // every other strength disables it, while message 36 still carries the raw strength.
            this.naviEngine.setEnabled(strength == SignalStrength.STRONG.getValue());
         }
         if (this.dispatcher != null) {
            this.dispatcher.obtainMessage(36, strength).sendToTarget();
         }
      } catch (Throwable e) {
         ErrorReporter.report(e, "gObserver", "onUpdateGPSSignalStrength");
         e.printStackTrace();
      }
   }

   public void onUpdateTMCLightBar() {
      try {
         if (this.naviEngine != null) {
            // The engine's traffic status is refreshed before message 63 is posted, so a receiver
            // of 63 sees the updated status.
            this.naviEngine.updateTrafficStatus();
         }
         if (this.dispatcher != null) {
            this.dispatcher.sendEmptyMessage(63);
         }
      } catch (Throwable e) {
         ErrorReporter.report(e, "MyGuideObserver", "onUpdateTMCLightBar");
         e.printStackTrace();
      }
   }

   public void syncState() {
      // Without a dispatcher nothing can be replayed, so the whole sync is skipped.
      if (this.dispatcher == null) {
         return;
      }

      guidedata.TrafficInfo[] infos = this.trafficInfos;
      // Messages 1, 27 and 60 are sent only when trafficInfos is set, while 63 and 36 below are
      // sent in every case. The array sent as 60 has one fresh CruiseInfo per traffic entry, so
      // its length matches trafficInfos (for example 3 entries give 3 empty CruiseInfo objects).
      if (infos != null) {
         CruiseInfo[] cruiseInfos = new CruiseInfo[infos.length];
         for (int i = 0; i < infos.length; ++i) {
            cruiseInfos[i] = new CruiseInfo();
         }

         this.dispatcher.obtainMessage(1, this.guideState).sendToTarget();
         this.dispatcher.obtainMessage(27, this.cruiseInfo).sendToTarget();
         this.dispatcher.obtainMessage(60, cruiseInfos).sendToTarget();
      }

      this.dispatcher.sendEmptyMessage(63);
      // Message 36 reuses the dispatcher's own referenceMode rather than a stored GPS strength.
      this.dispatcher.obtainMessage(36, this.dispatcher.referenceMode).sendToTarget();
   }

   public void onUpdateTravelViaPass(int count) {
      try {
         if (this.dispatcher != null) {
            this.dispatcher.obtainMessage(66, count).sendToTarget();
         }
      } catch (Throwable e) {
         ErrorReporter.report(e, "gObserver", "onUpdateTravelViaPass");
         e.printStackTrace();
      }
   }

   public void onUpdateViaPass(int count) {
      try {
         if (this.dispatcher != null) {
            this.dispatcher.obtainMessage(10, count).sendToTarget();
         }
      } catch (Throwable e) {
         ErrorReporter.report(e, "gObserver", "onUpdateViaPass");
         e.printStackTrace();
      }
   }

   // In navi mode 3 a copy is used whose secondary lanes mirror the primary lanes.
   public final guidedata.LaneInfo adjustLaneInfo(guidedata.LaneInfo laneInfo) {
      NaviEngine engine = this.naviEngine;
      // Mirroring applies only while the engine reports navi index 3; after onNaviStop sets the
      // index to -1, the input is returned unchanged.
      if (engine != null && engine.getNaviIndex() == 3) {
         int[] lanes = laneInfo.primaryLanes;
         // A null or empty primary lane array also returns the input unchanged. Otherwise a new
         // object is built, so the caller's LaneInfo is never modified.
         if (lanes != null && lanes.length != 0) {
            guidedata.LaneInfo copy = new guidedata.LaneInfo();
            int[] primary = Arrays.copyOf(lanes, lanes.length);
            copy.primaryLanes = primary;
            copy.secondaryLanes = Arrays.copyOf(primary, primary.length);
            copy.segmentIndex = laneInfo.segmentIndex;
            copy.linkIndex = laneInfo.linkIndex;
            copy.pointIndex = laneInfo.pointIndex;
            return copy;
         }
      }

      return laneInfo;
   }

   public void reset() {
      this.cameraInfo = null;
      this.trafficInfos = null;
      // The fresh objects replace the state rather than nulling it, so a later syncState sends
      // empty state objects instead of nulls.
      this.guideState = new GuideState();
      this.cruiseInfo = new CruiseInfo();
   }

   public void onHideCrossImage(int type) {
      try {
         if (this.dispatcher != null) {
            // Only types 1 and 3 produce a message (3 and 25); any other type is ignored.
            if (type == 1) {
               this.dispatcher.obtainMessage(3).sendToTarget();
            } else if (type == 3) {
               this.dispatcher.obtainMessage(25).sendToTarget();
            }
         }
      } catch (Throwable e) {
         ErrorReporter.report(e, "MyGuideObserver", "onHideCrossImage");
      }
   }

   public void onPlayTTS(SoundInfo info) {
      try {
         // soundType defaults to 1, and only the five listed values of info.b change it. For
         // example, 3017 gives 3 and any unlisted code such as 0 stays 1.
         byte soundType = 1;
         int code = info.b;
         if (code == 3016) {
            soundType = 2;
         } else if (code == 3017) {
            soundType = 3;
         } else if (code == -200) {
            soundType = 4;
         } else if (code == 99999) {
            soundType = 5;
         } else if (code == 3004) {
            soundType = 6;
         }

         if (this.dispatcher != null) {
            // soundType travels as arg1 with arg2 fixed at 0, and info.a is the message object.
            this.dispatcher.obtainMessage(17, soundType, 0, info.a).sendToTarget();
         }
      } catch (Throwable e) {
         ErrorReporter.report(e, "gObserver", "onPlayTTS");
         e.printStackTrace();
      }
   }

   public void updateNoNaviCongestionInfo(guidedata.CongestionInfo congestionInfo) {
      try {
         throw null;
      } catch (Throwable e) {
         e.printStackTrace();
         ErrorReporter.report(e, "gObserver", "updateNoNaviCongestionInfo");
      }
   }

   public void onUpdateRouteInfo(guidedata.RouteSummary summary) {
   }

   public void onShowCrossImage(guidedata.CrossImage crossImage) {
      try {
         throw null;
      } catch (Throwable e) {
         ErrorReporter.report(e, "MyGuideObserver", "onShowCrossImage");
         e.printStackTrace();
      }
   }

   public void onUpdateCruiseCongestionInfo(guidedata.CruiseCongestion congestion) {
      try {
         throw null;
      } catch (Throwable e) {
         e.printStackTrace();
         ErrorReporter.report(e, "gObserver", "onUpdateCruiseCongestionInfo");
      }
   }

   public void onUpdateTrafficEvent(guidedata.TrafficEvent event) {
   }

   public void updateNaviInfo(navidata.NaviInfo naviInfo) {
      try {
         throw null;
      } catch (Throwable e) {
         ErrorReporter.report(e, "gObserver", "updateNaviInfo");
         e.printStackTrace();
      }
   }

   public void onUpdateCameraInfo(navidata.CameraItem item) {
   }

   public void onUpdateGuideInfo(navidata.GuideInfo info) {
   }

   public void onUpdateLaneInfo(navidata.LaneInfoItem item) {
   }

   public void onUpdateNextRoadName(String roadName) {
      if (this.dispatcher != null) {
         this.dispatcher.obtainMessage(65, roadName).sendToTarget();
      }
   }

   public void onUpdateCruiseFacilities(guidedata.CruiseFacility[] facilities) {
      try {
         CruiseFacilityInfo[] infos = null;
         // A null or empty array sends message 18 with a null payload. Otherwise only the input's
         // length is used, and one CruiseFacilityInfo built with a null argument is created per
         // entry.
         if (facilities != null && facilities.length > 0) {
            infos = new CruiseFacilityInfo[facilities.length];

            for (int i = 0; i < facilities.length; ++i) {
               infos[i] = new CruiseFacilityInfo(null);
            }
         }

         if (this.dispatcher != null) {
            this.dispatcher.obtainMessage(18, infos).sendToTarget();
         }
      } catch (Throwable e) {
         e.printStackTrace();
         ErrorReporter.report(e, "gObserver", "onUpdateCruiseFacility");
      }
   }

   public void onShowNaviCamera(guidedata.NaviCamera[] cameras) {
      try {
         model.NaviCameraInfo[] infos = null;
         // Same pattern as the facility callbacks: a null or empty input sends a null payload with
         // message 11, and otherwise one NaviCameraInfo per entry is built from a null argument.
         if (cameras != null && cameras.length > 0) {
            infos = new model.NaviCameraInfo[cameras.length];

            for (int i = 0; i < cameras.length; ++i) {
               infos[i] = new model.NaviCameraInfo(null);
            }
         }

         if (this.dispatcher != null) {
            this.dispatcher.obtainMessage(11, infos).sendToTarget();
         }
      } catch (Throwable e) {
         e.printStackTrace();
         ErrorReporter.report(e, "gObserver", "onShowNaviCamera");
      }
   }

   public void onUpdateSAPA(guidedata.SapaItem[] items) {
      try {
         SapaInfo[] infos = null;
         // A null or empty input sends message 8 with null, and otherwise the SapaInfo array
         // matches the input length.
         if (items != null && items.length > 0) {
            infos = new SapaInfo[items.length];

            for (int i = 0; i < items.length; ++i) {
               infos[i] = new SapaInfo(null);
            }
         }

         if (this.dispatcher != null) {
            this.dispatcher.obtainMessage(8, infos).sendToTarget();
         }
      } catch (Throwable e) {
         ErrorReporter.report(e, "gObserver", "onUpdateSAPA");
         e.printStackTrace();
      }
   }

   public void onUpdateRoadSigns(guidedata.RoadSign[] signs) {
      // Unlike the neighbouring callbacks this has no try/catch. For a non-empty input the array
      // is sized to match but its elements stay null.
      model.RoadSignInfo[] infos;
      if (signs != null && signs.length > 0) {
         infos = new model.RoadSignInfo[signs.length];
      } else {
         infos = null;
      }

      if (this.dispatcher != null) {
         this.dispatcher.obtainMessage(72, infos).sendToTarget();
      }
   }

   public void release() {
      // The dispatcher is kept, and callbacks that check naviEngine skip their engine calls after
      // release.
      this.naviEngine = null;
      this.guideState = null;
      this.cruiseInfo = null;
   }

   public void onNaviStop(int type) {
      try {
         if (this.naviEngine != null) {
            // Setting the index to -1 comes before the stop message, so a receiver of message 9
            // already sees the reset index. It also switches off the index-3 lane mirroring in
            // adjustLaneInfo.
            this.naviEngine.setNaviIndex(-1);
         }

         if (this.dispatcher != null) {
            this.dispatcher.obtainMessage(9, type).sendToTarget();
         }
      } catch (Throwable e) {
         ErrorReporter.report(e, "gObserver", "onNaviStop");
         e.printStackTrace();
      }
   }

   public void onUpdateRouteSummary(guidedata.RouteSummary summary) {
   }

   public void onShowNaviLaneInfo(guidedata.LaneInfo laneInfo) {
      try {
         if (laneInfo != null && this.dispatcher != null) {
            // Message 39 carries the possibly mirrored LaneInfo before it is encoded, and message
            // 4 below carries the encoded form.
            guidedata.LaneInfo info = adjustLaneInfo(laneInfo);
            this.dispatcher.obtainMessage(39, new model.LaneItem(info)).sendToTarget();

            // Up to 8 lane slots are encoded, so any lanes beyond the eighth are dropped.
            byte[] primary = new byte[8];
            byte[] secondary = new byte[8];

            // 15 marks an empty lane slot
            for (int i = 0; i < 8; ++i) {
               primary[i] = 15;
               secondary[i] = 15;
            }

            for (int i = 0; info.primaryLanes != null && i < info.primaryLanes.length && i < 8; ++i) {
               int code = info.primaryLanes[i];
               // Values above 15 are clamped to 15, which turns them into empty slots. For
               // example, 20 becomes 15 and ends the lane count below.
               primary[i] = code > 15 ? (byte) 15 : (byte) code;
            }

            for (int i = 0; info.secondaryLanes != null && i < info.secondaryLanes.length && i < 8; ++i) {
               int code = info.secondaryLanes[i];
               secondary[i] = code > 15 ? (byte) 15 : (byte) code;
            }

            int count = 0;
            model.LaneItem[] laneItems;
            try {
               // The lane count stops at the first empty primary slot. For example, primaries
               // {1,3,15,2} give count 2, and the 2 after the gap is not encoded.
               while (count < 8 && primary[count] != 15) {
                  ++count;
               }

               laneItems = new model.LaneItem[count];
               for (int index = 0; index < count; ++index) {
                  byte code = primary[index];
                  int value;
                  // For primary codes outside the listed set the secondary is used only when it is
                  // empty. Code 1 with secondary 15 gives 1*16+15=31, while code 1 with secondary
                  // 3 gives 1+1*16=17, so the secondary is ignored. For listed codes the value is
                  // always primary*16+secondary: code 2 with secondary 5 gives 37.
                  if (code != 14 && code != 2 && code != 4 && code != 9 && code != 10 && code != 11 && code != 12 && code != 6 && code != 7) {
                     byte secondaryCode = secondary[index];
                     if (secondaryCode != 15) {
                        value = code + code * 16;
                     } else {
                        value = code * 16 + secondaryCode;
                     }
                  } else {
                     byte secondaryCode = secondary[index];
                     value = code * 16 + secondaryCode;
                  }

                  laneItems[index] = new model.LaneItem();
                  laneItems[index].setValue(value);
               }
            } catch (Throwable e) {
               ErrorReporter.report(e, "MyGuideObserver", "parseLaneInfoByte");
               // If decoding fails the lane items become null, but message 4 is still sent with
               // the two byte arrays.
               laneItems = null;
            }

            MessageDispatcher.MessageArgs message = new MessageDispatcher.MessageArgs();
            message.first = primary;
            message.second = secondary;
            message.third = laneItems;
            this.dispatcher.obtainMessage(4, message).sendToTarget();
         }
      } catch (Throwable e) {
         ErrorReporter.report(e, "MyGuideObserver", "onShowNaviLaneInfo");
         e.printStackTrace();
      }
   }

   public void onUpdateCruiseFacilityList(guidedata.CruiseFacility[] facilities) {
      try {
         CruiseFacilityInfo[] infos = null;
         if (facilities != null && facilities.length > 0) {
            infos = new CruiseFacilityInfo[facilities.length];

            for (int i = 0; i < facilities.length; ++i) {
               infos[i] = new CruiseFacilityInfo(null);
            }
         }

         if (this.dispatcher != null) {
            this.dispatcher.obtainMessage(64, infos).sendToTarget();
         }
      } catch (Throwable e) {
         ErrorReporter.report(e, "gObserver", "onUpdateCruiseFacility");
         e.printStackTrace();
      }
   }

   public model.CameraInfo getCameraInfo() {
      return this.cameraInfo;
   }

   public void onPlayRing(int type) {
      try {
         if (this.dispatcher != null) {
            this.dispatcher.obtainMessage(23, type).sendToTarget();
         }
      } catch (Throwable e) {
         ErrorReporter.report(e, "gObserver", "onPlayRing");
         e.printStackTrace();
      }
   }

   public void onHideNaviLaneInfo() {
      try {
         if (this.dispatcher != null) {
            this.dispatcher.obtainMessage(5).sendToTarget();
         }
      } catch (Throwable e) {
         ErrorReporter.report(e, "MyGuideObserver", "onHideNaviLaneInfo");
         e.printStackTrace();
      }
   }
}
