package huya.com.libcommon.widget;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A view holder that finds its item's views by id once and keeps them (and can take a whole row).
 */
public abstract class AbsViewHolder extends BaseBindViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public AbsViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }
}
