/*
 * Wraps one ad unit id from a configured group and drives it through the numbered states in the
 * class comment. The static create picks the id by index from the group and builds the subclass
 * that matches the group's type. A caller then calls load, show and finally release, while
 * subclasses report SDK events through notifyLoaded, notifyOpened and notifyClosed. Every
 * transition is guarded by a state comparison, so the state only rises and the use, open and close
 * events each reach the registered AdStateListeners at most once. A listener that registers late
 * is told the current state at once.
 */
package com.prisario.adv.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.prisario.adv.request.AdConfig;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.lb.library.AppContextHolder;
import com.lb.library.LogUtil;
import com.lb.library.ViewUtil;
import app.ringtone.util.RingtoneUtil;
import app.util.Helpers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * States: 0 idle, 1 loading, 2 loaded, 3 load failed, 4 used, 5 opened, 6 closed, 7 released.
 */
public abstract class BaseAd {
   /**
    * Shared SDK AdListener bound to this ad; the load and full-screen callbacks in this package
    * forward their events to it rather than calling the notify methods themselves.
    */
   protected final AdListener adListener = new BaseAdListener(this);
   /**
    * Process-wide counter that gives each instance its id; it is bumped in the constructor.
    */
   private static int idCount = 0;
   private final Context context;
   /**
    * One of the codes 0 to 7 from the class comment; it starts at 0 (idle) as a field default.
    */
   private int state;
   private final String groupName;
   private final String admobId;
   /**
    * Sequence number used only in toString, to tell instances apart in logs.
    */
   private final int id;
   private final int admobIdIndex;
   /**
    * Order in which to try the id indices; built lazily by getOtherIndices unless it was set from
    * outside.
    */
   private int[] otherIndices;
   /**
    * Number of ids in the group when this ad was created; it sizes the order built by
    * getOtherIndices.
    */
   private final int groupIdCount;
   private final List<AdStateListener> listeners;

   /**
    * Returns null for a negative index, an unknown group, a group without ids, an index past the
    * last id or a group type outside 1 to 8; otherwise it builds the agent for the id at that
    * index. Example: a group of type 2 holding three ids, with index 1, yields an
    * InterstitialAgent for the second id with idCount 3.
    */
   public static BaseAd create(final Context context, final String groupName, final int admobIdIndex) {
      if (admobIdIndex < 0) {
         return null;
      } else {
         // The toast is shown before any lookup, so it appears even when creation then fails.
         if (AdConfig.isUsingTestId()) {
            ViewUtil.showToast(AppContextHolder.getInstance().getContext(), Toast.LENGTH_SHORT, groupName + "正在使用" + "Google" + "官方测试id");
         }

         AdmobIdGroup admobIdGroup = RequestBuilder.getIdGroup(groupName);
         if (admobIdGroup == null) {
            if (LogUtil.DEBUG) {
               Log.e("BaseAd", "没有找到" + groupName + "对应的id");
            }

            return null;
         } else {
            ArrayList idList = admobIdGroup.getItems();
            // Local count of ids in the group, separate from the static counter of the same name.
            int idCount = RingtoneUtil.sizeOf(idList);
            if (idCount == 0) {
               if (LogUtil.DEBUG) {
                  Log.e("BaseAd", "找到" + groupName + "对应的id数组长度为0");
               }

               return null;
            } else if (admobIdIndex >= idCount) {
               if (LogUtil.DEBUG) {
                  Log.e("BaseAd", groupName + "无效的admobIdIndex:" + admobIdIndex);
               }

               return null;
            } else {
               String admobId = (String) idList.get(admobIdIndex);
               BaseAd baseAd = null;
               // Types 4 and 8 both build a NativeAgent, which reports type 4 from getType; any
               // other type leaves the result null.
               switch (admobIdGroup.getType()) {
                  case 1:
                     baseAd = new BannerAgent(context, groupName, admobId, admobIdIndex, idCount);
                     break;
                  case 2:
                     baseAd = new InterstitialAgent(context, groupName, admobId, admobIdIndex, idCount);
                     break;
                  case 3:
                     baseAd = new RectangleAgent(context, groupName, admobId, admobIdIndex, idCount);
                     break;
                  case 4:
                  case 8:
                     baseAd = new NativeAgent(context, groupName, admobId, admobIdIndex, idCount);
                     break;
                  case 5:
                     baseAd = new RewardAgent(context, groupName, admobId, admobIdIndex, idCount);
                     break;
                  case 6:
                     baseAd = new AppOpenAgent(context, groupName, admobId, admobIdIndex, idCount);
                     break;
                  case 7:
                     baseAd = new RewardedInterstitialAgent(context, groupName, admobId, admobIdIndex, idCount);
               }

               return baseAd;
            }
         }
      }
   }

