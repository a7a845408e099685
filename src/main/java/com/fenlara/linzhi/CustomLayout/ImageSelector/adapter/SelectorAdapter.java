/*
 * Feeds a grid of image items to a RecyclerView, loading each thumbnail with Glide and marking
 * selected ones with a check, a shadow and a slightly shrunken row. A tap asks the
 * SelectionChecker given to the constructor whether the toggle may happen; if so, the adapter
 * animates the row, flips the check and shadow, and then flips the item's selected flag. The
 * selected indexes are kept by the caller, not here: syncSelection sets each item's flag from a
 * list of paths and edits the caller's index list to match, and getSelectedPaths maps such a list
 * back to paths.
 */
package com.fenlara.linzhi.CustomLayout.ImageSelector.adapter;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenlara.linzhi.CustomLayout.ImageSelector.model.GalleryImage;
import com.fenlara.linzhi.CustomLayout.ImageSelector.model.ImageItem;
import com.fenlara.linzhi.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectorAdapter extends RecyclerView.Adapter{

    /**
     * Placeholder colours cycle by position, e.g. position 6 uses index 6 % 4 = 2, the third
     * colour.
     */
    private static final int[] placeholderColors = {
            R.color.image_selector_1,
            R.color.image_selector_2,
            R.color.image_selector_3,
            R.color.image_selector_4,
    };

    /**
     * The cast holds because onCreateViewHolder only ever builds RecyclerViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent,viewType);
    }

    /**
     * Consulted on every tap before toggling; a return of -1 vetoes the change and any other value
     * lets it through.
     */
    public interface SelectionChecker{
        int selectItem(ImageItem item,int position);
    }

    private List<ImageItem> items;
    private SelectionChecker listener;

    public SelectorAdapter(SelectionChecker listener ){
        items = new ArrayList<>();
        this.listener = listener;
    }

    public RecyclerViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the item layout's own layout params
        // while leaving RecyclerView to attach the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selector_item_img,parent,false);
        return new RecyclerViewHolder(view);
    }

    private int getPlaceholderColor(int position) {
        int index = position % placeholderColors.length;
        return placeholderColors[index];
    }

    /**
     * The item is looked up by the holder's adapter position rather than the position argument,
     * and that value is captured for the click listener.
     */
    public void bindItem(final RecyclerViewHolder holder,final int position){
        final int adapterPosition = holder.getAdapterPosition();
        final ImageItem item = getItem(adapterPosition);
        if(item != null ){
            final ImageView imageView = holder.findView(R.id.iv_img);
            Glide.with(imageView.getContext())
                    .load(item.getPath())
                    .apply(RequestOptions.placeholderOf(getPlaceholderColor(adapterPosition)))
                    .apply(RequestOptions.centerCropTransform())
                    .into(imageView);
            // Recycled rows keep the scale of their previous item, so the scale is set again on
            // every bind: 0.9 when selected, 1 otherwise.
            if(item.isSelected()){
                scaleDown(holder.getRootView());
            }else{
                scaleUp(holder.getRootView());
            }

            holder.setViewVisible(R.id.iv_check,item.isSelected())
                    .setViewVisible(R.id.v_shadown,item.isSelected())
                    .setItemClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Re-reads the item at tap time and does nothing if the list has
                            // shrunk past the captured position.
                            ImageItem item = getItem(adapterPosition);
                            if (item == null) {
                                return;
                            }
                            int result = listener.selectItem(item,adapterPosition);
                            // The flag is flipped last, so these checks still see the state from
                            // before the tap: a selected item grows back to full size and loses
                            // its check and shadow.
                            if (result != -1) {
                                if (item.isSelected()) {
                                    scaleUp(v);
                                } else {
                                    scaleDown(v);
                                }
                                holder.setViewVisible(R.id.iv_check,!item.isSelected())
                                        .setViewVisible(R.id.v_shadown,!item.isSelected());
                                item.setSelected(!item.isSelected());
                            }
                        }
                    });
        }
    }

    private void scaleUp(View view) {
        ViewCompat.animate(view).setDuration(300).scaleX(1f).scaleY(1f).start();
    }

    private void scaleDown(View view) {
        ViewCompat.animate(view).setDuration(300).scaleX(0.9f).scaleY(0.9f).start();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private ImageItem getItem(int position){
        // A position past the end gives null instead of throwing.
        return position >= items.size() ? null : items.get(position);
    }

    /**
     * A null or empty list simply clears the grid.
     */
    public void setData(List<GalleryImage> data){
        items.clear();
        if(data != null && !data.isEmpty()){
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * selectedData must not be null, since building the HashSet from null throws. For items with
     * paths a, b, c, selectedData [c] and selectedIndexes [0], index 0 is removed and 2 appended,
     * leaving [2]; indexes are appended in item order after any already present.
     */
    public void syncSelection(List<String> selectedData,List<Integer> selectedIndexes){
        Set<String> selectedDataSet = new HashSet<>(selectedData);
        Integer index = 0 ;
        for(ImageItem item : items){
            boolean selected = selectedDataSet.contains(item.getPath());
            item.setSelected(selected);
            if(selected && !selectedIndexes.contains(index)){
                selectedIndexes.add(index);
            }else if(!selected && selectedIndexes.contains(index)){
                // index is an Integer, so this removes the matching value rather than the element
                // at that position.
                selectedIndexes.remove(index);
            }
            index++;
        }
        notifyDataSetChanged();
    }

    /**
     * Result order follows selectedIndexes, and indexes past the end of the items are skipped.
     */
    public ArrayList<String> getSelectedPaths(List<Integer> selectedIndexes){
        ArrayList<String> selectedPaths = new ArrayList<>();
        if(!(selectedIndexes == null || selectedIndexes.isEmpty())){
            for(Integer index:selectedIndexes){
                ImageItem item = getItem(index);
                if(item != null){
                    selectedPaths.add(item.getPath());
                }
            }
        }
        return selectedPaths;
    }
}
