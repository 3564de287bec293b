package huya.com.libcommon.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * A view holder whose @BindView fields are bound to its item view when it is made.
 */
public class BaseBindViewHolder extends RecyclerView.ViewHolder {

    public BaseBindViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