   /**
    * Takes the index and id count that create has already checked against the group.
    */
   protected BaseAd(final Context context, final String groupName, final String admobId, final int admobIdIndex, final int idCount) {
      this.context = context;
      this.groupName = groupName;
      this.admobId = admobId;
      this.admobIdIndex = admobIdIndex;
      this.groupIdCount = idCount;
      // A listener may remove itself while the others are told (the pool's LoadCallback does).
      this.listeners = new CopyOnWriteArrayList<>();
      // The post-increment gives the first instance id 0, the next id 1, and so on.
      this.id = BaseAd.idCount++;
   }

   public int getAdmobIdIndex() {
      return this.admobIdIndex;
   }

   /**
    * Sets the state directly, skipping the guards that the transition methods apply.
    */
   public void setState(final int state) {
      this.state = state;
   }

   /**
    * Starts a load only from idle. A second call, or a call after a failure (state 3), does
    * nothing, so a failed ad has to be replaced rather than reloaded.
    */
   public final void load() {
      if (LogUtil.DEBUG) {
         Log.i("BaseAd", Helpers.newBuilder("load:").append(this.toString()).toString());
      }

      if (this.getState() == 0) {
         this.setState(1);
         this.loadAd2(this.admobId);
      }

   }

   /**
    * Subclasses start the SDK request here; the state is already 1 when this runs.
    */
   protected abstract void loadAd2(String admobId);

