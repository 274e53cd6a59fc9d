/*
 * Shows maintenance records in a RecyclerView, with the record at position 0 used as a column
 * header row. onCreateViewHolder inflates the item layout and the holder looks up its summary and
 * detail views once; onBindViewHolder then fills them from the record at that position. Record
 * rows get a click listener that shows or hides their detail table, while the header is greyed,
 * keeps its table hidden and gets no listener. The list reference given to the constructor is kept
 * and read on every bind and count.
 */
package app.maintenance.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansaro.scooter.Maintenance.Model.MaintenanceVO;
import com.lansaro.scooter.R;

import java.util.List;

public class MaintenanceAdapter extends RecyclerView.Adapter<MaintenanceAdapter.MaintenanceViewHolder> {//繼承自Adapter,泛型是自定義的MaintenanceViewHolder
    private List<MaintenanceVO> items; //保存數據源
    private LayoutInflater inflater;//獲取LayoutInflater，方便將layout文件初始化成View

    public MaintenanceAdapter(LayoutInflater inflater,List<MaintenanceVO> items) {
        // 初始化LayoutInflater，存入的內容為當前視圖的LayoutInflater
        this.inflater = inflater;
        this.items = items; // 保存數據源供之後使用
    }

    // 創建ViewHolder，將自定義的item layout轉成一個View
    @Override
    public MaintenanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent gives the inflated root its layout parameters from the RecyclerView,
        // while false leaves attaching the view to the RecyclerView itself.
        View view = this.inflater.inflate(R.layout.maintenance_item, parent, false);
        return new MaintenanceViewHolder(view);
    }

    //數據加載視圖的過程，給itemView里面的UI控件加載數據
    @Override
    public void onBindViewHolder(final MaintenanceViewHolder holder, int position) {

        MaintenanceVO maintenanceVO = items.get(position);
        // 給標題部分設定顏色與控制其隱藏
        if (position == 0) {
            holder.itemRow.setBackgroundColor(Color.parseColor("#bebebe"));
            holder.detailTable.setVisibility(View.GONE);
            holder.itemRow.setOnClickListener(null);
        } else {
            // A holder recycled from the header loses its grey.
            holder.itemRow.setBackground(null);
            // 設定按鈕功能
            holder.itemRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click flips the detail table: GONE becomes VISIBLE, and any other state
                    // becomes GONE.
                    holder.detailTable.setVisibility(holder.detailTable.getVisibility() == View.GONE? View.VISIBLE: View.GONE);
                }
            });
        }

        // 將資料填入holder的物件中
        holder.dateView.setText(maintenanceVO.getDate().split(" ")[0]);
        holder.storeView.setText(maintenanceVO.getStore());
        holder.mileageView.setText(maintenanceVO.getMileage());
        // The summary shows only the date text before its first space, but the detail table gets
        // the full value; a date with no space looks the same in both.
        holder.detailDateView.setText(maintenanceVO.getDate());
        holder.detailStoreView.setText(maintenanceVO.getStore());
        holder.detailMileageView.setText(maintenanceVO.getMileage());
        holder.detailItemView.setText(maintenanceVO.getItem());
    }

    @Override
    public int getItemCount() {
        // The count includes the header at position 0, so an empty history still yields one row.
        return items.size();
    }


    class MaintenanceViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView storeView;
        TextView mileageView;
        TableLayout detailTable;
        TextView detailDateView;
        TextView detailStoreView;
        TextView detailMileageView;
        TextView detailItemView;
        LinearLayout itemRow;
        public MaintenanceViewHolder(View itemView) {//構造器
            super(itemView);
            detailTable = itemView.findViewById(R.id.tableDetail);
            itemRow = itemView.findViewById(R.id.lLayoutMaintenItem);
            dateView = itemView.findViewById(R.id.tvMaintenDate);
            storeView = itemView.findViewById(R.id.tvMaintenStore);
            mileageView = itemView.findViewById(R.id.tvMaintenMileage);
            detailDateView = itemView.findViewById(R.id.tbMaintenDate);
            detailStoreView = itemView.findViewById(R.id.tbMaintenStore);
            detailMileageView = itemView.findViewById(R.id.tbMaintenMileage);
            detailItemView = itemView.findViewById(R.id.tbMaintenItem);
        }
    }
}
