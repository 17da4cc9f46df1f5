/*
 * Connects a ShopVerifyActivity to its layout through ButterKnife. The constructor looks up twelve
 * views by id and stores them in the activity's fields. Seven of those views also get a click
 * listener that forwards to the activity's onViewClicked. A private reference to each of those
 * seven is kept so that unbind can detach its listener after the activity's fields are cleared.
 * Construct once, on the UI thread, after the activity's window contains these ids, and call
 * unbind exactly once, because a second call throws.
 */
package com.brametix.chaojisong.ui.activity.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brametix.R;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

public class ShopVerifyActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it is set to null by unbind, which is how a repeated unbind is detected.
   */
  private ShopVerifyActivity target;

  /**
   * Views that received a click listener, held here because unbind nulls the activity's fields
   * before it removes the listeners.
   */
  private View viewIvPersonCard;

  private View viewIvPersonCardBack;

  private View viewIvShopCardId;

  private View viewIvShopDoorImg;

  private View viewTvCheckAgree;

  private View viewTvPrivacyAgreementBtn;

  private View viewTvShopSubmitBtn;

  @UiThread
  public ShopVerifyActivity_ViewBinding(ShopVerifyActivity target) {
    // Uses the window's decor view as the search root, so ids are found anywhere in the activity's
    // window, including the title bar.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopVerifyActivity_ViewBinding(final ShopVerifyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, and
    // the quoted text names the field in that error.
    target.mTitleName = Utils.findRequiredViewAsType(source, R.id.head_title_name, "field 'mTitleName'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.head_title_toolbar, "field 'mToolbar'", Toolbar.class);
    // Clickable views are first fetched untyped so the same view can be cast into the field and
    // also given the listener; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.iv_person_card, "field 'mIvPersonCard' and method 'onViewClicked'");
    target.mIvPersonCard = Utils.castView(view, R.id.iv_person_card, "field 'mIvPersonCard'", ImageView.class);
    viewIvPersonCard = view;
    // DebouncingOnClickListener drops further clicks on any debouncing listener until its reset is
    // posted on the main thread, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view reports to the same onViewClicked, passing the clicked view itself.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_person_card_back, "field 'mIvPersonCardBack' and method 'onViewClicked'");
    target.mIvPersonCardBack = Utils.castView(view, R.id.iv_person_card_back, "field 'mIvPersonCardBack'", ImageView.class);
    viewIvPersonCardBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvPersonName = Utils.findRequiredViewAsType(source, R.id.tv_person_name, "field 'mTvPersonName'", TextView.class);
    target.mTvPersonIdNum = Utils.findRequiredViewAsType(source, R.id.tv_person_id_num, "field 'mTvPersonIdNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_shop_card_id, "field 'mIvShopCardId' and method 'onViewClicked'");
    target.mIvShopCardId = Utils.castView(view, R.id.iv_shop_card_id, "field 'mIvShopCardId'", ImageView.class);
    viewIvShopCardId = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvShopIdNum = Utils.findRequiredViewAsType(source, R.id.tv_shop_id_num, "field 'mTvShopIdNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_shop_door_img, "field 'mIvShopDoorImg' and method 'onViewClicked'");
    target.mIvShopDoorImg = Utils.castView(view, R.id.iv_shop_door_img, "field 'mIvShopDoorImg'", ImageView.class);
    viewIvShopDoorImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_agree, "field 'mTvCheckAgree' and method 'onViewClicked'");
    target.mTvCheckAgree = Utils.castView(view, R.id.tv_check_agree, "field 'mTvCheckAgree'", TextView.class);
    viewTvCheckAgree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy_agreement_btn, "field 'mTvPrivacyAgreementBtn' and method 'onViewClicked'");
    target.mTvPrivacyAgreementBtn = Utils.castView(view, R.id.tv_privacy_agreement_btn, "field 'mTvPrivacyAgreementBtn'", TextView.class);
    viewTvPrivacyAgreementBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shop_submit_btn, "field 'mTvShopSubmitBtn' and method 'onViewClicked'");
    target.mTvShopSubmitBtn = Utils.castView(view, R.id.tv_shop_submit_btn, "field 'mTvShopSubmitBtn'", TextView.class);
    viewTvShopSubmitBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopVerifyActivity target = this.target;
    // Guards against unbinding twice, when every field below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleName = null;
    target.mToolbar = null;
    target.mIvPersonCard = null;
    target.mIvPersonCardBack = null;
    target.mTvPersonName = null;
    target.mTvPersonIdNum = null;
    target.mIvShopCardId = null;
    target.mTvShopIdNum = null;
    target.mIvShopDoorImg = null;
    target.mTvCheckAgree = null;
    target.mTvPrivacyAgreementBtn = null;
    target.mTvShopSubmitBtn = null;

    // Uses the saved view references, because target.mIvPersonCard and the other fields were
    // nulled just above.
    viewIvPersonCard.setOnClickListener(null);
    viewIvPersonCard = null;
    viewIvPersonCardBack.setOnClickListener(null);
    viewIvPersonCardBack = null;
    viewIvShopCardId.setOnClickListener(null);
    viewIvShopCardId = null;
    viewIvShopDoorImg.setOnClickListener(null);
    viewIvShopDoorImg = null;
    viewTvCheckAgree.setOnClickListener(null);
    viewTvCheckAgree = null;
    viewTvPrivacyAgreementBtn.setOnClickListener(null);
    viewTvPrivacyAgreementBtn = null;
    viewTvShopSubmitBtn.setOnClickListener(null);
    viewTvShopSubmitBtn = null;
  }
}
