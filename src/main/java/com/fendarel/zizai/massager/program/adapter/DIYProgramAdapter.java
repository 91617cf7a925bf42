/*
 * Binds each program of the given list to an item_program row. On tap, it starts
 * ProgramInfoActivity with the program's name and description as string extras. The list is held
 * by reference, not copied, so changes to it show once the caller notifies the adapter.
 */
package com.fendarel.zizai.massager.program.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendarel.zizai.R;
import com.fendarel.zizai.massager.model.ProgramBean;
import com.fendarel.zizai.massager.program.ProgramInfoActivity;

import java.util.List;

/**
 * The rows of a program list: a program's name and description; a tap opens its details.
 */
public class DIYProgramAdapter extends RecyclerView.Adapter<DIYProgramAdapter.ViewHolder> {

    private Context mContext;
    private List<ProgramBean.DataBean.FangAnBean> list;

    public DIYProgramAdapter(Context context, List<ProgramBean.DataBean.FangAnBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_program, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener below keeps this row's program. Rebinding a recycled holder
        // replaces the listener with one for the new row.
        final ProgramBean.DataBean.FangAnBean bean = list.get(position);
        holder.tvName.setText(bean.getName());
        holder.tvDesc.setText(bean.getDescription());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProgramInfoActivity.class);
                // The extra keys are spelled PROGROM as they stand, and the details screen must
                // read exactly these keys.
                intent.putExtra("PROGROM_TITLE", bean.getName());
                intent.putExtra("PROGROM_DESC", bean.getDescription());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvDesc;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDesc = itemView.findViewById(R.id.tv_desc);
        }
    }
}
