/*
 * Subclass of MsgCenterActivity that binds its drawables, an int launch extra, its view fields and
 * its click handlers around the parent's own creation. onCreate makes this activity's notifier the
 * current one so that init_ registers onViewChanged on it, runs the parent's onCreate, restores
 * the earlier notifier and then sets the msg_center layout. Setting the layout fires
 * onViewChanged, which looks up the views, attaches the listeners and finally calls init(). The
 * nested IntentBuilder_ builds the launch intent and picks how to start it from whichever support
 * fragment, framework fragment or context it was built with.
 */
package com.mirovik.box.activity.messageCenter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.quararex.whq.android.view.xlistview.XListView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MsgCenterActivity_ extends MsgCenterActivity implements BeanHolder, HasViews, OnViewChangedListener {
   /**
    * Extra key for the int read by injectExtras_ and written by IntentBuilder_.gotoFirstMsgDetail.
    */
   public static final String GOTO_FIRST_MSG_DETAIL_EXTRA = "gotoFirstMsgDetail";
   /**
    * Holds the listeners registered while it is the current notifier, and fires them from each
    * setContentView overload.
    */
   private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
   /**
    * Backs getBean and putBean; keyed by class, so a second putBean with the same class replaces
    * the first.
    */
   private final Map<Class<?>, Object> beans_ = new HashMap<>();

   public void onCreate(Bundle savedInstanceState) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
      this.init_(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
      // The layout is set only after super.onCreate, so the view fields are still unbound while
      // the parent's onCreate runs, whereas drawables and the extra are already set.
      this.setContentView(R.layout.msg_center);
   }

   @Override
   public <T extends View> T internalFindViewById(int id) {
      return this.findViewById(id);
   }

   private void init_(Bundle savedInstanceState) {
      // Registers with the current notifier, which the swap in onCreate has made
      // onViewChangedNotifier_.
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      this.v5_icon_del = ContextCompat.getDrawable(this, R.drawable.v5_icon_del);
      this.v5_chosen_no = ContextCompat.getDrawable(this, R.drawable.v5_chosen_no);
      this.v5_chosen_all = ContextCompat.getDrawable(this, R.drawable.v5_chosen_all);
      this.v5_no_mes = ContextCompat.getDrawable(this, R.drawable.v5_no_mes);
      this.injectExtras_();
   }

   /**
    * Every overload notifies, so replacing the content rebinds all view fields and runs
    * onViewChanged, and with it init(), again.
    */
   public void setContentView(int layoutResID) {
      super.setContentView(layoutResID);
      this.onViewChangedNotifier_.notifyViewChanged(this);
   }

   public void setContentView(View view, ViewGroup.LayoutParams params) {
      super.setContentView(view, params);
      this.onViewChangedNotifier_.notifyViewChanged(this);
   }

   public void setContentView(View view) {
      super.setContentView(view);
      this.onViewChangedNotifier_.notifyViewChanged(this);
   }

   public static MsgCenterActivity_.IntentBuilder_ intent(Context context) {
      return new MsgCenterActivity_.IntentBuilder_(context);
   }

   public static MsgCenterActivity_.IntentBuilder_ intent(Fragment fragment) {
      return new MsgCenterActivity_.IntentBuilder_(fragment);
   }

   public static MsgCenterActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
      return new MsgCenterActivity_.IntentBuilder_(supportFragment);
   }

   @Override
   public <T> T getBean(Class<T> beanClass) {
      // Unchecked cast; a class with no stored bean yields null.
      return (T)this.beans_.get(beanClass);
   }

   @Override
   public <T> void putBean(Class<T> beanClass, T bean) {
      this.beans_.put(beanClass, bean);
   }

   @Override
   public void onViewChanged(HasViews hasViews) {
      // Each lookup returns null when the current layout lacks that id; the null checks below then
      // skip wiring that view's listener.
      this.action_bar_layout = (RelativeLayout)hasViews.internalFindViewById(R.id.action_bar_layout);
      this.gask_float_layout_parent = (RelativeLayout)hasViews.internalFindViewById(R.id.gask_float_layout_parent);
      this.layoutMsgEditBottom = (LinearLayout)hasViews.internalFindViewById(R.id.layoutMsgEditBottom);
      this.tvMsgSelectAll = (TextView)hasViews.internalFindViewById(R.id.tvMsgSelectAll);
      this.iv_rightbtn_box = (ImageView)hasViews.internalFindViewById(R.id.iv_rightbtn_box);
      this.iv_centerbtn = (ImageView)hasViews.internalFindViewById(R.id.iv_centerbtn);
      this.tv_rightbtn = (TextView)hasViews.internalFindViewById(R.id.tv_rightbtn);
      this.lvMsg = (XListView)hasViews.internalFindViewById(R.id.lvMsg);
      this.ivShadowImage = (ImageView)hasViews.internalFindViewById(R.id.ivShadowImage);
      this.ivSelectAll = (ImageView)hasViews.internalFindViewById(R.id.ivSelectAll);
      this.commonNothingBg = (LinearLayout)hasViews.internalFindViewById(R.id.commonNothingBg);
      this.tvNothing = (TextView)hasViews.internalFindViewById(R.id.tvNothing);
      this.ivNothing = (ImageView)hasViews.internalFindViewById(R.id.ivNothing);
      // Kept local because only their click listeners are needed, not fields.
      View view_tv_titlename = hasViews.internalFindViewById(R.id.tv_titlename);
      View view_btnMsgDelete = hasViews.internalFindViewById(R.id.btnMsgDelete);
      // The select-all text and the select-all icon both call selectAllClick, so either one
      // toggles the same selection.
      if (this.tvMsgSelectAll != null) {
         this.tvMsgSelectAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               MsgCenterActivity_.this.selectAllClick();
            }
         });
      }

      if (this.ivSelectAll != null) {
         this.ivSelectAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               MsgCenterActivity_.this.selectAllClick();
            }
         });
      }

      // The icon and text right buttons both call toggleEdit, passing the clicked view.
      if (this.iv_rightbtn_box != null) {
         this.iv_rightbtn_box.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               MsgCenterActivity_.this.toggleEdit(view);
            }
         });
      }

      if (this.tv_rightbtn != null) {
         this.tv_rightbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               MsgCenterActivity_.this.toggleEdit(view);
            }
         });
      }

      // The title text and the centre icon both call showMsgSelectInfo with the clicked view.
      if (view_tv_titlename != null) {
         view_tv_titlename.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               MsgCenterActivity_.this.showMsgSelectInfo(view);
            }
         });
      }

      if (this.iv_centerbtn != null) {
         this.iv_centerbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               MsgCenterActivity_.this.showMsgSelectInfo(view);
            }
         });
      }

      if (view_btnMsgDelete != null) {
         view_btnMsgDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               MsgCenterActivity_.this.doDelMsgs();
            }
         });
      }

      // Called last, so init() sees every bound field and listener.
      this.init();
   }

   private void injectExtras_() {
      // With no extras bundle, or no matching key, gotoFirstMsgDetail keeps whatever value it
      // already had.
      Bundle extras_ = this.getIntent().getExtras();
      if (extras_ != null) {
         if (extras_.containsKey("gotoFirstMsgDetail")) {
            this.gotoFirstMsgDetail = extras_.getInt("gotoFirstMsgDetail");
         }
      }
   }

   /**
    * Re-reading the extras after replacing the intent lets a new intent that carries the key
    * overwrite gotoFirstMsgDetail.
    */
   public void setIntent(Intent newIntent) {
      super.setIntent(newIntent);
      this.injectExtras_();
   }

   public static class IntentBuilder_ extends ActivityIntentBuilder<MsgCenterActivity_.IntentBuilder_> {
      private Fragment fragment;
      private android.support.v4.app.Fragment fragmentSupport;

      public IntentBuilder_(Context context) {
         super(context, MsgCenterActivity_.class);
      }

      public IntentBuilder_(Fragment fragment) {
         // The fragment's host activity becomes the builder's context; the fragment is kept so it
         // can receive the result.
         super(fragment.getActivity(), MsgCenterActivity_.class);
         this.fragment = fragment;
      }

      public IntentBuilder_(android.support.v4.app.Fragment fragmentSupport) {
         super(fragmentSupport.getActivity(), MsgCenterActivity_.class);
         this.fragmentSupport = fragmentSupport;
      }

      /**
       * Checks go support fragment, then framework fragment, then an Activity context; a Context
       * that is not an Activity cannot take a result, so it starts the activity without the
       * request code.
       */
      public PostActivityStarter startForResult(int requestCode) {
         if (this.fragmentSupport != null) {
            this.fragmentSupport.startActivityForResult(this.intent, requestCode);
         } else if (this.fragment != null) {
            this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
         } else if (this.context instanceof Activity) {
            ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
         } else {
            this.context.startActivity(this.intent, this.lastOptions);
         }

         return new PostActivityStarter(this.context);
      }

      public MsgCenterActivity_.IntentBuilder_ gotoFirstMsgDetail(int gotoFirstMsgDetail) {
         // Stores an int under the key injectExtras_ reads with getInt.
         return super.extra("gotoFirstMsgDetail", gotoFirstMsgDetail);
      }
   }
}
