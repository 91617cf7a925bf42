/*
 * Binds each position of the given list to an item_position cell, the same layout MassagerActivity
 * uses, drawing imgRes rather than pasteimgRes. A tap sends the whole BuweiBean under
 * MassagerActivity.BUWEI.
 */
package com.fendarel.zizai.massager.program.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendarel.zizai.R;
import com.fendarel.zizai.massager.MassagerActivity;
import com.fendarel.zizai.massager.model.ProgramBean;

import java.util.List;

/**
 * The cells of the positions grid: a position's image and name; a tap opens the massager for it.
 */
public class PositionAdapter extends RecyclerView.Adapter<PositionAdapter.ViewHolder> {

    private List<ProgramBean.DataBean.BuweiBean> list;
    private Context mContext;

    /**
     * Takes the list first and the context second, the reverse of DIYProgramAdapter's constructor.
     */
    public PositionAdapter(List<ProgramBean.DataBean.BuweiBean> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_position, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the listener opens the position bound here. A recycled cell gets a new listener
        // on its next bind.
        final ProgramBean.DataBean.BuweiBean bean = list.get(position);
        holder.ivPosition.setImageResource(bean.getImgRes());
        holder.tvName.setText(bean.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MassagerActivity.class);
                // Using the MassagerActivity.BUWEI constant keeps the key written here the same as
                // the one the massager screen reads.
                intent.putExtra(MassagerActivity.BUWEI, bean);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPosition;
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            ivPosition = itemView.findViewById(R.id.iv_position);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
