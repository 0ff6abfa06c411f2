/*
 * Binds a list of honors to rows that each show an image fetched from the server above a
 * description text. Rows are inflated from item_honor and filled in onBindViewHolder from the list
 * passed to the constructor.
 */
package ir.weldania.accord.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.Honor;
import ir.weldania.accord.R;

import java.util.List;

public class HonorAdapter extends RecyclerView.Adapter<HonorAdapter.HonorViewHolder> {
    private Context context;
    private List<Honor> honors;

    public HonorAdapter(Context context, List<Honor> honors) {
        this.context = context;
        this.honors = honors;
    }

    @NonNull
    @Override
    public HonorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_honor, parent, false);
        return new HonorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HonorViewHolder holder, int position) {
        Honor honor = honors.get(position);
        // The image address is the app_url string resource, then "/uploads/honors/", then the
        // honor's image name.
        final String honorUrl = context.getString(R.string.app_url) + "/uploads/honors/" + honor.getImageUrl();
        // Disk and memory caches are both skipped, so Glide fetches the image again on every bind.
        Glide.with(context).load(honorUrl).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.imgHonor);

        holder.txtHonor.setText(honor.getDescription());
    }

    @Override
    public int getItemCount() {
        return honors.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the row's place in the list rather than the
        // honor itself.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only reused for
        // the same position.
        return position;
    }

    public class HonorViewHolder extends RecyclerView.ViewHolder {
        ImageView imgHonor;
        CustomTextView txtHonor;

        public HonorViewHolder(@NonNull View itemView) {
            super(itemView);
            imgHonor = itemView.findViewById(R.id.img_honor);
            txtHonor = itemView.findViewById(R.id.txt_honor);
        }
    }
}
