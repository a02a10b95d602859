/*
 * Renders a wide home-page card in a Leanback row. onCreateViewHolder builds a container of fixed
 * scaled size, and ItemContainerHolder inflates the actual card layout asynchronously one second
 * later and adds it to the container's frame. onBindViewHolder keeps the CardData on the container
 * so the card that arrives later can pick it up, and forwards it directly once the card exists.
 * Focus on the container root only toggles the episode label, which is shown when the card has a
 * non-empty count string.
 */
package com.cyretia.livestream.iptv.home.presenter.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.base.BaseDBViewHolder;
import com.cyretia.livestream.iptv.databinding.ItemHomeTwoBinding;
import com.cyretia.livestream.iptv.databinding.ItemTwoContainerBinding;
import com.cyretia.livestream.iptv.model.bean.HomePageData;
import com.cyretia.livestream.iptv.util.InflaterUtil;
import com.ralredor.uicompat.scale.ScaleCalculator;

public class TwoItemPresenter extends Presenter {


  @Override
  public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
    ItemTwoContainerBinding binding = ItemTwoContainerBinding
        .inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
    // The listener sits on the container root because the inner card is added later; changFocus
    // checks that the card exists before using it.
    binding.getRoot().setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        changFocus(binding, hasFocus);
      }
    });
    ViewGroup.LayoutParams layoutParams = binding.getRoot().getLayoutParams();

    // The width and height come from p_852 and p_446 resources scaled per axis, so all cards of
    // this kind share one box size.
    int width = ScaleCalculator.getInstance().scaleWidth((int) viewGroup.getResources().getDimension(R.dimen.p_852));
    int height = ScaleCalculator.getInstance().scaleHeight((int) viewGroup.getResources().getDimension(R.dimen.p_446));

    // A root inflated without attaching may lack params, so they are created here; otherwise the
    // existing ones are resized in place.
    if (layoutParams == null) {
      layoutParams = new ViewGroup.LayoutParams(width, height);
    }else {
      layoutParams.width = width;
      layoutParams.height = height;
    }
    binding.getRoot().setLayoutParams(layoutParams);
    return new ItemContainerHolder(binding);
  }

  @Override
  public void onBindViewHolder(final ViewHolder viewHolder, Object o) {
    if (o instanceof HomePageData.CardData) {
      ItemContainerHolder holder = (ItemContainerHolder) viewHolder;
      // Before the delayed inflate completes there is no inner card, and only the container
      // binding receives the data.
      if (holder.binding.getViewHolder() != null) {
        // When a recycled holder gets a different card object, the previous poster bitmap is
        // cleared first so it does not stay visible with the new data.
        if (o != holder.binding.getCardData()) {
          ((ItemHomeTwoBinding) holder.binding.getViewHolder().binding).ivBg.setImageBitmap(null);
        }
        holder.binding.getViewHolder().binding.setCardData((HomePageData.CardData) o);
        holder.binding.getViewHolder().binding.executePendingBindings();
      }
      // The container copy is what changFocus reads and what the inflate callback forwards to a
      // card that is created late.
      holder.binding.setCardData((HomePageData.CardData) o);
      holder.binding.executePendingBindings();

    }
  }

  /**
   * This is a no-op until the inner card exists; the inflate callback calls it again with true if
   * the root already has focus.
   */
  private void changFocus(ItemTwoContainerBinding itemContainerBinding, boolean hasFocus) {

    if (hasFocus) {

      if(itemContainerBinding.getViewHolder() != null){

        // A null CardData or an empty count string hides the episode label even while the card is
        // focused.
        if(itemContainerBinding.getCardData() != null && !TextUtils.isEmpty(itemContainerBinding.getCardData().getCountStr())){
          ((ItemHomeTwoBinding)itemContainerBinding.getViewHolder().binding).tvEpisode.setVisibility(View.VISIBLE);
        } else { ((ItemHomeTwoBinding)itemContainerBinding.getViewHolder().binding).tvEpisode.setVisibility(View.GONE); }

      }
    } else {
      if(itemContainerBinding.getViewHolder() != null){
        ((ItemHomeTwoBinding)itemContainerBinding.getViewHolder().binding).tvEpisode.setVisibility(View.GONE);
      }
    }
  }


  @Override
  public void onUnbindViewHolder(ViewHolder viewHolder) {
  }

  class ItemContainerHolder extends BaseDBViewHolder<ItemTwoContainerBinding> {


    public ItemContainerHolder(ItemTwoContainerBinding itemContainerBinding) {
      super(itemContainerBinding);
      // The card content is inflated asynchronously a moment after the container is created
      itemContainerBinding.getRoot().postDelayed(new Runnable() {
        @Override
        public void run() {
          // Inflation reports back through IAsyncInflate; onFail is empty, so a failed inflate
          // leaves the frame blank and getViewHolder null.
          InflaterUtil.ansycInflate(itemContainerBinding.getRoot().getContext(), R.layout.item_home_two, null, new InflaterUtil.IAsyncInflate() {
            @Override
            public void onSuccess(ViewDataBinding viewBinding) {
              TwoItemViewHolder viewHolder = new TwoItemViewHolder(((ItemHomeTwoBinding) viewBinding));
              itemContainerBinding.setViewHolder(viewHolder);
              try {
                // This empties the frame so exactly one card layout sits in the container, and any
                // exception from the removal is swallowed.
                itemContainerBinding.frameContainer.removeAllViews();
              } catch (Exception exception) {
              }
              itemContainerBinding.frameContainer.addView(viewHolder.binding.getRoot());
              // This passes the data bound during the wait, or null if no bind has happened yet.
              viewHolder.binding.setCardData(itemContainerBinding.getCardData());
              viewHolder.binding.executePendingBindings();
              // It catches focus that reached the root while the card was still inflating.
              if (itemContainerBinding.getRoot().hasFocus()) {
                changFocus(itemContainerBinding, true);
              }

            }

            @Override
            public void onFail() {

            }
          });
        }
      }, 1000);
    }
  }


  /**
   * A typed holder for the inflated card binding, which the container stores as its view holder.
   */
  public static class TwoItemViewHolder extends BaseDBViewHolder<ItemHomeTwoBinding> {

    public TwoItemViewHolder(ItemHomeTwoBinding itemHomeTwoBinding) {
      super(itemHomeTwoBinding);
    }
  }

}
