/*
 * Binds a list of subcategory names, given later through setData, to row_subcategory rows. Each
 * row's click handler first stores the tapped adapter position in selectedPosition and then calls
 * the ItemClickListener. onBindViewHolder compares every position with that field to choose
 * between the highlight drawable and no background. setClickListener must be called before a row
 * can be tapped, because the click handler calls the listener directly.
 */
package com.bd.loveguru.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bd.loveguru.R;
import com.bd.loveguru.model.CategoryResponse;

import java.util.List;

/**
 * Horizontal strip of subcategory names. A tapped row is reported to the listener, which
 * highlights it and rebinds the previously highlighted row; binding draws the last tapped row
 * highlighted and every other row plain.
 */
public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubCategoryVH> {

    private final Context context;
    /**
     * Null until setData; getItemCount treats null as zero rows, so nothing is bound before data
     * arrives.
     */
    private List<CategoryResponse> categoryResponseList;
    private ItemClickListener clickListener;
    /**
     * NO_POSITION means no row is highlighted. setData does not reset it, so after new data the
     * same index stays highlighted.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public SubCategoryAdapter(Context context) {
        this.context = context;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces the whole list and rebinds every row; a null list shows no rows.
     */
    public void setData(List<CategoryResponse> categoryResponseList) {
        this.categoryResponseList = categoryResponseList;
        notifyDataSetChanged();
    }

    /**
     * No bounds check: position must be in 0..getItemCount()-1, or the list throws.
     */
    public CategoryResponse getItem(int position) {
        return categoryResponseList.get(position);
    }

    @NonNull
    @Override
    public SubCategoryVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_subcategory, parent, false);
        return new SubCategoryVH(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SubCategoryVH holder, int position) {
        holder.txtSubcategory.setText(categoryResponseList.get(position).getName());
        // Resource id 0 removes the background, so a recycled holder drops an old highlight when
        // bound to another row.
        holder.rowLayout.setBackgroundResource(
                position == selectedPosition ? R.drawable.txt_subcategory_select_shape : 0);
    }

    @Override
    public int getItemCount() {
        return categoryResponseList == null ? 0 : categoryResponseList.size();
    }

    public interface ItemClickListener {
        void onItemClick(View view, LinearLayout layout, int position);
    }

    public class SubCategoryVH extends RecyclerView.ViewHolder {

        LinearLayout rowLayout;
        TextView txtSubcategory;

        public SubCategoryVH(@NonNull View itemView) {
            super(itemView);
            rowLayout = itemView.findViewById(R.id.row_layout);
            txtSubcategory = itemView.findViewById(R.id.txt_subcategory);
            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION comes back while the row is being removed or pending a layout;
                    // such a tap is ignored.
                    int position = getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Only the field changes here; the rows are redrawn when the listener or a
                    // later bind does it.
                    selectedPosition = position;
                    clickListener.onItemClick(view, rowLayout, position);
                }
            });
        }
    }
}
