/*
 * Presents one home-page video-on-demand card in a Leanback row in two stages. onCreateViewHolder
 * inflates a light container at a fixed scaled size, and ItemContainerHolder waits one second,
 * inflates the real card layout off-thread and drops it into the container's frame.
 * onBindViewHolder always stores the CardData on the container binding and pushes it into the
 * inner card only once that card exists; the inflate callback later copies the stored data across,
 * so binds that arrive early are kept. Focus changes on the container root go through changFocus,
 * which expands the title and reveals the subtitle and episode label while the card is focused.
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
import com.cyretia.livestream.iptv.databinding.ItemHomeVodSixBinding;
import com.cyretia.livestream.iptv.databinding.ItemVodSixContainerBinding;
import com.cyretia.livestream.iptv.model.bean.HomePageData;
import com.cyretia.livestream.iptv.util.InflaterUtil;
import com.ralredor.uicompat.scale.ScaleCalculator;

public class SixVodItemPresenter extends Presenter {


  @Override
  public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
    ItemVodSixContainerBinding binding = ItemVodSixContainerBinding
        .inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
    // Focus is tracked on the container root rather than the inner card, because the card may not
    // exist yet.
    binding.getRoot().setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        changFocus(binding, hasFocus);
      }
    });

    ViewGroup.LayoutParams layoutParams = binding.getRoot().getLayoutParams();

    // Both sizes come from dimension resources passed through ScaleCalculator, so every card gets
    // the same fixed box whatever its content.
    int width = ScaleCalculator.getInstance().scaleWidth((int) viewGroup.getResources().getDimension(R.dimen.p_250));
    int height = ScaleCalculator.getInstance().scaleHeight((int) viewGroup.getResources().getDimension(R.dimen.p_458));

    // The root inflated with attachToParent false may carry no params; when it does have them,
    // only their size is overwritten.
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
    // Items of any other type are ignored, and the holder keeps whatever it last showed.
    if (o instanceof HomePageData.CardData) {
      ItemContainerHolder holder = (ItemContainerHolder) viewHolder;
      if (holder.binding.getViewHolder() != null) {
        // This is a reference comparison: when a recycled holder receives a different card object,
        // the old poster bitmap is cleared so it is not left under the new card's data.
        if (o != holder.binding.getCardData()) {
          ((ItemHomeVodSixBinding) holder.binding.getViewHolder().binding).ivBg.setImageBitmap(null);
        }
        holder.binding.getViewHolder().binding.setCardData((HomePageData.CardData) o);
        holder.binding.getViewHolder().binding.executePendingBindings();
      }

      // This is stored even when the inner card exists, because changFocus and the inflate
      // callback read the card data from the container binding.
      holder.binding.setCardData((HomePageData.CardData) o);
      holder.binding.executePendingBindings();
    }
  }

  /**
   * It only touches views once the inner card is inflated; earlier calls do nothing and are
   * replayed by the inflate callback if the root is focused by then.
   */
  private void changFocus(ItemVodSixContainerBinding binding, boolean hasFocus) {

    if (hasFocus) {
      if(binding.getViewHolder() != null){
        ((ItemHomeVodSixBinding)binding.getViewHolder().binding).tvTitle.setSingleLine(false);
        ((ItemHomeVodSixBinding)binding.getViewHolder().binding).tvTitle.setMaxLines(2);
        // The subtitle and episode label each appear only when their text is non-empty, e.g. a
        // card whose desc is "" keeps tvSubtitle GONE even while focused.
        if(binding.getCardData() != null && !TextUtils.isEmpty(binding.getCardData().getDesc())){
          ((ItemHomeVodSixBinding)binding.getViewHolder().binding).tvSubtitle.setVisibility(View.VISIBLE);
        } else { ((ItemHomeVodSixBinding)binding.getViewHolder().binding).tvSubtitle.setVisibility(View.GONE); }

        if(binding.getCardData() != null && !TextUtils.isEmpty(binding.getCardData().getCountStr())){
          ((ItemHomeVodSixBinding)binding.getViewHolder().binding).tvEpisode.setVisibility(View.VISIBLE);
        } else { ((ItemHomeVodSixBinding)binding.getViewHolder().binding).tvEpisode.setVisibility(View.GONE);}

      }
    } else {
      // Losing focus collapses the card back to a single-line title with no subtitle or episode
      // label.
      if(binding.getViewHolder() != null){
        ((ItemHomeVodSixBinding)binding.getViewHolder().binding).tvEpisode.setVisibility(View.GONE);
        ((ItemHomeVodSixBinding)binding.getViewHolder().binding).tvSubtitle.setVisibility(View.GONE);
        ((ItemHomeVodSixBinding)binding.getViewHolder().binding).tvTitle.setSingleLine(true);
      }
    }
  }


  @Override
  public void onUnbindViewHolder(ViewHolder viewHolder) {
  }

  class ItemContainerHolder extends BaseDBViewHolder<ItemVodSixContainerBinding> {


    public ItemContainerHolder(ItemVodSixContainerBinding itemContainerBinding) {
      super(itemContainerBinding);
      // The card content is inflated asynchronously a moment after the container is created
      itemContainerBinding.getRoot().postDelayed(new Runnable() {
        @Override
        public void run() {
          // onFail is empty, so a failed inflate leaves the frame empty and getViewHolder null,
          // and later binds then update only the container.
          InflaterUtil.ansycInflate(itemContainerBinding.getRoot().getContext(), R.layout.item_home_vod_six, null, new InflaterUtil.IAsyncInflate() {
            @Override
            public void onSuccess(ViewDataBinding viewBinding) {
              SixVodItemViewHolder viewHolder = new SixVodItemViewHolder(((ItemHomeVodSixBinding) viewBinding));
              // Once the inner holder is registered on the container binding, onBindViewHolder and
              // changFocus can reach the card.
              binding.setViewHolder(viewHolder);
              try {
                itemContainerBinding.frameContainer.removeAllViews();
              } catch (Exception exception) {
              }
              binding.frameContainer.addView(viewHolder.binding.getRoot());
              // This copies whatever card data was bound during the one-second wait, or null if
              // nothing was bound yet.
              viewHolder.binding.setCardData(itemContainerBinding.getCardData());
              viewHolder.binding.executePendingBindings();
              // Focus may have arrived before the card existed, so the focused state is applied
              // now.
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
   * A typed holder for the inflated card binding, which the container keeps as its view holder.
   */
  public static class SixVodItemViewHolder extends BaseDBViewHolder<ItemHomeVodSixBinding> {

    public SixVodItemViewHolder(ItemHomeVodSixBinding itemHomeSixBinding) {
      super(itemHomeSixBinding);
    }
  }

}