   /**
    * Moves state 0 or 1 to 2 on success or to 3 on failure; listeners are notified on every call,
    * even when the state does not change.
    */
   protected void notifyLoaded(boolean state) {
      if (this.getState() < 2) {
         this.setState(state ? 2 : 3);
         if (LogUtil.DEBUG) {
            Log.i("BaseAd", this.toString() + " notifyLoaded succeed:" + state);
         }
      } else {
         // Already past the loading stage: listeners are told the load did not succeed
         state = false;
      }

      Iterator<AdStateListener> iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         AdStateListener listener = iterator.next();
         if (listener != null) {
            listener.onAdLoaded(state);
         }
      }

   }

   public void setOtherIndices(final int[] otherIndices) {
      this.otherIndices = otherIndices;
   }

   public Context getContext() {
      return this.context;
   }

   /**
    * A listener already present is ignored. A new one immediately gets the event for the current
    * state, so a listener added after loading still learns the result. States 0, 1 and 7 replay
    * nothing, and a null listener is stored once but skipped.
    */
   public void addListener(final AdStateListener listener) {
      if (!this.listeners.contains(listener)) {
         this.listeners.add(listener);
         if (listener != null) {
            if (this.getState() == 2) {
               listener.onAdLoaded(true);
            } else if (this.getState() == 3) {
               listener.onAdLoaded(false);
            } else if (this.getState() == 4) {
               listener.onAdUsed();
            } else if (this.getState() == 5) {
               listener.onAdOpened();
            } else if (this.getState() == 6) {
               listener.onAdClosed();
            }
         }

      }
   }

   public void removeListener(final AdStateListener listener) {
      this.listeners.remove(listener);
   }

   /**
    * Acts only on a loaded ad (state 2) and only when the subclass reports the show started;
    * otherwise nothing changes.
    */
   public final void show(final Activity activity) {
      if (LogUtil.DEBUG) {
         Log.v("BaseAd", this.toString() + " show");
      }

      if (this.getState() == 2 && this.showAd(activity)) {
         if (LogUtil.DEBUG) {
            Log.v("BaseAd", this.toString() + " notifyUsed");
         }

         // If the state has already passed 4 by the time showAd returns, it is left as is and no
         // used event is sent.
         if (this.getState() < 4) {
            this.setState(4);
            Iterator<AdStateListener> iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
               AdStateListener listener = iterator.next();
               if (listener != null) {
                  listener.onAdUsed();
               }
            }
         }
      }

   }

   /**
    * Returns whether the show was started; a false result leaves the ad in state 2.
    */
   protected abstract boolean showAd(Activity activity);

   protected void notifyOpened() {
      if (LogUtil.DEBUG) {
         Log.v("BaseAd", this.toString() + " notifyOpened");
      }

      // Records the open with AdConfig by type only on the first switch, so a repeated open
      // callback is neither recorded nor sent twice.
      if (this.getState() < 5) {
         AdConfig.recordAdOpened(this.getType());
         this.setState(5);
         Iterator<AdStateListener> iterator = this.listeners.iterator();

         while(iterator.hasNext()) {
            AdStateListener listener = iterator.next();
            if (listener != null) {
               listener.onAdOpened();
            }
         }
      }

   }

   protected void notifyClosed() {
      if (LogUtil.DEBUG) {
         Log.v("BaseAd", this.toString() + " notifyClosed");
      }

      // Listeners hear the close before onRelease runs, because the base onRelease clears the list
      // through release.
      if (this.getState() < 6) {
         this.setState(6);
         Iterator<AdStateListener> iterator = this.listeners.iterator();

         while(iterator.hasNext()) {
            AdStateListener listener = iterator.next();
            if (listener != null) {
               listener.onAdClosed();
            }
         }

         this.onRelease();
      }

   }

   /**
    * Runs after a close; a subclass that replaces it keeps the ad from being released at that
    * point.
    */
   protected void onRelease() {
      this.release();
   }

   /**
    * Guarded so destroy runs once; listeners are dropped before destroy is called.
    */
   public final void release() {
      if (LogUtil.DEBUG) {
         Log.v("BaseAd", this.toString() + " release");
      }

      if (this.getState() < 7) {
         this.setState(7);
         this.listeners.clear();
         this.destroy();
      }

   }

   /**
    * Subclasses drop their SDK object here; it runs at most once, through release.
    */
   protected abstract void destroy();

   public String getGroupName() {
      return this.groupName;
   }

   /**
    * Returns the id indices to try, starting with this ad's own index followed by the others in order.
    */
   public int[] getOtherIndices() {
      // Example: with four ids and its own index 2, the loop yields 2, 0, 1, 3, skipping 2 where
      // it would appear again. A count of zero gives an empty array.
      if (this.otherIndices == null) {
         this.otherIndices = new int[this.groupIdCount];
         if (this.groupIdCount > 0) {
            this.otherIndices[0] = this.admobIdIndex;
            int pos = 1;
            int index = 0;

            while(pos < this.groupIdCount) {
               if (index == this.admobIdIndex) {
                  ++index;
               }

               this.otherIndices[pos] = index;
               ++pos;
               ++index;
            }
         }
      }

      return this.otherIndices;
   }

   public int getState() {
      return this.state;
   }

   public abstract int getType();

   /**
    * The full-screen agents in this package return false from showAd for a null activity, so this
    * succeeds only for agents whose showAd ignores the activity, such as NativeAgent.
    */
   public final void showNoActivity() {
      this.show((Activity)null);
   }

   @Override
   public String toString() {
      // Builds the text that every debug log line in these classes uses to name the ad.
      StringBuilder builder = Helpers.newBuilder("BaseAd{mGroupName='");
      Helpers.appendWithChar(builder, this.groupName, '\'', ", mAdmobId='");
      Helpers.appendWithChar(builder, this.admobId, '\'', ", mAdmobIdIndex=");
      builder.append(this.admobIdIndex);
      builder.append(", mState=");
      builder.append(this.state);
      builder.append(", mId=");
      builder.append(this.id);
      builder.append('}');
      return builder.toString();
   }
}
