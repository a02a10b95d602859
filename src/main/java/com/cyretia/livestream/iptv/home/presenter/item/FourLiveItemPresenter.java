/*
 * Presents a live channel card in two stages. onCreateViewHolder inflates a sized container, and
 * the holder inflates the card content about a second later and places it in that container. Until
 * the content exists, a bind only stores the card on the container binding. When the content
 * arrives, onSuccess applies the stored card, so a card bound early still shows. Later binds
 * update both bindings.
 */
package com.cyretia.livestream.iptv.home.presenter.item;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.base.BaseDBViewHolder;
import com.cyretia.livestream.iptv.databinding.ItemFourLiveContainerBinding;
import com.cyretia.livestream.iptv.databinding.ItemHomeLiveFourBinding;
import com.cyretia.livestream.iptv.model.bean.HomePageData;
import com.cyretia.livestream.iptv.util.InflaterUtil;
import com.ralredor.uicompat.scale.ScaleCalculator;

/**
 * Presenter for the four-across live channel card, built like TwoItemPresenter: the container comes
 * at once, the card content is inflated later, so `getViewHolder()` is null until then.
 */
public class FourLiveItemPresenter extends Presenter {

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
    ItemFourLiveContainerBinding binding = ItemFourLiveContainerBinding
        .inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
    // Card size is 402 x 226 design units, scaled for the current screen.
    int width = ScaleCalculator.getInstance().scaleWidth((int) viewGroup.getResources().getDimension(R.dimen.p_402));
    int height = ScaleCalculator.getInstance().scaleHeight((int) viewGroup.getResources().getDimension(R.dimen.p_226));
    // Existing params are reused, which keeps their subclass type. A bare ViewGroup.LayoutParams
    // is created only when none exist.
    ViewGroup.LayoutParams layoutParams = binding.getRoot().getLayoutParams();
    if (layoutParams == null) {
      layoutParams = new ViewGroup.LayoutParams(width, height);
    } else {
      layoutParams.width = width;
      layoutParams.height = height;
    }
    binding.getRoot().setLayoutParams(layoutParams);
    return new ItemContainerHolder(binding);
  }

  @Override
  public void onBindViewHolder(final ViewHolder viewHolder, Object o) {
    // Objects other than CardData are ignored, and the holder keeps showing its previous card.
    if (o instanceof HomePageData.CardData) {
      ItemContainerHolder holder = (ItemContainerHolder) viewHolder;
      // Null while the content is still inflating. In that case only the container stores the
      // card, and onSuccess copies it over later.
      if (holder.binding.getViewHolder() != null) {
        // A different card drops the old picture before the new one loads.
        if (o != holder.binding.getCardData()) {
          holder.binding.getViewHolder().binding.ivBg.setImageBitmap(null);
        }
        holder.binding.getViewHolder().binding.setCardData((HomePageData.CardData) o);
        holder.binding.getViewHolder().binding.executePendingBindings();
      }
      // Set after the comparison above, because that comparison needs the previous card. onSuccess
      // also reads the card from here.
      holder.binding.setCardData((HomePageData.CardData) o);
      holder.binding.executePendingBindings();
    }
  }

  /**
   * Empty, so the bound card and its picture stay until the next bind replaces them.
   */
  @Override
  public void onUnbindViewHolder(ViewHolder viewHolder) {
  }

  static class ItemContainerHolder extends BaseDBViewHolder<ItemFourLiveContainerBinding> {

    public ItemContainerHolder(ItemFourLiveContainerBinding binding) {
      super(binding);
      // The card content is inflated asynchronously a moment after the container is created.
      binding.getRoot().postDelayed(() -> InflaterUtil.ansycInflate(binding.getRoot().getContext(),
          R.layout.item_home_live_four, null, new InflaterUtil.IAsyncInflate() {
            @Override
            public void onSuccess(ViewDataBinding viewBinding) {
              // The async result is cast to the live card binding, matching the
              // item_home_live_four layout requested above.
              LiveFourItemViewHolder viewHolder = new LiveFourItemViewHolder((ItemHomeLiveFourBinding) viewBinding);
              binding.setViewHolder(viewHolder);
              // Clearing first ensures the container holds only the content view.
              binding.frameContainer.removeAllViews();
              binding.frameContainer.addView(viewHolder.binding.getRoot());
              // Applies the card bound while inflating.
              viewHolder.binding.setCardData(binding.getCardData());
              viewHolder.binding.executePendingBindings();
            }

            // On failure nothing is added to the container and no retry is made.
            @Override
            public void onFail() {
            }
          }), 1000);
    }
  }

  public static class LiveFourItemViewHolder extends BaseDBViewHolder<ItemHomeLiveFourBinding> {

    public LiveFourItemViewHolder(ItemHomeLiveFourBinding binding) {
      super(binding);
    }
  }
}
