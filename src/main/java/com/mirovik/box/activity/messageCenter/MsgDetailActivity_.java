/*
 * Subclass of MsgDetailActivity that injects a serialized MsgEntity extra and binds two views
 * before calling init(). onCreate makes this activity's notifier the current one while init_
 * registers onViewChanged and reads the extra, runs the parent's onCreate, restores the earlier
 * notifier, then sets the txz_msg_detail layout. That layout call fires onViewChanged, which finds
 * the more button and the web view and then calls init(). IntentBuilder_ puts the entity into the
 * launch intent and starts the activity through a fragment or context.
 */
package com.mirovik.box.activity.messageCenter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.mirovik.box.R;
import com.mirovik.box.business.model.MsgEntity;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MsgDetailActivity_ extends MsgDetailActivity implements BeanHolder, HasViews, OnViewChangedListener {
   /**
    * Extra key shared by injectExtras_ and IntentBuilder_.data.
    */
   public static final String DATA_EXTRA = "data";
   private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
   private final Map<Class<?>, Object> beans_ = new HashMap<>();

   public void onCreate(Bundle savedInstanceState) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
      this.init_(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
      // Set after super.onCreate, so mMoreImageView and wvContent are still unbound while the
      // parent's onCreate runs, but data is already injected.
      this.setContentView(R.layout.txz_msg_detail);
   }

   @Override
   public <T extends View> T internalFindViewById(int id) {
      return this.findViewById(id);
   }

   private void init_(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      // Runs before super.onCreate, so data is available to the parent's onCreate.
      this.injectExtras_();
   }

   /**
    * Each overload notifies, so replacing the content rebinds both view fields and runs init()
    * again.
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

   public static MsgDetailActivity_.IntentBuilder_ intent(Context context) {
      return new MsgDetailActivity_.IntentBuilder_(context);
   }

   public static MsgDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
      return new MsgDetailActivity_.IntentBuilder_(fragment);
   }

   public static MsgDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
      return new MsgDetailActivity_.IntentBuilder_(supportFragment);
   }

   @Override
   public <T> T getBean(Class<T> beanClass) {
      // Unchecked cast; returns null when no bean is stored for that class.
      return (T)this.beans_.get(beanClass);
   }

   @Override
   public <T> void putBean(Class<T> beanClass, T bean) {
      this.beans_.put(beanClass, bean);
   }

   @Override
   public void onViewChanged(HasViews hasViews) {
      // The more button is the view with id iv_rightbtn_box; a missing id leaves the field null.
      this.mMoreImageView = (ImageView)hasViews.internalFindViewById(R.id.iv_rightbtn_box);
      this.wvContent = (WebView)hasViews.internalFindViewById(R.id.webcontent_area);
      // Runs after both fields are assigned, so init() can use them.
      this.init();
   }

   private void injectExtras_() {
      Bundle extras_ = this.getIntent().getExtras();
      if (extras_ != null) {
         if (extras_.containsKey("data")) {
            // getSerializable is cast to MsgEntity; with no extras or no key, data keeps its
            // previous value.
            this.data = (MsgEntity)extras_.getSerializable("data");
         }
      }
   }

   public void setIntent(Intent newIntent) {
      super.setIntent(newIntent);
      // A replaced intent carrying the key overwrites data.
      this.injectExtras_();
   }

   public static class IntentBuilder_ extends ActivityIntentBuilder<MsgDetailActivity_.IntentBuilder_> {
      private Fragment fragment;
      private android.support.v4.app.Fragment fragmentSupport;

      public IntentBuilder_(Context context) {
         super(context, MsgDetailActivity_.class);
      }

      public IntentBuilder_(Fragment fragment) {
         super(fragment.getActivity(), MsgDetailActivity_.class);
         this.fragment = fragment;
      }

      public IntentBuilder_(android.support.v4.app.Fragment fragmentSupport) {
         super(fragmentSupport.getActivity(), MsgDetailActivity_.class);
         this.fragmentSupport = fragmentSupport;
      }

      /**
       * A support fragment takes priority, then a framework fragment, then an Activity context;
       * any other Context starts the activity without a request code, so no result comes back.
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

      public MsgDetailActivity_.IntentBuilder_ data(MsgEntity data) {
         // MsgEntity goes in as a Serializable, matching the getSerializable read in
         // injectExtras_.
         return super.extra("data", data);
      }
   }
}
